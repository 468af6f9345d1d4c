/*
 * Copies one identity field configuration (id, name, display order, required flag and schema) from
 * the API object into a holder with no setters; the schema is wrapped in a BWSchema at
 * construction.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLIdentityFieldConfig;

public class BWIdentityFieldConfig {
    public BWIdentityFieldConfig(TLIdentityFieldConfig identityFieldConfig) {
        id = identityFieldConfig.Id();
        name = identityFieldConfig.Name();
        schema = new BWSchema(identityFieldConfig.Schema());
        order = identityFieldConfig.Order();
        isRequired = identityFieldConfig.IsRequired();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public BWSchema getSchema() {
        return schema;
    }

    public boolean isRequired() {
        return isRequired;
    }

    private int id;
    private String name;
    private int order;
    private BWSchema schema;
    private boolean isRequired;
}

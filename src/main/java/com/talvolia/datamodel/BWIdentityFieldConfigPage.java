/*
 * Binds PageResult to BWIdentityFieldConfig to give pages of field configurations a concrete type.
 */
package com.talvolia.datamodel;

public class BWIdentityFieldConfigPage extends PageResult<BWIdentityFieldConfig>{
    public BWIdentityFieldConfigPage() {
    }
}

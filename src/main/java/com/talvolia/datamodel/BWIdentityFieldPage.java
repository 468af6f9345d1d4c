/*
 * Binds PageResult to BWIdentityField to give pages of identity fields a concrete type.
 */
package com.talvolia.datamodel;

public class BWIdentityFieldPage extends PageResult<BWIdentityField>{
    public BWIdentityFieldPage() {
    }
}

/*
 * Holds the shared references that service components use; each field stays null until other code
 * assigns it.
 */
package app.service;

import app.callbacks.TaggedCallback;

import app.ui4.AccountSession;

import com.talvolia.datamodel.BWVehicleIdentity;

public final class ServiceContext implements ServiceComponent {
    public TaggedCallback sessionManager;
    public BWVehicleIdentity.List vehicles;
    public DatabaseService dataService;
    public AccountSession settings;
}

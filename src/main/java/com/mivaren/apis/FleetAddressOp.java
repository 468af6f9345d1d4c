/*
 * Captures the arguments of an identity-address create or update at construction and replays them
 * unchanged against the ContextEngine handed to apply. The call can therefore be built now and run
 * later on whichever engine the caller supplies. The fields are final and set once, and apply
 * passes them in the order the target method expects.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLAddress;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (int, TLAddress.AddressType, String x7, listener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method
 * and whether the listener is a query or a completion listener.
 */
public final class FleetAddressOp implements EngineManager.EngOp {
    public final int kind;
    public final int addressId;
    public final TLAddress.AddressType addressType;
    public final String street;
    public final String street2;
    public final String city;
    public final String state;
    public final String postalCode;
    public final String country;
    public final String timezone;
    /**
     * Held as Object because the two targets take different listener types; it must be a
     * TLQueryListener when kind is 0 and a TLCompletionListener otherwise, or the cast in apply
     * throws ClassCastException.
     */
    public final Object listener;

    public FleetAddressOp(int addressId, TLAddress.AddressType addressType, String street,
                          String street2, String city, String state, String postalCode,
                          String country, String timezone, Object listener, int kind) {
        this.kind = kind;
        this.addressId = addressId;
        this.addressType = addressType;
        this.street = street;
        this.street2 = street2;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
        this.timezone = timezone;
        this.listener = listener;
    }

    @Override
    public void apply(ContextEngine eng) {
        // Only 0 creates; any other kind, such as 1 or -5, updates.
        if (kind == 0) {
            TLFleetManager.CreateMyIdentityAddress2(addressId, addressType, street, street2, city, state, postalCode, country, timezone, (TLQueryListener) listener, eng);
        } else {
            TLFleetManager.UpdateMyIdentityAddress2(addressId, addressType, street, street2, city, state, postalCode, country, timezone, (TLCompletionListener) listener, eng);
        }
    }
}

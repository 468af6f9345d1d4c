/*
 * Immutable currency description, copied field by field from a TLCurrency or from another
 * BWCurrency.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLCurrency;

public class BWCurrency {

    // region private data definitions

    private final long id;
    private final String codeAlphabetic;
    private final String codeNumeric;
    private final String name;
    private final String symbol;
    /**
     * BWFuelTransactionEvent.getCostString uses this as the number of decimal places when it
     * formats an amount.
     */
    private final int minorUnit;

    // endregion


    // region public decffinitions

    public BWCurrency(TLCurrency currency) {
        this.id = currency.Id();
        this.codeAlphabetic = currency.CodeAlphabetic();
        this.codeNumeric = currency.CodeNumeric();
        this.name = currency.Name();
        this.symbol = currency.Symbol();
        this.minorUnit = currency.MinorUnit();
    }

    /**
     * Copies every field. The strings are shared by reference, which is sound because strings are
     * immutable and every field here is final.
     */
    public BWCurrency(BWCurrency other) {
        this.id = other.id;
        this.codeAlphabetic = other.codeAlphabetic;
        this.codeNumeric = other.codeNumeric;
        this.name = other.name;
        this.symbol = other.symbol;
        this.minorUnit = other.minorUnit;
    }

    public String getCodeAlphabetic() {
        return codeAlphabetic;
    }


    // endregion


    // region getters

    public String getCodeNumeric() {
        return codeNumeric;
    }

    public long getId() {
        return id;
    }

    public int getMinorUnit() {
        return minorUnit;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    // endregion
}

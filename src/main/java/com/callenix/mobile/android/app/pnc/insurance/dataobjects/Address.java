/*
 * Holds a street line and a csz string, with getters only; InsuranceHeader copies them into its
 * second and third detail lines.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

public class Address {
    private String street;
    private String csz;

    public Address() {
    }

    public String getStreet() {
        return street;
    }

    public String getCsz() {
        return csz;
    }
}

package com.lorriria.pais.object;

/**
 * A sample calendar entry: name, phone and address.
 */
public class Visit {

    private final String mName;
    private final String mPhone;
    private final String mAddress;

    public Visit(String mName, String mPhone, String mAddress) {
        this.mName = mName;
        this.mPhone = mPhone;
        this.mAddress = mAddress;
    }
}

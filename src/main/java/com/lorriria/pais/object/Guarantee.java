/*
 * Holds one guarantee's date, amount and type, each kept exactly as the text given.
 */
package com.lorriria.pais.object;

/**
 * One guarantee row of the debt screen. The amount is whole-number text.
 */
public class Guarantee {

    private final String date;
    private final String amount;
    private final String type;

    public Guarantee(String date, String amount, String type) {
        this.date = date;
        // No parsing or range check is done here; a caller that needs a number must parse the
        // amount itself.
        this.amount = amount;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}

/*
 * Holds one check's date and amount, each kept exactly as the text given, with no parsing or
 * checks.
 */
package com.lorriria.pais.object;

/**
 * One postdated check row of the debt screen. The amount is whole-number text.
 */
public class PostdatedChecks {

    private final String date;
    private final String amount;

    public PostdatedChecks(String date, String amount) {
        this.date = date;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }
}

/*
 * The name is fixed at construction and only the checked flag can change. Nothing here keeps a
 * single item checked across a list.
 */
package com.lorriria.pais.object;

/**
 * A named row of a single-choice list and whether it is the chosen one.
 */
public class ItemCheck {

    private final String iName;
    private boolean iCheck;

    public ItemCheck(String iName, boolean iCheck) {
        this.iName = iName;
        this.iCheck = iCheck;
    }

    public String getiName() {
        return iName;
    }

    public boolean isiCheck() {
        return iCheck;
    }

    public void setiCheck(boolean iCheck) {
        this.iCheck = iCheck;
    }
}

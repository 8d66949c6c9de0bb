/*
 * Receives the selection flags from a multi-selection spinner, one per item in item order.
 */
package com.lorriria.pais.interfaces;

public interface MultiSelectionSpinnerInterface {
    void getFromSpinner(boolean[] selected);
}

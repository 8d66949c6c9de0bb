/*
 * Reports a short order button click for the row at a given position.
 */
package com.lorriria.pais.interfaces;

public interface IonOrderShortClick {
    void onOrderShortButtonClick(int position);
}

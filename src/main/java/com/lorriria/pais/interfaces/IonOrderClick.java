/*
 * Reports an order button click together with whether the button was enabled.
 */
package com.lorriria.pais.interfaces;

public interface IonOrderClick {
    void onOrderButtonClick(boolean isButtonEnabled);
}

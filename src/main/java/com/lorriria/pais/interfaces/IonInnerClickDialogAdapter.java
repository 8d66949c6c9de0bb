/*
 * Reports a radio button click inside a dialog's list, by position only.
 */
package com.lorriria.pais.interfaces;

public interface IonInnerClickDialogAdapter {
    void onRadioButtonInnerClick(int position);
}

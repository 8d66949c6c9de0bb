/*
 * Callback for a dialog's three buttons: positive, negative and close.
 */
package com.lorriria.pais.interfaces;

public interface IDialogButtonClick {
    void OnPositiveButtonClick();

    void onNegativeClick();

    void onXClick();
}

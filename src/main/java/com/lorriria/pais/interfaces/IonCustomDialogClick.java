package com.lorriria.pais.interfaces;

/**
 * Handed to GeneralMethods.createCustomDialogWithTitle, which calls nothing on it.
 */
public interface IonCustomDialogClick {
}

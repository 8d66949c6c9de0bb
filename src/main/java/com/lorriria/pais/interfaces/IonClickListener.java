/*
 * Reports a radio button click by its position and its title text.
 */
package com.lorriria.pais.interfaces;

public interface IonClickListener {
    void onRadioButtonClick(int position, String title);
}

/*
 * Reports a click on a main row by its title text alone.
 */
package com.lorriria.pais.interfaces;

public interface IonRowMainClick {
    void onTitleClick(String title);
}

/*
 * Reports a click on a row by its title text alone.
 */
package com.lorriria.pais.interfaces;

public interface IonRowClick {
    void onTitleClick(String title);
}

/*
 * Reports a row click with its title and an extra value string.
 */
package com.lorriria.pais.interfaces;

public interface IonRowPMainClick {
    void onTitleClick(String title, String value);
}

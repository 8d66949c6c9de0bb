/*
 * Reports a row click with its title and its id as text.
 */
package com.lorriria.pais.interfaces;

public interface IonRowIdClick {
    void onTitleClick(String title, String id);
}

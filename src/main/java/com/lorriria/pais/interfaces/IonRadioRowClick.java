/*
 * Reports a row click with the whole ItemCheck list and the clicked position.
 */
package com.lorriria.pais.interfaces;

import com.lorriria.pais.object.ItemCheck;

import java.util.ArrayList;

public interface IonRadioRowClick {
    void onRowClick(ArrayList<ItemCheck> items, int position);
}

/*
 * Declares two callbacks: one moves an item from one position to another, and one dismisses the
 * item at a position.
 */
package com.lorriria.pais.adapter;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

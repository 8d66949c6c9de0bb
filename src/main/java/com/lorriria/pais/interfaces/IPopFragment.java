/*
 * Callback for closing an order, with a flag saying whether to pop.
 */
package com.lorriria.pais.interfaces;

public interface IPopFragment {
    void onCloseOrder(boolean pop);
}

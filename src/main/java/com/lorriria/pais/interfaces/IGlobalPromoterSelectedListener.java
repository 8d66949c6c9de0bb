/*
 * Notifies, with no arguments, that the global promoter choice has changed.
 */
package com.lorriria.pais.interfaces;

public interface IGlobalPromoterSelectedListener {
    void onGlobalPromoterChanged();
}

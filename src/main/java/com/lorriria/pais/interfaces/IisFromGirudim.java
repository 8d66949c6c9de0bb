/*
 * Callback on return to Girudim, with a flag on whether the user came from there.
 */
package com.lorriria.pais.interfaces;

public interface IisFromGirudim {
    void onBackToGirudim(boolean isFromGirudim);
}

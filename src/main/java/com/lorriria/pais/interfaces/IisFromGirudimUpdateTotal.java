/*
 * Callback on return to Girudim, with a flag on whether anything changed there.
 */
package com.lorriria.pais.interfaces;

public interface IisFromGirudimUpdateTotal {
    void onBackToGirudim(boolean fromThereIsChanged);
}

/*
 * Reports a single click on one retailer at a sell point.
 */
package com.lorriria.pais.interfaces;

import com.lorriria.pais.services.objects.response.RetailerAtPoint;

public interface IonRetailerSellPointClick {
    void onChosenSellPointOneClick(RetailerAtPoint retailer);
}

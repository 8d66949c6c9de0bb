/*
 * Callbacks from a retailer search list. A row is picked with its position and its retailer data,
 * or a phone number is tapped.
 */
package com.lorriria.pais.interfaces;

import com.lorriria.pais.services.objects.response.ResponseRetailerData;

public interface IRetailerSearchListener {
    void onRetailerSelected(int position, ResponseRetailerData retailer);

    void onPhoneClicked(String phoneNumber);
}

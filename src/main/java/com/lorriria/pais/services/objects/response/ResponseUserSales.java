/*
 * Wraps the UserSales list of ResponseGameSales rows; unlike ResponseTotalSales, the list has no
 * default and is null when the key is missing.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ResponseUserSales {


    @JsonProperty("UserSales")
    private List<ResponseGameSales> mUserSales;

    public List<ResponseGameSales> getmUserSales() {
        return mUserSales;
    }

    public void setmUserSales(List<ResponseGameSales> mUserSales) {
        this.mUserSales = mUserSales;
    }
}

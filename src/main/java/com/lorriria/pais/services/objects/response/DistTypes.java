package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Read-only JSON model. Jackson fills the annotated private fields directly, which is why there
 * are no setters.
 */
public class DistTypes{

    @JsonProperty("Commission")
    private double mCommission;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;

    public double getmCommission() {
        return mCommission;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }
}

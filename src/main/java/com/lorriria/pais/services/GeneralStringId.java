package com.lorriria.pais.services;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A string id wrapped as {"id": ...} inside a request body.
 */
public class GeneralStringId {

    @JsonProperty("id")
    private String mId;

    public GeneralStringId(String id) {
        this.mId = id;
    }
}

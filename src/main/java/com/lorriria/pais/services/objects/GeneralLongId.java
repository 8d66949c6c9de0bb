package com.lorriria.pais.services.objects;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A numeric id wrapped as {"id": ...} inside a request body.
 */
public class GeneralLongId {

    @JsonProperty("id")
    private Long mId;

    public GeneralLongId(Long id) {
        this.mId = id;
    }
}

package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A ready-made message: its name is listed in the new-message dialog and its body fills the text.
 */
public class ResponseMessageTemplate {

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("Body")
    private String mBody;

    public String getName() {
        return mName;
    }

    public String getBody() {
        return mBody;
    }
}

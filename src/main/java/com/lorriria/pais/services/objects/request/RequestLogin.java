/*
 * JSON body with id and name keys; no constructor or setter assigns either field.
 */
package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestLogin {

    @JsonProperty("id")
    private String mUserId;

    @JsonProperty("name")
    private String mUserName;
}

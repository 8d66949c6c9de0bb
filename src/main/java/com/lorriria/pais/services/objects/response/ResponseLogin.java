/*
 * Holds only the user id string from a login reply, bound by Jackson, and has no accessors.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseLogin {

    @JsonProperty("userId")
    private String userId;

}

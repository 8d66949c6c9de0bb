/*
 * Maps the user_id and user_name JSON keys to two private strings.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class User {

    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("user_name")
    private String userName;

}

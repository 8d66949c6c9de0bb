/*
 * Binds the lower-case JSON key subUsers to a list of User objects.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ResponseSubUsersList {

    @JsonProperty("subUsers")
    private List<User> users;
}

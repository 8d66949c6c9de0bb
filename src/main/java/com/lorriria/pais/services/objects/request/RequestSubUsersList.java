/*
 * JSON body with a single user_id key that nothing here assigns.
 */
package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestSubUsersList {

    @JsonProperty("user_id")
    private String userId;
}

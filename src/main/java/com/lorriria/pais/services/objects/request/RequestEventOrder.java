/*
 * JSON pair of an event id and its order position, both ints fixed at construction.
 */
package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestEventOrder {

    @JsonProperty("eventId")
    private int mEventId;
    @JsonProperty("order")
    private int mOrder;


    public RequestEventOrder(int mEventId, int mOrder) {
        this.mEventId = mEventId;
        this.mOrder = mOrder;
    }
}

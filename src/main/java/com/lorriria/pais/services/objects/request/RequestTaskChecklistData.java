package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One checklist item or task result in the visit-results body: its id, the chosen status as a
 * string and the note (empty when none).
 */
public class RequestTaskChecklistData {

    @JsonProperty("id")
    private int mId;

    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("comment")
    private String mComment;

    public RequestTaskChecklistData(int id, String status, String comment) {
        this.mId = id;
        this.mStatus = status;
        this.mComment = comment;
    }
}

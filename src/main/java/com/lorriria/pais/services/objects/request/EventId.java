/*
 * JSON item holding an event id and a flag serialized as deleteAllRecurringVisits. Arrays of it
 * form the events list that RequestDeleteArrayVisits sends.
 */
package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EventId {
    @JsonProperty("id")
    private long mEventId;

    @JsonProperty("deleteAllRecurringVisits")
    private boolean mDeleteAllRecurringVisits;

    public EventId(long eventId, boolean deleteAllRecurringVisits) {
        this.mEventId = eventId;
        this.mDeleteAllRecurringVisits = deleteAllRecurringVisits;
    }

    public void setDeleteAllRecurringVisits(boolean mDeleteAllRecurringVisits) {
        this.mDeleteAllRecurringVisits = mDeleteAllRecurringVisits;
    }

    public boolean isDeleteAllRecurringVisits() {
        return mDeleteAllRecurringVisits;
    }



    /**
     * Leaves the id at 0 and the flag false until the setters fill them.
     */
    public EventId(){}

    /**
     * Leaves the recurring-visit flag false, so only this single event is marked.
     */
    public EventId(long eventId) {
        this.mEventId = eventId;
    }

    public long getmEventId() {
        return mEventId;
    }

    public void setmEventId(long mEventId) {
        this.mEventId = mEventId;
    }
}

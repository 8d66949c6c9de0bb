/*
 * Binds a cause record from JSON, where the key Name fills mCauseName and the key Id fills
 * mCauseId.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Resonse object for transatcion cause
 */
public class ResponsePostponeCancelCause {

    @JsonProperty("Name")
    private String mCauseName;

    @JsonProperty("Id")
    private long mCauseId;

    /**
     * Jackson needs this no-argument constructor, because declaring the two-argument one below
     * removes the implicit default.
     */
    public ResponsePostponeCancelCause() {
    }

    public ResponsePostponeCancelCause(String mCauseName, long mCauseId) {
        this.mCauseName = mCauseName;
        this.mCauseId = mCauseId;
    }

    public String getmCauseName() {
        return mCauseName;
    }

    public void setmCauseName(String mCauseName) {
        this.mCauseName = mCauseName;
    }

    public long getmCauseId() {
        return mCauseId;
    }

    public void setmCauseId(long mCauseId) {
        this.mCauseId = mCauseId;
    }
}

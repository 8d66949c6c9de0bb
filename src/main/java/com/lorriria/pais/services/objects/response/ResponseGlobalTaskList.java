/*
 * One task from a JSON task list, with Jackson filling its id, its name and two requirement flags,
 * plus a selection flag held on the client.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseGlobalTaskList {
    @JsonProperty("NeedSignature")
    private boolean mNeedSignature;
    @JsonProperty("NeedImage")
    private boolean mNeedImage;
    @JsonProperty("Id")
    private int mId;
    @JsonProperty("Name")
    private String mName;

    /**
     * Carries no JsonProperty annotation. It starts false and is changed through setSelected.
     */
    private boolean isSelected;

    public boolean ismNeedSignature() {
        return mNeedSignature;
    }

    public boolean ismNeedImage() {
        return mNeedImage;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

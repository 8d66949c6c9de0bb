package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A promoter under a distributor. UserNo selects whose data is fetched; ParentNo is the
 * distributor's number.
 */
public class ResponsePromoter {

    @JsonProperty("UserNo")
    private String mUserNo;

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("ParentNo")
    private String mParentNo;

    public String getUserNo() {
        return mUserNo;
    }

    public String getName() {
        return mName;
    }

    public String getParentNo() {
        return mParentNo;
    }
}

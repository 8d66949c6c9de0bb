package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.services.objects.response.Pojo;
import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RequestVisitResultsData extends Pojo {
    /* ("checklist": <TASK_CHECKLIST_LIST>,
       ("tasks": <TASK_CHECKLIST_LIST>,
       ("retailerNo": <RETAILER_NUMBER>,
       ("eventId": <EVENT_ID>,
       ("cookie": “<COOKIE>”,
       ("udid": "" */

    @JsonProperty("checklist")
    private ArrayList<RequestTaskChecklistData> mChecklist;

    @JsonProperty("tasks")
    private ArrayList<RequestTaskChecklistData> mTasks;

    /**
     * Boxed Long, so a null retailer or event number passed in is kept as null instead of becoming
     * 0.
     */
    @JsonProperty("retailerNo")
    private Long mRetailerNo;

    @JsonProperty("eventId")
    private Long mEventId;

    @JsonProperty("cookie")
    private String cookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestVisitResultsData(ArrayList<RequestTaskChecklistData> mChecklist, ArrayList<RequestTaskChecklistData> mTasks, Long mRetailerNo, Long mEventId) {
        this.mChecklist = mChecklist;
        this.mTasks = mTasks;
        this.mRetailerNo = mRetailerNo;
        this.mEventId = mEventId;
        this.cookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }


}

/*
 * Builds a request from retailer and global task lists for a given week. The constructor turns
 * each retailer into a string id made of its user number and pos id joined by an underscore, and
 * each global task into a long id, keeping the input order. It then adds the cookie read from
 * BaseApplication and an empty udid.
 */
package com.lorriria.pais.services.objects.request;

import com.lorriria.pais.services.GeneralStringId;
import com.lorriria.pais.services.objects.GeneralLongId;
import com.lorriria.pais.services.objects.response.Pojo;
import com.lorriria.pais.services.objects.response.ResponseGlobalTaskList;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.utils.BaseApplication;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RequestRetailerTaskDetails extends Pojo {

    @JsonProperty("retailers")
    private ArrayList<GeneralStringId> retailers;

    @JsonProperty("globalTasks")
    private ArrayList<GeneralLongId> globalTasks;

    @JsonProperty("weekNo")
    private int weekNo;

    @JsonProperty("cookie")
    private String cookie;

    @JsonProperty("udid")
    private String mUdid;

    public RequestRetailerTaskDetails(ArrayList<ResponseRetailerData> retailerDataArray, ArrayList<ResponseGlobalTaskList> globalTaskArray, int weekNo) {
        this.retailers = getRetailerPointList(retailerDataArray);
        this.globalTasks = getTasksIds(globalTaskArray);
        this.weekNo = weekNo;
        this.cookie = BaseApplication.getmLocalCookie();
        this.mUdid = "";
    }

    /**
     * Wraps each task's id, passed through Long.valueOf, in a GeneralLongId; an empty input gives
     * an empty list, and a null list throws NullPointerException.
     */
    private ArrayList<GeneralLongId> getTasksIds(ArrayList<ResponseGlobalTaskList> globalTaskArray) {
        ArrayList<GeneralLongId> tasksIds = new ArrayList<>();
        for (ResponseGlobalTaskList globalTask : globalTaskArray) {
            tasksIds.add(new GeneralLongId(Long.valueOf(globalTask.getmId())));
        }
        return tasksIds;
    }

    /**
     * Joins the user number and pos id with an underscore, so user 1234 at pos 5 becomes "1234_5";
     * duplicates are kept.
     */
    private ArrayList<GeneralStringId> getRetailerPointList(ArrayList<ResponseRetailerData> retailerArray) {
        ArrayList<GeneralStringId> data = new ArrayList<>();
        for (ResponseRetailerData retailer : retailerArray) {
            data.add(new GeneralStringId(retailer.getmUserNo()+"_"+retailer.getmPosId()));
        }
        return data;
    }
}

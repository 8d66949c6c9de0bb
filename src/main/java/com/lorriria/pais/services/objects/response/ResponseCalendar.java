/*
 * Holds one calendar entry parsed from JSON: a week status id and name, a date string, a week
 * number, and two lists of ResponseVisit, one for visits and one for appointments. Every field has
 * a getter and setter, and the getters return the stored lists themselves.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ResponseCalendar {

    @JsonProperty("WeekStatusId")
    private int mWeekStatusId;
    @JsonProperty("WeekStatusName")
    private String mWeekStatusName;
    @JsonProperty("Date")
    private String mDate;
    @JsonProperty("WeekNumber")
    private int mWeekNumber;
    /**
     * The JSON key is Visits even though the field and its accessors say events. This list and
     * mAppointments both hold ResponseVisit, so the JSON key alone decides which list an item
     * lands in.
     */
    @JsonProperty("Visits")
    private List<ResponseVisit> mEvents;
    @JsonProperty("Appointments")
    private List<ResponseVisit> mAppointments;

    public int getmWeekStatusId() {
        return mWeekStatusId;
    }

    public void setmWeekStatusId(int mWeekStatusId) {
        this.mWeekStatusId = mWeekStatusId;
    }

    public String getmWeekStatusName() {
        return mWeekStatusName;
    }

    public void setmWeekStatusName(String mWeekStatusName) {
        this.mWeekStatusName = mWeekStatusName;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public int getmWeekNumber() {
        return mWeekNumber;
    }

    public void setmWeekNumber(int mWeekNumber) {
        this.mWeekNumber = mWeekNumber;
    }

    public List<ResponseVisit> getmEvents() {
        return mEvents;
    }

    public void setmEvents(List<ResponseVisit> mEvents) {
        this.mEvents = mEvents;
    }

    public List<ResponseVisit> getmAppointments() {
        return mAppointments;
    }

    public void setmAppointments(List<ResponseVisit> mAppointments) {
        this.mAppointments = mAppointments;
    }



}

package com.lorriria.pais.object;

import java.util.Date;

/**
 * A week offered for a task, numbered from 0 for the current week, with its first and last day.
 */
public class Week {

    private int numWeek;
    private Date startDate;
    private Date endDate;
    private boolean isSelected;

    public int getNumWeek() {
        return numWeek;
    }

    public void setNumWeek(int numWeek) {
        this.numWeek = numWeek;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

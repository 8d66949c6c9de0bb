/*
 * The title, position and chosen flag are stored as given. Nothing here ties the position to a
 * list index or keeps only one row chosen among several rows.
 */
package com.lorriria.pais.adapter;

/**
 * Holds a title, a position and a chosen flag. All fields are mutable through the setters.
 */
public class RadioRowItem {

    String iTitle;
    /**
     * Any int is accepted, including values outside a list's range.
     */
    int iPosition;
    boolean iIsChosen;

    public RadioRowItem(String iTitle, int iPosition, boolean iIsChosen) {
        this.iTitle = iTitle;
        this.iPosition = iPosition;
        this.iIsChosen = iIsChosen;
    }

    public String getiTitle() {
        return iTitle;
    }

    public void setiTitle(String iTitle) {
        this.iTitle = iTitle;
    }

    public int getiPosition() {
        return iPosition;
    }

    public void setiPosition(int iPosition) {
        this.iPosition = iPosition;
    }

    public boolean isiIsChosen() {
        return iIsChosen;
    }

    public void setiIsChosen(boolean iIsChosen) {
        this.iIsChosen = iIsChosen;
    }

}

/*
 * Models one expandable group for the library's Parent interface: an object list for the group
 * row, plus the child entries shown beneath it. Children are set at construction or later through
 * setChildList.
 */
package com.lorriria.pais.object.supportInfoModel;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class SupportInfoParent implements Parent<SupportInfoChild> {

    private ArrayList<SupportInfoChild> mChildList;
    private ArrayList<Object> mObjectArray;

    public SupportInfoParent(ArrayList<SupportInfoChild> mChildList, ArrayList<Object> objects) {
        this.mChildList = mChildList;
        this.mObjectArray = objects;
    }

    /**
     * Leaves the child list null, so getChildList returns null until setChildList is called.
     */
    public SupportInfoParent(ArrayList<Object> objects) {
        this.mObjectArray = objects;
    }

    public void setChildList(ArrayList<SupportInfoChild> mChildList) {
        this.mChildList = mChildList;
    }

    public ArrayList<Object> getObjectParentArray() {
        return mObjectArray;
    }

    public void setTitle(ArrayList<Object> mObjectArray) {
        this.mObjectArray = mObjectArray;
    }

    @Override
    public List<SupportInfoChild> getChildList() {
        return mChildList;
    }

    /**
     * Returning false makes every group start collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}

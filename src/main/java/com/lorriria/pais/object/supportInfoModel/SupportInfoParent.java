/*
 * Parent row of the support info expandable list: it holds its own list plus the child rows that
 * the expandable RecyclerView library reads through getChildList.
 */
package com.lorriria.pais.object.supportInfoModel;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SupportInfoParent implements Parent<SupportInfoChild> {

    private ArrayList<SupportInfoChild> mChildList;
    private ArrayList<Objects> mObjectArray;

    public SupportInfoParent(ArrayList<SupportInfoChild> mChildList, ArrayList<Objects> objects) {
        this.mChildList = mChildList;
        this.mObjectArray = objects;
    }

    /**
     * Leaves the child list null until setChildList is called, so getChildList returns null before
     * then.
     */
    public SupportInfoParent(ArrayList<Objects> objects) {
        this.mObjectArray = objects;
    }

    public void setChildList(ArrayList<SupportInfoChild> mChildList) {
        this.mChildList = mChildList;
    }

    public ArrayList<Objects> getObjectParentArray() {
        return mObjectArray;
    }

    public void setTitle(ArrayList<Objects> mObjectArray) {
        this.mObjectArray = mObjectArray;
    }

    @Override
    public List<SupportInfoChild> getChildList() {
        return mChildList;
    }

    /**
     * Always false, so every parent row starts collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}

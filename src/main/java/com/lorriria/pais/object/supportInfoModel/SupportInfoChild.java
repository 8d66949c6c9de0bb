/*
 * Wraps a caller-supplied list of arbitrary objects, kept by reference, as one child entry of the
 * expandable support list.
 */
package com.lorriria.pais.object.supportInfoModel;

import java.util.ArrayList;

public class SupportInfoChild {

    public ArrayList<Object> mObjectChildArray;

    public ArrayList<Object> getObjectChildArray() {
        return mObjectChildArray;
    }

    /**
     * Replaces the whole object list, despite its name.
     */
    public void setTitle(ArrayList<Object> mObjectChildArray) {
        this.mObjectChildArray = mObjectChildArray;
    }

    public SupportInfoChild(ArrayList<Object> mObjectChildArray) {
        this.mObjectChildArray = mObjectChildArray;
    }
}

/*
 * Wraps a single list for one child row of the support info expandable list; the constructor and
 * setTitle both replace that list, and the getter returns it as stored.
 */
package com.lorriria.pais.object.supportInfoModel;

import java.util.ArrayList;
import java.util.Objects;

public class SupportInfoChild {

    public ArrayList<Objects> mObjectChildArray;

    public ArrayList<Objects> getObjectChildArray() {
        return mObjectChildArray;
    }

    public void setTitle(ArrayList<Objects> mObjectChildArray) {
        this.mObjectChildArray = mObjectChildArray;
    }

    public SupportInfoChild(ArrayList<Objects> mObjectChildArray) {
        this.mObjectChildArray = mObjectChildArray;
    }
}

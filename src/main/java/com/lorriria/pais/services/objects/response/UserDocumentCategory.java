/*
 * A named document group read from JSON that also acts as an expandable-list parent, with its
 * documents as the child rows.
 */
package com.lorriria.pais.services.objects.response;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class UserDocumentCategory extends Pojo implements Parent<Documents> {

    @JsonProperty("Name")
    private String mName;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public ArrayList<Documents> getmDocuments() {
        return mDocuments;
    }

    public void setmDocuments(ArrayList<Documents> mDocuments) {
        this.mDocuments = mDocuments;
    }

    @JsonProperty("Documents")
    private ArrayList<Documents> mDocuments;

    /**
     * Returns the same list object held in mDocuments, so changes made through either are seen by
     * both; null if Documents was absent from the JSON.
     */
    @Override
    public List<Documents> getChildList() {
        return mDocuments;
    }

    /**
     * Hard-coded to true, so every category starts expanded.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }

}

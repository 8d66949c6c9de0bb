/*
 * Holds a document's display name, a signed flag and an int image value, and builds a fixed
 * three-item sample list of such documents.
 */
package com.lorriria.pais.demolists;

import java.util.ArrayList;

public class DemoDocument {

    private String name;
    private boolean isDocumentSigned;
    private int imgSource;


    public DemoDocument () {
    }

    public DemoDocument(String _name, boolean _isDocumentSigned, int _imgSource) {
        name = _name;
        isDocumentSigned = _isDocumentSigned;
        imgSource = _imgSource;
    }

    /**
     * Builds a new list on every call and never reads the instance it is called on. The three
     * entries are signed, unsigned and signed in that order, and all share the same image value.
     */
    public ArrayList <DemoDocument> getDemoDocumentsList () {
        ArrayList<DemoDocument> demoDocumentsList = new ArrayList<>();

        demoDocumentsList.add(new DemoDocument("מסמך 1", true, 156));
        demoDocumentsList.add(new DemoDocument("מסמך 2", false, 156));
        demoDocumentsList.add(new DemoDocument("מסמך 3", true, 156));

        return demoDocumentsList;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public void setDocumentSigned(boolean _isDocumentSigned) {
        this.isDocumentSigned = _isDocumentSigned;
    }

    public void setImgSource(int _imgSource) {
        this.imgSource = _imgSource;
    }

    public String getName() {
        return name;
    }

    public boolean isDocumentSigned() {
        return isDocumentSigned;
    }

    public int getImgSource() {
        return imgSource;
    }

}

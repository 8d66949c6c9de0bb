/*
 * Wraps a list of VisitInProcess so the whole list can be stored and read back as one JSON object.
 */
package com.lorriria.pais.object;

import java.util.ArrayList;
import java.util.List;

/**
 * The visits in process, kept as one object under "complex_visit_list" in ComplexPreferences.
 */
public class ListComplexVisitInProcess {

    private List<VisitInProcess> visitsInProcessList = new ArrayList<>();

    public List<VisitInProcess> getVisitsInProcessList() {
        return visitsInProcessList;
    }

    public void setVisitsInProcessList(List<VisitInProcess> visitsInProcessList) {
        // Stores the given list itself, not a copy; passing null replaces the default empty list.
        this.visitsInProcessList = visitsInProcessList;
    }
}

package com.lorriria.pais.services.objects.response;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A distributor and its promoters: the parent row of the promoter pickers, its promoters the
 * child rows.
 */
public class ResponseDistributor implements Parent<ResponsePromoter> {

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("Promoters")
    private ArrayList<ResponsePromoter> mPromoters;

    public String getName() {
        return mName;
    }

    /**
     * Null when the JSON lacked Promoters.
     */
    public ArrayList<ResponsePromoter> getPromoters() {
        return mPromoters;
    }

    @Override
    public List<ResponsePromoter> getChildList() {
        return mPromoters;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}

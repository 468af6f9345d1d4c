package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of results, stored and read back as JSON. A new page holds an empty list.
 */
public class PageResult<T> implements Serializable {
    @SerializedName("results")
    List<T> results = new ArrayList<>();

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}

package com.valtavo.msdk.model;

import java.util.HashMap;

/**
 * A queued request: where it goes, its parameters (its own copy, as they were when it was made), a
 * tag naming the job, when it was made and how many times it has been tried.
 */
public class RequestModel extends BaseModel {

    private String url;
    private HashMap<String, String> params;
    private String tag;
    private long times;
    private int count;

    public RequestModel(String url, HashMap<String, String> params, String tag, long times, int count) {
        this.url = url;
        this.params = new HashMap<String, String>(params);
        this.tag = tag;
        this.times = times;
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public long getTimes() {
        return times;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

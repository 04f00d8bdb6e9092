/*
 * A plain holder with public setters. count, orientation, user_id and extra have no getter in this
 * class, so toString is the only place here that reads them.
 */
package com.valtavo.msdk.model;

/**
 * One ad request as BXiPuSDK builds it: slot id, place and size, orientation (1 vertical,
 * 2 horizontal), reward name and count, user id and extra.
 */
public class AdConfig {

    /**
     * The int fields default to 0 when never set, so toString shows 0 for them, while unset
     * strings show null.
     */
    private String ad_id;

    private int top;

    private int left;

    private int width;

    private int height;

    private int count;

    private int orientation;

    private int reward_count;

    private String reward_name;

    private String user_id;

    private String extra;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getLeft() {
        return left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setReward_count(int reward_count) {
        this.reward_count = reward_count;
    }

    public int getReward_count() {
        return reward_count;
    }

    public void setReward_name(String reward_name) {
        this.reward_name = reward_name;
    }

    public String getReward_name() {
        return reward_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Log text that joins each field's name and value with "//" separators, e.g. "AdConfig
        // ad_id:a1//top :0//left :0...".
        return "AdConfig" + "   ad_id:" + ad_id + "//top :" + top + "//left :" + left + "//width :" + width + "//height :" + height
                + "//count :" + count + "//orientation :" + orientation + "//reward_count :" + reward_count + "//reward_name :" + reward_name
                + "//user_id :" + user_id + "//extra :" + extra;
    }
}

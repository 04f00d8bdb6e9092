/*
 * Holds the config's full-screen ad entry as two text values, value and orientation, read and
 * written through plain accessors with no checks or defaults.
 */
package com.valtavo.msdk.model;

/**
 * The config's tt_config.full_screen object.
 */
public class FullScreenAdModel extends BaseModel {

    public FullScreenAdModel() {
    }

    private String value;

    private String orientation;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getOrientation() {
        return orientation;
    }
}

/*
 * Holds one interaction-ad entry of the config as an int style, a text value and an int count,
 * each behind a plain getter and setter.
 */
package com.valtavo.msdk.model;

/**
 * One element of the config's tt_config.interfaction array.
 */
public class InterfactionAdModel extends BaseModel {

    public InterfactionAdModel() {
    }

    /**
     * An int field, so an entry that never sets it reads as 0 rather than null.
     */
    private int interfaction_style;

    private String value;

    /**
     * Like the style, an unset count reads as 0.
     */
    private int count;

    public void setInterfaction_style(int interfaction_style) {
        this.interfaction_style = interfaction_style;
    }

    public int getInterfaction_style() {
        return interfaction_style;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

package com.valtavo.msdk.model;

/**
 * Base of the SDK's data models.
 */
public class BaseModel {

    /**
     * Returns the text, or "" for null.
     */
    protected String retString(String str) {
        return str == null ? "" : str;
    }
}

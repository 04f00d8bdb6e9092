package com.valtavo.msdk.model;

/**
 * The heartbeat's answer: the alert to show, whether the game must quit (1) and the hours played.
 */
public class AntiAddictionModel extends BaseModel {

    private String alert_text;
    private int is_quit;
    private String hour;

    public AntiAddictionModel(String alert_text, int is_quit, String hour) {
        this.alert_text = alert_text;
        this.is_quit = is_quit;
        this.hour = hour;
    }

    public String getAlert_text() {
        return alert_text;
    }

    public int getIs_quit() {
        return is_quit;
    }
}

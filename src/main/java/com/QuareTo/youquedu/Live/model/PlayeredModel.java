/*
 * Reply of playered: code 200 when accepted, otherwise msg gives the reason.
 */
package com.QuareTo.youquedu.Live.model;

public class PlayeredModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

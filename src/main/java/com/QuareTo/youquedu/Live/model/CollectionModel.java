package com.QuareTo.youquedu.Live.model;

/**
 * Reply of likes: status 1 when the course is now collected, -1 when it is cleared.
 */
public class CollectionModel {
    private int code;
    private int status;
    private String msg;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

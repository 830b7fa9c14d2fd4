/*
 * Serializable pair of a code and a playerid; the playerid field is reached only through getPlayid
 * and setPlayid.
 */
package com.QuareTo.youquedu.Live.model;

import java.io.Serializable;

public class PlayeringModel implements Serializable{
    private int code;
    private int playerid;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPlayid() {
        return playerid;
    }

    public void setPlayid(int playerid) {
        this.playerid = playerid;
    }
}

package com.QuareTo.youquedu.Live.model;

public class GetUserMoneyModel {
    private int code;
    /**
     * The balance comes as text, and PayOrderActivity parses it with Double.valueOf.
     */
    private String money;

    public int getCode() {
        return code;
    }

    public String getMoney() {
        return money;
    }
}

package com.QuareTo.youquedu.Live.model;

import java.io.Serializable;

/**
 * Order made by buyCourse. It is Serializable because it rides in the PayOrderActivity intent.
 */
public class BuyCourseModel implements Serializable {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        /**
         * Order id and amount come as text and are sent back as text to pay/topay.
         */
        private String id;
        private String paymoney;

        public String getId() {
            return id;
        }

        public String getPaymoney() {
            return paymoney;
        }
    }
}

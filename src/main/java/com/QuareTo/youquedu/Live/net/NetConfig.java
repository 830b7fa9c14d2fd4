/*
 * Supplies the API base URL, which the system property youqu.base_url can override, and the image
 * host.
 */
package com.QuareTo.youquedu.Live.net;

public class NetConfig {
    public static final String BASE_URL=System.getProperty("youqu.base_url", "https://service.example/api/");
    public static final String BASE_PIC_URL="https://service.example/";
}

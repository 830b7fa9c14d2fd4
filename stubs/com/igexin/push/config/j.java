// Stand-in for the Getui push SDK's config names (not served by any registry): the database task's log tag.
package com.igexin.push.config;

public class j {

    public static String a = "PushDbTask";
}

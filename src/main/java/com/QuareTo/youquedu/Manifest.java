/*
 * Holds the app's custom permission name as a compile-time String constant.
 */
package com.QuareTo.youquedu;

public final class Manifest {
  public static final class permission {
    /**
     * getui权限
     */
    public static final String youquedu = "getui.permission.GetuiService.com.QuareTo.youquedu";
  }
}

/*
 * Holds the app's push permission name as a compile-time string constant.
 */
package com.aldatro.mss.courier;

public final class Manifest {
    public static final class permission {
        public static final String courier = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.aldatro.mss.courier";
    }
}

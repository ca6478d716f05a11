// Stand-in for the host platform: this running instance (one in-process instance).
package kd.bos.instance;

import java.lang.management.ManagementFactory;

public final class Instance {

    private Instance() {
    }

    public static String getAppName() {
        return "wtc";
    }

    public static String getInstanceId() {
        return ManagementFactory.getRuntimeMXBean().getName();
    }
}

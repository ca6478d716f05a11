/*
 * Loads a localized string with no format arguments from the "wtc-wtbs-formplugin" resource
 * project.
 */
package kd.wtc.wtbs.formplugin.util;

import kd.bos.dataentity.resource.ResManager;

public abstract class WtbsFormPluginUtils {

    public static String loadKDString(String description, String resourceID) {
        return ResManager.loadKDString(description, resourceID, "wtc-wtbs-formplugin", new Object[0]);
    }
}

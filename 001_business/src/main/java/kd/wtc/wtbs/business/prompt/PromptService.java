/*
 * Thin static wrappers that fetch prompt text for form controls through
 * WTCServiceHelper.invokeHRMPService on the "IHRCSService" service of the "hrcs" cloud. The single
 * methods pass a form ID, control key and data object. The batch methods pass a map of control
 * keys and a map of data models instead. Each result is cast unchecked to the declared return
 * type.
 */
package kd.wtc.wtbs.business.prompt;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

public class PromptService {

    public static List<String> queryPromptForString(String formId, String controlKey, DynamicObject dynamicObject) {
        return (List<String>) WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptForString", formId, controlKey, dynamicObject);
    }

    /**
     * Uses the same remote method name as queryPromptForString but passes the two maps instead of
     * form ID, control key and data object; the nested map is returned as the remote call gives
     * it.
     */
    public static Map<String, Map<String, Set<String>>> batchQueryPromptForString(Map<String, Set<String>> controlMap, Map<String, DynamicObject> dataModelMap){
        return (Map<String, Map<String, Set<String>>>) WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptForString", controlMap, dataModelMap);
    }

    public static List<String> queryPromptContent(String formId, String controlKey, DynamicObject dynamicObject) {
        return (List<String>) WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptContent", formId, controlKey, dynamicObject);
    }

    /**
     * Same argument shape as batchQueryPromptForString, but calls the remote queryPromptContent
     * method.
     */
    public static Map<String, Map<String, Set<String>>> batchQueryPromptContent(Map<String, Set<String>> controlMap, Map<String, DynamicObject> dataModelMap){
        return (Map<String, Map<String, Set<String>>>) WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptContent", controlMap, dataModelMap);
    }
}

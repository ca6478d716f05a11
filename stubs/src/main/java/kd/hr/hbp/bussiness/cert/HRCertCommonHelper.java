// Stand-in for the host platform: licence (certificate) count helper. This stand-in holds no licence:
// every count check answers FORBIDDEN, the usable count is 0 and every usage update is refused with an
// exception. Nothing sets it otherwise.
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;

public class HRCertCommonHelper {

    private static final String NO_LICENCE = "No licence is available for this application.";

    private HRCertCommonHelper() {
    }

    /**
     * Licence check for an application's form: always FORBIDDEN.
     */
    public static Map<String, String> verifyCertCount(String appId, String formId) {
        return forbidden();
    }

    /**
     * Licence check for a number of new users of a licence group: always FORBIDDEN.
     */
    public static Map<String, String> verifyCertCount(String groupId, int count) {
        return forbidden();
    }

    /**
     * Licence usage update: always refused.
     */
    public static Map<String, String> updateUsedCertCount(String appId, String formId, int count) {
        throw new KDBizException(NO_LICENCE + " Licence usage can't be updated.");
    }

    public static int getUsableCount(String appId, String formId) {
        return 0;
    }

    /**
     * The licence group of an application's form.
     */
    public static String getGroupIdByBizObjID(String appId, String formId) {
        return appId + "/" + formId;
    }

    private static Map<String, String> forbidden() {
        Map<String, String> map = new HashMap<>();
        map.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        map.put("showMessage", "true");
        map.put("message", NO_LICENCE);
        return map;
    }
}

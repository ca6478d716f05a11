/*
 * Holds the default account plan id, read once at class load from the project parameter
 * defalut_plan_id or a built-in fallback.
 */
package kd.wtc.wtbs.business.util.accountplan;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public class AccountPlanUtil {

    private static Long DEFAULT_PLAN = WTCAppContextHelper.getProjectParams().getLong("defalut_plan_id",1484706461694033920L);

    public static Long queryDefaultPlanId(){
        return DEFAULT_PLAN;
    }
}

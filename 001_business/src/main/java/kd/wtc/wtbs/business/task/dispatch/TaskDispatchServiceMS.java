/*
 * Dispatches the whole request to a business microservice instead of the scheduler. The target
 * app, service and method are chosen by category. Three categories read project parameters with
 * built-in fallbacks, and every other category takes them from the task request's own params. It
 * never returns a DispatchInfo.
 */
package kd.wtc.wtbs.business.task.dispatch;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * 基于微服务分发
 */
@Deprecated
public class TaskDispatchServiceMS implements WTCTaskDispatchService {

    /**
     * Fallbacks used when the project parameters do not set TIE_APP_ID, TIE_SERVICE_NAME or
     * TIE_METHOD_NAME.
     */
    private static final String TIE_APP_ID_DEFAULT = "wtes";

    private static final String TIE_SERVICE_NAME_DEFAULT = "ITieService";

    private static final String TIE_METHOD_NAME_DEFAULT = "submitTieEngine";

    private static final String SCHEDULE_APP_ID = "";

    private static final String SCHEDULE_SERVICE_NAME = "";

    private static final String SCHEDULE_METHOD_NAME = "";

    private static final String CARD_MATCH_APP_ID = "";

    private static final String CARD_MATCH_SERVICE_NAME = "";

    private static final String CARD_MATCH_METHOD_NAME = "";

    @Override
    public DispatchInfo dispatch(WTCTaskDispatchRequest wtcTaskDispatchRequest) {

        WTCTaskRequest taskRequest = wtcTaskDispatchRequest.getTaskRequest();

        String category = taskRequest.getCategory();

        String appId = null;
        String serviceName = null;
        String methodName = null;

        if ("wtte_tie".equals(category)) {
            appId = WTCAppContextHelper.getProjectParams().getString("TIE_APP_ID", TIE_APP_ID_DEFAULT);
            serviceName = WTCAppContextHelper.getProjectParams().getString("TIE_SERVICE_NAME", TIE_SERVICE_NAME_DEFAULT);
            methodName = WTCAppContextHelper.getProjectParams().getString("TIE_METHOD_NAME", TIE_METHOD_NAME_DEFAULT);
        } else if ("wts_schedule".equals(category)) {
            appId = WTCAppContextHelper.getProjectParams().getString("", SCHEDULE_APP_ID);
            serviceName = WTCAppContextHelper.getProjectParams().getString("", SCHEDULE_SERVICE_NAME);
            methodName = WTCAppContextHelper.getProjectParams().getString("", SCHEDULE_METHOD_NAME);
        } else if ("wtpm_match".equals(category)) {
            // Card matching defaults to app wtpm, service ISignCardService and method
            // cardMatchProcess unless project parameters override them.
            appId = WTCAppContextHelper.getProjectParams().getString("MATCH_APP_ID", "wtpm");
            serviceName = WTCAppContextHelper.getProjectParams().getString("MATCH_SERVICE_NAME", "ISignCardService");
            methodName = WTCAppContextHelper.getProjectParams().getString("MATCH_METHOD_NAME", "cardMatchProcess");
        } else {
            // The values are cast to String, so a non-string value under appId, serviceName or
            // methodName throws ClassCastException.
            Map<String, Object> params = wtcTaskDispatchRequest.getTaskRequest().getParams();
            appId = (String) params.get("appId");
            serviceName = (String) params.get("serviceName");
            methodName = (String) params.get("methodName");
        }

        // The complete dispatch request, not just the task request, is passed as the single
        // argument under the wtc cloud id.
        DispatchServiceHelper.invokeBizService("wtc", appId, serviceName, methodName,
                new Object[] {wtcTaskDispatchRequest});

        // Always null, so callers get neither a task info id nor a subtask id from this path.
        return null;
    }
}

/*
 * Base callback for batch bill-apply tasks (sign card and supplementary sign). Its own
 * finishedCallBack does nothing, so the subclasses drive the flow. A subclass loads the task log
 * with getTaskLog, tests for failed detail rows with getTaskDetailFail, runs its bill operation,
 * and then calls sendResultMessage. That method maps the task category to its detail and
 * log-detail entities, sums the success and fail columns over every detail row, and formats a
 * title and content for the category. It then sends an in-app message whose link carries the task
 * id, log id and entity ids as query parameters.
 */
package kd.wtc.wtbs.business.task.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class BillApplyFinishedCallBackImpl implements TaskFinishedCallBack {

    private static final Log logger = LogFactory.getLog(BillApplyFinishedCallBackImpl.class);

    // 合计数vkey
    protected static final String TOTAL = "total";
    // 成功数vkey
    protected static final String SUCCESS = "success";
    // 失败数vkey
    protected static final String FAIL = "fail";

    private static final char AND = '&';

    private static final char equals = '=';

    /**
     * Comma-joined select list of the total, success and fail fields, shared by both detail
     * queries.
     */
    private static final String TASKDETAIL_QUERYPROP = WTCStringUtils.joinOnComma(TOTAL, SUCCESS, FAIL);

    /**
     * matchstatus values that getTaskDetailFail counts as failed.
     */
    private static final List<String> FAIL_STATUS = Lists.newArrayList("2", "3");

    // 任务日志 billid
    protected static final String BILLID = "billid";
    // 任务日志 billno
    protected static final String BILLNO = "billno";
    // 任务日志 task
    protected static final String TASK = "task";
    // 任务日志 optype
    protected static final String OPTYPE = "optype";

    // 跳转参数 formId
    protected static final String FORMID = "formId";
    // 跳转参数 type
    protected static final String TYPE = "type";
    // 跳转参数 list_formId
    protected static final String LIST_FORMID = "list_formId";

    /**
     * 签卡单消息标题
     */
    private String signCardTitle = ResManager.loadKDString("原始卡新增（{0}）执行完毕","BillApplyFinishedCallBackImpl_0","wtc-wtbs-business",new Object[0]);
    /**
     * 签卡单标识
     */
    private String signCardTag = ResManager.loadKDString("原始卡新增","BillApplyFinishedCallBackImpl_1","wtc-wtbs-business",new Object[0]);

    /**
     * 补签单消息标题
     */
    private String supSignTitle = ResManager.loadKDString("批量补签（{0}）执行完毕","BillApplyFinishedCallBackImpl_2","wtc-wtbs-business",new Object[0]);

    /**
     * 消息内容
     */
    private String messageContent = ResManager.loadKDString("校验通过卡数：{0}，校验不通过：{1}。不通过原因可点击“快速处理”查看详情","BillApplyFinishedCallBackImpl_3","wtc-wtbs-business",new Object[0]);

    /**
     * 补签单标识
     */
    private String supSignTag = ResManager.loadKDString("批量补签","BillApplyFinishedCallBackImpl_4","wtc-wtbs-business",new Object[0]);

    /**
     * Does nothing here; the subclasses override it with the real completion handling.
     */
    @Override
    public void finishedCallBack(Long taskId) {


    }

    /**
     * Loads the task log row of the given entity whose task field equals taskId. Subclasses read
     * the bill id, bill number, op type and id from it.
     */
    protected DynamicObject getTaskLog(Long taskId, String entityId) {
        QFilter qFilter = new QFilter(TASK, "=", taskId);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        return serviceHelper.loadDynamicObject(qFilter);
    }

    private List<DynamicObject> getTaskDetail(Long taskId, String entityId) {
        QFilter qFilter = new QFilter("taskid", "=", taskId);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        // Fetches every detail row of the task with only the three count fields, so the totals in
        // sendResultMessage cover all shards of the task.
        final DynamicObject[] dynamicObjects = serviceHelper.queryOriginalArray(TASKDETAIL_QUERYPROP, qFilter.toArray());
        return Lists.newArrayList(dynamicObjects);
    }

    protected List<DynamicObject> getTaskDetailFail(Long taskId, String entityId) {
        QFilter qFilter = new QFilter("taskid", "=", taskId);
        qFilter.and(new QFilter("matchstatus", "in", FAIL_STATUS));
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        // Only one matching row is read, so the returned list has zero or one element; callers
        // only test it for emptiness.
        final DynamicObject dynamicObjects = serviceHelper.queryOriginalOne(TASKDETAIL_QUERYPROP, qFilter);
        if (dynamicObjects == null) {
            return Collections.emptyList();
        }
        return Lists.newArrayList(dynamicObjects);
    }

    /**
     * taskId and taskLogId go into the link as they are; billNo fills the {0} slot of the title.
     */
    protected void sendResultMessage(Long taskId, Long taskLogId, String billNo, String taskCategory) {
        String taskLogDetailId = getTaskLogDetailEntityId(taskCategory);
        String taskDetailEntityId = getTaskDetailEntityId(taskCategory);

        Map<String, Object> params = Maps.newHashMapWithExpectedSize(4);
        params.put("tabkey", BILLNO);
        params.put("taskCategory", taskCategory);
        params.put("taskid", taskId);
        params.put("tasklogid", taskLogId);
        params.put(FORMID, taskLogDetailId);
        params.put(TYPE, "list");
        // These parameters become the query string of the message link through getUrl.
        params.put(LIST_FORMID, "wtbs_rimlesslist");

        List<DynamicObject> taskDetailList = getTaskDetail(taskId, taskDetailEntityId);
        int success = 0;
        int fail = 0;
        // The sums are ints. For example, rows (success 5, fail 1) and (3, 1) give 8 passed and 2
        // failed.
        for (DynamicObject taskDetail : taskDetailList) {
            success += taskDetail.getInt(SUCCESS);
            fail += taskDetail.getInt(FAIL);
        }
        // MessageFormat renders the counts as locale-formatted numbers, so 1234 can appear with a
        // grouping separator, as in 1,234.
        String content = MessageFormat.format(messageContent, success, fail);
        // Any other category builds the content but sends no message.
        if ("wtpm_supsign".equals(taskCategory)) {
            String title = MessageFormat.format(supSignTitle, billNo);
            String tag = MessageFormat.format(supSignTag, billNo);
            sendMsg(title, content, tag, params);
        } else if ("wtpm_signcard".equals(taskCategory)) {
            String title = MessageFormat.format(signCardTitle, billNo);
            String tag = MessageFormat.format(signCardTag, billNo);
            sendMsg(title, content, tag, params);
        }
    }

    /**
     * Sends to exactly one receiver, the user of the current request context rather than the task
     * creator. It returns the id reported by the message center.
     */
    private long sendMsg(String title, String content, String tag, Map<String, Object> params) {
        MessageInfo message = new MessageInfo();
        message.setMessageTitle(new LocaleString(title));
        message.setMessageContent(new LocaleString(content));

        ILocaleString tagLocal = new LocaleString();
        tagLocal.setLocaleValue(tag);
        message.setMessageTag(tagLocal);

        List<Long> receivers = new ArrayList<>(1);
        receivers.add(RequestContext.get().getCurrUserId());
        message.setUserIds(receivers);
        message.setType("message");
        //url取值
        message.setContentUrl(getUrl(params));
        return MessageCenterServiceHelper.sendMessage(message);
    }

    /**
     * Builds "<domain context url>/?key=value&key=value". For example, the entries type=list and
     * tabkey=billno give ".../?type=list&tabkey=billno". Values are appended in their toString
     * form, and entry order follows the map's iteration order, which is unspecified for a HashMap.
     */
    private String getUrl(Map<String, Object> params) {
        StringBuilder stringBuilder = new StringBuilder(UrlService.getDomainContextUrl()).append("/?");
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            stringBuilder.append(next.getKey()).append(equals).append(next.getValue());
            // The separator goes only between entries, so the URL never ends with '&'.
            if (iterator.hasNext()) {
                stringBuilder.append(AND);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 根据不同的应用 获取 任务日志（细）id
     */
    public static String getTaskLogDetailEntityId(String taskCategory) {
        // Returns an empty string for any category other than the two handled ones.
        String entityId = "";
        if ("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsigntasklogdetail";
        } else if ("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardtasklogdetai";
        }
        return entityId;
    }

    /**
     * 根据不同的应用 获取 任务细 id
     */
    public static String getTaskDetailEntityId(String taskCategory) {
        // Uses the same mapping as getTaskLogDetailEntityId; an unknown category yields an empty
        // entity id.
        String entityId = "";
        if ("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsigntaskdetail";
        } else if ("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardtaskdetail";
        }
        return entityId;
    }
}

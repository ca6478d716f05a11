/*
 * Sends a completion message for a card-matching task. It reads the task's match result row and
 * acts only when the task source is "1". In that case it builds a localized message with the
 * result version and a link to the match task detail form, and addresses it to the row's creator.
 * A missing task id or a missing result row ends the call with nothing sent.
 */
package kd.wtc.wtbs.business.task.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 取卡匹配任务完成回调
 */
public class MatchTaskFinishedCallBackImpl implements TaskFinishedCallBack {

    private static final Log logger = LogFactory.getLog(MatchTaskFinishedCallBackImpl.class);

    @Override
    public void finishedCallBack(Long taskId) {
        // A null or zero id is ignored; this check also ensures the unboxing to long in getUrl
        // cannot fail.
        if (null == taskId || 0 == taskId.longValue()) {
            return;
        }

        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        QFilter[] qFilters = new QFilter[] {new QFilter("task.id", "=", taskId)};
        String selects = "creator.id, version, task.source";
        // Reads a single result row for the task, with just the creator, version and task source
        // fields.
        DynamicObject result = helper.queryOne(selects, qFilters);
        if(HRObjectUtils.isEmpty(result)) {
            return;
        }
        String source = result.getString("task.source");
        // Any other source value, including null, sends no message.
        if(HRStringUtils.equals("1", source)){
            String version = result.getString("version");
            MessageInfo message = new MessageInfo();
            message.setMessageTitle(new LocaleString(ResManager.loadKDString("取卡匹配任务","MatchTaskFinishedCallBackImpl_0","wtc-wtbs-business",new Object[0])));
            message.setMessageContent(new LocaleString(
                    String.format(ResManager.loadKDString("取卡匹配任务%s已完成，点击查看详情","MatchTaskFinishedCallBackImpl_1","wtc-wtbs-business",new Object[0]), result.getString("version"))));

            ILocaleString tagLocal = new LocaleString();
            tagLocal.setLocaleValue(ResManager.loadKDString("取卡匹配","MatchTaskFinishedCallBackImpl_2","wtc-wtbs-business",new Object[0]));
            message.setMessageTag(tagLocal);

            List<Long> receivers = new ArrayList<>(1);
            // The receiver is the user who created the match result, not the current request user.
            receivers.add(result.getLong("creator.id"));
            message.setUserIds(receivers);
            message.setType("message");
            //url取值，任务id
            message.setContentUrl(getUrl("wtpm_cardmatchtaskdetail", taskId));
            Long msgId = MessageCenterServiceHelper.sendMessage(message);
            // This is logged only after sendMessage returns.
            logger.info("取卡匹配任务[{}]已完成,消息[{}]发送成功", version, msgId);
        }
    }

    /**
     * For example, formId wtpm_cardmatchtaskdetail and task 1001 give "<domain context
     * url>/?formId=wtpm_cardmatchtaskdetail&taskStr=1001".
     */
    private static String getUrl(String formId, long taskId){
        String formInfo = "%s/?formId=%s&taskStr=%s";
        return String.format(Locale.ROOT,formInfo, UrlService.getDomainContextUrl(),formId, taskId);
    }
}

/*
 * Groups the calls that mobile attendance pages make to back-end services and forms. It resolves
 * the logged-in user's person id through the HR person service and fetches attendance files and
 * exception records by dispatching to the wtp and wtte services. It also opens the submit-feedback
 * form and decides whether a bill may still be edited by its creator. No method keeps state
 * between calls; the lazily built singleton only gives callers one shared object.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

public class MobileCommonServiceHelper {

    /**
     * logger
     */
    private static final Log logger = LogFactory.getLog(MobileCommonServiceHelper.class);

    /**
     * Private so instances come only from getInstance.
     */
    private MobileCommonServiceHelper() {

    }


    /**
     * Holder-class idiom: Instance is loaded and INSTANCE built on the first call here, and JVM
     * class initialisation makes that happen once even when several threads call at the same time.
     */
    public static MobileCommonServiceHelper getInstance() {
        return MobileCommonServiceHelper.Instance.INSTANCE;
    }

    private static class Instance {
        private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();
    }


    /**
     * 获得当前登录用户对应的人员ID
     *
     * @return 当前登录用户对应的人员ID
     */
    public Long getUserId() {
        // The untyped result is cast to a map and read for success, message and data; data is then
        // read for the person id under the key person.
        Map<String, Object> userInfo = (Map<String, Object>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getPersonModelId");
        if (userInfo != null) {
            logger.info("mobilehome getUserId success:{} message:{}", userInfo.get("success"), userInfo.get("message"));
            // Both a true success flag and a non-null data map are needed; a null response, a
            // false flag or missing data all reach the null return below, so callers must handle
            // null.
            if ((boolean) userInfo.get("success") && userInfo.get("data") != null) {
                Map<String, Object> userData = (Map<String, Object>) userInfo.get("data");
                Long userId = (Long) userData.get("person");
                logger.info("mobilehome getUserId userId:{}", userId);
                return userId;
            }
        }
        return null;
    }


    /**
     * 获取考勤档案列表
     *
     * @param userId 用户id
     * @return 考勤档案列表
     */
    public List<Map<String, String>> getATTArchives(Long userId, int pageStart, int pageSize) {
        // pageStart and pageSize pass through unchanged, followed by a fixed true fourth argument;
        // the returned list is cast without checks.
        return (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc", "wtp", "IAttFileService", "getAttFileF7", new Object[]{userId, pageStart, pageSize, true});
    }

    /**
     * 获取考勤档案
     *
     * @param userId 用户id
     * @param chooseDate 选择日期
     * @return 考勤档案
     */
    public Map<String, String> getArchive(Long userId, String chooseDate) {
        // chooseDate is passed as given, with no parsing or validation here.
        return (Map<String, String>) DispatchServiceHelper.invokeBizService("wtc", "wtp", "IAttFileService", "getAttFile", new Object[]{userId, chooseDate});
    }



    /**
     * 打开提交反馈页面
     *
     * @param applyName 申请名称
     * @param applyFormId 申请表单ID
     * @param applyPkid 申请表单数据主键ID
     */
    public void toSubmitFeedbackPage(IFormView view,String applyName, String applyFormId, long applyPkid) {
        // This overload attaches no close callback, so the caller gets nothing back when the form
        // closes; the next overload is identical apart from adding one.
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtbs_submitfeedback");
        showParameter.setCustomParam("name", applyName);
        showParameter.setCustomParam("applyFormId", applyFormId);
        showParameter.setCustomParam("applyPkid", applyPkid);
        showParameter.setClientParam("requestBeforeClose", Boolean.TRUE);
        // applyName serves both as the caption and as the name custom param.
        showParameter.setCaption(applyName);
        view.showForm(showParameter);
    }

    /**
     * 打开提交反馈页面
     *
     * @param applyName 申请名称
     * @param applyFormId 申请表单ID
     * @param applyPkid 申请表单数据主键ID
     * @param closeCallBack 关闭回调
     */
    public void toSubmitFeedbackPage(IFormView view, String applyName, String applyFormId, long applyPkid, CloseCallBack closeCallBack) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtbs_submitfeedback");
        showParameter.setCustomParam("name", applyName);
        showParameter.setCustomParam("applyFormId", applyFormId);
        showParameter.setCustomParam("applyPkid", applyPkid);
        showParameter.setClientParam("requestBeforeClose", Boolean.TRUE);
        showParameter.setCloseCallBack(closeCallBack);
        showParameter.setCaption(applyName);
        view.showForm(showParameter);
    }

    /**
     * 获取异常信息
     *
     * @param chooseDate 选择日期
     * @return 异常信息列表
     */
    public List<Map<String, String>> getExInfoByPersonDay(Long personId,String chooseDate, String abnormalConfig) {
        // personId, chooseDate and abnormalConfig are forwarded in that order with no null checks
        // here.
        return (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc", "wtte", "IExRecordService", "getExInfoByPersonDay", new Object[]{personId, chooseDate, abnormalConfig});
    }

    /**
     * 判断单据状态及当前操作者是否是创建者
     *
     * @param dataModel 单据
     * @return 当前是否可操作
     */
    public boolean isEditable(IDataModel dataModel) {
        // A bill missing either creator or billstatus is not editable, which also keeps the casts
        // below from seeing null.
        if (dataModel.getValue("creator") == null || dataModel.getValue("billstatus") == null) {
            return false;
        } else {
            DynamicObject creator = (DynamicObject) dataModel.getValue("creator");
            long userId = RequestContext.get().getCurrUserId();
            // Editable only when the status code is G or A and the creator's id equals the current
            // user's id. Example: status A, creator 100, current user 100 gives true; the same
            // bill with current user 200 gives false.
            return (StringUtils.equals((String) dataModel.getValue("billstatus"), "G")
                || StringUtils.equals((String) dataModel.getValue("billstatus"), "A"))
                && creator.getLong("id") == userId;
        }
    }


}

/*
 * Turns the failure rows passed to a tips form as the custom parameter "failList" into one of two
 * outputs. One is an Excel file that the client is told to download, built by doExport with
 * setExportInfo. The other is an operation result that setFailMessageToCache stores in the parent
 * page's cache, and that showMore then displays in the platform's operation-result form. Each row
 * map is read through the keys "number", "name" and "message".
 */
package kd.wtc.wtbs.business.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.business.servicehelper.HRExportDataHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

public class WTCTipsFormService {
    /**
     * Resource project name given to every ResManager.loadKDString call here, so each localized
     * text is looked up under this project by its key.
     */
    public static final String PROPERTIES = "wtc-wtbs-business";
    private static final Log logger = LogFactory.getLog(WTCTipsFormService.class);
    private WTCTipsFormService() {
    }

    /**
     * 构造标签控件
     */
    public static LabelAp createLabel(String key, String name) {
        LabelAp lbl = new LabelAp();
        lbl.setKey(key);
        lbl.setName(new LocaleString(name));
        return lbl;
    }

    /**
     * 导出excel
     */
    public static void doExport(IFormView view) {
        FormShowParameter formParam = view.getFormShowParameter();
        Map<String, Object> params = formParam.getCustomParams();
        // Unchecked cast, so each row must hold String values. If the parameter is missing,
        // failList is null and the size call below throws a NullPointerException.
        List<Map<String, String>> failList = (List<Map<String, String>>) params.get("failList");
        List<Map<String, Object>> data = Lists.newArrayListWithExpectedSize(failList.size());
        List<HRExportHeadObject> head = Lists.newArrayListWithExpectedSize(10);
        setExportInfo(failList, data, head);
        String format = ResManager.loadKDString("引出Excel数据_%s", "WTCTipsFormService_0", PROPERTIES);
        // Timestamp for the file name. The pattern uses hh, the 12-hour clock with no AM/PM
        // marker, so 13:05:09.123 and 01:05:09.123 on the same day both give "-010509123".
        String nowStr = new SimpleDateFormat("MMdd-hhmmssSSS").format(new Date());
        String excelName = String.format(format, nowStr);
        String exportUrl = null;
        // A failed export is only logged. exportUrl stays null and the check below skips the
        // download, so the user gets neither a file nor a message.
        try {
            exportUrl = HRExportDataHelper.getExportExcelUrl(excelName, data, head);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
        if (!StringUtils.isEmpty(exportUrl)) {
            IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
            clientViewProxy.addAction("download", exportUrl);
        }
    }

    /**
     * Appends to the caller's lists instead of returning new ones. It adds four heads, in the
     * order number, name, result, failInfo, and one row per failure. Each column id must equal the
     * key used in the row maps built below.
     */
    public static void setExportInfo(List<Map<String, String>> failList, List<Map<String, Object>> data, List<HRExportHeadObject> head) {
        HRExportHeadObject headObj1 = new HRExportHeadObject();
        headObj1.setColumnId("number");
        headObj1.setColumnAlias(ResManager.loadKDString("编码", "WTCTipsFormService_1", PROPERTIES));
        HRExportHeadObject headObj2 = new HRExportHeadObject();
        headObj2.setColumnId("name");
        headObj2.setColumnAlias(ResManager.loadKDString("名称", "WTCTipsFormService_2", PROPERTIES));
        HRExportHeadObject headObj3 = new HRExportHeadObject();
        headObj3.setColumnId("result");
        headObj3.setColumnAlias(ResManager.loadKDString("校验结果", "WTCTipsFormService_3", PROPERTIES));
        HRExportHeadObject headObj4 = new HRExportHeadObject();
        headObj4.setColumnId("failInfo");
        headObj4.setColumnAlias(ResManager.loadKDString("校验不通过原因", "WTCTipsFormService_4", PROPERTIES));
        head.add(headObj1);
        head.add(headObj2);
        head.add(headObj3);
        head.add(headObj4);
        Map<String, Object> map = null;
        for (Map<String, String> failInfo : failList) {
            map = Maps.newHashMapWithExpectedSize(16);
            map.put("number", failInfo.get("number"));
            map.put("name", failInfo.get("name"));
            // Every row is a failure, so the result column always carries the localized "not
            // passed" text rather than a value from the input.
            map.put("result", ResManager.loadKDString("不通过", "WTCTipsFormService_5", PROPERTIES));
            map.put("failInfo", failInfo.get("message"));
            data.add(map);
        }
    }

    /**
     * 切换到原生消息提示界面：ide_showoperationresult
     */
    public static void showMore(IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("ide_showoperationresult");
        setFailMessageToCache(view);//将失败信息放入缓存
        // The result form is opened from the parent, whose page cache received the entry, because
        // this tips view is closed two lines below.
        view.getParentView().showForm(parameter);
        view.sendFormAction(view.getParentView());
        view.close();
    }

    /**
     * Each failure row becomes one Error-level entry holding its "message". When the "operatename"
     * parameter exists, that name becomes the entry's title.
     */
    public static void setFailMessageToCache(IFormView view) {
        FormShowParameter param = view.getFormShowParameter();
        Object operateName = param.getCustomParam("operatename");
        IPageCache pageCache = view.getParentView().getService(IPageCache.class);
        DataEntitySerializerOption option = new DataEntitySerializerOption();
        // Complex properties are included so that the nested error entries are part of the
        // serialized text.
        option.setIncludeComplexProperty(true);
        OperationResult operationResult = new OperationResult();
        List<OperateErrorInfo> allErrorInfo = operationResult.getAllErrorInfo();
        List<Map<String, String>> faiList = (List<Map<String, String>>) param.getCustomParam("failList");
        for (Map<String, String> failMap : faiList) {
            OperateErrorInfo errorInfo = new OperateErrorInfo();
            errorInfo.setMessage(failMap.get("message"));
            if (operateName != null) {
                errorInfo.setTitle(operateName.toString());
            }
            errorInfo.setErrorLevel(String.valueOf(ErrorLevel.Error));
            allErrorInfo.add(errorInfo);
        }
        String serialResult = DataEntitySerializer.serializerToString(operationResult, option);
        pageCache.put("operationresult", serialResult);
    }

}

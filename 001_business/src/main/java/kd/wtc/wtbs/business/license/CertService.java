/*
 * Queries attendance files through AttFileQueryServiceImpl and runs licence checks for a selected
 * person. getAttFileQueryRes builds a query limited to files whose bsled is today or later,
 * optionally narrowed to given fields, for a set of person ids; CertSyncTask uses it. checkEfftive
 * reacts to a changed person value. It finds that person's in-service files, runs
 * WTCCertCommonHelper.certCheckByAttPerson, and shows messages or clears the field as the result
 * requires.
 */
package kd.wtc.wtbs.business.license;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * <p/>
 * 证书服务类
 */
public class CertService {

    /**
     * When properties is empty, the query parameter's own field list is kept. Comparing with the
     * start of today means a file ending today still counts.
     */
    public static List<DynamicObject> getAttFileQueryRes(Set<Long> personIds,String properties){
        AttFileQueryParam queryParam = new AttFileQueryParam(false);
        queryParam.setBeCurrent(Boolean.FALSE);//暂存考勤档案不考虑
        // 只查询未过期的考勤档案
        QFilter dateQFilter = new QFilter("bsled", ">=", WTCDateUtils.getDayBegin());
        queryParam.setqFilter(dateQFilter);

        //需要查询的字段
        if (HRStringUtils.isNotEmpty(properties)) {
            queryParam.setProperties(properties);
        }
        queryParam.setAttPersonSetIds(personIds);

        return AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam);

    }

    /**
     * Returns false when the new value is not a DynamicObject, has person id 0, or the licence
     * check reports forbidden. Otherwise it returns true, even when a warning message was shown.
     */
    public static boolean checkEfftive(ChangeData changeData, IFormView formView, IDataModel dataModel) {
        boolean check =true;
        Object newValue = changeData.getNewValue();
        long personId = 0;
        if (newValue instanceof DynamicObject) {
            personId = ((DynamicObject)newValue).getLong("person.id");

        }
        if (personId == 0) {
            return false;
        }
        AttFileQueryParam queryParam = new AttFileQueryParam(false);
        queryParam.setAttPersonId(personId);
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam);
        // 判断考勤档案是否在职
        List<DynamicObject> efftiveFiles = files.stream()
            .filter(file -> HRStringUtils.equals("1", file.getString("atttag.attendstatus")))
            .collect(Collectors.toList());
        // Files with attendstatus 1 are in service, and only the first such file's attperson id is
        // checked.
        if (efftiveFiles.size() > 0) {
            long attpersonid = efftiveFiles.get(0).getLong("attperson.id");
            Map checkMap = WTCCertCommonHelper.certCheckByAttPerson("1O9FOLRY18YW", "wtp_attfilebase", Collections.singletonList(attpersonid));
            if (HRStringUtils.equals(String.valueOf(checkMap.get("isforbidden")), "true")) {
                check = false;
            }
            // A failed result shows a message only when showMessage is true: type 1 as a tip,
            // anything else as an error. It does not change the return value.
            if (HRStringUtils.equals(String.valueOf(checkMap.get("result")), "false")) {
                Map<String, String> msgMap = (Map)checkMap.get("msg");
                if (HRStringUtils.equals(String.valueOf(msgMap.get("showMessage")), "true")) {
                    if (HRStringUtils.equals(String.valueOf(msgMap.get("showMessageType")), "1")) {
                        formView.showTipNotification(String.valueOf(msgMap.get("message")));
                    } else {
                        formView.showErrorNotification(String.valueOf(msgMap.get("message")));
                    }
                }
            }
        } else {
            // With no in-service file, the person id itself is passed to the check. A forbidden
            // result also clears selectperson, so the rejected choice does not stay on the form.
            Map checkResult =
                WTCCertCommonHelper.certCheckByAttPerson("1O9FOLRY18YW", "wtp_attfilebase",
                    Collections.singletonList(personId));
            if (HRStringUtils.equals(String.valueOf(checkResult.get("isforbidden")), "true")) {
                check = false;
                Map<String, String> msgMap = (Map)checkResult.get("msg");
                formView.showErrorNotification(msgMap.get("message"));
                dataModel.setValue("selectperson", null);
            }
        }
        return check;
    }

}

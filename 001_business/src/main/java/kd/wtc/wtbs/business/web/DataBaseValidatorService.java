/*
 * Static checks for basic data fields, each returning a localized message when the input is
 * rejected and null when it passes, so a caller treats any non-null result as a validation
 * failure. Codes, card numbers and a record's start date are checked independently, and no state
 * is shared between the checks.
 */
package kd.wtc.wtbs.business.web;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;

/**
 * 基础资料通用校验，返回提示信息，无提示信息表示校验通过
 */
public class DataBaseValidatorService {
    /**
     * 编码的校验
     */
    public static String checkNumber(String number) {
        String msg = null;
        // The underscore rule is tested before the length rule, so a 60-character code that also
        // starts with "_" reports only the underscore message.
        if (number.startsWith("_") || number.endsWith("_")) {
            msg = ResManager.loadKDString("编码不能以_开头或结尾。", "DataBaseValidatorService_0",
                    "wtc-wtbs-business",new Object[0]);
        } else if (number.length() > 50) {
            msg = ResManager.loadKDString("编码长度不能大于50。", "DataBaseValidatorService_1",
                    "wtc-wtbs-business",new Object[0]);
        }
        return msg;
    }

    /**
     * card长度的校验，以及报错提示
     */
    public static String checkCard(String card, Boolean cardIsMustInput) {
        String msg = null;
        //cardIsMustInput为true,那么考勤卡号要必填； cardIsMustInput为false,考勤卡号可以为空
        if (HRStringUtils.isEmpty(card)) {
            // An empty card is an error only when input is required; otherwise it returns null and
            // the length check is not reached.
            if (cardIsMustInput) {
                msg = ResManager.loadKDString("请正确填写“考勤卡号”。", "DataBaseValidatorService_2",
                        "wtc-wtbs-business",new Object[0]);
            }
        } else if (card.length() > 100) {
            msg = ResManager.loadKDString("卡号长度不能大于100。", "DataBaseValidatorService_3",
                    "wtc-wtbs-business",new Object[0]);
        }
        return msg;
    }

    /**
     * 返回的是提示信息，如果有提示信息，则validator输出提示信息不通过即可
     */
    public static String startDateNotAfterNow(DynamicObject dataEntity) {
        String msg = null;
        Date startDate = dataEntity.getDate("startdate");
        Date now = WTCHisServiceHelper.getNowDate();
        // A missing start date passes. Because after() is strict, a start date equal to the value
        // from getNowDate is rejected, so the date must be later than that value.
        if (!HRObjectUtils.isEmpty(startDate) && !startDate.after(now)) {
            // Only the day part of the current date is inserted into the message's %s placeholder.
            String fmNow = HRDateTimeUtils.format(now, "yyyy-MM-dd");
            msg = String.format(ResManager.loadKDString("修改的生效日期必须大于当前日期%s。", "DataBaseValidatorService_4",
                    "wtc-wtbs-business",new Object[0]), fmNow);
        }
        return msg;
    }

}

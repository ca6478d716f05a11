/*
 * Base for apply-bill services whose duty dates are every calendar day of the queried range. Its
 * matchDutyDate makes sure the shift range is matched and runs the shared duty-date matcher. It
 * then rebuilds the duty dates of each entry whose start method is not "3", and records in the
 * context that this service matched the dates.
 */
package kd.wtc.wtbs.business.web.applybill;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.model.bill.BillExpandInfo;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;
import kd.wtc.wtbs.common.model.bill.BillServiceEntryResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResultDutyInfo;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName: WtcAbstractApplyBillAutoService
 * @description:所有的按日历天展示日期的,该抽象类
 */
public abstract class WtcAbstractApplyBillAutoService extends WtcAbstractApplyBillService {

    public WtcAbstractApplyBillAutoService(BillInfoContext billInfoContext) {
        super(billInfoContext);
    }

    @Override
    protected void matchDutyDate() {
        // Shift range matching runs first, but only if the shared context has not done it yet.
        if (!super.getBillInfoContext().isHasMatchDutyShiftRange()) {
            matchDutyShiftsRange();
        }
        //匹配申请日期
        WtcApplyBillMatchResultHelper.matchDutyDate(this);
        for (BillServiceResult serviceResult : super.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                BillExpandInfo expandInfo = (BillExpandInfo) billServiceEntryResult.getExpandInfo();
                // StringUtils.equals is null-safe, so a null start method counts as not "3" and
                // its dates are rebuilt.
                String startMethod = expandInfo.getStartMethod();
                // 启动方式为 3 时保留已匹配的申请日期
                if (!StringUtils.equals(startMethod, "3")) {
                    // 清理申请日期及错误信息
                    billServiceEntryResult.getDutyInfos().clear();
                    billServiceEntryResult.setBillDutyDateErrorEnum(null);
                    // 赋值申请日期
                    Date startTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryStartTime());
                    Date endTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryEndTime());
                    List<BillServiceResultDutyInfo> dutyInfos = Lists.newArrayListWithExpectedSize(10);
                    while (startTime.getTime() <= endTime.getTime()) {
                        dutyInfos.add(new BillServiceResultDutyInfo(startTime));
                        startTime = HRDateTimeUtils.addDay(startTime, 1L);
                    }
                    billServiceEntryResult.setDutyInfos(dutyInfos);
                    billServiceEntryResult.setHaveCorrectDuty(Boolean.TRUE);
                }
            }
        }
        super.getBillInfoContext().setHasMatchDutyDate(true);
        super.getBillInfoContext().setMatchDutyDateService(this);
    }
}

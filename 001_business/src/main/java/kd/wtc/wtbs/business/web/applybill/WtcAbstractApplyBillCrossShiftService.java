/*
 * Base for apply-bill services that fill duty dates day by day after each date has been matched
 * with no shift. Unlike the calendar-day variant, it does not run the shared duty-date matcher,
 * and it fills every entry with no start-method check.
 */
package kd.wtc.wtbs.business.web.applybill;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;
import kd.wtc.wtbs.common.model.bill.BillServiceEntryResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResult;
import kd.wtc.wtbs.common.model.bill.BillServiceResultDutyInfo;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * @ClassName: WtcAbstractApplyBillCrossShiftService
 * @description:所有的按日历天展示日期的,该抽象类
 */
public abstract class WtcAbstractApplyBillCrossShiftService extends WtcAbstractApplyBillService {

    public WtcAbstractApplyBillCrossShiftService(BillInfoContext billInfoContext) {
        super(billInfoContext);
    }

    @Override
    protected void matchDutyDate() {
        if (!super.getBillInfoContext().isHasMatchEachDateWithNoShift()) {
            matchEachDateWithNoShift();
        }
        // The context is marked as matched by this service before the entries are filled.
        super.getBillInfoContext().setHasMatchDutyDate(true);
        super.getBillInfoContext().setMatchDutyDateService(this);
        for (BillServiceResult serviceResult : super.getBillInfoContext().getBillServiceInfoList()) {
            for (BillServiceEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                // 赋值申请日期
                Date endTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryEndTime());
                Date startTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryStartTime());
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
}

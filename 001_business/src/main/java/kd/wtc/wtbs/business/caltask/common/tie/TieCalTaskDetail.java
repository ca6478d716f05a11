/*
 * Task detail entity for Tie calculation tasks, adding one Tie status that TieTaskConverter
 * derives from the generic detail state and persists in the tiestatus field.
 */
package kd.wtc.wtbs.business.caltask.common.tie;

import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;

public class TieCalTaskDetail extends WTCCalTaskDetailEntity {

    /**
     * 勤期产生数据状态
     */
    private TieDetailStatus tieStatus;

    public TieCalTaskDetail() {
    }

    public TieDetailStatus getTieStatus() {
        return tieStatus;
    }

    public void setTieStatus(TieDetailStatus tieStatus) {
        this.tieStatus = tieStatus;
    }

    @Override
    public String toString() {
        return "TieCalTaskDetail{" +
                "tieStatus=" + tieStatus +
                "} " + super.toString();
    }
}

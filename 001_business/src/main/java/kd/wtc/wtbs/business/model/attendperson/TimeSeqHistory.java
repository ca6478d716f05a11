/*
 * The header of one historical version: business object ID, version ID, number and the interval
 * from bsed to bsled.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

/**
 * 历史版本头信息：业务对象 ID、版本 ID、编号和生效区间，由 AttendPersonHelper.getTimeSeqEntity 转为时段序化信息。
 */
public class TimeSeqHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The IDs are Long wrappers and stay null until set.
     */
    private Long boid;	// 业务对象ID
    private Long vid;	// 版本ID
    private String number;	// 编号
    /**
     * Both dates are nullable references kept as passed; nothing here checks that bsed is on or
     * before bsled.
     */
    private Date bsed;	// 生效日期
    private Date bsled;	// 失效日期

    public Long getBoid() {
        return boid;
    }

    public void setBoid(Long boid) {
        this.boid = boid;
    }

    public Long getVid() {
        return vid;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getBsed() {
        return bsed;
    }

    public void setBsed(Date bsed) {
        this.bsed = bsed;
    }

    public Date getBsled() {
        return bsled;
    }

    public void setBsled(Date bsled) {
        this.bsled = bsled;
    }
}

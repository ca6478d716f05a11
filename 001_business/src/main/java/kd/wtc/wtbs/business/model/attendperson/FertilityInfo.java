/*
 * A serializable holder for one fertility record, with every field a nullable wrapper or reference
 * and no checks.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

/**
 * 生育档案
 */
public class FertilityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The same Date reference passed in is kept and returned, so changing it outside also changes
     * this record.
     */
    private Date birthday;	// 生育日期
    /**
     * An Integer, so an unknown count is null rather than 0; nothing here rejects a negative
     * value.
     */
    private Integer childrenNumber;	// 子女数
    /**
     * Held as an ID reference, not as text.
     */
    private Long procreatMode;	// 生育方式

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Integer getChildrenNumber() {
        return childrenNumber;
    }

    public void setChildrenNumber(Integer childrenNumber) {
        this.childrenNumber = childrenNumber;
    }

    public Long getProcreatMode() {
        return procreatMode;
    }

    public void setProcreatMode(Long procreatMode) {
        this.procreatMode = procreatMode;
    }
}

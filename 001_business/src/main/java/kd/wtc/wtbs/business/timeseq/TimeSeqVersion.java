package kd.wtc.wtbs.business.timeseq;

import kd.wtc.wtbs.business.IEntity;

/**
 * 时段序化版本：某个业务对象（bid）的一个版本，版本 ID 即 {@link #getId()}。
 */
public interface TimeSeqVersion extends IEntity {

    /**
     * 时段序化信息，未携带时为 null。
     */
    TimeSeqInfo getTimeSeqInfo();

    default boolean hasTimeSeqInfo() {
        return getTimeSeqInfo() != null;
    }

    /**
     * 业务对象 ID，取自时段序化信息；未携带时段序化信息时抛出 NullPointerException。
     */
    default long getBid() {
        // Call hasTimeSeqInfo() first when a version may lack time-sequence info, since this
        // dereferences it directly.
        return getTimeSeqInfo().getBid();
    }
}

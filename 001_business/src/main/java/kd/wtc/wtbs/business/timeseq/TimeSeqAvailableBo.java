/*
 * Holds a business object's versions plus a flag saying whether they form a timeline. The
 * single-version constructors store a one-element list. The collection constructor sorts through
 * TimeSeqSupport and always marks the result time-sequenced, while the no-arg one gives an empty,
 * non-time-sequenced object. The deprecated factories only delegate to these constructors.
 */
package kd.wtc.wtbs.business.timeseq;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TimeSeqAvailableBo<T extends TimeSeqVersion> extends AbstractTimeSeqBo<T> implements Serializable {

    private static final long serialVersionUID = 6346038870502506123L;

    private final List<T> versions;

    private final boolean timeSequenced;

    public TimeSeqAvailableBo() {
        this.versions = Collections.emptyList();
        this.timeSequenced = false;
    }

    public TimeSeqAvailableBo(T timeSeqAvailable) {
        // The flag follows the version itself: it is time-sequenced only when the version reports
        // carrying TimeSeqInfo.
        this.timeSequenced = timeSeqAvailable.hasTimeSeqInfo();
        this.versions = Collections.singletonList(timeSeqAvailable);
    }

    public TimeSeqAvailableBo(T timeSeqAvailable, boolean timeSequenced) {
        // An explicit true flag is validated by TimeSeqSupport.checkTimeSeq before storing; false
        // skips the check.
        if (timeSequenced) {
            TimeSeqSupport.checkTimeSeq(timeSeqAvailable);
        }
        this.versions = Collections.singletonList(timeSeqAvailable);
        this.timeSequenced = timeSequenced;
    }

    public TimeSeqAvailableBo(Collection<T> timeSeqVersions) {
        Objects.requireNonNull(timeSeqVersions, "timeSeqVersions could not be null");
        // A null collection fails fast with NullPointerException. The stored order is
        // TimeSeqSupport's sort order, so the base class's get(0) reads the first sorted version.
        this.versions = TimeSeqSupport.sortTimeSeqVersions(timeSeqVersions);
        this.timeSequenced = true;
    }

    @Override
    public List<T> getVersions() {
        return versions;
    }

    @Override
    public boolean isTimeSeq() {
        return timeSequenced;
    }

    @Override
    public String getNumber() {
        if (isEmpty()) {
            return "";
        }
        return getVersions().get(0).getNumber();
    }

    private static final TimeSeqAvailableBo<? extends TimeSeqVersion> EMPTY = new TimeSeqAvailableBo<>();

    @Deprecated
    public static <T extends TimeSeqVersion> TimeSeqAvailableBo<T> empty() {
        // One shared empty instance serves every type argument; it holds no elements, so the
        // unchecked cast never surfaces a wrong-typed version.
        @SuppressWarnings("unchecked")
        TimeSeqAvailableBo<T> empty = (TimeSeqAvailableBo<T>) EMPTY;
        return empty;
    }

    @Deprecated
    public static <T extends TimeSeqVersion> TimeSeqAvailableBo<T> ofNonTimeSeq(T timeSeqAvailable) {
        return new TimeSeqAvailableBo<>(timeSeqAvailable, false);
    }

    @Deprecated
    public static <T extends TimeSeqVersion> TimeSeqAvailableBo<T> ofTimeSeq(T timeSeq) {
        return new TimeSeqAvailableBo<>(timeSeq, true);
    }

    @Deprecated
    public static <T extends TimeSeqVersion> TimeSeqAvailableBo<T> ofMultiTimeSeq(Collection<T> timeSeqClt) {
        return new TimeSeqAvailableBo<>(timeSeqClt);
    }
}

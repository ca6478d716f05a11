/*
 * Groups the time-sequenced versions of one business object and answers which version holds on a
 * date. sortTimeSeqVersions checks that each version carries time sequence info and sorts the
 * versions by getBsed. It also requires one shared bid and number, with each getBlsed followed the
 * next day by the next getBsed. The factories wrap a single version or a validated list in
 * TimeSeqBo implementations: a shared empty instance, one for a sorted list, one for a single
 * dated version and one that ignores dates. sliceVersionByDate and sliceVersionBetweenDate do the
 * date lookups on an already sorted list.
 */
package kd.wtc.wtbs.business.timeseq;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

class TimeSeqSupport {

    private TimeSeqSupport() {
    }

    /**
     * 获取输入日期的所在切片
     *
     * @param <T>             泛型
     * @param inDate          输入日期
     * @param timeSeqVersions 包含一些属性时段序化的数据，数据项按从旧到新排序
     * @return 所在切片，不存在时返回 null
     */
    public static <T extends TimeSeqVersion> T sliceVersionByDate(List<T> timeSeqVersions, LocalDate inDate) {
        // The list must hold at least one version, since get(0) throws on an empty list; with one
        // element, first and last are the same object, so that case is decided by isDuring alone.
        T firstVersion = timeSeqVersions.get(0);
        T lastVersion = timeSeqVersions.get(timeSeqVersions.size() - 1);
        if (firstVersion == lastVersion) {
            if (firstVersion.getTimeSeqInfo().isDuring(inDate)) {
                return firstVersion;
            } else {
                return null;
            }
        }
        // Dates before the first start, or after the last getBlsed, fall outside every version.
        if (firstVersion.getTimeSeqInfo().getBsed().isAfter(inDate)
                || lastVersion.getTimeSeqInfo().getBlsed().isBefore(inDate)) {
            return null;
        }
        // When the list comes from sortTimeSeqVersions it is sorted and gap-free, so the first
        // version whose getBlsed is on or after inDate holds it; e.g. for Jan 1–31 and Feb 1–28,
        // inDate Feb 10 skips the first (Jan 31 is earlier) and returns the second.
        for (T timSeq : timeSeqVersions) {
            if (timSeq.getTimeSeqInfo().getBlsed().compareTo(inDate) >= 0) {
                return timSeq;
            }
        }
        return null;
    }

    public static <T extends TimeSeqVersion> List<T> sliceVersionBetweenDate(
            final List<T> timeSeqVersions, final LocalDate fromDate, final LocalDate toDate) {
        // Keeps the input order and tests each version with isDuring over the whole range; an
        // empty input gives an empty list.
        return timeSeqVersions
                .stream()
                .filter(obj -> obj.getTimeSeqInfo().isDuring(fromDate, toDate))
                .collect(Collectors.toList());
    }

    /**
     * 校验时段序化版本是否具备时段序化相关信息
     */
    public static void checkTimeSeq(TimeSeqVersion timeSeq) {
        // Called by sortTimeSeqVersions and ofTimeSeq but not by ofNonTimeSeq, so a dated wrapper
        // fails at once with IllegalStateException when a version lacks time sequence info.
        if (!timeSeq.hasTimeSeqInfo()) {
            throw new IllegalStateException("illegal time sequenced");
        }
    }

    /**
     * <p>连续时段序化对象校验</p>
     * <b>校验方法如下：</b>
     * <ul>
     *     <li>集合包含的对象的时段序化对象不能为空</li>
     *     <li>检查结束时间，要求和下一条的开始时间连续</li>
     *     <li>检查对象业务主键，集合内的所有对象的业务主键要一致，要求属于同一个bo多个时段</li>
     * </ul>
     *
     * @param timeSeqVersions 带时段序化信息的对象集合
     * @param <T>             带时段序化版本的对象
     * @return 连续排序好的版本
     */
    public static <T extends TimeSeqVersion> List<T> sortTimeSeqVersions(Collection<T> timeSeqVersions) {
        // An empty input gives an immutable empty list rather than an error.
        if (timeSeqVersions.isEmpty()) {
            return Collections.emptyList();
        }

        for (T timeSeq : timeSeqVersions) {
            TimeSeqSupport.checkTimeSeq(timeSeq);
        }


        // A single version skips the bid, number and contiguity checks and comes back as an
        // immutable singleton.
        if (timeSeqVersions.size() == 1) {
            return Collections.singletonList(timeSeqVersions.iterator().next());
        }

        // Copies first so the caller's collection is not reordered, then sorts by getBsed.
        List<T> sortedTimeSeqVersions = new ArrayList<>(timeSeqVersions);
        sortedTimeSeqVersions.sort(Comparator.comparing(tsv -> tsv.getTimeSeqInfo().getBsed()));
        Iterator<T> iterator = sortedTimeSeqVersions.iterator();
        TimeSeqInfo cur = iterator.next().getTimeSeqInfo();
        // bid and number come from the earliest version only, so every later version is compared
        // with it, while cur moves forward for the contiguity check.
        long bid = cur.getBid();
        String number = cur.getNumber();
        while (iterator.hasNext()) {
            TimeSeqInfo next = iterator.next().getTimeSeqInfo();
            if (bid != next.getBid() || !number.equals(next.getNumber())) {
                throw new IllegalStateException("is not belong to one bo: " + cur.getVid() + ", " + next.getVid());
            }
            // Each getBlsed plus one day must equal the next getBsed: Jan 31 followed by Feb 1
            // passes, while Feb 2 (a gap) or Jan 31 (an overlap) throws.
            if (!cur.getBlsed().plusDays(1L).isEqual(next.getBsed())) {
                throw new IllegalStateException("is not time sequential: " + cur.getVid() + ", " + next.getVid());
            }
            cur = next;
        }
        // The sorted copy is returned as an unmodifiable view, which MultiVersionBo then holds and
        // hands out from getVersions.
        return Collections.unmodifiableList(sortedTimeSeqVersions);
    }

    static <T extends TimeSeqVersion> TimeSeqBo<T> ofTimeSeq(T timeSeqVersion) {
        TimeSeqSupport.checkTimeSeq(timeSeqVersion);
        return new SingleTimeSeqBo<>(timeSeqVersion);
    }

    static <T extends TimeSeqVersion> TimeSeqBo<T> ofNonTimeSeq(T timeSeqVersion) {
        // No checkTimeSeq here, so a version without time sequence info is accepted; the wrapper
        // ignores dates.
        return new SingleNonTimeSeqBo<>(timeSeqVersion);
    }

    static <T extends TimeSeqVersion> TimeSeqBo<T> empty() {
        // EmptyBo holds no value of type T, so one shared instance can serve every type argument
        // through this unchecked cast.
        return (TimeSeqBo<T>) EMPTY;
    }

    static <T extends TimeSeqVersion> TimeSeqBo<T> ofTimeSeqMulti(Collection<T> timeSeqVersions) {
        // An empty collection yields the shared empty wrapper instead of reaching
        // sortTimeSeqVersions; any other input must pass its checks.
        if (timeSeqVersions.isEmpty()) {
            return TimeSeqSupport.empty();
        }
        List<T> sortedTimeSeqVersions = TimeSeqSupport.sortTimeSeqVersions(timeSeqVersions);
        return new MultiVersionBo<>(sortedTimeSeqVersions);
    }

    private static final TimeSeqBo<?> EMPTY = new EmptyBo<>();

    private static class EmptyBo<T extends TimeSeqVersion> extends AbstractTimeSeqBo<T> implements Serializable {

        private static final long serialVersionUID = 4566247984490152471L;

        @Override
        public List<T> getVersions() {
            return Collections.emptyList();
        }

        @Override
        public long getBid() {
            return 0L;
        }

        @Override
        public String getNumber() {
            return "";
        }

        @Override
        public T getBoVersion() {
            return null;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public boolean equals(Object o) {
            // Any TimeSeqBo that reports isEmpty counts as equal, which matches the constant hash
            // code below.
            return (o instanceof TimeSeqBo) && ((TimeSeqBo<?>) o).isEmpty();
        }

        @Override
        public int hashCode() {
            return 1;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public boolean isTimeSeq() {
            return false;
        }

        @Override
        public T getVersionByDate(LocalDate inDate) {
            return null;
        }

        @Override
        public List<T> getVersionsBetweenDate(LocalDate fromDate, LocalDate toDate) {
            return Collections.emptyList();
        }

        // --------------- 序列化相关 ---------------

        private Object readResolve() {
            // Deserialization is redirected to the shared EMPTY instance, so deserialized copies
            // collapse back to it.
            return EMPTY;
        }
    }

    private static class MultiVersionBo<T extends TimeSeqVersion> extends AbstractTimeSeqBo<T> implements Serializable {

        private static final long serialVersionUID = 4566247984490152470L;

        /**
         * Sorted, validated and unmodifiable, as built by ofTimeSeqMulti through
         * sortTimeSeqVersions.
         */
        final List<T> timeSeqVersions;

        /**
         * Lazy caches of the first version's bid and number; they are transient, so after
         * deserialization they start at 0 and null and are filled again on first use.
         */
        transient long bid;
        transient String number;

        public MultiVersionBo(List<T> timeSeqVersions) {
            this.timeSeqVersions = timeSeqVersions;
        }

        @Override
        public long getBid() {
            // Zero marks the value as not yet cached, so a first version whose bid is 0 is read
            // again on every call.
            if (this.bid == 0L) {
                this.bid = timeSeqVersions.get(0).getBid();
            }
            return this.bid;
        }

        @Override
        public String getNumber() {
            if (this.number == null) {
                this.number = timeSeqVersions.get(0).getNumber();
            }
            return this.number;
        }

        @Override
        public T getBoVersion() {
            // Picks the version covering today's date, or null when today lies outside every
            // version.
            return sliceVersionByDate(this.timeSeqVersions, LocalDate.now());
        }

        @Override
        public List<T> getVersions() {
            return this.timeSeqVersions;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isTimeSeq() {
            return true;
        }

    }

    private static class SingleTimeSeqBo<T extends TimeSeqVersion> extends AbstractTimeSeqBo<T> implements Serializable {

        private static final long serialVersionUID = 2834235825581144668L;

        final T obj;

        /**
         * Built lazily and transient, so it is rebuilt after deserialization instead of being
         * serialized.
         */
        transient List<T> singleObjList;

        public SingleTimeSeqBo(T obj) {
            this.obj = obj;
        }

        @Override
        public List<T> getVersions() {
            if (this.singleObjList == null) {
                this.singleObjList = Collections.singletonList(this.obj);
            }
            return singleObjList;
        }

        @Override
        public long getBid() {
            // Same as MultiVersionBo, which returns getBid from its first version.
            return this.obj.getBid();
        }

        @Override
        public String getNumber() {
            return this.obj.getNumber();
        }

        @Override
        public boolean isTimeSeq() {
            return true;
        }

        @Override
        public T getBoVersion() {
            return getVersion(LocalDate.now());
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public T getVersionByDate(LocalDate inDate) {
            return getVersion(inDate);
        }

        private T getVersion(LocalDate inDate) {
            if (this.obj.getTimeSeqInfo().isDuring(inDate)) {
                return this.obj;
            } else {
                return null;
            }
        }

        @Override
        public List<T> getVersionsBetweenDate(LocalDate fromDate, LocalDate toDate) {
            if (this.obj.getTimeSeqInfo().isDuring(fromDate, toDate)) {
                return this.getVersions();
            } else {
                return Collections.emptyList();
            }
        }

    }

    /**
     * The same single-version wrapper, but dates are ignored: lookups always return the version
     * and isTimeSeq is false.
     */
    private static class SingleNonTimeSeqBo<T extends TimeSeqVersion> extends SingleTimeSeqBo<T> {

        private static final long serialVersionUID = -7917851166109315809L;

        public SingleNonTimeSeqBo(T obj) {
            super(obj);
        }

        @Override
        public long getBid() {
            // Returns the version's getId, not its getBid, as the business object id.
            return this.obj.getId();
        }

        @Override
        public T getBoVersion() {
            return this.obj;
        }

        @Override
        public T getVersionByDate(LocalDate inDate) {
            return this.obj;
        }

        @Override
        public boolean isTimeSeq() {
            return false;
        }

        @Override
        public List<T> getVersionsBetweenDate(LocalDate fromDate, LocalDate toDate) {
            // Returns the one-element list regardless of the range.
            return this.getVersions();
        }
    }

}

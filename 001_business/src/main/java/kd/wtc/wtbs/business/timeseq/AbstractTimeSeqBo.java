/*
 * Shared behaviour for a business object held as a list of versions, which subclasses supply
 * together with the isTimeSeq flag. Identity (bid and number) comes from the first version. Date
 * lookups go to TimeSeqSupport only when the object is time-sequenced; otherwise the first
 * version, or all of them, are returned regardless of date.
 */
package kd.wtc.wtbs.business.timeseq;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class AbstractTimeSeqBo<T extends TimeSeqVersion> implements TimeSeqBo<T> {

    @Override
    public long getBid() {
        if (isEmpty()) {
            return 0;
        }
        return getVersions().get(0).getBid();
    }

    @Override
    public String getNumber() {
        if (isEmpty()) {
            return "";
        }
        return getVersions().get(0).getNumber();
    }

    @Override
    public boolean isEmpty() {
        return getVersions().isEmpty();
    }

    @Override
    public T getBoVersion() {
        // Uses the system clock's current date, so the result can change from one day to the next.
        return getVersionByDate(LocalDate.now());
    }

    @Override
    public T getVersionByDate(LocalDate inDate) {
        if (isEmpty()) {
            return null;
        }
        if (isTimeSeq()) {
            return TimeSeqSupport.sliceVersionByDate(getVersions(), inDate);
        }
        // A non-time-sequenced object ignores the date and returns its first version.
        return getVersions().get(0);
    }

    @Override
    public List<T> getVersionsBetweenDate(LocalDate fromDate, LocalDate toDate) {
        if (isEmpty()) {
            return Collections.emptyList();
        }
        if (isTimeSeq()) {
            return TimeSeqSupport.sliceVersionBetweenDate(getVersions(), fromDate, toDate);
        }
        return getVersions();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof TimeSeqBo)) {
            return false;
        }
        TimeSeqBo<?> timeSeqBo = (TimeSeqBo<?>) o;
        // Any TimeSeqBo compares equal when its flag and version list match; hashCode is built
        // from the same two values.
        return isTimeSeq() == timeSeqBo.isTimeSeq() && getVersions().equals(timeSeqBo.getVersions());
    }

    @Override
    public int hashCode() {
        return Objects.hash(isTimeSeq(), getVersions());
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        return "{" +
                "bid=" + getBid() +
                ", number=" + getNumber() +
                ", versions=" + getVersions() +
                '}';
    }
}

/*
 * Models one attendance person as file objects, each made of dated versions, and turns them into a
 * per-day sequence. Building a subject sorts the file objects by start date, and each file object
 * has already sorted its versions the same way. The subject constructor then sets the
 * back-references from each file object to the subject and from each version to its file object.
 * Iterating expands every version into one entry per calendar day. Each entry carries the person,
 * the file object, the version and the subject's overall date range.
 */
package kd.wtc.wtbs.business.subject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import kd.wtc.wtbs.common.util.WTCAssert;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * 考勤核算对象,是同一个人在一个时间段内的一些考勤档案
 */
public class AttSubject implements Iterable<AttSubject.AttSubjectEntry> {

    /**
     * 考勤人员
     */
    private final long attPersonId;

    /**
     * 考勤档案业务对象,按照开始日期升序排序
     */
    private final List<AttFileBo> attFileBos;

    /**
     * 第一个考勤档案业务对象的开始日期
     */
    private final LocalDate startDate;

    /**
     * 最后一个考勤档案业务对象的结束日期
     */
    private final LocalDate endDate;

    /**
     * Sorts the caller's list in place. A null or empty list fails the assertion before anything
     * is changed or linked.
     */
    public AttSubject(long attPersonId, List<AttFileBo> attFileBos) {
        WTCAssert.isTrue(!WTCCollections.isEmpty(attFileBos), "attFileBos could not be null or empty");
        attFileBos.sort(Comparator.comparing(AttFileBo::getStartDate));

        // The back-references returned by getAttSubject and getAttFileBo are set only here, so
        // they stay null until a subject is built.
        for (AttFileBo attFileBo : attFileBos) {
            attFileBo.setAttSubject(this);
            for (AttFileVersion attFileVersion : attFileBo.attFileVersions) {
                attFileVersion.setAttFileBo(attFileBo);
            }
        }

        this.attPersonId = attPersonId;
        this.attFileBos = attFileBos;

        // After the sort, startDate is the earliest start. endDate is taken from the file object
        // with the latest start, which is not necessarily the latest end if file objects overlap.
        this.startDate = attFileBos.get(0).startDate;
        this.endDate = attFileBos.get(attFileBos.size() - 1).endDate;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public List<AttFileBo> getAttFileBos() {
        return WTCCollections.unmodifiableList(attFileBos);
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    @Override
    public Iterator<AttSubjectEntry> iterator() {
        return new AttSubjectIterator(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AttSubject that = (AttSubject) o;
        // Only the person id decides equality and the hash, so two subjects for one person with
        // different file objects are equal.
        return attPersonId == that.attPersonId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(attPersonId);
    }

    @Override
    public String toString() {
        return "AttSubject{" +
                "attPersonId=" + attPersonId +
                ", attFileBos=" + attFileBos +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }

    /**
     * One day of one file version. Instances are created only by the iterator.
     */
    public static class AttSubjectEntry {
        private final long attPersonId;
        private final AttFileBo attFileBo;
        private final AttFileVersion attFileVersion;
        private final LocalDate currentDate;
        private final LocalDate startDate;
        private final LocalDate endDate;

        /**
         * Copies the person id and the subject's overall range, so every entry of a subject
         * carries the same startDate and endDate.
         */
        private AttSubjectEntry(
                final AttSubject attSubject,
                final AttFileBo attFileBo,
                final AttFileVersion attFileVersion,
                final LocalDate currentDate) {
            this.attPersonId = attSubject.attPersonId;
            this.attFileBo = attFileBo;
            this.attFileVersion = attFileVersion;
            this.currentDate = currentDate;
            this.startDate = attSubject.getStartDate();
            this.endDate = attSubject.getEndDate();
        }

        public long getAttPersonId() {
            return attPersonId;
        }

        public long getAttFileBoid() {
            return attFileBo.getAttFileBoid();
        }

        public LocalDate getStartDateOfAttFileBo() {
            return attFileBo.getStartDate();
        }

        public LocalDate getEndDateOfAttFileBo() {
            return attFileBo.getEndDate();
        }

        public long getAttFileVid() {
            return attFileVersion.getAttFileVid();
        }

        public LocalDate getStartDateOfAttFileVer() {
            return attFileVersion.getStartDate();
        }

        public LocalDate getEndDateOfAttFileVer() {
            return attFileVersion.getEndDate();
        }

        public boolean isHasPermissionOfAttFileVer() {
            return attFileVersion.isHasPermission();
        }

        public LocalDate getCurrentDate() {
            return currentDate;
        }

        public LocalDate getStartDate() {
            return startDate;
        }

        public LocalDate getEndDate() {
            return endDate;
        }

        @Override
        public String toString() {
            return "AttSubjectEntry{" +
                    "attPersonId=" + attPersonId +
                    ", attFileBo=" + attFileBo +
                    ", attFileVersion=" + attFileVersion +
                    ", currentDate=" + currentDate +
                    ", startDate=" + startDate +
                    ", endDate=" + endDate +
                    '}';
        }
    }

    /**
     * Builds every entry into a LinkedList when constructed and then delegates to that list's
     * iterator. remove is not overridden, so Iterator's default remove throws
     * UnsupportedOperationException.
     */
    private static class AttSubjectIterator implements Iterator<AttSubjectEntry> {

        final Iterator<AttSubjectEntry> attSubjectEntryIterator;

        public AttSubjectIterator(AttSubject attSubject) {
            List<AttSubjectEntry> attSubjectEntries = new LinkedList<>();
            buildSubjectEntries(attSubject, attSubjectEntries);
            this.attSubjectEntryIterator = attSubjectEntries.iterator();
        }

        /**
         * Walks file objects and then versions in their sorted order. Each version yields one
         * entry per day from its start to its end, both inclusive. For example, a version covering
         * three days yields three entries in date order.
         */
        private static void buildSubjectEntries(AttSubject attSubject, List<AttSubjectEntry> attSubjectEntries) {
            for (AttFileBo attFileBo : attSubject.attFileBos) {
                for (AttFileVersion attFileVersion : attFileBo.attFileVersions) {
                    LocalDate currentDate = attFileVersion.startDate;
                    // The do-while adds the start day before testing, so a version ending before
                    // it starts still yields one entry. Overlapping versions repeat days, each
                    // entry pointing to its own version.
                    do {
                        attSubjectEntries.add(new AttSubjectEntry(attSubject, attFileBo, attFileVersion, currentDate));
                        currentDate = currentDate.plusDays(1);
                    } while (!currentDate.isAfter(attFileVersion.endDate));
                }
            }
        }

        @Override
        public boolean hasNext() {
            return attSubjectEntryIterator.hasNext();
        }

        @Override
        public AttSubjectEntry next() {
            return attSubjectEntryIterator.next();
        }
    }

    /**
     * Groups the versions of one file under a single id. Its range runs from the earliest version
     * start to the end of the version with the latest start.
     */
    public static class AttFileBo {

        /**
         * 考勤档案对象ID,或者考勤档案ID
         */
        private final long attFileBoid;

        /**
         * 第一个考勤档案版本的开始日期
         */
        private final LocalDate startDate;

        /**
         * 最后一个考勤档案版本的结束日期
         */
        private final LocalDate endDate;

        /**
         * 考勤档案版本列表,按照开始日期升序排序
         */
        private final List<AttFileVersion> attFileVersions;

        /**
         * Null until an AttSubject is built with this file object.
         */
        private AttSubject attSubject;


        /**
         * Sorts the caller's version list in place. A null or empty list fails the assertion
         * first.
         */
        public AttFileBo(long attFileBoid, List<AttFileVersion> attFileVersions) {
            WTCAssert.isTrue(!WTCCollections.isEmpty(attFileVersions), "attFileVersions could not be null or empty");
            attFileVersions.sort(Comparator.comparing(AttFileVersion::getStartDate));

            this.attFileBoid = attFileBoid;
            this.startDate = attFileVersions.get(0).startDate;
            this.endDate = attFileVersions.get(attFileVersions.size() - 1).endDate;
            this.attFileVersions = attFileVersions;

        }

        public long getAttFileBoid() {
            return attFileBoid;
        }

        public LocalDate getStartDate() {
            return startDate;
        }

        public LocalDate getEndDate() {
            return endDate;
        }

        /**
         * Private, so it can be set only from within AttSubject; the subject constructor calls it.
         */
        private void setAttSubject(AttSubject attSubject) {
            this.attSubject = attSubject;
        }

        public AttSubject getAttSubject() {
            return attSubject;
        }

        public List<AttFileVersion> getAttFileVersions() {
            return WTCCollections.unmodifiableList(attFileVersions);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AttFileBo attFileBo = (AttFileBo) o;
            // Compares the id and date range only. Two file objects with the same range but
            // different versions are equal.
            return attFileBoid == attFileBo.attFileBoid
                    && startDate.equals(attFileBo.startDate)
                    && endDate.equals(attFileBo.endDate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(attFileBoid, startDate, endDate);
        }

        @Override
        public String toString() {
            return "AttFileBo{" +
                    "attFileBoid=" + attFileBoid +
                    ", startDate=" + startDate +
                    ", endDate=" + endDate +
                    '}';
        }
    }

    /**
     * One dated version of a file, with its own permission flag.
     */
    public static class AttFileVersion {

        /**
         * 考勤档案视图Id
         */
        private final long attFileVid;

        /**
         * 开始日期
         */
        private final LocalDate startDate;

        /**
         * 结束日期
         */
        private final LocalDate endDate;

        /**
         * 是否有权限
         */
        private final boolean hasPermission;

        /**
         * Set only when the owning file object is passed to an AttSubject constructor. Building
         * the AttFileBo alone leaves it null.
         */
        private AttFileBo attFileBo;

        public AttFileVersion(final long attFileVid,
                              final LocalDate startDate,
                              final LocalDate endDate,
                              final boolean hasPermission) {
            // Both dates are required because sorting and day expansion read them. The order of
            // start and end is not checked.
            WTCAssert.nonNull(startDate, "startDate");
            WTCAssert.nonNull(endDate, "endDate");

            this.attFileVid = attFileVid;
            this.startDate = startDate;
            this.endDate = endDate;
            this.hasPermission = hasPermission;
        }

        public long getAttFileVid() {
            return attFileVid;
        }

        public LocalDate getStartDate() {
            return startDate;
        }

        public LocalDate getEndDate() {
            return endDate;
        }

        public boolean isHasPermission() {
            return hasPermission;
        }

        private void setAttFileBo(AttFileBo attFileBo) {
            this.attFileBo = attFileBo;
        }

        public AttFileBo getAttFileBo() {
            return attFileBo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AttFileVersion that = (AttFileVersion) o;
            // Every field except the back-reference takes part, so two versions with the same id
            // but different permission flags are not equal.
            return attFileVid == that.attFileVid && hasPermission == that.hasPermission
                    && Objects.equals(startDate, that.startDate) && Objects.equals(endDate, that.endDate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(attFileVid, startDate, endDate, hasPermission);
        }

        @Override
        public String toString() {
            return "AttFileVersion{" +
                    "attFileVid=" + attFileVid +
                    ", startDate=" + startDate +
                    ", endDate=" + endDate +
                    ", hasPermission=" + hasPermission +
                    '}';
        }
    }
}

/*
 * Base for one version of a time-sequenced entity, holding an id, a number and an optional
 * TimeSeqInfo. Constructors and the Builder take id and number in one of three ways: from a
 * TimeSeqInfo (its vid and number), directly with no info attached, or copied together with the
 * info from an existing version.
 */
package kd.wtc.wtbs.business.timeseq;

import kd.wtc.wtbs.business.Entity;

public abstract class AbstractTimeSeqVersion implements TimeSeqVersion {

    @Deprecated
    protected long id;

    @Deprecated
    protected String number;

    private final TimeSeqInfo timeSeqInfo;

    @Deprecated
    protected AbstractTimeSeqVersion() {
        // Leaves id 0, number null and no TimeSeqInfo.
        timeSeqInfo = null;
    }

    protected AbstractTimeSeqVersion(TimeSeqInfo timeSeqInfo) {
        this.id = timeSeqInfo.getVid();
        this.number = timeSeqInfo.getNumber();
        this.timeSeqInfo = timeSeqInfo;
    }

    protected AbstractTimeSeqVersion(long id, String number) {
        this.id = id;
        this.number = number;
        // Versions built this way carry no TimeSeqInfo, so getTimeSeqInfo returns null.
        this.timeSeqInfo = null;
    }

    protected AbstractTimeSeqVersion(Builder<?, ?> builder) {
        this.id = builder.getId();
        this.number = builder.getNumber();
        this.timeSeqInfo = builder.timeSeqInfo;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public TimeSeqInfo getTimeSeqInfo() {
        return timeSeqInfo;
    }

    public abstract static class Builder<E extends TimeSeqVersion, B extends Builder<E, B>> extends Entity.Builder<E, B> {

        private TimeSeqInfo timeSeqInfo;

        protected Builder(TimeSeqInfo timeSeqInfo) {
            super(timeSeqInfo.getVid(), timeSeqInfo.getNumber());
            this.timeSeqInfo = timeSeqInfo;
        }

        protected Builder(long id, String number) {
            super(id, number);
        }

        /**
         * Copies id, number and TimeSeqInfo, so a rebuilt version keeps its timeline data.
         */
        protected Builder(E source) {
            super(source.getId(), source.getNumber());
            this.timeSeqInfo = source.getTimeSeqInfo();
        }
    }
}

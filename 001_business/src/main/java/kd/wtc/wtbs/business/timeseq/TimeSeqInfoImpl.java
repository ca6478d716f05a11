/*
 * Timeline metadata for one version: the entity id doubles as the version id (vid), bid groups
 * versions of the same object, and bsed to blsed is the validity range. Instances come from the
 * builder returned by with(), whose check() requires both dates and bsed not after blsed, or from
 * deprecated constructors with the same rules. The bo flag and data status accepted by older
 * signatures are not stored: isBo always answers false and getHisDataStatus always EFFECTIVE.
 */
package kd.wtc.wtbs.business.timeseq;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Objects;

import kd.wtc.wtbs.business.Entity;
import kd.wtc.wtbs.common.enums.HisDataStatus;

public class TimeSeqInfoImpl extends Entity implements TimeSeqInfo, Serializable {
    private static final long serialVersionUID = 879452103368324569L;

    private long bid;

    private LocalDate bsed;

    private LocalDate blsed;

    @Deprecated
    public TimeSeqInfoImpl(long vid, long bid,
                           LocalDate bsed, LocalDate blsed) {
        // Uses the bid as text for the number, so bid 1001 gives number "1001".
        this(vid, bid, String.valueOf(bid), bsed, blsed);
    }

    @Deprecated
    public TimeSeqInfoImpl(long vid, long bid, String number,
                           LocalDate bsed, LocalDate blsed) {
        super(vid, number);
        Objects.requireNonNull(bsed, "bsed could not be null");
        Objects.requireNonNull(blsed, "blsed could not be null");
        // Equal dates are allowed and give a one-day version; only a start after the end is
        // rejected.
        if (bsed.isAfter(blsed)) {
            throw new IllegalArgumentException("bsed could not be larger than blsed");
        }
        this.bid = bid;
        this.bsed = bsed;
        this.blsed = blsed;
    }

    @Deprecated
    public TimeSeqInfoImpl(long vid, long bid, boolean bo,
                           LocalDate bsed, LocalDate blsed, HisDataStatus dataStatus) {
        // bo and dataStatus are dropped, so the result is the same as with the four-argument
        // constructor.
        this(vid, bid, bsed, blsed);
    }

    /**
     * Copies builder fields without validating them here; the range rules live in Builder.check.
     */
    protected TimeSeqInfoImpl(TimeSeqInfoImpl.Builder<?, ?> builder) {
        super(builder);
        this.bid = builder.bid;
        this.bsed = builder.bsed;
        this.blsed = builder.blsed;
    }

    @Deprecated
    protected TimeSeqInfoImpl() {
    }

    public static TimeSeqInfoImpl.Builder<?, ?> with() {
        return new BuilderImpl();
    }

    @Deprecated
    public static TimeSeqInfoImpl.Builder<?, ?> with(long bid) {
        return new BuilderImpl().bid(bid);
    }

    public abstract static class Builder<E extends TimeSeqInfoImpl, B extends TimeSeqInfoImpl.Builder<E, B>> extends Entity.Builder<E, B> {

        private long bid;

        private LocalDate bsed;

        private LocalDate blsed;

        public B bid(long bid) {
            this.bid = bid;
            return self();
        }

        public B vid(long vid) {
            // vid is another name for the entity id, matching TimeSeqInfo.getVid.
            return id(vid);
        }

        public B bsed(LocalDate bsed) {
            this.bsed = bsed;
            return self();
        }

        public B blsed(LocalDate blsed) {
            this.blsed = blsed;
            return self();
        }

        /**
         * Accepted but not stored, so it has no effect on the built object; versionStatus below
         * behaves the same way.
         */
        public B bo(boolean bo) {
            return self();
        }

        public B versionStatus(HisDataStatus versionStatus) {
            return self();
        }

        public long getBid() {
            return bid;
        }

        public LocalDate getBsed() {
            return bsed;
        }

        public LocalDate getBlsed() {
            return blsed;
        }

        @Override
        protected void check() {
            super.check();
            // Runs after the base entity checks; a missing date throws NullPointerException naming
            // the field.
            Objects.requireNonNull(bsed, "bsed could not be null");
            Objects.requireNonNull(blsed, "blsed could not be null");
            if (bsed.isAfter(blsed)) {
                throw new IllegalArgumentException("bsed could not be larger than blsed");
            }
        }
    }

    private static final class BuilderImpl extends Builder<TimeSeqInfoImpl, BuilderImpl> {

        @Override
        protected BuilderImpl self() {
            return this;
        }

        @Override
        public TimeSeqInfoImpl building() {
            return new TimeSeqInfoImpl(this);
        }
    }

    @Override
    public long getBid() {
        return bid;
    }

    @Override
    public LocalDate getBsed() {
        return bsed;
    }

    @Override
    public LocalDate getBlsed() {
        return blsed;
    }

    public boolean isBo() {
        return false;
    }

    public HisDataStatus getHisDataStatus() {
        return HisDataStatus.EFFECTIVE;
    }

    @Override
    public String toString() {
        // Prints only bid and the two dates; id and number are left out.
        return "TimeSeqEntity{" +
                "bid=" + bid +
                ", bsed=" + bsed +
                ", blsed=" + blsed +
                '}';
    }
}

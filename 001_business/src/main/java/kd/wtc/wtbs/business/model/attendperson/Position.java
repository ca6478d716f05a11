/*
 * Holds one time-sequence version of a position that carries only a name. withTimeSeq wraps a new
 * Position around a TimeSeqInfoImpl, Builder.name fills the name, and build returns the instance
 * and nulls the builder's reference.
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

public class Position extends AbstractTimeSeqVersion {


    private String name;
    protected Position(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }
    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {
        return new Builder(new Position(timeSeqEntity));
    }


    public static class Builder {
        private Position position;

        protected Builder(Position position) {
            this.position = position;
        }

        public Position build() {
            Position tmp = this.position;
            this.position = null;
            return tmp;
        }
        /**
         * Calling name after build throws NullPointerException, because build has already cleared
         * the reference.
         */
        public Builder name(String name) {
            position.name = name;
            return this;
        }
    }
    public String getName() {
        return name;
    }
}

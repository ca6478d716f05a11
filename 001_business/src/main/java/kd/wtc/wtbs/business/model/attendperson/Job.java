/*
 * Holds one time-sequence version of a job that carries only a name. withTimeSeq wraps a new Job
 * around a TimeSeqInfoImpl, Builder.name sets the field, and build returns the instance once and
 * leaves the builder's reference null.
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

public class Job extends AbstractTimeSeqVersion {

    private String name;
    protected Job(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {
        return new Builder(new Job(timeSeqEntity));
    }

    public static class Builder {
        private Job job;

        protected Builder(Job job) {
            this.job = job;
        }

        public Builder name(String name) {
            job.name = name;
            return this;
        }


        public Job build() {
            Job tmp = this.job;
            this.job = null;
            return tmp;
        }
    }

    public String getName() {
        return name;
    }
}

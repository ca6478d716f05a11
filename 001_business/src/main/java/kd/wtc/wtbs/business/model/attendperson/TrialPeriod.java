/*
 * Holds one time-sequence version of a person's trial period with an entry date and a regular
 * date. Instances come only from withTimeSeq, which wraps a new TrialPeriod in a Builder; the
 * Builder writes the private date fields directly and build() hands the object over. There are no
 * setters, so after build() the dates can only be read.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

public class TrialPeriod extends AbstractTimeSeqVersion {

    private Date entryDate;
    private Date regularDate;

    protected TrialPeriod(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    // region [3.以下区域是模型实体数据装配工作流]
    public static TrialPeriod.Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {
        // The constructor is protected, so this builder is the public way to make an instance.
        return new TrialPeriod.Builder(new TrialPeriod(timeSeqEntity));
    }

    public static class Builder {
        private TrialPeriod trialPeriod;

        protected Builder(TrialPeriod trialPeriod) {
            this.trialPeriod = trialPeriod;
        }

        public Builder entryDate(Date entryDate) {
            trialPeriod.entryDate = entryDate;
            return this;
        }

        public Builder regularDate(Date regularDate) {
            trialPeriod.regularDate = regularDate;
            return this;
        }

        public TrialPeriod build() {
            TrialPeriod tmp = trialPeriod;
            // Dropping the reference means a later setter call on this same builder throws
            // NullPointerException instead of changing an object already handed out.
            trialPeriod = null;
            return tmp;
        }
    }
    // endregion [3.以下区域是模型实体数据装配工作流]

    // region [4.以下区域是模型实体对外访问Getter()]

    public Date getEntryDate() {
        return entryDate;
    }

    public Date getRegularDate() {
        return regularDate;
    }
    // endregion [4.以下区域是模型实体对外访问Getter()]

    @Override
    public String toString() {
        return "TrialPeriod{" +
                "entryDate=" + entryDate +
                ", regularDate=" + regularDate +
                '}';
    }
}

/*
 * Time-sequenced company record that adds a name to AbstractTimeSeqVersion, created through
 * withTimeSeq and its Builder.
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 公司
 */
public class Company extends AbstractTimeSeqVersion {
    private String name;

    protected Company(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {
        return new Builder(new Company(timeSeqEntity));
    }

    public static class Builder {
        private Company company;

        protected Builder(Company company) {
            this.company = company;
        }

        /**
         * Gives up the instance and clears the builder's reference, so calling name after build
         * throws NullPointerException and another build returns null.
         */
        public Company build() {
            Company tmp = company;
            this.company = null;
            return tmp;
        }

        public Builder name(String name) {
            this.company.name = name;
            return this;
        }
    }

    public String getName() {
        return name;
    }


}

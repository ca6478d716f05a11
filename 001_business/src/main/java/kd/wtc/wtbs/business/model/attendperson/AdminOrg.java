/*
 * Time-sequenced administrative organization record that adds only a name to the
 * AbstractTimeSeqVersion state, created through withTimeSeq and its Builder.
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 行政组织
 */
public class AdminOrg extends AbstractTimeSeqVersion {
    private String name;	// 行政组织名称

    protected AdminOrg(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {
        return new Builder(new AdminOrg(timeSeqEntity));
    }

    public static class Builder {
        private AdminOrg adminOrg;

        protected Builder(AdminOrg adminOrg) {
            this.adminOrg = adminOrg;
        }

        public Builder name(String name) {
            adminOrg.name = name;
            return this;
        }

        /**
         * Hands the instance over and clears the builder's reference, so a second build returns
         * null and any later name call throws NullPointerException.
         */
        public AdminOrg build() {
            AdminOrg tmp = adminOrg;
            this.adminOrg = null;
            return tmp;
        }
    }

    public String getName() {
        return name;
    }

}

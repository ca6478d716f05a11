// Stand-in for the host platform: HR label metadata with a builder.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.LabelAp;

public class HRLabelAp extends LabelAp {

    public static class Builder {

        private final HRLabelAp labelAp = new HRLabelAp();

        public Builder(String key) {
            labelAp.setKey(key);
            labelAp.setName(new LocaleString(key));
        }

        public Builder setFontSize(int fontSize) {
            labelAp.setFontSize(fontSize);
            return this;
        }

        public HRLabelAp build() {
            return labelAp;
        }
    }
}

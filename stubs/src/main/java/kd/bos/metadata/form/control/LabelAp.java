// Stand-in for the host platform: design-time metadata of a label.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp<Label> {

    public void setFontSize(int fontSize) {
        properties.put("fontSize", fontSize);
    }

    public void setClickable(boolean clickable) {
        properties.put("clickable", clickable);
    }

    @Override
    protected String getType() {
        return "label";
    }

    @Override
    protected Label newControl() {
        return new Label();
    }
}

// Stand-in for the host platform: metadata of a field control.
package kd.bos.metadata.form;

import kd.bos.form.field.FieldEdit;

public class FieldAp extends ControlAp<FieldEdit> {

    @Override
    protected String getType() {
        return "field";
    }

    @Override
    protected FieldEdit newControl() {
        return new FieldEdit();
    }
}

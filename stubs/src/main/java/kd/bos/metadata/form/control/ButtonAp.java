// Stand-in for the host platform: design-time metadata of a button.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Button;
import kd.bos.metadata.form.ControlAp;

public class ButtonAp extends ControlAp<Button> {

    private String operationKey;

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
        properties.put("operationKey", operationKey);
    }

    @Override
    protected String getType() {
        return "button";
    }

    @Override
    protected Button newControl() {
        Button button = new Button();
        button.setOperationKey(operationKey);
        return button;
    }
}

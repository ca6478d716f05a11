// Stand-in for the host platform: a field control bound to a property of the model.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.Tips;
import kd.bos.form.TipsSupport;
import kd.bos.form.control.Control;

public class FieldEdit extends Control implements TipsSupport {

    protected IDataEntityProperty property;

    private boolean mustInput;

    public IDataEntityProperty getProperty() {
        return property;
    }

    public void setProperty(IDataEntityProperty property) {
        this.property = property;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
        record("must input", mustInput);
    }

    @Override
    public void addTips(Tips tips) {
        record("tips", tips.getContent() == null ? null : tips.getContent().getLocaleValue());
    }
}

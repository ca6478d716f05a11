// Stand-in for the host platform: a base-data (F7) field; opening its picker runs the beforeF7Select listeners.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.property.BasedataProp;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.mvc.form.FormView;

public class BasedataEdit extends FieldEdit {

    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    @Override
    public BasedataProp getProperty() {
        return (BasedataProp) property;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    /** Host side: runs the listeners on the event; the caller shows the picker unless cancelled. */
    public void fireBeforeF7Select(BeforeF7SelectEvent event) {
        for (BeforeF7SelectListener listener : new ArrayList<>(beforeF7SelectListeners)) {
            listener.beforeF7Select(event);
        }
    }

    /** Opens the picker as a user click on the field would. */
    public void click() {
        ((FormView) view).openF7(key, 0, "click");
    }
}

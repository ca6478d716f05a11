// Stand-in for the host platform: runtime metadata of a form: its root and its control items.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

public class FormMetadata {

    private final List<ControlAp<?>> items = new ArrayList<>();

    private FormAp rootAp;

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public FormAp getRootAp() {
        return rootAp;
    }

    public void setRootAp(FormAp rootAp) {
        this.rootAp = rootAp;
    }
}

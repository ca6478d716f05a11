// Stand-in for the host platform: design-time metadata of an entry grid.
package kd.bos.metadata.form.control;

import kd.bos.form.control.EntryGrid;
import kd.bos.metadata.form.ControlAp;

public class EntryAp extends ControlAp<EntryGrid> {

    @Override
    protected String getType() {
        return "entrygrid";
    }

    @Override
    protected EntryGrid newControl() {
        return new EntryGrid();
    }
}

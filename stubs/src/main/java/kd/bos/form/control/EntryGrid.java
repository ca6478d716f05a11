// Stand-in for the host platform: an entry grid; its row clicks go to the row click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends Control {

    private final List<Control> controls = new ArrayList<>();

    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();

    private final EntryState entryState = new EntryState();

    /** The field controls of the grid's columns. */
    public List<Control> getControls() {
        return controls;
    }

    public void setColumnProperty(String columnKey, String property, Object value) {
        record("column " + columnKey + " " + property, value);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public EntryState getEntryState() {
        return entryState;
    }

    /** Host side: a user click on row (0-based): it gets the focus and the listeners hear entryRowClick. */
    public void fireRowClick(int row) {
        entryState.setFocusRow(row);
        for (RowClickEventListener listener : new ArrayList<>(rowClickListeners)) {
            listener.entryRowClick(new RowClickEvent(this, row));
        }
    }

    public static class EntryState {

        private int focusRow;

        public int getFocusRow() {
            return focusRow;
        }

        public void setFocusRow(int focusRow) {
            this.focusRow = focusRow;
        }
    }
}

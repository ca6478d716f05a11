// Stand-in for the host platform: the grid of a list; in a list view its selection is the view's, in a
// form holding a list grid it keeps its own (set by the user's selection, select()).
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

public class BillList extends Control {

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListSelectedRowCollection getSelectedRows() {
        return view instanceof IListView ? ((IListView) view).getSelectedRows() : selectedRows;
    }

    /** Host side: the user selects the rows with these primary keys. */
    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
        record("selected", selectedRows.getPrimaryKeyValues());
    }
}

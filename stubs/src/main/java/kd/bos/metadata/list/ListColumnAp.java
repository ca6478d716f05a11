// Stand-in for the host platform: metadata of a list column.
package kd.bos.metadata.list;

import kd.bos.list.ListColumn;
import kd.bos.metadata.form.ControlAp;

public class ListColumnAp extends ControlAp<ListColumn> {

    private String listFieldId;

    public String getListFieldId() {
        return listFieldId;
    }

    public void setListFieldId(String listFieldId) {
        this.listFieldId = listFieldId;
    }

    @Override
    protected String getType() {
        return "listcolumn";
    }

    @Override
    protected ListColumn newControl() {
        ListColumn column = new ListColumn();
        column.setListFieldKey(listFieldId);
        return column;
    }
}

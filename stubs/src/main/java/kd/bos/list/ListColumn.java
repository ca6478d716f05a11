// Stand-in for the host platform: a column of a list grid.
package kd.bos.list;

import kd.bos.entity.Tips;
import kd.bos.form.control.Control;

public class ListColumn extends Control {

    private String listFieldKey;

    private Tips ctlTips;

    public String getListFieldKey() {
        return listFieldKey;
    }

    public void setListFieldKey(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public Tips getCtlTips() {
        return ctlTips;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
        record("tips", ctlTips == null || ctlTips.getContent() == null ? null : ctlTips.getContent().getLocaleValue());
    }
}

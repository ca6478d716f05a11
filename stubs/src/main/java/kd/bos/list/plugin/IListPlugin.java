// Stand-in for the host platform: the events a list plug-in receives on top of the form events.
package kd.bos.list.plugin;

import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.events.BeforeShowBillFormEvent;

public interface IListPlugin extends IFormPlugin {

    default void setFilter(SetFilterEvent e) {
    }

    default void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    default void beforeShowBill(BeforeShowBillFormEvent e) {
    }
}

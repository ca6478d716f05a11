/*
 * While list control metadata loads, it appends one override entry that sets vi to 0 on the filter
 * container filtercontainerap and on its nested item fastsearchgridview.
 */
package kd.wtc.wtbs.formplugin.web.relate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 *
 * <p>《关联页面列表》 </p>
 */
public class WTCRelatePageHideFilterList extends AbstractListPlugin {

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);

        Map<String, Object> ctl = new HashMap<>();
        ctl.put("id", "filtercontainerap");
        ctl.put("vi", 0);

        List<Map<String, Object>> listItems = new ArrayList<>();
        Map<String, Object> ctlItem = new HashMap<>();
        ctlItem.put("id", "fastsearchgridview");
        ctlItem.put("vi", 0);
        listItems.add(ctlItem);

        ctl.put("items", listItems);
        List<Map<String, Object>> list = e.getItems();
        // The entry is added only when the event supplies an item list; a null list leaves the
        // metadata unchanged.
        if (list != null) {
            list.add(ctl);
        }
    }



}

// Stand-in for the host platform: reads a form's runtime metadata; here built from the form's layout
// (kd.bos.mvc.FormLayout): a metadata id is the form id, entry grids give EntryAp items, the other
// controls plain FieldAp items, and the list metadata holds ListColumnAp items for "listColumns". The
// platform's own forms (bos_*) have metadata even without a layout.
package kd.bos.metadata.dao;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.control.EntryGrid;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.FieldAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.mvc.FormLayout;

public final class MetadataDao {

    private MetadataDao() {
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        FormLayout layout = FormLayout.get(id);
        if (layout == null && !id.startsWith("bos_")) {
            return null;
        }
        // the platform's own forms (bos_list, bos_listf7 ...) always have metadata: none of their controls matter here
        FormMetadata form = new FormMetadata();
        Map<String, JSONObject> controls = layout == null ? new java.util.HashMap<>() : layout.getControls();
        for (Map.Entry<String, JSONObject> entry : controls.entrySet()) {
            String type = entry.getValue().getString("type");
            if (EntryGrid.class.isAssignableFrom(FormLayout.controlClass(type))) {
                EntryAp entryAp = new EntryAp();
                entryAp.setKey(entry.getKey());
                form.getItems().add(entryAp);
            } else {
                FieldAp fieldAp = new FieldAp();
                fieldAp.setKey(entry.getKey());
                form.getItems().add(fieldAp);
            }
        }
        FormMetadata list = new FormMetadata();
        for (String column : layout == null ? new java.util.ArrayList<String>() : layout.getListColumns()) {
            ListColumnAp columnAp = new ListColumnAp();
            columnAp.setKey(column);
            columnAp.setListFieldId(column);
            list.getItems().add(columnAp);
        }
        BillFormAp root = new BillFormAp();
        root.setKey(id);
        root.setListMeta(list);
        form.setRootAp(root);
        return form;
    }
}

// Stand-in for the host platform: a list view of a bill form's rows (grid "gridview": the layout's listColumns). Opening it fires the form events, then
// setFilter on the list plug-ins, and shows the store rows matching the filters. Rows can be selected, their
// links clicked (billListHyperLinkClick, then beforeShowBill and the bill opened) and operations run on the
// selection. Its plug-ins are the bill layout's "listPlugins" (and the list form's own "plugins").
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.IListPlugin;
import kd.bos.mvc.FormLayout;
import kd.bos.mvc.HostLog;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Backs a list form with an in-memory row list loaded from Store and a selection collection that
 * linkClick, operations and getCurrentSelectedRowInfo read. start registers the billlistap and
 * gridview controls before calling super.start. loadData reloads the rows before applying any
 * preset selection, so preset keys can pick up each shown row's name and number. refresh combines
 * the event's QFilters, its custom QFilters and the last tree filter, then logs each row as its
 * key followed by its number and name. Rows and selections are matched by the string form of their
 * primary keys, so keys of different types with equal text count as the same row.
 */
public class ListView extends FormView implements IListView {

    private final List<DynamicObject> rows = new ArrayList<>();

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    private final BillList billList = new BillList();

    private QFilter treeFilter;

    @Override
    protected String layoutFormId() {
        String billFormId = getBillFormId();
        return billFormId == null ? formShowParameter.getFormId() : billFormId;
    }

    /** The entity of the rows: the bill form's. */
    @Override
    public String getEntityId() {
        return layout != null ? layout.getEntity() : layoutFormId();
    }

    @Override
    protected List<String> pluginClassNames() {
        List<String> names = new ArrayList<>();
        if (layout != null) {
            names.addAll(layout.getListPlugins());
        }
        FormLayout own = FormLayout.get(formShowParameter.getFormId());
        if (own != null && own != layout) {
            names.addAll(own.getPlugins());
        }
        return names;
    }

    @Override
    protected void start() {
        billList.setKey("billlistap");
        billList.setView(this);
        controls.put("billlistap", billList);
        kd.bos.list.ListGridView gridView = new kd.bos.list.ListGridView();
        gridView.setKey("gridview");
        gridView.setView(this);
        for (String column : layout == null ? new ArrayList<String>() : layout.getListColumns()) {
            kd.bos.list.ListColumn listColumn = new kd.bos.list.ListColumn();
            listColumn.setKey(column);
            listColumn.setListFieldKey(column);
            listColumn.setView(this);
            gridView.getItems().add(listColumn);
        }
        controls.put("gridview", gridView);
        super.start();
    }

    @Override
    protected void loadData() {
        Object[] preset = getListShowParameter().getSelectedRows();
        refresh();
        if (preset != null) {
            select(preset);
        }
    }

    public ListShowParameter getListShowParameter() {
        return (ListShowParameter) formShowParameter;
    }

    @Override
    public String getBillFormId() {
        return getListShowParameter().getBillFormId();
    }

    /** setFilter on the list plug-ins, then the matching rows of the store. */
    @Override
    public void refresh() {
        SetFilterEvent event = new SetFilterEvent(this, getListShowParameter().getListFilterParameter().getQFilters());
        event.setOrderBy(getListShowParameter().getListFilterParameter().getOrderBy());
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof IListPlugin) {
                ((IListPlugin) plugin).setFilter(event);
            }
        }
        List<QFilter> filters = new ArrayList<>(event.getQFilters());
        filters.addAll(event.getCustomQFilters());
        if (treeFilter != null) {
            filters.add(treeFilter);
        }
        rows.clear();
        for (DynamicObject row : Store.get().load(getEntityId(), filters.toArray(new QFilter[0]),
            event.getOrderBy())) {
            rows.add(row);
        }
        List<Object> shown = new ArrayList<>();
        for (DynamicObject row : rows) {
            shown.add(rowText(row));
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("filters", String.valueOf(filters));
        if (event.getOrderBy() != null) {
            detail.put("orderBy", event.getOrderBy());
        }
        detail.put("rows", shown);
        HostLog.add(logName(), "list rows", detail);
    }

    private static String rowText(DynamicObject row) {
        String text = String.valueOf(row.getPkValue());
        if (row.get("number") != null) {
            text += " " + row.get("number");
        }
        if (row.get("name") != null) {
            text += " " + row.get("name");
        }
        return text;
    }

    /** The filter of the tree node clicked last (tree lists). */
    public void setTreeFilter(QFilter treeFilter) {
        this.treeFilter = treeFilter;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    /** Selects the rows with these primary keys (rows not shown are selected by key only). */
    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            ListSelectedRow selected = new ListSelectedRow(pk);
            for (DynamicObject row : rows) {
                if (String.valueOf(row.getPkValue()).equals(String.valueOf(pk))) {
                    selected.setPrimaryKeyValue(row.getPkValue());
                    selected.setName(row.getString("name"));
                    selected.setNumber(row.getString("number"));
                }
            }
            selectedRows.add(selected);
        }
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0);
    }

    /** A click on the link of a row: billListHyperLinkClick, then (unless cancelled) the bill opens. */
    public void linkClick(Object pk, String fieldName) {
        select(pk);
        int index = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (String.valueOf(rows.get(i).getPkValue()).equals(String.valueOf(pk))) {
                index = i;
            }
        }
        BillListHyperLinkClickEvent click = new BillListHyperLinkClickEvent(billList, fieldName, index,
            selectedRows.get(0));
        HyperLinkClickArgs args = new HyperLinkClickArgs(click);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof IListPlugin) {
                ((IListPlugin) plugin).billListHyperLinkClick(args);
            }
        }
        if (!args.isCancel()) {
            showBill(selectedRows.get(0).getPrimaryKeyValue(), OperationStatus.EDIT);
        }
    }

    /** Opens the bill of a row (or a new one when pk is null): beforeShowBill, then the bill form. */
    public void showBill(Object pk, OperationStatus billStatus) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(getBillFormId());
        parameter.setPkId(pk);
        parameter.setStatus(pk == null ? OperationStatus.ADDNEW : billStatus);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(this, parameter);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof IListPlugin) {
                ((IListPlugin) plugin).beforeShowBill(event);
            }
        }
        if (!event.isCancel()) {
            showForm(parameter);
        }
    }

    @Override
    protected ListSelectedRowCollection getOperationRows() {
        return selectedRows;
    }

    @Override
    protected OperationResult executeOperation(String operationKey, OperateOption option) {
        return OperationServiceHelper.executeOperate(operationKey, getEntityId(), selectedRows.getPrimaryKeyValues(),
            option);
    }

    /** refresh reloads the rows (a selected row no longer listed is unselected); new opens an empty bill. */
    @Override
    protected boolean viewOperation(String operationKey) {
        if ("refresh".equals(operationKey)) {
            refresh();
            selectedRows.removeIf(selected -> rows.stream()
                .noneMatch(row -> String.valueOf(row.getPkValue()).equals(String.valueOf(selected.getPrimaryKeyValue()))));
            return true;
        }
        if ("new".equals(operationKey)) {
            showBill(null, OperationStatus.ADDNEW);
            return true;
        }
        return false;
    }

    /** The list shows the rows as they are after the operation. */
    @Override
    protected void afterOperation(String operationKey, OperationResult result) {
        if (result.isSuccess() && !selectedRows.isEmpty()) {
            refresh();
        }
    }

    @Override
    protected Map<String, Object> openDetail() {
        Map<String, Object> detail = super.openDetail();
        detail.remove("status");
        return detail;
    }

    @Override
    public String logName() {
        return getFormId() + ":" + getBillFormId();
    }
}

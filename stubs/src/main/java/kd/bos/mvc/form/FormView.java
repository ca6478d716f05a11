// Stand-in for the host platform: a form view. open() builds the view from the form's layout
// (kd.bos.mvc.FormLayout), creates its plug-ins and fires the host's events in order: preOpenForm,
// initialize, registerListener, loadCustomControlMetas, afterCreateNewData (ADDNEW) or afterLoadData
// (a record by pk), beforeBindData, afterBindData. Everything the view would show (notifications,
// forms shown, control changes, values, operations, data returned) goes to kd.bos.mvc.HostLog.
// The open views of the run are kept by page id; a form shown through showForm is opened as a child
// (one shown InContainer replaces the form shown before in that container).
// User actions (what the start drives): click (beforeClick/click on the control's listeners; a control a
// plug-in indexed at run time is asked for again through onGetControl, as a new request's view does), itemClick
// (beforeItemClick/itemClick on the plug-ins, then the item's operation), rowClick (entryRowClick),
// customEvent, openF7 (beforeF7Select listeners, then a look-up list whose chosen rows go into the field),
// model setValue (propertyChanged), invokeOperation (beforeDoOperation, the operation through
// OperationServiceHelper.executeOperate on the form's record, afterDoOperation; "refresh" reloads and
// binds again), close (beforeClosed, then the parent's plug-in named by the CloseCallBack gets
// closedCallBack with the data given to returnDataToParent).
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.PageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormLayout;
import kd.bos.mvc.HostLog;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormView implements IFormView, IBillView {

    private static final Map<String, FormView> OPEN_VIEWS = new LinkedHashMap<>();

    private static final AtomicLong PAGE_SEQ = new AtomicLong();

    protected FormShowParameter formShowParameter;

    protected FormLayout layout;

    protected FormView parent;

    protected final List<IFormPlugin> plugins = new ArrayList<>();

    protected final Map<String, Control> controls = new LinkedHashMap<>();

    protected final Map<String, JSONObject> controlSpecs = new LinkedHashMap<>();

    /** Keys of the controls a plug-in indexed at run time (createControlIndex): they last one request only. */
    protected final java.util.Set<String> runtimeKeys = new java.util.HashSet<>();

    protected final PageCache pageCache = new PageCache();

    protected FormDataModel model;

    protected Object returnData;

    protected boolean closed;

    /** Opens a form: builds the view (a list view for a ListShowParameter) and fires the opening events. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = parameter instanceof ListShowParameter ? new ListView() : new FormView();
        view.init(parameter, parent);
        view.start();
        return view;
    }

    /** The views opened in this run and not closed yet, oldest first. */
    public static synchronized List<FormView> getOpenViews() {
        return new ArrayList<>(OPEN_VIEWS.values());
    }

    /** Forgets every open view (a new run). */
    public static synchronized void reset() {
        OPEN_VIEWS.clear();
    }

    protected void init(FormShowParameter parameter, FormView parentView) {
        this.formShowParameter = parameter;
        this.parent = parentView;
        if (parameter.getPageId() == null) {
            parameter.setPageId(parameter.getFormId() + "-" + PAGE_SEQ.incrementAndGet());
        }
        if (parentView != null) {
            parameter.setParentPageId(parentView.getPageId());
            parameter.setParentFormId(parentView.getFormShowParameter().getFormId());
        }
        this.layout = FormLayout.get(layoutFormId());
        if (parameter.getFormName() == null) {
            // the form's name, as the host fills it from the form's metadata
            String displayName = layout == null ? null : layout.getDisplayName();
            parameter.setFormName(displayName == null ? parameter.getFormId() : displayName);
        }
        this.model = new FormDataModel(this, getEntityId());
        for (String className : pluginClassNames()) {
            IFormPlugin plugin = newPlugin(className);
            plugin.setView(this);
            plugins.add(plugin);
        }
        if (layout != null) {
            for (Map.Entry<String, JSONObject> entry : layout.getControls().entrySet()) {
                controlSpecs.put(entry.getKey(), entry.getValue());
                addControl(entry.getKey(), newControl(entry.getKey(), entry.getValue()));
            }
            for (Control control : new ArrayList<>(controls.values())) {
                if (control instanceof EntryGrid) {
                    // the grid's columns: its entry's fields
                    for (String field : layout.getEntryFields(control.getKey())) {
                        Control column = controls.containsKey(field) ? controls.get(field)
                            : newControl(field, new JSONObject());
                        column.setKey(field);
                        column.setView(this);
                        ((EntryGrid) control).getControls().add(column);
                    }
                }
            }
        }
        synchronized (FormView.class) {
            OPEN_VIEWS.put(parameter.getPageId(), this);
        }
    }

    protected String layoutFormId() {
        return formShowParameter.getFormId();
    }

    protected List<String> pluginClassNames() {
        return layout == null ? new ArrayList<>() : layout.getPlugins();
    }

    protected void start() {
        HostLog.add(logName(), "open " + formShowParameter.getOpenStyle().getShowType()
            + (parent == null ? "" : " from " + parent.logName()), openDetail());
        String caption = formShowParameter.getCaption();
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(formShowParameter);
        fire(p -> p.preOpenForm(preOpen));
        if (formShowParameter.getCaption() != null && !formShowParameter.getCaption().equals(caption)) {
            HostLog.add(logName(), "caption", formShowParameter.getCaption());
        }
        if (preOpen.isCancel()) {
            HostLog.add(logName(), "open cancelled", preOpen.getCancelMessage());
            forget();
            return;
        }
        fire(IFormPlugin::initialize);
        fire(p -> p.registerListener(new EventObject(this)));
        // the event's source is the form's show parameter
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(formShowParameter);
        fire(p -> p.loadCustomControlMetas(metas));
        if (!metas.getItems().isEmpty()) {
            HostLog.add(logName(), "custom control metas", metas.getItems());
        }
        loadData();
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    protected Map<String, Object> openDetail() {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("status", formShowParameter.getStatus());
        if (formShowParameter instanceof BaseShowParameter && ((BaseShowParameter) formShowParameter).getPkId() != null) {
            detail.put("pk", ((BaseShowParameter) formShowParameter).getPkId());
        }
        if (formShowParameter.getCaption() != null) {
            detail.put("caption", formShowParameter.getCaption());
        }
        if (formShowParameter.getOpenStyle().getTargetKey() != null) {
            detail.put("target", formShowParameter.getOpenStyle().getTargetKey());
        }
        if (!formShowParameter.getCustomParams().isEmpty()) {
            detail.put("params", formShowParameter.getCustomParams());
        }
        return detail;
    }

    protected void loadData() {
        Object pk = formShowParameter instanceof BaseShowParameter
            ? ((BaseShowParameter) formShowParameter).getPkId() : null;
        if (pk != null && !"0".equals(String.valueOf(pk)) && getStatus() != OperationStatus.ADDNEW) {
            model.load(pk);
            fire(p -> p.afterLoadData(new EventObject(this)));
        } else {
            model.createNewData(layout == null ? new LinkedHashMap<>() : layout.getDefaults());
            for (Map.Entry<String, Control> control : controls.entrySet()) {
                if (control.getValue() instanceof MulBasedataEdit && model.getDataEntity().get(control.getKey()) == null) {
                    // a multi-select base-data field of a new record holds an empty collection
                    model.getDataEntity().set(control.getKey(), new DynamicObjectCollection());
                }
            }
            fire(p -> p.afterCreateNewData(new EventObject(this)));
        }
    }

    /** Runs an event on every plug-in, in order. */
    public void fire(Consumer<IFormPlugin> event) {
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            event.accept(plugin);
        }
    }

    public List<IFormPlugin> getPlugins() {
        return plugins;
    }

    public String getFormId() {
        return formShowParameter.getFormId();
    }

    /** How the view is named in the host log. */
    public String logName() {
        return getFormId();
    }

    public boolean isClosed() {
        return closed;
    }

    private static IFormPlugin newPlugin(String className) {
        try {
            return (IFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plug-in " + className, e);
        }
    }

    private Control newControl(String key, JSONObject spec) {
        Control control;
        String type = spec.getString("type") == null ? "FieldEdit" : spec.getString("type");
        try {
            control = (Control) FormLayout.controlClass(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create control " + key, e);
        }
        if (control instanceof BasedataEdit) {
            ((FieldEdit) control).setProperty(new BasedataProp(key, spec.getString("entity")));
        } else if (control instanceof FieldEdit && spec.containsKey("items")) {
            // a drop-down field: its options, declared on the entity as the host's metadata does
            kd.bos.entity.property.ComboProp combo = new kd.bos.entity.property.ComboProp(key);
            for (Object item : spec.getJSONArray("items")) {
                combo.getComboItems().add(new kd.bos.entity.ValueMapItem(null, String.valueOf(item),
                    new kd.bos.dataentity.entity.LocaleString(String.valueOf(item))));
            }
            ((FieldEdit) control).setProperty(combo);
            model.getDataEntityType().registerProperty(combo);
        } else if (control instanceof FieldEdit) {
            ((FieldEdit) control).setProperty(new DynamicProperty(key));
        }
        return control;
    }

    private void addControl(String key, Control control) {
        control.setKey(key);
        control.setView(this);
        controls.put(key, control);
    }

    /** The entry holding a field, as the layout says. */
    String entryOf(String field) {
        return layout == null ? null : layout.getEntryOf(field);
    }

    /** A bare id given to a base-data field becomes the referenced row, as the host does. */
    Object referenced(String field, Object value) {
        JSONObject spec = controlSpecs.get(field);
        String entity = spec == null ? null : spec.getString("entity");
        if (controls.get(field) instanceof MulBasedataEdit && value != null && !(value instanceof DynamicObjectCollection)
            && (value instanceof Object[] || value instanceof java.util.Collection)) {
            // a multi-select base-data field holds one row a value: fbasedataid (the referenced row) and fbasedataid_id
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (Object pk : value instanceof Object[] ? Arrays.asList((Object[]) value) : (java.util.Collection<?>) value) {
                DynamicObject item = new DynamicObject();
                item.set("fbasedataid", entity == null ? null : Store.get().find(entity, pk));
                item.set("fbasedataid_id", pk);
                rows.add(item);
            }
            return rows;
        }
        if (entity == null || value == null || value instanceof DynamicObject || value instanceof java.util.Collection) {
            return value;
        }
        DynamicObject row = Store.get().find(entity, value);
        return row == null ? value : row;
    }

    /** Host side: runs propertyChanged on the plug-ins. */
    void firePropertyChanged(String key, DynamicObject target, Object oldValue, Object newValue, int row) {
        IDataEntityProperty property = target.getDataEntityType().getProperty(key);
        if (property == null) {
            property = new DynamicProperty(key);
        }
        PropertyChangedArgs args = new PropertyChangedArgs(property,
            new ChangeData[] {new ChangeData(row, target, oldValue, newValue)});
        fire(p -> p.propertyChanged(args));
    }

    // ---- host actions a user (the start) takes on the view ----

    /** A click on a control: its click listeners get beforeClick and click. */
    public void click(String key) {
        Control control = getControl(key);
        if (runtimeKeys.remove(key)) {
            // the click is a new request, whose view has not indexed the run-time control: the plug-ins supply it
            OnGetControlArgs args = new OnGetControlArgs(this, key, null);
            fire(p -> p.onGetControl(args));
            if (args.getControl() != null) {
                control = args.getControl();
                controls.put(key, control);
            }
        }
        if (control == null) {
            throw new IllegalArgumentException("no control " + key + " on " + getFormId());
        }
        control.fireClick();
    }

    /** A toolbar item click: beforeItemClick and itemClick on the toolbar's listeners, then its operation if any. */
    public void itemClick(String toolbarKey, String itemKey, String operationKey) {
        Control toolbar = toolbarKey == null ? null : getControl(toolbarKey);
        if (toolbar == null) {
            toolbar = new Toolbar();
            toolbar.setKey(toolbarKey == null ? "toolbarap" : toolbarKey);
            toolbar.setView(this);
        }
        // the form's plug-ins hear the items of its main toolbars, besides the listeners added to the toolbar
        for (IFormPlugin plugin : plugins) {
            if (plugin instanceof ItemClickListener && !toolbar.getItemClickListeners().contains(plugin)) {
                toolbar.addItemClickListener((ItemClickListener) plugin);
            }
        }
        if (toolbar.fireItemClick(itemKey, operationKey) && operationKey != null) {
            invokeOperation(operationKey);
        }
    }

    /** A custom control raises an event: customEvent on the plug-ins. */
    public void customEvent(String key, String eventName, String eventArgs) {
        CustomEventArgs args = new CustomEventArgs(getControl(key), key, eventName, eventArgs);
        fire(p -> p.customEvent(args));
    }

    /** A click on row of an entry grid or card entry: entryRowClick on its row click listeners. */
    public void rowClick(String entryKey, int row) {
        Control control = getControl(entryKey);
        if (!(control instanceof EntryGrid)) {
            throw new IllegalArgumentException("no entry grid " + entryKey + " on " + getFormId());
        }
        ((EntryGrid) control).fireRowClick(row);
    }

    /** Opening the picker of a base-data field: the beforeF7Select listeners run, then the picker list is shown. */
    public FormView openF7(String fieldKey, int row, String sourceMethod) {
        Control control = getControl(fieldKey);
        if (!(control instanceof BasedataEdit)) {
            throw new IllegalArgumentException("no base-data field " + fieldKey + " on " + getFormId());
        }
        BasedataEdit edit = (BasedataEdit) control;
        ListShowParameter lookUp = new ListShowParameter();
        lookUp.setFormId("bos_listf7");
        lookUp.setBillFormId(edit.getProperty().getBaseEntityId());
        lookUp.setLookUp(true);
        lookUp.setMultiSelect(edit instanceof MulBasedataEdit);
        lookUp.getOpenStyle().setShowType(ShowType.Modal);
        lookUp.setCloseCallBack(new CloseCallBack(FormView.class.getName(), fieldKey));
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, edit.getProperty(), row, sourceMethod, lookUp);
        edit.fireBeforeF7Select(event);
        if (event.isCancel()) {
            HostLog.add(logName(), "F7 " + fieldKey + " cancelled", null);
            return null;
        }
        lookUp.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
        return open(lookUp, this);
    }

    // ---- IFormView ----

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return layout == null ? formShowParameter.getFormId() : layout.getEntity();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            // a key the layout does not know: the plug-ins may supply the control (kept from then on)
            OnGetControlArgs args = new OnGetControlArgs(this, key, null);
            fire(p -> p.onGetControl(args));
            control = args.getControl();
            if (control != null) {
                controls.put(key, control);
            }
        }
        return (T) control;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        synchronized (FormView.class) {
            return OPEN_VIEWS.get(pageId);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return (T) pageCache;
        }
        if (type == IClientViewProxy.class) {
            return (T) (IClientViewProxy) (action, param) -> HostLog.add(logName(), "client action " + action, param);
        }
        return null;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        String target = parameter.getOpenStyle().getTargetKey();
        if (parameter.getOpenStyle().getShowType() == ShowType.InContainer && target != null) {
            // the form shown before in that container gives way
            for (FormView child : getOpenViews()) {
                if (child.parent == this && target.equals(child.formShowParameter.getOpenStyle().getTargetKey())) {
                    child.forget();
                }
            }
        }
        open(parameter, this);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent beforeClosed = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(beforeClosed));
        if (beforeClosed.isCancel()) {
            HostLog.add(logName(), "close cancelled", null);
            return;
        }
        forget();
        HostLog.add(logName(), "close", null);
        CloseCallBack callBack = formShowParameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            parent.fireClosedCallBack(callBack, this, returnData);
        }
    }

    private void forget() {
        closed = true;
        synchronized (FormView.class) {
            OPEN_VIEWS.remove(getPageId());
        }
    }

    /** Host side: a child form closed; the plug-in named by its close callback hears it. */
    protected void fireClosedCallBack(CloseCallBack callBack, FormView child, Object data) {
        ClosedCallBackEvent event = new ClosedCallBackEvent(child, callBack.getActionId(), data);
        if (FormView.class.getName().equals(callBack.getClassName())) {
            // a base-data picker of this view: the chosen rows go into the field
            if (data instanceof ListSelectedRowCollection && !((ListSelectedRowCollection) data).isEmpty()) {
                ListSelectedRowCollection rows = (ListSelectedRowCollection) data;
                model.setValue(callBack.getActionId(), rows.get(0).getPrimaryKeyValue());
            }
            return;
        }
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin == callBack.getPlugin()
                || callBack.getPlugin() == null && plugin.getClass().getName().equals(callBack.getClassName())) {
                plugin.closedCallBack(event);
                return;
            }
        }
        HostLog.add(logName(), "close callback " + callBack.getActionId() + " has no plug-in " + callBack.getClassName(),
            null);
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
        HostLog.add(logName(), "return data to parent", data);
    }

    public Object getReturnData() {
        return returnData;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        HostLog.add(logName(), "visible " + Arrays.toString(keys), visible);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        HostLog.add(logName(), "enable " + Arrays.toString(keys), enable);
    }

    @Override
    public OperationStatus getStatus() {
        return formShowParameter.getStatus();
    }

    @Override
    public void setStatus(OperationStatus status) {
        formShowParameter.setStatus(status);
        HostLog.add(logName(), "status", status);
    }

    @Override
    public void setBillStatus(BillOperationStatus billStatus) {
        HostLog.add(logName(), "bill status", billStatus);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        HostLog.add(logName(), "control " + key + " metadata", metadata);
    }

    @Override
    public void updateView() {
        HostLog.add(logName(), "refresh", null);
    }

    @Override
    public void updateView(String key) {
        HostLog.add(logName(), "refresh " + key, null);
    }

    @Override
    public void showTipNotification(String message) {
        HostLog.add(logName(), "tip", message);
    }

    @Override
    public void showErrorNotification(String message) {
        HostLog.add(logName(), "error", message);
    }

    @Override
    public void showSuccessNotification(String message) {
        HostLog.add(logName(), "success", message);
    }

    @Override
    public void showMessage(String message) {
        HostLog.add(logName(), "message", message);
    }

    @Override
    public void showFieldTip(FieldTip fieldTip) {
        HostLog.add(logName(), "field tip " + fieldTip.getFieldKey(), fieldTip.getTip());
    }

    @Override
    public void sendFormAction(IFormView view) {
        // the stand-in shows every change at once: nothing is waiting to be sent
    }

    @Override
    public OperationResult invokeOperation(String operationKey) {
        return invokeOperation(operationKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String operationKey, OperateOption option) {
        FormOperate operate = new FormOperate(operationKey, option, this);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, getOperationRows());
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            HostLog.add(logName(), "operation " + operationKey + " cancelled", before.getCancelMessage());
            return null;
        }
        OperationResult result = null;
        if (viewOperation(operationKey)) {
            HostLog.add(logName(), "operation " + operationKey, "done by the view");
        } else {
            result = executeOperation(operationKey, operate.getOption());
            HostLog.add(logName(), "operation " + operationKey, resultText(result));
            afterOperation(operationKey, result);
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operationKey, result);
        fire(p -> p.afterDoOperation(after));
        return result;
    }

    /**
     * An operation the view does itself, with no service behind it and so no operation result (a list's
     * refresh and new); true when done.
     */
    protected boolean viewOperation(String operationKey) {
        return false;
    }

    /** What the view does itself after an operation: a new record once saved is edited from then on. */
    protected void afterOperation(String operationKey, OperationResult result) {
        if (result.isSuccess() && "save".equals(operationKey) && getStatus() == OperationStatus.ADDNEW) {
            formShowParameter.setStatus(OperationStatus.EDIT);
        }
    }

    /** The rows an operation works on; a form has none (it works on its own data). */
    protected ListSelectedRowCollection getOperationRows() {
        return null;
    }

    protected OperationResult executeOperation(String operationKey, OperateOption option) {
        if ("refresh".equals(operationKey)) {
            return refreshData();
        }
        return OperationServiceHelper.executeOperate(operationKey, getEntityId(),
            new DynamicObject[] {model.getDataEntity()}, option);
    }

    /** The form operation "refresh": the record is read again from the store and bound again. */
    private OperationResult refreshData() {
        Object pk = model.getDataEntity().getPkValue();
        if (pk != null && !"0".equals(String.valueOf(pk))) {
            model.load(pk);
            fire(p -> p.afterLoadData(new EventObject(this)));
        }
        HostLog.add(logName(), "refresh", openDetail());
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
        OperationResult result = new OperationResult();
        result.setOperateKey("refresh");
        return result;
    }

    protected static Map<String, Object> resultText(OperationResult result) {
        Map<String, Object> text = new LinkedHashMap<>();
        text.put("success", result.isSuccess());
        text.put("ids", result.getSuccessPkIds());
        List<String> messages = new ArrayList<>();
        result.getAllErrorOrValidateInfo().forEach(info -> messages.add(info.getMessage()));
        if (!messages.isEmpty()) {
            text.put("errors", messages);
        }
        return text;
    }

    @Override
    public void executeClientCommand(String command, Object... args) {
        HostLog.add(logName(), "client command " + command, Arrays.asList(args));
    }

    @Override
    public void createControlIndex(List<Control> controlList) {
        for (Control control : controlList) {
            if (control.getKey() != null) {
                runtimeKeys.add(control.getKey());
                addControl(control.getKey(), control);
            }
        }
    }
}

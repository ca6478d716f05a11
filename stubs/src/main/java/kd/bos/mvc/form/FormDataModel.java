// Stand-in for the host platform: the data model of a view over one DynamicObject. setValue records the change
// and, outside beginInit/endInit, fires propertyChanged to the view's plug-ins. A base-data field given a bare
// id gets the referenced row from the store (the field's entity comes from the layout's control spec).
package kd.bos.mvc.form;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.HostLog;
import kd.bos.orm.Store;

public class FormDataModel implements IDataModel {

    private final FormView view;

    private final String entityName;

    private DynamicObject dataEntity;

    private int initLevel;

    private boolean dataChanged;

    public FormDataModel(FormView view, String entityName) {
        this.view = view;
        this.entityName = entityName;
        this.dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /** Host side: a new record (id 0) with the fields' default values. */
    @SuppressWarnings("unchecked")
    public void createNewData(Map<String, Object> defaults) {
        dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
        dataEntity.set("id", 0L);
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                Object entity = ((Map<String, Object>) value).get("_entity");
                value = Store.fromMap(entity == null ? null : entity.toString(), (Map<String, Object>) value);
            }
            dataEntity.set(entry.getKey(), value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
        dataChanged = false;
    }

    /** Host side: the record with this primary key, read from the store. */
    public void load(Object pk) {
        DynamicObject loaded = Store.get().find(entityName, pk);
        if (loaded == null) {
            throw new IllegalArgumentException("no " + entityName + " row with id " + pk);
        }
        dataEntity = loaded;
        dataChanged = false;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        DynamicObjectType type = dataEntity.getDataEntityType();
        return type instanceof MainEntityType ? (MainEntityType) type : EntityMetadataCache.getDataEntityType(entityName);
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject target = rowOf(key, row);
        return target == null ? null : target.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject target = row < 0 ? dataEntity : rowOf(key, row);
        if (target == null) {
            throw new IndexOutOfBoundsException("no row " + row + " for field " + key);
        }
        Object newValue = view.referenced(key, value);
        Object oldValue = target.get(key);
        target.set(key, newValue);
        dataChanged = true;
        HostLog.add(view.logName(), "value " + key + (row < 0 ? "" : "[" + row + "]"),
                HostLog.text(newValue));
        if (initLevel == 0) {
            view.firePropertyChanged(key, target, oldValue, newValue, Math.max(row, 0));
        }
    }

    private DynamicObject rowOf(String key, int row) {
        if (row < 0) {
            return dataEntity;
        }
        String entryKey = view.entryOf(key);
        DynamicObjectCollection rows = null;
        if (entryKey != null) {
            rows = dataEntity.getDynamicObjectCollection(entryKey);
        } else {
            for (Object value : dataEntity.getValues().values()) {
                if (value instanceof DynamicObjectCollection) {
                    rows = (DynamicObjectCollection) value;
                    break;
                }
            }
        }
        return rows == null || row >= rows.size() ? null : rows.get(row);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        dataChanged = true;
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        int[] rows = new int[Math.max(rowCount, 0)];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection coll = getEntryEntity(entryKey);
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < coll.size()) {
                coll.remove(sorted[i]);
            }
        }
        dataChanged = true;
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        if (initLevel > 0) {
            initLevel--;
        }
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }
}

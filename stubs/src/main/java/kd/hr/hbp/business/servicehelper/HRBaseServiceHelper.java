// Stand-in for the host platform: the HR base data-access helper for one entity, over the in-memory
// store (kd.bos.orm.Store). query/load give whole rows (references resolved); queryOriginal* give flat
// rows with the selected fields (dotted names kept); save inserts or replaces by id.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    // ---- whole rows ----

    public DynamicObject[] query(QFilter[] filters) {
        return query("", filters, null);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters, null);
    }

    /**
     * This stub ignores selectProperties and returns whole rows with every field, unlike the
     * platform's helper, which loads only the listed properties.
     */
    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        return Store.get().load(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(Object pk) {
        return Store.get().find(entityName, pk);
    }

    /**
     * Here too selectProperties is ignored and the whole row for pk is returned, whereas the
     * platform's helper fills only the listed properties.
     */
    public DynamicObject queryOne(String selectProperties, Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(QFilter filter) {
        return queryOne("", new QFilter[]{filter});
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject queryOne(String selectProperties, QFilter filter) {
        return queryOne(selectProperties, new QFilter[]{filter});
    }

    /**
     * This stub ignores selectProperties and gives the first whole matching row, unlike the
     * platform's helper, which loads only the listed properties.
     */
    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return first(Store.get().load(entityName, filters, null));
    }

    public DynamicObject loadSingle(Object pk) {
        return Store.get().find(entityName, pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return loadDynamicObject(new QFilter[]{filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return first(Store.get().load(entityName, filters, null));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.get().load(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", pks)});
    }

    public int count(String entityName, QFilter[] filters) {
        return Store.get().count(entityName, filters);
    }

    // ---- flat rows with the selected fields ----

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters) {
        return queryOriginalArray(selectProperties, filters, null);
    }

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters, String orderBy) {
        return queryOriginalCollection(selectProperties, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters) {
        return queryOriginalCollection(selectProperties, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters, String orderBy) {
        return Store.get().select(entityName, selectProperties, filters, orderBy);
    }

    public DynamicObject queryOriginalOne(String selectProperties, Object pk) {
        return queryOriginalOne(selectProperties, new QFilter[]{new QFilter("id", "=", pk)}, null);
    }

    public DynamicObject queryOriginalOne(String selectProperties, QFilter filter) {
        return queryOriginalOne(selectProperties, new QFilter[]{filter}, null);
    }

    public DynamicObject queryOriginalOne(String selectProperties, QFilter[] filters) {
        return queryOriginalOne(selectProperties, filters, null);
    }

    public DynamicObject queryOriginalOne(String selectProperties, QFilter[] filters, String orderBy) {
        return first(queryOriginalCollection(selectProperties, filters, orderBy));
    }

    // ---- writes ----

    public Object saveOne(DynamicObject dataEntity) {
        return Store.get().save(entityName, dataEntity);
    }

    public Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject row : dataEntities) {
            Store.get().save(entityName, row);
        }
        return dataEntities;
    }

    public Object[] save(DynamicObjectCollection dataEntities) {
        return save(dataEntities.toArray(new DynamicObject[0]));
    }

    public Object updateOne(DynamicObject dataEntity) {
        return saveOne(dataEntity);
    }

    public void update(DynamicObject[] dataEntities) {
        save(dataEntities);
    }

    public void updateDataOne(DynamicObject dataEntity) {
        saveOne(dataEntity);
    }

    public void delete(Object[] pks) {
        for (Object pk : pks) {
            Store.get().deleteById(entityName, pk);
        }
    }

    public void deleteByFilter(QFilter[] filters) {
        Store.get().delete(entityName, filters);
    }

    private static DynamicObject first(List<DynamicObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}

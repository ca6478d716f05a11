// Stand-in for the host platform: data access objects per entity, over the in-memory store
// (kd.bos.orm.Store): queryOne gives the first flat row, queryColl the flat rows with the selected fields.
package kd.hr.hbp.business.dao.factory;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.dao.IHRBaseDao;

public final class HRBaseDaoFactory {

    private HRBaseDaoFactory() {
    }

    public static IHRBaseDao getInstance(String entityName) {
        return new IHRBaseDao() {
            @Override
            public DynamicObject queryOne(String selectProperties, QFilter filter) {
                DynamicObjectCollection rows = queryColl(selectProperties, new QFilter[]{filter}, null);
                return rows.isEmpty() ? null : rows.get(0);
            }

            @Override
            public DynamicObjectCollection queryColl(String selectProperties, QFilter[] filters, String orderBy) {
                return Store.get().select(entityName, selectProperties, filters, orderBy);
            }
        };
    }
}

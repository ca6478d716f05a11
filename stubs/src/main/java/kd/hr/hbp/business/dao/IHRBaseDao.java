// Stand-in for the host platform: data access for one entity (see HRBaseDaoFactory).
package kd.hr.hbp.business.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public interface IHRBaseDao {

    DynamicObject queryOne(String selectProperties, QFilter filter);

    DynamicObjectCollection queryColl(String selectProperties, QFilter[] filters, String orderBy);
}

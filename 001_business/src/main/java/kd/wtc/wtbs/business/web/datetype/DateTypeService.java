/*
 * Loads date types from table wtbd_datetype by id through one shared instance and returns them as
 * DateType values keyed by id. Each row's id, number, name and dateproperty reference are read,
 * and the reference id is converted with DateAttribute.fromById.
 */
package kd.wtc.wtbs.business.web.datetype;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.common.DateType;

public class DateTypeService {

    private static final Log LOG = LogFactory.getLog(DateTypeService.class);
    private static final HRBaseServiceHelper DATE_TYPE_HELPER = new HRBaseServiceHelper("wtbd_datetype");
    private static final DateTypeService INS = new DateTypeService();

    public static DateTypeService getInstance() {
        return INS;
    }

    private DateTypeService() {
    }

    /**
     * Ids with no matching row are simply absent from the result, so callers must handle missing
     * keys. The map is presized to the number of requested ids, duplicates included.
     */
    public Map<Long, DateType> getDateTypeMapByIds(Collection<Long> dateTypeIds) {
        DynamicObject[] dateTypeDys = DATE_TYPE_HELPER.query("id,number,name,dateproperty",
                new QFilter("id", "in", dateTypeIds).toArray());
        Map<Long, DateType> dateTypeMap = Maps.newHashMapWithExpectedSize(dateTypeIds.size());
        for (final DynamicObject dateTypeDy : dateTypeDys) {
            DateType dateType = new DateType(dateTypeDy.getLong("id"), dateTypeDy.getString("number"), dateTypeDy.getString("name"), DateAttribute.fromById(dateTypeDy.getLong("dateproperty.id")));
            dateTypeMap.put(dateType.getId(), dateType);
        }
        return dateTypeMap;
    }
}

/*
 * Declares lookups by person id for the attendance person, its company-employment rows and its
 * position-organization relation rows, plus update methods that take rows of each kind.
 */
package kd.wtc.wtbs.business.web.attendperson;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface IAttendPersonService {
    DynamicObject queryAttendPersonByPersonId(Long id);


    List<DynamicObject> queryCmpEmpByPersonId(Long id);

    List<DynamicObject> queryEmpPosOrgRelByPersonId(Long id);

    void updateAttendPerson(DynamicObject pesonDy);

    void updateCmpEmp(DynamicObject[] cmpDys);

    void updateEmpPosOrgRel(DynamicObject[] attRelDys);
}

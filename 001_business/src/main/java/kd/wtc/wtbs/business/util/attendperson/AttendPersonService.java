/*
 * Syncs attendance records from current employment data. For each fetched model it upserts one
 * attendance-person row in wtp_attendperson, one wtp_managescope row keyed by the company-employee
 * bid, and one wtp_depempjob row keyed by the position-org relation bid. synAttEndPerson fetches
 * the models, and dealAttendPerson validates them and runs the three upserts in that order over
 * the same accepted list. Each upsert loads stored rows by id, copies model values onto them
 * through PropertyUtil, builds new rows for ids not found, then saves the new rows and updates the
 * loaded ones. The person id resolved during validation is written back into each model's boid,
 * and the later upserts use it as the person and attperson link.
 */
package kd.wtc.wtbs.business.util.attendperson;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrModel;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;
import kd.wtc.wtbs.business.model.attendperson.CmpEmp;
import kd.wtc.wtbs.business.model.attendperson.ContrWorkLoc;
import kd.wtc.wtbs.business.model.attendperson.EmpEntRel;
import kd.wtc.wtbs.business.model.attendperson.EmpJobRel;
import kd.wtc.wtbs.business.model.attendperson.EmpPosOrgRel;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.model.attendperson.PerNonTsProp;
import kd.wtc.wtbs.business.model.attendperson.PerTsProp;
import kd.wtc.wtbs.business.model.attendperson.Person;
import kd.wtc.wtbs.business.model.attendperson.TrialPeriod;
import kd.wtc.wtbs.business.web.attendperson.AttendPersonServiceImpl;

public class AttendPersonService {
    private static final Log logger = LogFactory.getLog(AttendPersonService.class);
    /**
     * One helper per entity (attendance person, depempjob, managescope), shared by every static
     * method for the life of the class.
     */
    private static final HRBaseServiceHelper attPersonHelper = new HRBaseServiceHelper("wtp_attendperson");
    private static final HRBaseServiceHelper depempJobPersonHelper = new HRBaseServiceHelper("wtp_depempjob");
    private static final HRBaseServiceHelper manageScopeHelper = new HRBaseServiceHelper("wtp_managescope");

    /**
     * Deletes attendance-person rows whose ids are the given person ids, then the depempjob and
     * managescope rows whose person reference is in the same list.
     */
    public static void deleteAttPersonByIds(List<Long> personIds) {
        attPersonHelper.delete(personIds.toArray());
        depempJobPersonHelper.deleteByFilter(new QFilter[]{new QFilter("person.id", "in", personIds)});
        manageScopeHelper.deleteByFilter(new QFilter[]{new QFilter("person.id", "in", personIds)});

    }

    /**
     * Syncs the given position-org relation ids and returns those that were not processed. With no
     * relation ids it returns an empty list at once, without fetching anything. Otherwise the
     * fetched models are validated and upserted, and warnings are only logged. The ids that passed
     * are then removed from the caller's list in place, so the returned list is that same object.
     * Example: for ids [10, 11, 12], where the model for 11 lacks a cmpemp bid, the result is
     * [11], plus any id for which no model came back.
     */
    public static List<Long> synAttEndPerson(List<Long> personIds, List<Long> empposorgrelIdList) {

        if (CollectionUtils.isEmpty(empposorgrelIdList)) {
            return Collections.emptyList();
        }
        //取当前业务数据
        AttendPersonCurrResult attendPersonCurrResult = AttendPersonServiceImpl.getInstance()
                .getCurrentAttPersonByEmpRel(personIds, empposorgrelIdList);
        //处理结果信息
        List<String> warnInfoList = new ArrayList<>(16);
        //处理成功的id
        List<Long> successDepempIdList = new ArrayList<>(16);
        // Fills warnInfoList with one message per rejected model and successDepempIdList with the
        // relation bid of each accepted model.
        dealAttendPerson(attendPersonCurrResult, warnInfoList, successDepempIdList);

        logger.info("warnInfoList:{}", JSON.toJSONString(warnInfoList));
        // removeAll drops every occurrence of each accepted id, so duplicated input ids are all
        // removed.
        empposorgrelIdList.removeAll(successDepempIdList);
        return empposorgrelIdList;
    }

    /**
     * Rejects a model with a warning on its first missing piece, checked in this order: person id,
     * person, cmpemp, cmpemp bid, position-org relation, relation bid. Accepted models go through
     * three upserts: attendance person first, then managescope, then depempjob. All three read the
     * boid set here. With no models at all, only a warning is added and nothing is written.
     */
    private static void dealAttendPerson(AttendPersonCurrResult attendPersonCurrResult, List<String> warnInfoList, List<Long> successDepempIdList) {
        List<AttendPersonCurrModel> attendPersonModelList = attendPersonCurrResult.getAttendPersonCurrModels();
        if (CollectionUtils.isEmpty(attendPersonModelList)) {
            warnInfoList.add("attendPersonModelList is null");
            return;
        }
        List<AttendPersonCurrModel> successAttendPersonList = new ArrayList<>(16);
        logger.info("attendPersonModelList", JSON.toJSONString(attendPersonModelList));
        for (AttendPersonCurrModel attendPersonModel : attendPersonModelList) {
            // Uses boid when it is set and the person's bid otherwise, so a model that only
            // carries a person still passes.
            Long personId = getPersonId(attendPersonModel);
            if (personId == null) {
                warnInfoList.add("personId is null");
                continue;
            }
            if (attendPersonModel.getPerson() == null) {
                warnInfoList.add(String.format(Locale.ROOT, "personId :[%S] person is null", personId));
                continue;
            }
            // Writes the resolved id back so that every later step can read it from getBoid alone.
            attendPersonModel.setBoid(personId);

            CmpEmp cmpemp = attendPersonModel.getCmpEmp();
            if (cmpemp == null) {
                warnInfoList.add(String.format(Locale.ROOT, "personId :[%S] cmpemp is null", personId));
                continue;
            }
            Long cmpempId = cmpemp.getBid();
            if (cmpempId == null) {
                warnInfoList.add(String.format(Locale.ROOT, "personId :[%S] cmpempId is null", personId));
                continue;
            }
            EmpPosOrgRel empposorgrel = attendPersonModel.getEmpPosOrgRel();
            if (empposorgrel == null) {
                warnInfoList.add(String.format(Locale.ROOT, "cmpempId :[%S] empposorgrel is null", cmpempId));
                continue;
            }
            Long empposorgrelId = empposorgrel.getBid();
            if (empposorgrelId == null) {
                warnInfoList.add(String.format(Locale.ROOT, "cmpempId :[%S] empposorgrelId is null", cmpempId));
                continue;
            }
            successDepempIdList.add(empposorgrelId);
            successAttendPersonList.add(attendPersonModel);
        }
        dealAttendPerson(successAttendPersonList);
        dealCmpemp(successAttendPersonList);
        dealEmpposorgrel(successAttendPersonList);

    }

    /**
     * Upserts one wtp_attendperson row per distinct boid and uses boid as the row id. Rows already
     * stored are loaded and overwritten from the first model with that boid, and the rest are
     * built fresh. Example: boids [1, 2, 2] with only row 1 stored update row 1 and insert a
     * single row 2.
     */
    private static void dealAttendPerson(List<AttendPersonCurrModel> successAttendPersonList) {
        if (CollectionUtils.isEmpty(successAttendPersonList)) {
            return;
        }
        List<Long> idList = new ArrayList<>(16);
        successAttendPersonList.forEach(ob -> idList.add(ob.getBoid()));
        //更新对象
        DynamicObject[] updateObjects = queryAttendPersonList(idList);
        List<Long> updateList = new ArrayList<>(16);
        for (DynamicObject dynamicObject : updateObjects) {
            updateList.add(dynamicObject.getLong("id"));
        }
        // After this, idList holds only the ids with no stored row, which are the ones to insert.
        idList.removeAll(updateList);
        List<AttendPersonCurrModel> updatePersonList = successAttendPersonList.stream()
                .filter(ob -> updateList.contains(ob.getBoid()))
                .collect(Collectors.toList());

        for (DynamicObject dynamicObject : updateObjects) {
            // Each loaded row's id came from some model's boid, so a match exists and get() finds
            // it. The == compares the unboxed long values. When several models share an id, the
            // first in list order wins.
            Optional<AttendPersonCurrModel> frist = updatePersonList.stream().filter(ob -> ob.getBoid() == dynamicObject.getLong("id")).findFirst();
            AttendPersonCurrModel updateCurModel = frist.get();
            setAttPersonDetailProps(dynamicObject, updateCurModel);
            Long personId = getPersonId(updateCurModel);
            logger.info("更新对象今次转化职级信息{},{},{},{}", personId, dynamicObject.get("jobhr"), dynamicObject.get("joblevel"), dynamicObject.get("jobgrade"));
        }

        //新增对象
        Set<Long> insertIds = new HashSet<>(16);
        // insertIds.add returns false for a repeated boid, so only the first model per new id is
        // kept and no id is inserted twice.
        List<AttendPersonCurrModel> insertPersonList = successAttendPersonList.stream()
                .filter(ob -> idList.contains(ob.getBoid()) && insertIds.add(ob.getBoid()))
                .collect(Collectors.toList());

        int num = 0;
        DynamicObject[] insertObjects = new DynamicObject[insertPersonList.size()];
        for (AttendPersonCurrModel attendPersonCurrModel : insertPersonList) {
            DynamicObject attPersonObject = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtp_attendperson"));
            Long personId = getPersonId(attendPersonCurrModel);
            logger.info("更新对象今次转化职级信息{},{},{},{}", personId, attPersonObject.get("jobhr"), attPersonObject.get("joblevel"), attPersonObject.get("jobgrade"));
            setAttPersonDetailProps(attPersonObject, attendPersonCurrModel);
            // Set after the property copy so that no id copied from the model can replace boid as
            // the row id.
            attPersonObject.set("id", attendPersonCurrModel.getBoid());
            insertObjects[num] = attPersonObject;
            num++;
        }
        // New rows are saved and loaded rows are updated; either array may be empty.
        attPersonHelper.save(insertObjects);
        attPersonHelper.update(updateObjects);
    }

    /**
     * Copies the model parts in a fixed order, and later copies write same-named fields again. So
     * the person's values override those of the earlier parts, and the explicit sets after it
     * override everything copied. Person is non-null here because validation rejected models
     * without one; the other parts may be null and are then skipped.
     */
    private static void setAttPersonDetailProps(DynamicObject attPersonObject, AttendPersonCurrModel updateCurModel) {

        setPntProp(updateCurModel.getPerNonTsProp(), attPersonObject);

        setPtProp(updateCurModel.getPerTsProp(), attPersonObject);

        setTrialPeriodProp(updateCurModel.getTrialPeriod(), attPersonObject);

        setEmployeeInfo(updateCurModel.getEmployee(), attPersonObject);

        setEmpentrelInfo(updateCurModel.getEmpEntRel(), attPersonObject);

        setEmpjobrelInfo(updateCurModel.getEmpJobRel(), attPersonObject);

        Person person = updateCurModel.getPerson();
        PropertyUtil.propertyCopyToDynamicObject(person, attPersonObject);
        // Number and name are set from the person explicitly, after the generic copy.
        attPersonObject.set("number", person.getNumber());
        attPersonObject.set("name", person.getName());

        ContrWorkLoc contrWorkLoc = updateCurModel.getContrWorkLoc();
        if (contrWorkLoc != null) {
            // Stores only the location's id; the field is left unchanged when the contract work
            // location or its agreed location is missing.
            if (contrWorkLoc.getAgreedLocation() != null) {
                attPersonObject.set("agreedlocation", contrWorkLoc.getAgreedLocation().getId());
            }
        }

        // Set last so the person field holds the person's bid, whatever the copies wrote to it.
        attPersonObject.set("person", person.getBid());

    }

    private static void setPntProp(PerNonTsProp pernontsProp, DynamicObject targetDO) {
        if (pernontsProp != null) {
            PropertyUtil.propertyCopyToDynamicObject(pernontsProp, targetDO);
        }
    }

    private static void setPtProp(PerTsProp pertsProp, DynamicObject targetDO) {
        if (pertsProp != null) {
            PropertyUtil.propertyCopyToDynamicObject(pertsProp, targetDO);
        }
    }

    private static void setTrialPeriodProp(TrialPeriod trialPeriod, DynamicObject targetDO) {
        if (trialPeriod != null) {
            PropertyUtil.propertyCopyToDynamicObject(trialPeriod, targetDO);
        }
    }

    private static void setEmployeeInfo(Employee employee, DynamicObject attPersonObject) {
        if (employee != null) {
            PropertyUtil.propertyCopyToDynamicObject(employee, attPersonObject);
            // The copy matches lower-cased field names, so the employee's start, end and system
            // end dates are mapped here onto the hire start, hire end and resignation date fields.
            attPersonObject.set("hirestartdate", employee.getStartDate());
            attPersonObject.set("hireenddate", employee.getEndDate());
            attPersonObject.set("resgndate", employee.getSysEndDate());
        }
    }

    private static void setEmpentrelInfo(EmpEntRel empentrel, DynamicObject attPersonObject) {
        if (empentrel != null) {
            PropertyUtil.propertyCopyToDynamicObject(empentrel, attPersonObject);
        }
    }

    private static void setEmpjobrelInfo(EmpJobRel empjobrel, DynamicObject attPersonObject) {
        if (empjobrel != null) {
            PropertyUtil.propertyCopyToDynamicObject(empjobrel, attPersonObject);
            // Job relation start and end dates are mapped explicitly onto the job-specific date
            // fields.
            attPersonObject.set("jobstartdate", empjobrel.getStartDate());
            attPersonObject.set("jobenddate", empjobrel.getEndDate());
            logger.info("入库前职级信息:{},{},{}", attPersonObject.get("jobhr"), attPersonObject.get("joblevel"), attPersonObject.get("jobgrade"));
        }
    }


    /**
     * Loads the stored attendance-person rows whose id is in idList; ids with no row are simply
     * absent from the result.
     */
    public static DynamicObject[] queryAttendPersonList(List<Long> idList) {
        QFilter[] depempIdFilters = new QFilter[]{new QFilter("id", "in", idList)};
        return attPersonHelper.loadDynamicObjectArray(depempIdFilters);
    }

    /**
     * Upserts wtp_managescope rows keyed by cmpemp bid. Stored rows get the first matching
     * cmpemp's values copied onto them. New rows are built from the cmpemp and linked to the
     * attendance person, with person and attperson both set to boid, and to the employee when
     * present. A repeated cmpemp bid is inserted only once.
     */
    private static void dealCmpemp(List<AttendPersonCurrModel> successAttendPersonList) {
        if (CollectionUtils.isEmpty(successAttendPersonList)) {
            return;
        }
        List<Long> idList = new ArrayList<>(16);
        // cmpemp and its bid are non-null for every model here, because validation guaranteed
        // both.
        successAttendPersonList.forEach(ob -> idList.add(ob.getCmpEmp().getBid()));
        //更新对象
        DynamicObject[] updateObjects = queryCmpempList(idList);
        List<Long> updateList = new ArrayList<>(16);
        for (DynamicObject dynamicObject : updateObjects) {
            updateList.add(dynamicObject.getLong("id"));
        }
        idList.removeAll(updateList);
        List<AttendPersonCurrModel> updatePersonList = successAttendPersonList.stream()
                .filter(ob -> updateList.contains(ob.getCmpEmp().getBid()))
                .collect(Collectors.toList());

        for (DynamicObject dynamicObject : updateObjects) {
            Optional<AttendPersonCurrModel> first = updatePersonList.stream().filter(ob -> ob.getCmpEmp().getBid() == dynamicObject.getLong("id")).findFirst();

            if (first.isPresent()) {
                AttendPersonCurrModel updateCurModel = first.get();
                PropertyUtil.propertyCopyToDynamicObject(updateCurModel.getCmpEmp(), dynamicObject);
            }
        }
        Set<Long> insertIds = new HashSet<>(16);
        List<AttendPersonCurrModel> insertPersonList = successAttendPersonList.stream()
                .filter(ob -> idList.contains(ob.getCmpEmp().getBid()) && insertIds.add(ob.getCmpEmp().getBid()))
                .collect(Collectors.toList());
        //新增对象
        int num = 0;
        DynamicObject[] insertObjects = new DynamicObject[insertPersonList.size()];
        for (AttendPersonCurrModel attendPersonCurrModel : insertPersonList) {
            DynamicObject manageScopeDO = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtp_managescope"));
            CmpEmp cmpemp = attendPersonCurrModel.getCmpEmp();
            PropertyUtil.propertyCopyToDynamicObject(cmpemp, manageScopeDO);
            // id is set after the copy so the row id is always the cmpemp bid.
            manageScopeDO.set("id", cmpemp.getBid());
            manageScopeDO.set("person", attendPersonCurrModel.getBoid());
            manageScopeDO.set("attperson", attendPersonCurrModel.getBoid());
            Employee employee = attendPersonCurrModel.getEmployee();
            if (employee != null) {
                manageScopeDO.set("employee", employee.getBid());
            }
            insertObjects[num] = manageScopeDO;
            num++;
        }
        manageScopeHelper.save(insertObjects);
        manageScopeHelper.update(updateObjects);
    }

    /**
     * Loads the stored managescope rows whose id is in idList.
     */
    public static DynamicObject[] queryCmpempList(List<Long> idList) {
        QFilter[] depempIdFilters = new QFilter[]{new QFilter("id", "in", idList)};
        return manageScopeHelper.loadDynamicObjectArray(depempIdFilters);
    }


    /**
     * Same upsert pattern as dealCmpemp, but on wtp_depempjob keyed by the position-org relation
     * bid. The relation's values are copied onto stored or new rows, and new rows are linked to
     * the attendance person and, when present, the employee.
     */
    private static void dealEmpposorgrel(List<AttendPersonCurrModel> successAttendPersonList) {
        if (CollectionUtils.isEmpty(successAttendPersonList)) {
            return;
        }
        List<Long> idList = new ArrayList<>(16);
        successAttendPersonList.forEach(ob -> idList.add(ob.getEmpPosOrgRel().getBid()));
        //更新对象
        DynamicObject[] updateObjects = queryEmpposorgrelList(idList);
        List<Long> updateList = new ArrayList<>(16);
        for (DynamicObject dynamicObject : updateObjects) {
            updateList.add(dynamicObject.getLong("id"));
        }
        idList.removeAll(updateList);
        List<AttendPersonCurrModel> updatePersonList = successAttendPersonList.stream()
                .filter(ob -> updateList.contains(ob.getEmpPosOrgRel().getBid()))
                .collect(Collectors.toList());

        for (DynamicObject dynamicObject : updateObjects) {
            Optional<AttendPersonCurrModel> first = updatePersonList.stream().filter(ob -> ob.getEmpPosOrgRel().getBid() == dynamicObject.getLong("id")).findFirst();
            if (first.isPresent()) {
                AttendPersonCurrModel updateCurModel = first.get();
                PropertyUtil.propertyCopyToDynamicObject(updateCurModel.getEmpPosOrgRel(), dynamicObject);
            }
        }
        // idList now holds only relation bids with no stored row, and each model carrying such a
        // bid becomes one new row.
        List<AttendPersonCurrModel> insertPersonList = successAttendPersonList.stream()
                .filter(ob -> idList.contains(ob.getEmpPosOrgRel().getBid()))
                .collect(Collectors.toList());
        //新增对象
        int num = 0;
        DynamicObject[] insertObjects = new DynamicObject[insertPersonList.size()];
        for (AttendPersonCurrModel attendPersonCurrModel : insertPersonList) {
            DynamicObject depempJobDO = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtp_depempjob"));
            EmpPosOrgRel empposorgrel = attendPersonCurrModel.getEmpPosOrgRel();
            PropertyUtil.propertyCopyToDynamicObject(empposorgrel, depempJobDO);
            depempJobDO.set("person", attendPersonCurrModel.getBoid());
            depempJobDO.set("attperson", attendPersonCurrModel.getBoid());
            Employee employee = attendPersonCurrModel.getEmployee();
            if (employee != null) {
                depempJobDO.set("employee", employee.getBid());
            }
            // Set after the copy and the links so the row id is the relation bid.
            depempJobDO.set("id", empposorgrel.getBid());
            insertObjects[num] = depempJobDO;
            num++;
        }
        depempJobPersonHelper.save(insertObjects);
        depempJobPersonHelper.update(updateObjects);
    }

    /**
     * Loads the stored depempjob rows whose id is in idList.
     */
    public static DynamicObject[] queryEmpposorgrelList(List<Long> idList) {
        QFilter[] depempIdFilters = new QFilter[]{new QFilter("id", "in", idList)};
        return depempJobPersonHelper.loadDynamicObjectArray(depempIdFilters);
    }


    /**
     * Resolves a model's person id: boid when set, else the person's bid, else null.
     */
    private static Long getPersonId(AttendPersonCurrModel attendPersonModel) {
        Long personId = attendPersonModel.getBoid();
        if (personId != null) {
            return personId;
        }
        Person person = attendPersonModel.getPerson();
        if (person == null) {
            return personId;
        }
        return person.getBid();
    }

}

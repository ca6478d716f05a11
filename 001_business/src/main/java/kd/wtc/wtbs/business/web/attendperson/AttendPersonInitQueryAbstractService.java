/*
 * Turns raw person-employment records, either DynamicObject rows or field maps, into
 * time-sequenced model objects and attaches them to an AttendPerson. For each record, the boid, id
 * and bsed/bsled dates become a TimeSeqInfoImpl. A builder function then combines that with the
 * record's own fields to make one version. Versions that share a boid are put together into a
 * TimeSeqBo with ofMultiTimeSeq, and the results are keyed by boid or by the owning
 * company-employment bid. Subclasses load the data, pass in the grouped maps, and implement the
 * interface's query methods, which this class leaves abstract.
 */
package kd.wtc.wtbs.business.web.attendperson;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.model.attendperson.AdminOrg;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.CmpEmp;
import kd.wtc.wtbs.business.model.attendperson.Company;
import kd.wtc.wtbs.business.model.attendperson.ContrWorkLoc;
import kd.wtc.wtbs.business.model.attendperson.EmpEntRel;
import kd.wtc.wtbs.business.model.attendperson.EmpJobRel;
import kd.wtc.wtbs.business.model.attendperson.EmpPosOrgRel;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.model.attendperson.FertilityInfo;
import kd.wtc.wtbs.business.model.attendperson.Job;
import kd.wtc.wtbs.business.model.attendperson.PerNonTsProp;
import kd.wtc.wtbs.business.model.attendperson.PerTsProp;
import kd.wtc.wtbs.business.model.attendperson.Person;
import kd.wtc.wtbs.business.model.attendperson.Position;
import kd.wtc.wtbs.business.model.attendperson.TimeSeqHistory;
import kd.wtc.wtbs.business.model.attendperson.TrialPeriod;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.business.timeseq.TimeSeqVersion;
import kd.wtc.wtbs.business.util.attendperson.AttendPersonHelper;
import kd.wtc.wtbs.common.model.attfileauth.AgreedLocation;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public abstract class AttendPersonInitQueryAbstractService implements IAttendPersonInitQueryService {


    /**
     * Builds a two-level map, from company-employment bid to position-organization boid to
     * TimeSeqBo, and replaces the whole map on attendPerson. The outer keys come from a Set of
     * cmpEmpList bids, so several CmpEmp versions with the same bid are processed only once.
     */
    protected void setEmpPosOrgRelData(Map<Long, List<DynamicObject>> empPosOrgRelGroupBy, AttendPerson attendPerson, List<CmpEmp> cmpEmpList, Map<Long, DynamicObject> depempGroupBy) {
        Set<Long> cmpEmpIdList = cmpEmpList.stream().map(TimeSeqVersion::getBid).collect(Collectors.toSet());
        Map<Long, Map<Long, TimeSeqBo<EmpPosOrgRel>>> empPosOrgRelMap = Maps.newHashMapWithExpectedSize(cmpEmpIdList.size());
        for (Long cmpEmpId : cmpEmpIdList) {
            List<DynamicObject> empPosOrgRelDyList = empPosOrgRelGroupBy.get(cmpEmpId);
            // A company-employment bid with no rows in empPosOrgRelGroupBy gets no entry in the
            // outer map at all, rather than an empty inner map.
            if (CollectionUtils.isEmpty(empPosOrgRelDyList) || CollectionUtils.isEmpty(empPosOrgRelDyList)) {
                continue;
            }
            Map<Long, TimeSeqBo<EmpPosOrgRel>> empPosOrgRelTimeSeqMap = Maps.newHashMapWithExpectedSize(16);
            // Splits one company-employment's rows by business object. For example, rows with boid
            // 7, 7 and 9 give two TimeSeqBo entries: one with two versions under key 7 and one
            // with a single version under key 9.
            Map<Long, List<DynamicObject>> empPosOrgRelBoMap = empPosOrgRelDyList.stream().collect(Collectors.groupingBy(d -> d.getLong("boid")));
            for (Map.Entry<Long, List<DynamicObject>> entries : empPosOrgRelBoMap.entrySet()) {
                List<DynamicObject> value = entries.getValue();
                TimeSeqBo<EmpPosOrgRel> empPosOrgRelTimeSeqBo = getOneEmpPosOrgRelTimeSeqBo(value, depempGroupBy);
                empPosOrgRelTimeSeqMap.put(entries.getKey(), empPosOrgRelTimeSeqBo);
            }
            empPosOrgRelMap.put(cmpEmpId, empPosOrgRelTimeSeqMap);
        }
        attendPerson.setEmpPosOrgRelMap(empPosOrgRelMap);
    }


    /**
     * The caller passes rows that all share one boid, so the list of converted versions forms one
     * business object's history for ofMultiTimeSeq. The depemp lookup map is passed through so
     * that every version can pick up its assignment numbers.
     */
    protected TimeSeqBo<EmpPosOrgRel> getOneEmpPosOrgRelTimeSeqBo(List<DynamicObject> value, Map<Long, DynamicObject> depempGroupBy) {
        List<EmpPosOrgRel> list = Lists.newArrayListWithExpectedSize(value.size());
        for (DynamicObject empPosOrgRelObj : value) {
            EmpPosOrgRel empposorgrel = genEmpPosOrgRel(empPosOrgRelObj, depempGroupBy);
            list.add(empposorgrel);
        }
        return TimeSeqBo.ofMultiTimeSeq(list);
    }

    /**
     * A null row yields a Person with no fields set instead of null, so callers always get an
     * object back.
     */
    protected Person genPerson(DynamicObject personDy) {
        Person person = new Person();
        if (personDy != null) {
            person.setId(personDy.getLong("id"));
            person.setBid(personDy.getLong("boid"));
            person.setHeadSculpture(personDy.getString("headsculpture"));
            person.setName(personDy.getString("name"));
            person.setNumber(personDy.getString("number"));
            person.setHrCreate(personDy.getBoolean("ishrcreate"));
        }
        return person;
    }

    /**
     * Each value is cast directly to its expected type, so a value stored under another type
     * throws ClassCastException. For example, an age held as a Long fails the Integer cast. Absent
     * keys leave the field null, and a null map gives an empty PerNonTsProp.
     */
    protected PerNonTsProp genPerNonTsProp(Map<String, Object> perNonTsPropMap) {
        PerNonTsProp perNonTsProp = new PerNonTsProp();
        if (perNonTsPropMap != null) {
            perNonTsProp.setBeginServiceDate((Date) perNonTsPropMap.get("beginservicedate"));
            perNonTsProp.setFolk((Long) perNonTsPropMap.get("folk_id"));
            perNonTsProp.setGender((Long) perNonTsPropMap.get("gender_id"));
            perNonTsProp.setId((Long) perNonTsPropMap.get("id"));
            perNonTsProp.setNationality((Long) perNonTsPropMap.get("nationality_id"));
            perNonTsProp.setName((String) perNonTsPropMap.get("name"));
            perNonTsProp.setAge((Integer) perNonTsPropMap.get("age"));
        }
        return perNonTsProp;
    }

    /**
     * Follows the same pattern as genPerNonTsProp: direct casts from the map, with an empty
     * FertilityInfo when the map is null.
     */
    protected FertilityInfo genFertilityInfo(Map<String, Object> fertilityInfoMap) {
        FertilityInfo fertilityInfo = new FertilityInfo();
        if (fertilityInfoMap != null) {
            fertilityInfo.setBirthday((Date) fertilityInfoMap.get("birthday"));
            fertilityInfo.setChildrenNumber((Integer) fertilityInfoMap.get("childrennumber"));
            fertilityInfo.setId((Long) fertilityInfoMap.get("id"));
            fertilityInfo.setProcreatMode((Long) fertilityInfoMap.get("procreatmode_id"));
        }
        return fertilityInfo;
    }


    /**
     * For each boid key, every field map becomes one version through the function, which also
     * receives the map's "name" value. All versions for that key are then wrapped in one
     * TimeSeqBo. For example, key 100 with two maps gives a TimeSeqBo of two versions. The gen*
     * methods that take a name, such as genCompany, fit this BiFunction shape.
     */
    protected <T extends AbstractTimeSeqVersion> Map<Long, TimeSeqBo<T>> getTimeSeqBoMap(Map<Long, List<Map<String, Object>>> entityListMap,
                                                                                         BiFunction<TimeSeqInfoImpl, String, T> function) {
        Map<Long, TimeSeqBo<T>> entityTimeSeqBoMap = Maps.newHashMapWithExpectedSize(entityListMap.size());
        for (Map.Entry<Long, List<Map<String, Object>>> entityEntries : entityListMap.entrySet()) {
            List<Map<String, Object>> entityMapList = entityEntries.getValue();
            Long boId = entityEntries.getKey();
            List<T> versionList = Lists.newArrayListWithExpectedSize(entityMapList.size());
            for (Map<String, Object> entityMap : entityMapList) {
                TimeSeqInfoImpl timeSeqInfo = getTimeSeqInfo(boId, entityMap);
                versionList.add(function.apply(timeSeqInfo, (String) entityMap.get("name")));
            }
            entityTimeSeqBoMap.put(boId, TimeSeqBo.ofMultiTimeSeq(versionList));
        }
        return entityTimeSeqBoMap;
    }

    /**
     * Keeps only the first map in each list as that business object's current version, so the
     * order of the incoming list decides which version is chosen. A key whose list is empty or
     * null is left out of the result.
     */
    protected <T extends AbstractTimeSeqVersion> Map<Long, T> getCurrentEntityMap(Map<Long, List<Map<String, Object>>> entityListMap, BiFunction<TimeSeqInfoImpl, String, T> function) {
        Map<Long, T> entityCurrentMap = Maps.newHashMapWithExpectedSize(entityListMap.size());
        for (Map.Entry<Long, List<Map<String, Object>>> entityEntries : entityListMap.entrySet()) {
            List<Map<String, Object>> entityList = entityEntries.getValue();
            Long boId = entityEntries.getKey();
            if (!CollectionUtils.isEmpty(entityList)) {
                Map<String, Object> objectMap = entityList.get(0);
                TimeSeqInfoImpl timeSeqInfo = getTimeSeqInfo(boId, objectMap);
                entityCurrentMap.put(boId, function.apply(timeSeqInfo, (String) objectMap.get("name")));
            }
        }
        return entityCurrentMap;
    }

    /**
     * This method and genAdminOrg, genPosition and genJob each take (TimeSeqInfoImpl, String), so
     * they can be passed as method references to getTimeSeqBoMap or getCurrentEntityMap.
     */
    protected Company genCompany(TimeSeqInfoImpl timeSeqInfo, String name) {
        return Company.withTimeSeq(timeSeqInfo).name(name).build();
    }


    protected AdminOrg genAdminOrg(TimeSeqInfoImpl timeSeqInfo, String name) {
        return AdminOrg.withTimeSeq(timeSeqInfo).name(name).build();
    }


    protected Position genPosition(TimeSeqInfoImpl timeSeqInfo, String name) {
        return Position.withTimeSeq(timeSeqInfo).name(name).build();
    }


    protected Job genJob(TimeSeqInfoImpl timeSeqInfo, String name) {
        return Job.withTimeSeq(timeSeqInfo).name(name).build();
    }

    /**
     * The number is the boid as text, so boid 100 gives "100". The "id" value must be a Long or
     * the cast fails. The dates are read from the bsed and bsled keys and converted with
     * WTCDateUtils.toLocalDate.
     */
    protected TimeSeqInfoImpl getTimeSeqInfo(Long boId, Map<String, Object> entityMap) {
        return TimeSeqInfoImpl.with()
                .bid(boId)
                .id((Long) entityMap.get("id"))
                .number(String.valueOf(boId))
                .bsed(WTCDateUtils.toLocalDate((Date) entityMap.get("bsed")))
                .blsed(WTCDateUtils.toLocalDate((Date) entityMap.get("bsled")))
                .build();
    }

    /**
     * Unlike getEntityTimeSeqBoMap, this does not split by boid: every row for the person goes
     * into one TimeSeqBo. If the person has no rows, the result is a TimeSeqBo built over an empty
     * list rather than null.
     */
    protected <T extends AbstractTimeSeqVersion> TimeSeqBo<T> getEntityTimeSeqBo(Map<Long, List<DynamicObject>> entityHisMap, Long personId, BiFunction<TimeSeqInfoImpl, DynamicObject, T> function) {
        List<DynamicObject> entityDyList = entityHisMap.get(personId);
        List<T> entityList = Lists.newArrayListWithExpectedSize(16);
        if (!CollectionUtils.isEmpty(entityDyList)) {
            for (DynamicObject dy : entityDyList) {
                T apply = getEntityOneTimeSeqBo(dy, function);
                entityList.add(apply);
            }
        }
        return TimeSeqBo.ofMultiTimeSeq(entityList);
    }


    /**
     * Groups the person's rows by boid and builds one TimeSeqBo per group. It returns an empty map
     * when the history map is null or empty, or when the person has no rows. Each row goes through
     * getEntityOneTimeSeqBo, the same conversion that getEntityTimeSeqBo uses.
     */
    protected <T extends AbstractTimeSeqVersion> Map<Long, TimeSeqBo<T>> getEntityTimeSeqBoMap(Map<Long, List<DynamicObject>> entityHisMap, Long personId, BiFunction<TimeSeqInfoImpl, DynamicObject, T> function) {
        Map<Long, TimeSeqBo<T>> resultMap = Maps.newHashMapWithExpectedSize(16);
        if (entityHisMap == null || entityHisMap.isEmpty()) {
            return resultMap;
        }
        List<DynamicObject> entityDyList = entityHisMap.get(personId);
        if (CollectionUtils.isEmpty(entityDyList)) {
            return resultMap;
        }

        Map<Long, List<DynamicObject>> boDyMap = entityDyList.stream().collect(Collectors.groupingBy(d -> d.getLong("boid")));
        for (Map.Entry<Long, List<DynamicObject>> entries : boDyMap.entrySet()) {
            List<DynamicObject> value = entries.getValue();
            List<T> entityList = Lists.newArrayListWithExpectedSize(value.size());
            for (DynamicObject dy : value) {
                T apply = getEntityOneTimeSeqBo(dy, function);
                entityList.add(apply);
            }
            if (!CollectionUtils.isEmpty(entityList)) {
                TimeSeqBo<T> tTimeSeqBo = TimeSeqBo.ofMultiTimeSeq(entityList);
                resultMap.put(entries.getKey(), tTimeSeqBo);
            }
        }

        return resultMap;
    }


    /**
     * Converts every manage-scope row, in input order, into a CmpEmp version, with no grouping.
     * getLongTimeSeqBoMap can later group the list by bid. The input list must not be null because
     * its size is read first.
     */
    protected List<CmpEmp> getCmpEmpList(List<DynamicObject> manageScopesDyList) {
        List<CmpEmp> cmpEmpList = Lists.newArrayListWithExpectedSize(manageScopesDyList.size());
        for (DynamicObject dy : manageScopesDyList) {
            CmpEmp cmpemp = getEntityOneTimeSeqBo(dy, this::genCmpEmp);
            cmpEmpList.add(cmpemp);
        }
        return cmpEmpList;
    }


    /**
     * The primary-scope flag is read as a string rather than a boolean, and the managing scope is
     * taken from the id of the referenced object.
     */
    protected CmpEmp genCmpEmp(TimeSeqInfoImpl timeSeqInfo, DynamicObject dy) {
        return CmpEmp.withTimeSeq(timeSeqInfo)
                .managingScope(dy.getLong("managingscope.id"))
                .primaryScope(dy.getString("isprimaryscope"))
                .startDate(dy.getDate("startdate"))
                .endDate(dy.getDate("enddate"))
                .sysEndDate(dy.getDate("sysenddate"))
                .lastWorkDate(dy.getDate("lastworkdate"))
                .build();
    }

    /**
     * Provides the shared conversion path for a single row. It copies the boid, id and bsed/bsled
     * dates into a TimeSeqHistory and sets the number to the boid text. It then has
     * AttendPersonHelper produce the TimeSeqInfoImpl, and finally hands that together with the row
     * to the builder function. The number is set before the conversion, so the TimeSeqInfoImpl is
     * built from a history that already has it.
     */
    protected <T extends AbstractTimeSeqVersion> T getEntityOneTimeSeqBo(DynamicObject dy, BiFunction<TimeSeqInfoImpl, DynamicObject, T> function) {
        Date startDate = dy.getDate("bsed");
        Date endDate = dy.getDate("bsled");
        TimeSeqHistory timeSeqHistory = getTimeSeqHistory(startDate, endDate, dy);
        timeSeqHistory.setNumber(String.valueOf(dy.getLong("boid")));
        TimeSeqInfoImpl timeSeqEntity = AttendPersonHelper.getTimeSeqEntity(timeSeqHistory);
        return function.apply(timeSeqEntity, dy);
    }


    /**
     * Builds the TimeSeqHistory inline rather than through getEntityOneTimeSeqBo, taking the
     * number from getString("boid"). Because it also needs the depemp lookup map, it does not fit
     * the two-argument BiFunction shape.
     */
    protected EmpPosOrgRel genEmpPosOrgRel(DynamicObject empPosOrgRelObj, Map<Long, DynamicObject> depempGroupBy) {
        Date startDateDy = empPosOrgRelObj.getDate("bsed");
        Date endDateDy = empPosOrgRelObj.getDate("bsled");
        String number = empPosOrgRelObj.getString("boid");
        TimeSeqHistory timeSeqHistory = new TimeSeqHistory();
        timeSeqHistory.setBoid(empPosOrgRelObj.getLong("boid"));
        timeSeqHistory.setVid(empPosOrgRelObj.getLong("id"));
        timeSeqHistory.setNumber(number);
        timeSeqHistory.setBsed(startDateDy);
        timeSeqHistory.setBsled(endDateDy);
        TimeSeqInfoImpl timeSeqEntity = AttendPersonHelper.getTimeSeqEntity(timeSeqHistory);
        // If no depemp row matches depemp.id, assignNo and serialNo are set to empty strings
        // rather than null.
        DynamicObject depempDy = depempGroupBy.get(empPosOrgRelObj.getLong("depemp.id"));
        return EmpPosOrgRel.withTimeSeq(timeSeqEntity)
                .cmpEmp(empPosOrgRelObj.getLong("cmpemp.id"))
                .company(empPosOrgRelObj.getLong("company.id"))
                .adminOrg(empPosOrgRelObj.getLong("adminorg.id"))
                .position(empPosOrgRelObj.getLong("position.id"))
                .job(empPosOrgRelObj.getLong("job.id"))
                .primary(empPosOrgRelObj.getString("isprimary"))
                .startDate(empPosOrgRelObj.getDate("startdate"))
                .endDate(empPosOrgRelObj.getDate("enddate"))
                .sysEndDate(empPosOrgRelObj.getDate("sysenddate"))
                .posStatus(empPosOrgRelObj.getLong("posstatus.id"))
                .posType(empPosOrgRelObj.getLong("postype.id"))
                .workplace(empPosOrgRelObj.getLong("workplace.id"))
                .depEmp(empPosOrgRelObj.getLong("depemp.id"))
                .assignNo(depempDy == null ? "" : depempDy.getString("assignno"))
                .serialNo(depempDy == null ? "" : depempDy.getString("serialno"))
                .build();
    }


    /**
     * When agreedlocation is null, an AgreedLocation with no id, number or name is still attached,
     * so the built ContrWorkLoc never carries a null location.
     */
    protected ContrWorkLoc genContrWorkLoc(TimeSeqInfoImpl timeSeqInfo, DynamicObject dy) {
        DynamicObject agreedLocation = dy.getDynamicObject("agreedlocation");
        AgreedLocation location = new AgreedLocation();
        if (agreedLocation != null) {

            location.setId(agreedLocation.getLong("id"));
            location.setNumber(agreedLocation.getString("number"));
            location.setName(agreedLocation.getString("name"));
        }

        return ContrWorkLoc.withTimeSeq(timeSeqInfo)
                .agreedLocation(location)
                .build();
    }


    protected Employee genEmployee(TimeSeqInfoImpl timeSeqInfo, DynamicObject dy) {
        return Employee.withTimeSeq(timeSeqInfo)
                .startDate(dy.getDate("startdate"))
                .endDate(dy.getDate("enddate"))
                .sysEndDate(dy.getDate("sysenddate"))
                .laborRelType(dy.getLong("laborreltype.id"))
                .enterPrise(dy.getLong("enterprise.id"))
                .lastWorkDate(dy.getDate("lastworkdate"))
                .build();
    }


    /**
     * The labor relation status is read through the mixed-case property path "laborRelStatus.id",
     * exactly as the code writes it.
     */
    protected EmpEntRel genEmpEntRel(TimeSeqInfoImpl timeSeqInfo, DynamicObject dy) {
        return EmpEntRel.withTimeSeq(timeSeqInfo)
                .firstStartDate(dy.getDate("firststartdate"))
                .startDate(dy.getDate("startdate"))
                .laborRelStatus(dy.getLong("laborRelStatus.id"))
                .build();
    }


    protected TrialPeriod genTrialPeriod(TimeSeqInfoImpl timeSeqInfo, DynamicObject dy) {
        return TrialPeriod.withTimeSeq(timeSeqInfo)
                .entryDate(dy.getDate("entrydate"))
                .regularDate(dy.getDate("realregulardate"))
                .build();
    }


    /**
     * Both jobHr and job are filled from the same job.id property of the row.
     */
    protected EmpJobRel genEmpJobRel(TimeSeqInfoImpl timeSeqInfo, DynamicObject dy) {
        return EmpJobRel.withTimeSeq(timeSeqInfo)
                .company(dy.getLong("company.id"))
                .adminOrg(dy.getLong("adminorg.id"))
                .position(dy.getLong("position.id"))
                .jobHr(dy.getLong("job.id"))
                .job(dy.getLong("job.id"))
                .jobLength(dy.getLong("jobLength"))
                .hrBu(dy.getLong("hrbu.id"))
                .jobClass(dy.getLong("jobClass.id"))
                .jobFamily(dy.getLong("jobFamily.id"))
                .jobSeq(dy.getLong("jobSeq.id"))
                .startDate(dy.getDate("startdate"))
                .endDate(dy.getDate("enddate"))
                .jobLevel(dy.getLong("joblevel.id"))
                .jobGrade(dy.getLong("jobgrade.id"))
                .jobGrade(dy.getLong("jobgrade.id"))
                .build();
    }


    protected PerTsProp genPerTsProp(TimeSeqInfoImpl timeSeqInfo, DynamicObject dy) {
        return PerTsProp.withTimeSeq(timeSeqInfo)
                .marriageStatus(dy.getLong("marriagestatus.id"))
                .build();
    }


    /**
     * Groups CmpEmp versions by bid, keeping list order within each group, and wraps each group in
     * one TimeSeqBo. An empty list gives an empty map.
     */
    protected Map<Long, TimeSeqBo<CmpEmp>> getLongTimeSeqBoMap(List<CmpEmp> cmpEmpList) {
        //根据boid分组
        Map<Long, List<CmpEmp>> cmpEmpMap = cmpEmpList.stream().collect(Collectors.groupingBy(TimeSeqVersion::getBid));
        Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMaps = Maps.newHashMapWithExpectedSize(16);
        for (Map.Entry<Long, List<CmpEmp>> entry : cmpEmpMap.entrySet()) {
            List<CmpEmp> cmpEmps = entry.getValue();
            TimeSeqBo<CmpEmp> cmpEmpTimeSeqBo = TimeSeqBo.ofMultiTimeSeq(cmpEmps);
            cmpEmpMaps.put(entry.getKey(), cmpEmpTimeSeqBo);
        }
        return cmpEmpMaps;
    }


    /**
     * Fills only the boid, version id and dates and leaves the number unset. Callers set the
     * number afterwards, as getEntityOneTimeSeqBo does, before converting to TimeSeqInfoImpl.
     */
    protected TimeSeqHistory getTimeSeqHistory(Date startDate, Date endDate, DynamicObject dynamicObject) {

        Long boId = dynamicObject.getLong("boid");
        Long vid = dynamicObject.getLong("id");
        TimeSeqHistory timeSeqHistory = new TimeSeqHistory();
        timeSeqHistory.setBoid(boId);
        timeSeqHistory.setVid(vid);
        timeSeqHistory.setBsed(startDate);
        timeSeqHistory.setBsled(endDate);
        return timeSeqHistory;

    }

}

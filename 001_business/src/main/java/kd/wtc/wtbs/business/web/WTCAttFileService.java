/*
 * Static facade over attendance files with three jobs. It finds which files or file versions the
 * current user may see, and it turns file records into AttFileInfo models. It also fetches, per
 * file, either the schedule rows or the plans those rows reference. Schedule calls that take a
 * string key resolve it through getScheduleEnum first, so an unknown key fails before any query
 * runs. The plan lookup adds a second load for each plan entity, so the plans come back complete
 * with their entries.
 */
package kd.wtc.wtbs.business.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.attfileauth.AgreedLocation;
import kd.wtc.wtbs.common.model.attfileauth.Assign;
import kd.wtc.wtbs.common.model.attfileauth.AttFile;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;
import kd.wtc.wtbs.common.model.attfileauth.AttPerson;
import kd.wtc.wtbs.common.model.attfileauth.CmpEmp;

/**
 * 考勤档案对外服务：档案信息、档案权限、档案下的排班档案（方案）。查询由 AttFileQueryServiceImpl 和
 * AttFileScheduleServiceImpl 完成。
 */
public class WTCAttFileService {

    private WTCAttFileService() {
    }

    /**
     * 按档案业务ID查询排班档案（只取查询字段），按档案分组
     *
     * @param fileBoIds 考勤档案boid
     * @param planKey   排班档案标识，AttFileScheduleEnum 的 key
     * @return key=考勤档案boid, value=排班档案
     */
    public static Map<Long, List<DynamicObject>> queryAttFileScheduleByFileId(Collection<Long> fileBoIds, String planKey) {
        // The false flag is the only difference from loadAttFileScheduleByFileId.
        return AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(fileBoIds, getScheduleEnum(planKey), false);
    }

    /**
     * 按档案业务ID加载排班档案（完整对象），按档案分组
     *
     * @param fileBoIds 考勤档案boid
     * @param planKey   排班档案标识，AttFileScheduleEnum 的 key
     * @return key=考勤档案boid, value=排班档案
     */
    public static Map<Long, List<DynamicObject>> loadAttFileScheduleByFileId(Collection<Long> fileBoIds, String planKey) {
        // Passes true as the last argument, the only difference from queryAttFileScheduleByFileId.
        return AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(fileBoIds, getScheduleEnum(planKey), true);
    }

    /**
     * 当前用户有权限的考勤档案
     *
     * @param boIds     考勤档案boid
     * @param beCurrent 是否只看当前版本
     * @return 有权限的考勤档案boid
     */
    public static Set<Long> queryFilesWithPermissionByBoId(Set<Long> boIds, boolean beCurrent) {
        // Only boid is selected, and the auth check is switched on. An input boid missing from the
        // result is therefore either absent or not visible to the user.
        AttFileQueryParam queryParam = new AttFileQueryParam();
        queryParam.setProperties("boid");
        queryParam.setSetBoIds(boIds);
        queryParam.setBeCurrent(beCurrent);
        queryParam.setAuthCheck(Boolean.TRUE);
        // Collecting into a set means several versions of one file collapse to a single boid.
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam).stream()
                .map(dy -> dy.getLong("boid"))
                .collect(Collectors.toSet());
    }

    /**
     * 当前用户有权限的考勤档案版本
     *
     * @param attFiles 考勤档案版本
     * @return 有权限的版本ID
     */
    public static Set<Long> queryFilesWithPermission(List<DynamicObject> attFiles) {
        // Version ids are taken from the given objects' primary keys and queried again with the
        // auth check on. The returned set is the subset of those ids the user may see.
        List<Object> ids = attFiles.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
        AttFileQueryParam queryParam = new AttFileQueryParam();
        queryParam.setProperties("id");
        queryParam.setqFilter(new QFilter("id", "in", ids));
        queryParam.setAuthCheck(Boolean.TRUE);
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam).stream()
                .map(dy -> dy.getLong("id"))
                .collect(Collectors.toSet());
    }

    /**
     * 档案在日期区间内排班的方案（完整对象，含分录），按档案分组
     *
     * @param scheduleEnum 排班档案类型，其 key 是排班档案上引用方案的字段
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @param fileBoIds    考勤档案boid
     * @return key=考勤档案boid, value=方案，按排班档案的顺序
     */
    public static Map<Long, List<DynamicObject>> queryAttFilePlan(AttFileScheduleEnum scheduleEnum, Date startDate, Date endDate,
                                                                  List<Long> fileBoIds) {
        // Copying fileBoIds into a HashSet removes duplicate ids. Load is true so that rows come
        // back as full objects whose plan reference can be followed.
        AttFileScheduleQueryParam queryParam = new AttFileScheduleQueryParam();
        queryParam.setFileBoIdSet(new HashSet<>(fileBoIds));
        queryParam.setStartDate(startDate);
        queryParam.setEndDate(endDate);
        queryParam.setLoad(Boolean.TRUE);
        Map<Long, List<DynamicObject>> scheduleMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(scheduleEnum, queryParam);
        // The schedule rows reference the plans; the plans are loaded again from their own entity
        // so that they come with their entries.
        Map<Long, List<DynamicObject>> planRefMap = new LinkedHashMap<>(scheduleMap.size());
        // Rows without a plan reference are dropped. A file whose rows all lack one still stays in
        // the map, with an empty list. LinkedHashMap keeps the file order of scheduleMap.
        scheduleMap.forEach((fileBoId, rows) -> planRefMap.put(fileBoId, rows.stream()
                .map(row -> row.getDynamicObject(scheduleEnum.getKey()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList())));
        // Plan ids are grouped by entity name, so one load runs per plan entity rather than per
        // plan, and set semantics load a shared plan only once. Example: files A and B both
        // reference plan 7 of entity X, so X is loaded once with {7}. On a duplicate primary key,
        // the first loaded object is kept.
        Map<Object, DynamicObject> planMap = planRefMap.values().stream()
                .flatMap(List::stream)
                .collect(Collectors.groupingBy(plan -> plan.getDataEntityType().getName(),
                        Collectors.mapping(DynamicObject::getPkValue, Collectors.toSet())))
                .entrySet().stream()
                .flatMap(entry -> Arrays.stream(new HRBaseServiceHelper(entry.getKey()).loadDynamicObjectArray(entry.getValue().toArray())))
                .collect(Collectors.toMap(DynamicObject::getPkValue, Function.identity(), (a, b) -> a));
        // Each reference is swapped for the loaded plan with the same primary key, in schedule-row
        // order. A reference whose plan did not come back from the load is dropped.
        Map<Long, List<DynamicObject>> result = new LinkedHashMap<>(planRefMap.size());
        planRefMap.forEach((fileBoId, plans) -> result.put(fileBoId, plans.stream()
                .map(plan -> planMap.get(plan.getPkValue()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList())));
        return result;
    }

    /**
     * 按档案版本ID查询档案信息：档案及其组织数据、考勤人员、任职和管理范围。不存在的ID被跳过。
     *
     * @param attFileIds 考勤档案版本ID
     * @return 档案信息，按查询结果顺序
     */
    public static List<AttFileInfo> queryAttFileInfoByIds(List<Long> attFileIds) {
        // attFileIds is copied into a new ArrayList before the call, so the caller's list is not
        // the one handed over.
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFileByIds(null, new ArrayList<>(attFileIds));
        List<AttFileInfo> attFileInfos = new ArrayList<>(attFiles.size());
        for (DynamicObject attFileDy : attFiles) {
            // Because null entries are skipped, the result can be shorter than the input, and its
            // positions need not line up with attFileIds.
            if (attFileDy == null) {
                continue;
            }
            // id is stored as the version id and boid as the business id. toAuthBase reduces each
            // reference to its primary key and name, giving null when the reference is empty.
            AttFile attFile = new AttFile();
            attFile.setVid(attFileDy.getLong("id"));
            attFile.setBoid(attFileDy.getLong("boid"));
            attFile.setAttTag(toAuthBase(attFileDy.getDynamicObject("atttag")));
            attFile.setOrg(toAuthBase(attFileDy.getDynamicObject("org")));
            attFile.setAffiliateAdminOrg(toAuthBase(attFileDy.getDynamicObject("affiliateadminorg")));
            attFile.setEmpGroup(toAuthBase(attFileDy.getDynamicObject("empgroup")));
            attFile.setDependency(toAuthBase(attFileDy.getDynamicObject("dependency")));
            attFile.setDependencyType(toAuthBase(attFileDy.getDynamicObject("dependencytype")));
            attFile.setWorkPlace(toAuthBase(attFileDy.getDynamicObject("workplace")));

            // The person, assignment and managing-scope parts are set only when their reference
            // exists. Consumers must expect null for each of them.
            AttFileInfo attFileInfo = new AttFileInfo();
            attFileInfo.setAttFile(attFile);
            DynamicObject attPersonDy = attFileDy.getDynamicObject("attperson");
            if (attPersonDy != null) {
                AttPerson attPerson = new AttPerson();
                attPerson.setBoid(toId(attPersonDy));
                attPerson.setName(attPersonDy.getString("name"));
                attPerson.setNumber(attPersonDy.getString("number"));
                attPerson.setHeadsculpture(attPersonDy.getString("headsculpture"));
                // Only the gender name is kept, and it is null when no gender is set.
                AttFileAuthBase gender = toAuthBase(attPersonDy.getDynamicObject("gender"));
                attPerson.setGenderName(gender == null ? null : gender.getName());
                attPerson.setLaborRelType(toAuthBase(attPersonDy.getDynamicObject("laborreltype")));
                DynamicObject agreedLocationDy = attPersonDy.getDynamicObject("agreedlocation");
                if (agreedLocationDy != null) {
                    AgreedLocation agreedLocation = new AgreedLocation();
                    agreedLocation.setId(toId(agreedLocationDy));
                    agreedLocation.setNumber(agreedLocationDy.getString("number"));
                    agreedLocation.setName(agreedLocationDy.getString("name"));
                    attPerson.setAgreedLocation(agreedLocation);
                }
                attFileInfo.setAttPerson(attPerson);
            }
            // Assign is built from the empposorgrel reference, and its boid is that record's
            // primary key.
            DynamicObject assignDy = attFileDy.getDynamicObject("empposorgrel");
            if (assignDy != null) {
                Assign assign = new Assign();
                assign.setBoid(toId(assignDy));
                assign.setPosition(toAuthBase(assignDy.getDynamicObject("position")));
                assign.setJob(toAuthBase(assignDy.getDynamicObject("job")));
                assign.setAdminOrg(toAuthBase(assignDy.getDynamicObject("adminorg")));
                assign.setCompany(toAuthBase(assignDy.getDynamicObject("company")));
                attFileInfo.setAssign(assign);
            }
            DynamicObject cmpEmpDy = attFileDy.getDynamicObject("cmpemp");
            if (cmpEmpDy != null) {
                CmpEmp cmpEmp = new CmpEmp();
                cmpEmp.setBoid(toId(cmpEmpDy));
                cmpEmp.setManageScope(toAuthBase(cmpEmpDy.getDynamicObject("managingscope")));
                attFileInfo.setCmpEmp(cmpEmp);
            }
            attFileInfos.add(attFileInfo);
        }
        return attFileInfos;
    }

    /**
     * A referenced record is kept by its id, which for versioned base data is the business id the
     * file refers to, and its name.
     */
    private static AttFileAuthBase toAuthBase(DynamicObject refDy) {
        // Null in, null out. Callers pass the result straight into setters, so an empty reference
        // leaves that property null.
        if (refDy == null) {
            return null;
        }
        AttFileAuthBase authBase = new AttFileAuthBase();
        authBase.setBoid(toId(refDy));
        authBase.setName(refDy.getString("name"));
        return authBase;
    }

    private static Long toId(DynamicObject dy) {
        // Requires a numeric primary key. A non-number key throws ClassCastException, and a null
        // key throws NullPointerException at longValue.
        return ((Number) dy.getPkValue()).longValue();
    }

    private static AttFileScheduleEnum getScheduleEnum(String planKey) {
        // The loop compares keys with equals, so case must match exactly. An unmatched key ends in
        // the exception below instead of a query without a schedule type.
        for (AttFileScheduleEnum scheduleEnum : AttFileScheduleEnum.values()) {
            if (scheduleEnum.getKey().equals(planKey)) {
                return scheduleEnum;
            }
        }
        throw new IllegalArgumentException("unknown attendance file schedule: " + planKey);
    }
}

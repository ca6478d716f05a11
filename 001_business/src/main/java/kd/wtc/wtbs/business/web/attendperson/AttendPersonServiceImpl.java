/*
 * Assembles attendance-person snapshots from HR master data and saves the attendance-side person,
 * manage-scope and department-position-person records. The simple query and update methods each
 * pass a single filter or object array to one of three entity helpers. The history path loads
 * about a dozen person-related entities for a date range and groups rows by person into
 * time-sequenced structures. The current path reads the same entities at one instant and keeps one
 * row per person. Both paths then look up company, admin org, position and job data once for the
 * whole batch and attach it to the result as shared maps.
 */
package kd.wtc.wtbs.business.web.attendperson;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrModel;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonHisResult;
import kd.wtc.wtbs.business.model.attendperson.CmpEmp;
import kd.wtc.wtbs.business.model.attendperson.ContrWorkLoc;
import kd.wtc.wtbs.business.model.attendperson.EmpEntRel;
import kd.wtc.wtbs.business.model.attendperson.EmpJobRel;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.model.attendperson.HRPIEntityPropertyConst;
import kd.wtc.wtbs.business.model.attendperson.PerTsProp;
import kd.wtc.wtbs.business.model.attendperson.TrialPeriod;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.web.mservice.HAOSMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HBJMMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HBPMMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as a stateless singleton whose shared state is the set of static entity helpers; the
 * conversion helpers it calls, such as genPerson, getEntityTimeSeqBo and getCurrentEntityMap, come
 * from the inherited abstract service.
 */
public class AttendPersonServiceImpl extends AttendPersonInitQueryAbstractService implements IAttendPersonService {

    /**
     * Used only to log the assembled results and the employee-position-org-relation ids as JSON,
     * so log volume grows with batch size.
     */
    private static final Log logger = LogFactory.getLog(AttendPersonServiceImpl.class);
    /**
     * Created eagerly at class load; the private constructor makes getInstance the only way to
     * obtain an instance.
     */
    private static final AttendPersonServiceImpl instance = new AttendPersonServiceImpl();
    /**
     * Helper bound to the attendance person entity; the person lookup and the single update go
     * through it.
     */
    private static final HRBaseServiceHelper attPersonHelper = new HRBaseServiceHelper("wtp_attendperson");
    private static final HRBaseServiceHelper depEmpJobPersonHelper = new HRBaseServiceHelper("wtp_depempjob");
    private static final HRBaseServiceHelper manageScopeHelper = new HRBaseServiceHelper("wtp_managescope");

    /**
     * Kept private so callers share the one instance held in the static field.
     */
    private AttendPersonServiceImpl() {

    }

    public static AttendPersonServiceImpl getInstance() {
        return instance;
    }

    /**
     * 根据人员id查询考勤人员
     *
     * @param personId 人员id
     * @return 人员
     */
    @Override
    public DynamicObject queryAttendPersonByPersonId(Long personId) {
        // Matches on the person reference; loadDynamicObject returns a single object, so the call
        // expects at most one attendance person per person id.
        QFilter[] qFilters = {new QFilter("person", "=", personId)};
        return attPersonHelper.loadDynamicObject(qFilters);
    }

    /**
     * 考勤人员id查询管理范围
     *
     * @param personId 考勤人员id
     * @return 考勤人员管理范围连接
     */
    @Override
    public List<DynamicObject> queryCmpEmpByPersonId(Long personId) {
        QFilter[] qFilters = {new QFilter("attperson", "=", personId)};
        // Filters the manage-scope entity by its attendance person reference and wraps the loaded
        // array as a fixed-size list, so callers cannot add or remove elements.
        return Arrays.asList(manageScopeHelper.loadDynamicObjectArray(qFilters));
    }

    /**
     * 根据考勤人员id查询员工部门岗位人员
     *
     * @param personId 考勤人员id
     * @return 员工部门岗位人员
     */
    @Override
    public List<DynamicObject> queryEmpPosOrgRelByPersonId(Long personId) {
        QFilter[] qFilters = {new QFilter("attperson", "=", personId)};
        // Same pattern as the manage-scope query, here against the department-job-person entity,
        // again returning a fixed-size list view.
        return Arrays.asList(depEmpJobPersonHelper.loadDynamicObjectArray(qFilters));
    }

    /**
     * 保存一个考勤人员信息
     *
     * @param person 人员
     */
    @Override
    public void updateAttendPerson(DynamicObject person){
        // Persists exactly one object through the attendance person helper; batch saves are only
        // offered for the two link entities below.
        attPersonHelper.updateDataOne(person);
    }

    /**
     * 保存一组管理范围连接
     *
     * @param cmpEmp 管理范围连接
     */
    @Override
    public void updateCmpEmp(DynamicObject[] cmpEmp){
        // Writes the whole array in one helper call; the caller supplies already-loaded objects
        // such as those returned by queryCmpEmpByPersonId.
        manageScopeHelper.update(cmpEmp);
    }

    /**
     * 保存一组员工部门岗位人员
     *
     * @param empPosOrgRel 员工部门岗位人员
     */
    @Override
    public void updateEmpPosOrgRel(DynamicObject[] empPosOrgRel){
        // Batch counterpart for the department-job-person entity, mirroring updateCmpEmp.
        depEmpJobPersonHelper.update(empPosOrgRel);
    }

    /**
     * 根据人员id获取历史人员信息
     *
     * @param personIdList 人员id
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @return 人员信息历史数据
     */
    @Override
    public AttendPersonHisResult getHisAttPersonInfo(List<Long> personIdList, Date startDate, Date endDate) {
        // The empty result is returned unfilled, so every map and list on it stays at the model's
        // defaults when the guard below fires.
        AttendPersonHisResult attendPersonHisResult = new AttendPersonHisResult();
        // All three inputs are required because every interval query below uses both dates; a null
        // date or empty id list short-circuits without any remote calls.
        if (CollectionUtils.isEmpty(personIdList) || startDate == null || endDate == null) {
            return attendPersonHisResult;
        }
        HRPIMServiceImpl hrpimService = HRPIMServiceImpl.getInstance();

        //人员
        List<DynamicObject> personBaseInfo = hrpimService.listFieldsFilterInfoBatch("id", personIdList,
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERSON_SELECT_FIELDS), ","),
                null, "hrpi_person");
        // Rows without an id are dropped before toMap, and the merge function keeps the first row
        // when the same id appears twice instead of throwing.
        Map<Long, DynamicObject> personBaseInfoToMap = personBaseInfo.stream().filter(info -> info.get("id") != null) //filter,去掉id为null的数据
                .collect(Collectors.toMap(info -> (Long) info.get("id"), Function.identity(), (a, b) -> a));

        //生育信息绑定
        List<Map<String, Object>> fertilityInfo = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_fertilityinfo");
        // Attachment rows come back as plain maps keyed by column name, so the person reference is
        // read as "person_id" rather than a nested field.
        Map<Long, Map<String, Object>> fertilityInfoToMap = fertilityInfo.stream().filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), (a, b) -> a));

        //个人非任职属性绑定
        List<Map<String, Object>> perNotProp = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_pernontsprop");
        Map<Long, Map<String, Object>> perNotPropToMap = perNotProp.stream().filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), (a, b) -> a));

        //个人属性信息
        List<DynamicObject> perPropArr = hrpimService.listIntersectDataInfo("hrpi_pertsprop",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERTSPROP_FIELDS), ","), startDate, endDate, personIdList, null, null);
        // Unlike the attachment maps above, interval entities are grouped into lists, because one
        // person can have several versions overlapping the requested range.
        Map<Long, List<DynamicObject>> perPropGroupBy = perPropArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        //合同工作地信息
        List<DynamicObject> contrWorkLocArr = hrpimService.listIntersectDataInfo("hrpi_contrworkloc",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CONTRWORKLOC_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> contrWorkLocArrGroupBy = contrWorkLocArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        //员工信息
        List<DynamicObject> employeeArr = hrpimService.listIntersectDataInfo("hrpi_employee",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPLOYEE_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> employeeGroupBy = employeeArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        //员工任职信息
        List<DynamicObject> depempArr = hrpimService.listIntersectBusinessInfo("hrpi_depemp",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.DEPEMP_FIELDS), ","), startDate, endDate, personIdList, null, null);
        // Keyed by the row's own id, not by person, so related rows can find it by reference
        // later; there is no merge function, so two rows with the same id make toMap throw
        // IllegalStateException.
        Map<Long, DynamicObject> depempGroupBy = depempArr.stream().collect(Collectors.toMap(d -> d.getLong("id"), Function.identity()));

        // 人企关系信息
        List<DynamicObject> empentrelArr = hrpimService.listIntersectDataInfo("hrpi_empentrel",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPENTREL_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> empentrelGroupBy = empentrelArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        // 人员试用期信息
        List<DynamicObject> trialPeriodArr = hrpimService.listIntersectDataInfo("hrpi_trialperiod",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.TRIALPERIOD_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> trialPeriodGroupBy = trialPeriodArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        // 人员任职信息
        List<DynamicObject> empJobRelArr = hrpimService.listIntersectDataInfo("hrpi_empjobrel",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPJOBREL_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> empJobRelGroupBy = empJobRelArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        //员工编号信息
        List<DynamicObject> cpmepmArr = hrpimService.listIntersectDataInfo("hrpi_cmpemp",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CPMEPM_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> cpmepmGroupBy = cpmepmArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        //员工部门岗位人员
        List<DynamicObject> empPosOrgRelArr = hrpimService.listIntersectDataInfo("hrpi_empposorgrel",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPPOSORGREL_FIELDS), ","), startDate, endDate, personIdList, null, null);
        // Collected only for the log line below; the grouping that follows uses the rows
        // themselves.
        List<Long> collect = empPosOrgRelArr.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
        logger.info("empPosOrgRelArr {}", JSON.toJSONString(collect));
        // Grouped by the company-employee reference rather than by person, so these rows are
        // reached through each person's company-employee records inside setEmpPosOrgRelData.
        Map<Long, List<DynamicObject>> empPosOrgRelGroupBy = empPosOrgRelArr.stream().collect(Collectors.groupingBy(d -> d.getLong("cmpemp.id")));


        //封装考勤人员信息
        List<AttendPerson> attendPeopleList = Lists.newArrayListWithExpectedSize(16);

        // Deduplicates the input, so for input ids 1, 2, 1 only two AttendPerson objects are
        // built; HashSet order means the output list does not follow the input order.
        HashSet<Long> personIdSet = new HashSet<>(personIdList);
        for (Long personId : personIdSet) {
            AttendPerson attendPerson = new AttendPerson();
            // The map lookup can yield null for an id that has no person row; that null is handed
            // straight to genPerson.
            attendPerson.setPerson(genPerson(personBaseInfoToMap.get(personId)));

            //生育信息绑定
            Map<String, Object> fertilityInfoMap = fertilityInfoToMap.get(personId);
            attendPerson.setFertilityInfo(genFertilityInfo(fertilityInfoMap));

            //个人非任职属性绑定
            Map<String, Object> perNotPropMap = perNotPropToMap.get(personId);
            attendPerson.setPerNonTsProp(genPerNonTsProp(perNotPropMap));

            //个人属性信息
            TimeSeqBo<PerTsProp> perTsPropTimeSeqBoList = getEntityTimeSeqBo(perPropGroupBy, personId, this::genPerTsProp);
            attendPerson.setPerTsPropList(perTsPropTimeSeqBoList);

            //合同工作地信息
            TimeSeqBo<ContrWorkLoc> contrWorkLocTimeSeqBoList = getEntityTimeSeqBo(contrWorkLocArrGroupBy, personId, this::genContrWorkLoc);
            attendPerson.setContrWorkLocList(contrWorkLocTimeSeqBoList);

            //员工信息
            TimeSeqBo<Employee> employeeTimeSeqBoList = getEntityTimeSeqBo(employeeGroupBy, personId, this::genEmployee);
            attendPerson.setEmployeeList(employeeTimeSeqBoList);

            //人企关系信息
            TimeSeqBo<EmpEntRel> empEntRelTimeSeqBoList = getEntityTimeSeqBo(empentrelGroupBy, personId, this::genEmpEntRel);
            attendPerson.setEmpEntRelList(empEntRelTimeSeqBoList);

            //人员试用期信息
            TimeSeqBo<TrialPeriod> trialPeriodTimeSeqBoList = getEntityTimeSeqBo(trialPeriodGroupBy, personId, this::genTrialPeriod);
            attendPerson.setTrialPeriodList(trialPeriodTimeSeqBoList);

            // 人员任职信息
            Map<Long, TimeSeqBo<EmpJobRel>> empJobRelTimeSeqBoMap = getEntityTimeSeqBoMap(empJobRelGroupBy, personId, this::genEmpJobRel);
            attendPerson.setEmpJobRelMap(empJobRelTimeSeqBoMap);

            List<DynamicObject> manageScopesDyList = cpmepmGroupBy.get(personId);
            // A person with no company-employee rows in the range gets neither a company-employee
            // map nor any department-position-person data, since both depend on that list.
            if (manageScopesDyList != null) {
                List<CmpEmp> cmpEmpList = getCmpEmpList(manageScopesDyList);
                // The converted list is reused for the position-org lookup on the next line, so it
                // is built once and shared by both steps.
                Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMaps = getLongTimeSeqBoMap(cmpEmpList);
                attendPerson.setCmpEmpMap(cmpEmpMaps);
                // Receives the department-employee map so the position-org data can be linked to
                // it, and writes the result onto attendPerson directly.
                setEmpPosOrgRelData(empPosOrgRelGroupBy, attendPerson, cmpEmpList, depempGroupBy);

            }

            attendPeopleList.add(attendPerson);
        }


        // The id sets span all rows of every person in the batch, so each org service below is
        // called once per batch rather than per person; duplicates collapse in the sets.
        Set<Long> companySet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("company.id")).collect(Collectors.toSet());
        Set<Long> adminOrgSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("adminorg.id")).collect(Collectors.toSet());
        Set<Long> positionSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("position.id")).collect(Collectors.toSet());
        Set<Long> jobSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("job.id")).collect(Collectors.toSet());
        //获取公司、部门、岗位、职务信息
        HAOSMServiceImpl instanceHAOS = HAOSMServiceImpl.getInstance();
        // Company and admin org ids go to the same org service; the two maps differ only in the
        // converter applied.
        attendPersonHisResult.setCompanyMap(getTimeSeqBoMap(instanceHAOS.batchGetOrgInfo(startDate, endDate, new ArrayList<>(companySet)), this::genCompany));
        attendPersonHisResult.setAdminOrgMap(getTimeSeqBoMap(instanceHAOS.batchGetOrgInfo(startDate, endDate, new ArrayList<>(adminOrgSet)), this::genAdminOrg));
        attendPersonHisResult.setPositionMap(getTimeSeqBoMap(HBPMMServiceImpl.getInstance().queryPositionHisVersion(startDate, endDate, new ArrayList<>(positionSet)), this::genPosition));
        attendPersonHisResult.setJobMap(getTimeSeqBoMap(HBJMMServiceImpl.getInstance().getJobVersionChangeInfoByEventId(startDate, endDate, new ArrayList<>(jobSet)), this::genJob));
        // People are attached last, after the shared lookup maps, so the result is complete before
        // it is logged below.
        attendPersonHisResult.setAttendPeople(attendPeopleList);
        logger.info("getHisAttPersonInfo AttendPersonHisResult{}", JSON.toJSONString(attendPersonHisResult));

        return attendPersonHisResult;
    }


    @Override
    public AttendPersonCurrResult getCurrentAttPerson(List<Long> personIdList) {
        // Passing null selects the branch that reads employee-position-org relations and
        // company-employee rows as of the current date.
        return getCurrentAttPersonByEmpRel(personIdList, null);
    }


    @Override
    public AttendPersonCurrResult getCurrentAttPersonByEmpRel(List<Long> personIdList, List<Long> empPosOrgRelId) {
        AttendPersonCurrResult attendPersonCurrResult = new AttendPersonCurrResult();
        // Only the id list is checked; an empty or null list returns an unfilled result without
        // remote calls.
        if (CollectionUtils.isEmpty(personIdList)) {
            return attendPersonCurrResult;
        }
        // Captured once so every current-date query below uses the same instant, even if the calls
        // span a change of day.
        Date currentDate = new Date();
        // Sized to the input, because the loop below emits one model per input id, duplicates
        // included.
        List<AttendPersonCurrModel> attendPersonCurrModels = Lists.newArrayListWithExpectedSize(personIdList.size());

        HRPIMServiceImpl hrpimService = HRPIMServiceImpl.getInstance();

        //人员
        List<DynamicObject> personBaseInfo = hrpimService.listFieldsFilterInfoBatch("id", personIdList,
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERSON_SELECT_FIELDS), ","),
                null, "hrpi_person");
        Map<Long, DynamicObject> personBaseInfoToMap = personBaseInfo.stream().filter(info -> info.get("id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("id"), Function.identity(), (a, b) -> a));

        //生育信息绑定
        List<Map<String, Object>> fertilityInfo = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_fertilityinfo");
        Map<Long, Map<String, Object>> fertilityInfoToMap = fertilityInfo.stream().filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), (a, b) -> a));

        //个人非任职属性绑定
        List<Map<String, Object>> perNotProp = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_pernontsprop");
        Map<Long, Map<String, Object>> perNotPropToMap = perNotProp.stream().filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), (a, b) -> a));

        //个人属性信息
        List<DynamicObject> perPropArr = hrpimService.listIntersectDataInfo("hrpi_pertsprop",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERTSPROP_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        // Current mode keeps a single row per person, and where several rows overlap the instant
        // the first one returned wins; the same first-wins rule applies to each entity map below.
        Map<Long, DynamicObject> perPropGroupBy = perPropArr.stream().collect(Collectors.toMap(d -> d.getLong("person.id"),
                Function.identity(), (a, b) -> a));

        //合同工作地信息
        List<DynamicObject> contrWorkLocArr = hrpimService.listIntersectDataInfo("hrpi_contrworkloc",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CONTRWORKLOC_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        Map<Long, DynamicObject> contrWorkLocArrGroupBy = contrWorkLocArr.stream().collect(
                Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (a, b) -> a));

        //员工信息
        List<DynamicObject> employeeArr = hrpimService.listIntersectDataInfo("hrpi_employee",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPLOYEE_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        Map<Long, DynamicObject> employeeGroupBy = employeeArr.stream().collect(
                Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (a, b) -> a));

        // 人企关系信息
        List<DynamicObject> empentrelArr = hrpimService.listIntersectDataInfo("hrpi_empentrel",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPENTREL_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        Map<Long, DynamicObject> empentrelGroupBy = empentrelArr.stream().collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (a, b) -> a));

        // 人员试用期信息
        List<DynamicObject> trialPeriodArr = hrpimService.listIntersectDataInfo("hrpi_trialperiod",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.TRIALPERIOD_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        Map<Long, DynamicObject> trialPeriodGroupBy = trialPeriodArr.stream().collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (a, b) -> a));

        // 人员任职信息
        List<DynamicObject> empJobRelArr = hrpimService.listIntersectBusinessInfo("hrpi_empjobrel",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPJOBREL_FIELDS), ","), currentDate, currentDate, personIdList, null, null);

        // Only rows whose business status is the string "1" are kept before keying by person, so a
        // person with no such row gets no job relation in the model.
        Map<Long, DynamicObject> empJobRelGroupBy = empJobRelArr.stream()
                .filter(d -> "1".equals(d.getString("businessstatus")))
                .collect(Collectors.toMap(d -> d.getLong("person.id"),
                        Function.identity(), (a, b) -> a));

        //员工部门岗位人员
        List<DynamicObject> empPosOrgRelArr;
        // With no relation ids the query is pinned to the current date; with ids, the given
        // relations are taken from any period, so a caller can target a specific assignment.
        if (CollectionUtils.isEmpty(empPosOrgRelId)) {
            empPosOrgRelArr = hrpimService.listIntersectBusinessInfo("hrpi_empposorgrel",
                    StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPPOSORGREL_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        } else {
            // A set makes the per-row contains check constant time and ignores repeated ids in the
            // argument.
            HashSet<Long> empPosOrgRelSet = new HashSet<>(empPosOrgRelId);
            // The full span between the helper's minimum and maximum end dates is queried, and
            // rows are kept only when data status is "1" and the boid is among the requested ids;
            // for ids [10], only status-1 rows with boid 10 remain.
            empPosOrgRelArr = hrpimService.listIntersectBusinessInfo("hrpi_empposorgrel",
                    StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPPOSORGREL_FIELDS), ","),
                    WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(),
                    personIdList, null, null)
                    .stream()
                    .filter(d -> "1".equals(d.getString("datastatus")) && empPosOrgRelSet.contains(d.getLong("boid")))
                    .collect(Collectors.toList());
        }

        // Department-employee rows are always read over the full span, whichever branch ran above,
        // and keyed by row id; duplicate ids would make toMap throw IllegalStateException.
        List<DynamicObject> depempArr = hrpimService.listIntersectBusinessInfo("hrpi_depemp",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.DEPEMP_FIELDS), ","),
                WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(),
                personIdList, null, null);
        Map<Long, DynamicObject> depempGroupBy = depempArr.stream().collect(Collectors.toMap(d -> d.getLong("id"), Function.identity()));

        // One relation per person, first row wins; this map feeds the model, while the complete
        // list still feeds the org id sets further down.
        Map<Long, DynamicObject> empPosOrgRelGroupBy = empPosOrgRelArr.stream().collect(Collectors.toMap(d ->
                d.getLong("person.id"), Function.identity(), (a, b) -> a));


        //员工编号信息
        List<DynamicObject> cpmepmArr;
        // This branch must follow the relation query, because the filtered branch derives its
        // allowed ids from the relation rows just loaded.
        if (CollectionUtils.isEmpty(empPosOrgRelId)) {
            cpmepmArr = hrpimService.listIntersectBusinessInfo("hrpi_cmpemp",
                    StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CPMEPM_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        } else {
            // Collects the company-employee references of the retained relations; for example, if
            // the relation with boid 10 points to company-employee 20, only status-1
            // company-employee rows with boid 20 survive the filter.
            Set<Long> cpmepmSetId = empPosOrgRelArr.stream().map(d -> d.getLong("cmpemp.id")).collect(Collectors.toSet());
            cpmepmArr = hrpimService.listIntersectBusinessInfo("hrpi_cmpemp",
                    StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CPMEPM_FIELDS), ","),
                    WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(),
                    personIdList, null, null)
                    .stream()
                    .filter(d -> "1".equals(d.getString("datastatus")) && cpmepmSetId.contains(d.getLong("boid")))
                    .collect(Collectors.toList());
        }


        // Keyed by person with first-wins merge, matching the single-row shape of the other
        // current maps.
        Map<Long, DynamicObject> cpmepmGroupBy = cpmepmArr.stream().collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (a, b) -> a));

        // Iterates the original list, not a set, so input order is kept and a repeated id yields a
        // repeated model, unlike the history method.
        for (Long personId : personIdList) {
            AttendPersonCurrModel attendPersonCurrModel = new AttendPersonCurrModel();

            // Each part is set only when the person has a matching row, so absent data leaves that
            // field unset instead of passing null into a converter.
            if (personBaseInfoToMap.get(personId) != null) {
                attendPersonCurrModel.setPerson(genPerson(personBaseInfoToMap.get(personId)));
            }
            if (fertilityInfoToMap.get(personId) != null) {
                attendPersonCurrModel.setFertilityInfo(genFertilityInfo(fertilityInfoToMap.get(personId)));
            }
            if (perNotPropToMap.get(personId) != null) {
                attendPersonCurrModel.setPerNonTsProp(genPerNonTsProp(perNotPropToMap.get(personId)));
            }
            if (perPropGroupBy.get(personId) != null) {
                // Wraps the single current row through the same converter used by the history
                // path, keeping both result types built from the same field mapping.
                attendPersonCurrModel.setPerTsProp(getEntityOneTimeSeqBo(perPropGroupBy.get(personId), this::genPerTsProp));

            }
            if (contrWorkLocArrGroupBy.get(personId) != null) {
                attendPersonCurrModel.setContrWorkLoc(getEntityOneTimeSeqBo(contrWorkLocArrGroupBy.get(personId), this::genContrWorkLoc));

            }
            if (employeeGroupBy.get(personId) != null) {
                attendPersonCurrModel.setEmployee(getEntityOneTimeSeqBo(employeeGroupBy.get(personId), this::genEmployee));
            }
            if (empentrelGroupBy.get(personId) != null) {
                attendPersonCurrModel.setEmpEntRel(getEntityOneTimeSeqBo(empentrelGroupBy.get(personId), this::genEmpEntRel));
            }
            if (trialPeriodGroupBy.get(personId) != null) {
                attendPersonCurrModel.setTrialPeriod(getEntityOneTimeSeqBo(trialPeriodGroupBy.get(personId), this::genTrialPeriod));
            }
            if (empJobRelGroupBy.get(personId) != null) {

                // Only set when a business-status "1" row survived the filter earlier.
                attendPersonCurrModel.setEmpJobRel(getEntityOneTimeSeqBo(empJobRelGroupBy.get(personId), this::genEmpJobRel));
            }
            if (cpmepmGroupBy.get(personId) != null) {
                attendPersonCurrModel.setCmpEmp(getEntityOneTimeSeqBo(cpmepmGroupBy.get(personId), this::genCmpEmp));
            }
            if (empPosOrgRelGroupBy.get(personId) != null) {
                // The relation is resolved together with the department-employee map loaded over
                // the full span, so it can be linked even when the department-employee row is not
                // current.
                attendPersonCurrModel.setEmpPosOrgRel(genEmpPosOrgRel(empPosOrgRelGroupBy.get(personId), depempGroupBy));
            }

            attendPersonCurrModels.add(attendPersonCurrModel);
        }
        // Models are stored before the org lookups; the lookup maps are shared across all models
        // rather than nested in each.
        attendPersonCurrResult.setAttendPersonCurrModels(attendPersonCurrModels);
        //获取公司、部门、岗位、职务信息
        Set<Long> companySet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("company.id")).collect(Collectors.toSet());
        // Built from every retained relation row, including rows not chosen for a model when one
        // person had several.
        Set<Long> adminOrgSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("adminorg.id")).collect(Collectors.toSet());
        Set<Long> positionSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("position.id")).collect(Collectors.toSet());
        Set<Long> jobSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("job.id")).collect(Collectors.toSet());

        HAOSMServiceImpl instanceHAOS = HAOSMServiceImpl.getInstance();
        // Org, position and job data are read at the same captured instant, so each id maps to at
        // most its current version through getCurrentEntityMap.
        attendPersonCurrResult.setAdminOrgMap(getCurrentEntityMap(instanceHAOS.batchGetOrgInfo(currentDate, currentDate, new ArrayList<>(adminOrgSet)), this::genAdminOrg));
        attendPersonCurrResult.setCompanyMap(getCurrentEntityMap(instanceHAOS.batchGetOrgInfo(currentDate, currentDate, new ArrayList<>(companySet)), this::genCompany));
        // Fetched here and used only for the job lookup; position data comes from a separate
        // service instance obtained inline.
        HBJMMServiceImpl instanceHBJM = HBJMMServiceImpl.getInstance();
        attendPersonCurrResult.setPositionMap(getCurrentEntityMap(HBPMMServiceImpl.getInstance().queryPositionHisVersion(currentDate, currentDate, new ArrayList<>(positionSet)), this::genPosition));
        attendPersonCurrResult.setJobMap(getCurrentEntityMap(instanceHBJM.getJobVersionChangeInfoByEventId(currentDate, currentDate, new ArrayList<>(jobSet)), this::genJob));

        // Logs the full assembled result as JSON, which serializes every model and lookup map in
        // the batch.
        logger.info("getCurrentAttPersonByEmpRel AttendPersonCurrResult {}", JSON.toJSONString(attendPersonCurrResult));


        return attendPersonCurrResult;
    }


}

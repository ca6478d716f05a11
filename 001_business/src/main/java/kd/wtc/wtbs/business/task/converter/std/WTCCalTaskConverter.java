/*
 * Defines the contract for the attendance calculation task converter and supplies default field
 * mappings between task, sub-task and task-detail entities and their DynamicObject records. The
 * detail writers are split into core, permission and info groups. setTaskDetailAttribute reads
 * each group back in the same order, from the same field keys. Task and sub-task statistics are
 * copied as ten paired counters. The task version also carries the calculation start and end
 * dates.
 */
package kd.wtc.wtbs.business.task.converter.std;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;

/**
 * 考勤计算任务转换器
 *
 */
public interface WTCCalTaskConverter extends WTCTaskConverter {

    /**
     * 生成一个计算任务明细实体对象
     *
     * @return 计算任务明细
     */
    WTCCalTaskDetailEntity generateTaskDetail();

    /**
     * 将计算任务明细转换为动态对象
     *
     * @param taskDetail    计算任务明细实体对象
     * @param taskDetailDyn 计算任务明细对应的单据动态对象
     * @param fillId        是否填充ID值
     */
    void transferTaskDetailDynAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn, boolean fillId);

    /**
     * 填充计算任务明细动态对象的核心字段
     *
     * @param taskDetail    计算任务明细实体对象
     * @param taskDetailDyn 计算任务明细对应的单据动态对象
     * @param fillId        是否填充id字段
     */
    void transferTaskDetailDynCoreAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn, boolean fillId);

    /**
     * 填充计算任务明细动态对象的权限字段
     *
     * @param taskDetail    计算任务明细实体对象
     * @param taskDetailDyn 计算任务明细对应的单据动态对象
     */
    void transferTaskDetailDynPermAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn);

    /**
     * 填充计算任务明细动态对象的信息字段
     *
     * @param taskDetail    计算任务明细实体对象
     * @param taskDetailDyn 计算任务明细对应的单据动态对象
     */
    void transferTaskDetailDynInfoAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn);

    /**
     * 将计算任务明细转换成计算明细动态对象
     *
     * @param taskDetail      计算任务明细实体对象
     * @param taskDetailEntry 计算任务明细实体名称
     * @return 计算任务明细动态对象
     */
    DynamicObject convert2TaskDetailDyn(WTCCalTaskDetailEntity taskDetail, String taskDetailEntry);

    /**
     * 将计算任务明细动态对象转换成计算明细实体对象
     *
     * @param taskDetailDyn 计算任务明细动态对象
     * @return 计算任务明细实体对象
     */
    WTCCalTaskDetailEntity convert2TaskDetail(DynamicObject taskDetailDyn);

    /**
     * 将计算任务和分片参数转换成计算任务明细实体对象
     *
     * @param taskId        任务id
     * @param subTaskId     子任务id
     * @param shardingParam 分片参数
     * @return 计算任务明细实体对象
     */
    WTCCalTaskDetailEntity convert2TaskDetail(long taskId, long subTaskId, Object shardingParam);

    /**
     * 将计算任务明细转换成分片参数
     *
     * @param taskDetail 计算任务明细实体对象
     * @return 分片参数
     */
    Object convert2ShardingDetail(WTCCalTaskDetailEntity taskDetail);

    /**
     * 填充计算任务明细信息字段
     *
     * @param taskDetail 计算任务明细实体对象
     * @param taskDetailDyn    计算任务动态对象
     */
    default void setTaskDetailDynInfoAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        // Writes the five info fields. The state is stored as its code string, so that
        // setTaskDetailAttribute can rebuild it with WTCTaskDetailStatus.from.
        taskDetailDyn.set("realcalstartdate", taskDetail.getRealCalStartDate());
        taskDetailDyn.set("realcalenddate", taskDetail.getRealCalEndDate());
        // getTaskDetailState() must not be null here, because its code field is read directly. A
        // null state throws a NullPointerException before excode and exinfo are written.
        taskDetailDyn.set("taskdetailstate", taskDetail.getTaskDetailState().code);
        taskDetailDyn.set("excode", taskDetail.getExCode());
        taskDetailDyn.set("exinfo", taskDetail.getExInfo());
    }

    /**
     * 填充计算任务明细权限字段
     *
     * @param taskDetail 计算任务明细实体对象
     * @param taskDetailDyn    计算任务动态对象
     */
    default void setTaskDetailDynPermAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        // Each permission field gets the bare id from the entity, but setTaskDetailAttribute reads
        // these fields back through the field.id path (for example position.id). The keys here and
        // in the reader must therefore stay the same.
        taskDetailDyn.set("position", taskDetail.getPositionId());
        taskDetailDyn.set("job", taskDetail.getJobId());
        taskDetailDyn.set("managingscope", taskDetail.getManagingScopeId());
        // company, adminorg and org are separate fields with separate ids, so none of them is
        // derived from another during the copy.
        taskDetailDyn.set("company", taskDetail.getCompanyId());
        taskDetailDyn.set("adminorg", taskDetail.getAdminOrgId());
        taskDetailDyn.set("agreedlocation", taskDetail.getAgreedLocationId());
        taskDetailDyn.set("org", taskDetail.getOrgId());
        taskDetailDyn.set("affiliateadminorg", taskDetail.getAffiliateAdminOrgId());
        taskDetailDyn.set("empgroup", taskDetail.getEmpGroupId());
        taskDetailDyn.set("dependency", taskDetail.getDependencyId());
        taskDetailDyn.set("dependencytype", taskDetail.getDependencyTypeId());
        taskDetailDyn.set("workplace", taskDetail.getWorkplaceId());
    }

    /**
     * 填充计算任务明细核心字段
     *
     * @param taskDetail 计算任务明细实体对象
     * @param taskDetailDyn  计算任务动态对象
     * @param fillId     是否填充id字段
     */
    default void setTaskDetailDynCoreAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn, boolean fillId) {
        // With fillId false, whatever id taskDetailDyn already holds is left unchanged, and only
        // the remaining core fields are copied over it.
        if (fillId) {
            taskDetailDyn.set("id", taskDetail.getId());
        }
        // taskid and subtaskid tie the detail to its parent task and sub-task. They are read back
        // as plain longs, not through an .id path.
        taskDetailDyn.set("taskid", taskDetail.getTaskId());
        taskDetailDyn.set("subtaskid", taskDetail.getSubTaskId());
        taskDetailDyn.set("attperson", taskDetail.getAttPersonId());
        taskDetailDyn.set("attfile", taskDetail.getAttFileId());
        // attfileboid is stored as a plain long, unlike attfile, so the reader uses
        // getLong("attfileboid") rather than attfile.id.
        taskDetailDyn.set("attfileboid", taskDetail.getAttFileBoId());
        taskDetailDyn.set("attpersonjob", taskDetail.getAttPersonJobId());
        taskDetailDyn.set("atttag", taskDetail.getAttTagId());
    }

    /**
     * 计算任务明细动态对象转换成实体对象
     *
     * @param taskDetailDyn 计算任务明细动态对象
     * @param taskDetail    计算任务明细实体对象
     */
    default void setTaskDetailAttribute(DynamicObject taskDetailDyn, WTCCalTaskDetailEntity taskDetail) {
        // 核心字段
        taskDetail.setId(taskDetailDyn.getLong("id"));
        // Among the core fields, only id, taskid, subtaskid and attfileboid are read by their own
        // key. attperson, attfile, attpersonjob and atttag are read through their .id path.
        taskDetail.setTaskId(taskDetailDyn.getLong("taskid"));
        taskDetail.setSubTaskId(taskDetailDyn.getLong("subtaskid"));
        taskDetail.setAttPersonId(taskDetailDyn.getLong("attperson.id"));
        taskDetail.setAttFileId(taskDetailDyn.getLong("attfile.id"));
        taskDetail.setAttFileBoId(taskDetailDyn.getLong("attfileboid"));
        taskDetail.setAttPersonJobId(taskDetailDyn.getLong("attpersonjob.id"));
        taskDetail.setAttTagId(taskDetailDyn.getLong("atttag.id"));

        // 权限字段
        taskDetail.setPositionId(taskDetailDyn.getLong("position.id"));
        // Every permission field is read as a long through its .id path, mirroring the bare ids
        // written by setTaskDetailDynPermAttribute.
        taskDetail.setJobId(taskDetailDyn.getLong("job.id"));
        taskDetail.setManagingScopeId(taskDetailDyn.getLong("managingscope.id"));
        taskDetail.setCompanyId(taskDetailDyn.getLong("company.id"));
        taskDetail.setAdminOrgId(taskDetailDyn.getLong("adminorg.id"));
        taskDetail.setAgreedLocationId(taskDetailDyn.getLong("agreedlocation.id"));
        taskDetail.setOrgId(taskDetailDyn.getLong("org.id"));
        taskDetail.setAffiliateAdminOrgId(taskDetailDyn.getLong("affiliateadminorg.id"));
        taskDetail.setEmpGroupId(taskDetailDyn.getLong("empgroup.id"));
        taskDetail.setDependencyId(taskDetailDyn.getLong("dependency.id"));
        taskDetail.setDependencyTypeId(taskDetailDyn.getLong("dependencytype.id"));
        taskDetail.setWorkplaceId(taskDetailDyn.getLong("workplace.id"));

        // 信息字段
        taskDetail.setRealCalStartDate(taskDetailDyn.getDate("realcalstartdate"));
        taskDetail.setRealCalEndDate(taskDetailDyn.getDate("realcalenddate"));
        // Turns the stored code string back into the status enum, reversing the .code write in
        // setTaskDetailDynInfoAttribute.
        taskDetail.setTaskDetailState(WTCTaskDetailStatus.from(taskDetailDyn.getString("taskdetailstate")));
        taskDetail.setExCode(taskDetailDyn.getString("excode"));
        taskDetail.setExInfo(taskDetailDyn.getString("exinfo"));
    }

    /**
     * 计算任务实体对象填充到动态对象
     *
     * @param task    计算任务实体对象
     * @param taskDyn 计算任务动态对象
     */
    default void setCalTaskDynAttribute(WTCCalTaskEntity task, DynamicObject taskDyn) {
        // Copies the calculation date range and two groups of five counters, one for attendance
        // files and one for attendance persons: total, run, succeeded, failed and not run.
        taskDyn.set("calstartdate", task.getCalStartDate());
        taskDyn.set("calenddate", task.getCalEndDate());
        taskDyn.set("totalattfile", task.getTotalAttFile());
        taskDyn.set("runattfile", task.getRunAttFile());
        taskDyn.set("succeedattfile", task.getSucceedAttFile());
        taskDyn.set("failedattfile", task.getFailedAttFile());
        taskDyn.set("notrunattfile", task.getNotRunAttFile());
        taskDyn.set("totalattperson", task.getTotalAttPerson());
        taskDyn.set("runattperson", task.getRunAttPerson());
        taskDyn.set("succeedattperson", task.getSucceedAttPerson());
        taskDyn.set("failedattperson", task.getFailedAttPerson());
        taskDyn.set("notrunattperson", task.getNotRunAttPerson());
    }

    /**
     * 计算任务动态对象转换成实体对象
     *
     * @param taskDyn 计算任务动态对象
     * @param task    计算任务实体对象
     */
    default void setCalTaskAttribute(DynamicObject taskDyn, WTCCalTaskEntity task) {
        // Mirrors setCalTaskDynAttribute over the same twelve keys. The two dates are read with
        // getDate and the ten counters with getInt.
        task.setCalStartDate(taskDyn.getDate("calstartdate"));
        task.setCalEndDate(taskDyn.getDate("calenddate"));
        task.setTotalAttFile(taskDyn.getInt("totalattfile"));
        task.setRunAttFile(taskDyn.getInt("runattfile"));
        task.setSucceedAttFile(taskDyn.getInt("succeedattfile"));
        task.setFailedAttFile(taskDyn.getInt("failedattfile"));
        task.setNotRunAttFile(taskDyn.getInt("notrunattfile"));
        task.setTotalAttPerson(taskDyn.getInt("totalattperson"));
        task.setRunAttPerson(taskDyn.getInt("runattperson"));
        task.setSucceedAttPerson(taskDyn.getInt("succeedattperson"));
        task.setFailedAttPerson(taskDyn.getInt("failedattperson"));
        task.setNotRunAttPerson(taskDyn.getInt("notrunattperson"));
    }

    /**
     * 填充计算子任务核心统计字段
     *
     * @param subTask 计算子任务实体对象
     * @param subTaskDyn    计算子任务动态对象
     */
    default void setCalSubTaskDynCoreAttribute(WTCCalSubTaskEntity subTask, DynamicObject subTaskDyn) {
        // Unlike setCalSubTaskDynInfoAttribute, this also writes totalattfile and totalattperson,
        // so all ten counters on the record are replaced.
        subTaskDyn.set("totalattfile", subTask.getTotalAttFile());
        subTaskDyn.set("runattfile", subTask.getRunAttFile());
        subTaskDyn.set("succeedattfile", subTask.getSucceedAttFile());
        subTaskDyn.set("failedattfile", subTask.getFailedAttFile());
        subTaskDyn.set("notrunattfile", subTask.getNotRunAttFile());
        subTaskDyn.set("totalattperson", subTask.getTotalAttPerson());
        subTaskDyn.set("runattperson", subTask.getRunAttPerson());
        subTaskDyn.set("succeedattperson", subTask.getSucceedAttPerson());
        subTaskDyn.set("failedattperson", subTask.getFailedAttPerson());
        subTaskDyn.set("notrunattperson", subTask.getNotRunAttPerson());
    }

    /**
     * 填充计算子任务运行统计字段（不含总数）
     *
     * @param subTask 计算子任务实体对象
     * @param subTaskDyn    计算子任务动态对象
     */
    default void setCalSubTaskDynInfoAttribute(WTCCalSubTaskEntity subTask, DynamicObject subTaskDyn) {
        // Leaves totalattfile and totalattperson untouched. A call that only refreshes the run,
        // succeeded, failed and not-run counts therefore keeps whatever totals the record already
        // holds.
        subTaskDyn.set("runattfile", subTask.getRunAttFile());
        subTaskDyn.set("succeedattfile", subTask.getSucceedAttFile());
        subTaskDyn.set("failedattfile", subTask.getFailedAttFile());
        subTaskDyn.set("notrunattfile", subTask.getNotRunAttFile());
        subTaskDyn.set("runattperson", subTask.getRunAttPerson());
        subTaskDyn.set("succeedattperson", subTask.getSucceedAttPerson());
        subTaskDyn.set("failedattperson", subTask.getFailedAttPerson());
        subTaskDyn.set("notrunattperson", subTask.getNotRunAttPerson());
    }

    /**
     * 计算子任务动态对象转换成实体对象
     *
     * @param subTaskDyn 计算子任务动态对象
     * @param subTask    计算子任务实体对象
     */
    default void setCalSubTaskAttribute(DynamicObject subTaskDyn, WTCCalSubTaskEntity subTask) {
        // Reads all ten counters back, totals included, so it matches the key set of
        // setCalSubTaskDynCoreAttribute rather than that of the info writer.
        subTask.setTotalAttFile(subTaskDyn.getInt("totalattfile"));
        subTask.setRunAttFile(subTaskDyn.getInt("runattfile"));
        subTask.setSucceedAttFile(subTaskDyn.getInt("succeedattfile"));
        subTask.setFailedAttFile(subTaskDyn.getInt("failedattfile"));
        subTask.setNotRunAttFile(subTaskDyn.getInt("notrunattfile"));
        subTask.setTotalAttPerson(subTaskDyn.getInt("totalattperson"));
        subTask.setRunAttPerson(subTaskDyn.getInt("runattperson"));
        subTask.setSucceedAttPerson(subTaskDyn.getInt("succeedattperson"));
        subTask.setFailedAttPerson(subTaskDyn.getInt("failedattperson"));
        subTask.setNotRunAttPerson(subTaskDyn.getInt("notrunattperson"));
    }
}

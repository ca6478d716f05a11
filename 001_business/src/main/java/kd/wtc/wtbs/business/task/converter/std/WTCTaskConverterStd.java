/*
 * Provides the standard calculation task converter, whose working code moves a task detail to and
 * from a WTCTaskCalShardingDetail. The six after* hooks for dynamic-object transfers and
 * conversions are empty here. afterConvert2TaskDetail for a sharding parameter fills the detail's
 * core and permission ids and resets its info fields, and convert2ShardingDetail copies the same
 * ids back out. Two fields change name on the way: the person job id travels as DepEmpJobId, and
 * the agreed location id as AgreedWorkplaceId.
 */
package kd.wtc.wtbs.business.task.converter.std;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;

/**
 * 考勤计算任务转换器标准实现
 *
 */
public class WTCTaskConverterStd extends AbstractWTCCalTaskConverter {

    /**
     * Left empty, like the five hooks that follow, so this converter adds no extra field handling
     * to the dynamic-object transfers and conversions.
     */
    @Override
    public void afterTransferTaskDetailDynAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
    }

    @Override
    public void afterTransferTaskDetailDynCoreAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
    }

    @Override
    public void afterTransferTaskDetailDynPermAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
    }

    @Override
    public void afterTransferTaskDetailDynInfoAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
    }

    @Override
    public void afterConvert2TaskDetailDyn(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
    }

    @Override
    public void afterConvert2TaskDetail(DynamicObject taskDetailDyn, WTCCalTaskDetailEntity taskDetail) {
    }

    @Override
    public void afterConvert2TaskDetail(Object shardingDetail, WTCCalTaskDetailEntity taskDetail) {
        // The parameter must be a WTCTaskCalShardingDetail. Any other type fails here with a
        // ClassCastException before any field is set, and null throws a NullPointerException at
        // the first getter.
        WTCTaskCalShardingDetail calShardingDetail = (WTCTaskCalShardingDetail) shardingDetail;

        taskDetail.setAttPersonId(calShardingDetail.getAttPersonId());
        taskDetail.setAttFileId(calShardingDetail.getAttFileId());
        taskDetail.setAttFileBoId(calShardingDetail.getAttFileBoId());
        // The sharding detail calls the person job id DepEmpJobId, and convert2ShardingDetail maps
        // it back the same way.
        taskDetail.setAttPersonJobId(calShardingDetail.getDepEmpJobId());
        taskDetail.setAttTagId(calShardingDetail.getAttTagId());

        taskDetail.setPositionId(calShardingDetail.getPositionId());
        taskDetail.setJobId(calShardingDetail.getJobId());
        taskDetail.setManagingScopeId(calShardingDetail.getManagingScopeId());
        taskDetail.setCompanyId(calShardingDetail.getCompanyId());
        taskDetail.setAdminOrgId(calShardingDetail.getAdminOrgId());
        // AgreedWorkplaceId on the sharding side fills the entity's agreed location id, which is
        // the reverse of the mapping in convert2ShardingDetail.
        taskDetail.setAgreedLocationId(calShardingDetail.getAgreedWorkplaceId());
        taskDetail.setOrgId(calShardingDetail.getOrgId());
        taskDetail.setAffiliateAdminOrgId(calShardingDetail.getAffiliateAdminOrgId());
        taskDetail.setEmpGroupId(calShardingDetail.getEmpGroupId());
        taskDetail.setDependencyId(calShardingDetail.getDependencyId());
        taskDetail.setDependencyTypeId(calShardingDetail.getDependencyTypeId());
        taskDetail.setWorkplaceId(calShardingDetail.getWorkplaceId());

        // The sharding detail carries no result data, so the info fields are reset. The real
        // calculation dates, exception code and exception text are cleared, and the state is set
        // to ACCOUNTING, which setTaskDetailDynInfoAttribute would then store as that status's
        // code.
        taskDetail.setRealCalStartDate(null);
        taskDetail.setRealCalEndDate(null);
        taskDetail.setTaskDetailState(WTCTaskDetailStatus.ACCOUNTING);
        taskDetail.setExCode(null);
        taskDetail.setExInfo(null);
    }

    @Override
    public Object convert2ShardingDetail(WTCCalTaskDetailEntity detail) {
        // Builds a new sharding detail from the core and permission ids only. Task id, sub-task
        // id, dates, state and exception fields are not copied, so a round trip through
        // afterConvert2TaskDetail resets the info fields as shown there.
        WTCTaskCalShardingDetail shardingDetail = new WTCTaskCalShardingDetail();

        shardingDetail.setAttFileBoId(detail.getAttFileBoId());
        shardingDetail.setAttPersonId(detail.getAttPersonId());
        shardingDetail.setAttFileId(detail.getAttFileId());
        shardingDetail.setDepEmpJobId(detail.getAttPersonJobId());
        shardingDetail.setAttTagId(detail.getAttTagId());
        shardingDetail.setPositionId(detail.getPositionId());
        shardingDetail.setJobId(detail.getJobId());
        shardingDetail.setManagingScopeId(detail.getManagingScopeId());
        shardingDetail.setCompanyId(detail.getCompanyId());
        shardingDetail.setAdminOrgId(detail.getAdminOrgId());
        shardingDetail.setAgreedWorkplaceId(detail.getAgreedLocationId());
        shardingDetail.setOrgId(detail.getOrgId());
        shardingDetail.setAffiliateAdminOrgId(detail.getAffiliateAdminOrgId());
        shardingDetail.setEmpGroupId(detail.getEmpGroupId());
        shardingDetail.setDependencyId(detail.getDependencyId());
        shardingDetail.setDependencyTypeId(detail.getDependencyTypeId());
        shardingDetail.setWorkplaceId(detail.getWorkplaceId());
        return shardingDetail;
    }
}

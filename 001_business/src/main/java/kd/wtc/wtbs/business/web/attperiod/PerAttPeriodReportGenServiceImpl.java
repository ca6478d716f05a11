/*
 * Builds a display record for one person's period from a generation parameter. Person,
 * organisation, job and position fields come from the file object. Period header fields come from
 * periodDy, and entry fields, dates and flags come from the entry and the parameter. The result is
 * a PerAttPeriodReport returned through the PerAttPeriod-typed interface method. The class holds
 * no dates of its own, and checkDate reports no need for validation.
 */
package kd.wtc.wtbs.business.web.attperiod;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodGenParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;

/**
 * 考勤期间报表显示的数据的生成实现类
 */
public class PerAttPeriodReportGenServiceImpl implements IPerAttPeriodGenService{
    /**
     * 是否需要对于传入遍历所需的开始结束时间进行验证 (当传入方法的开始结束时间不需要验证时返回false,否则返回true)
     */
    @Override
    public boolean checkDate() {
        // This is fixed at false, and both date getters below return null, so no date range comes
        // from this generator.
        return false;
    }

    /**
     * 获取数据生成的开始时间
     */
    @Override
    public Date getStartDate() {
        return null;
    }

    /**
     * 获取数据生成的结束时间
     */
    @Override
    public Date getEndDate() {
        return null;
    }

    /**
     * 用于生成数据的方法
     *
     * @param perAttPeriodGenParam 生成数据所需要的参数
     */
    @Override
    public PerAttPeriod genPerAttPeriod(PerAttPeriodGenParam perAttPeriodGenParam) {
        PerAttPeriodReport perAttPeriodReport = new PerAttPeriodReport();
        DynamicObject fileDy = perAttPeriodGenParam.getFileDy();
        DynamicObject periodDy = perAttPeriodGenParam.getPeriodDy();
        DynamicObject periodEntry = perAttPeriodGenParam.getPeriodEntry();

        // The person id is read once and used for both PersonId and the composite id.
        long attPersonId = fileDy.getLong("attperson.id");

        //是否是变更生成
        perAttPeriodReport.setChangeTime(perAttPeriodGenParam.isChangeTime());

        //设置考勤档案的字段
        perAttPeriodReport.setFileId(fileDy.getLong("id"));
        perAttPeriodReport.setFileBoId(fileDy.getLong("boid"));
        perAttPeriodReport.setPersonId(attPersonId);
        // The same file id is stored as both FileId and AttFileId.
        perAttPeriodReport.setAttFileId(fileDy.getLong("id"));
        perAttPeriodReport.setPersonNumber(fileDy.getString("attperson.number"));
        perAttPeriodReport.setPersonName(fileDy.getString("attperson.name"));
        perAttPeriodReport.setEmpgroupName(fileDy.getString("empgroup.name"));
        perAttPeriodReport.setDependencyName(fileDy.getString("dependency.name"));
        perAttPeriodReport.setDependencytypeName(fileDy.getString("dependencytype.name"));
        perAttPeriodReport.setAgreedlocationName(fileDy.getString("attperson.agreedlocation.name"));
        perAttPeriodReport.setWorkplaceName(fileDy.getString("workplace.name"));
        perAttPeriodReport.setManagingscopeName(fileDy.getString("cmpemp.managingscope.name"));
        perAttPeriodReport.setCompanyName(fileDy.getString("empposorgrel.company.name"));

        // Several related objects are copied as a name and an id pair, each read through its own
        // dotted path on the file object.
        perAttPeriodReport.setCompanyId(fileDy.getLong("empposorgrel.company.id"));

        perAttPeriodReport.setOrgName(fileDy.getString("org.name"));
        perAttPeriodReport.setDepartmentName(fileDy.getString("empposorgrel.adminorg.name"));
        perAttPeriodReport.setAdminOrgId(fileDy.getLong("empposorgrel.adminorg.id"));

        perAttPeriodReport.setAffiliateAdminOrg(fileDy.getString("affiliateadminorg.name"));
        perAttPeriodReport.setAffiliateAdminOrgId(fileDy.getLong("affiliateadminorg.id"));

        perAttPeriodReport.setJobName(fileDy.getString("empposorgrel.job.name"));
        perAttPeriodReport.setJobId(fileDy.getLong("empposorgrel.job.id"));
        perAttPeriodReport.setPositionName(fileDy.getString("empposorgrel.position.name"));
        perAttPeriodReport.setPositionId(fileDy.getLong("empposorgrel.position.id"));


        perAttPeriodReport.setMaybeCultByParam(perAttPeriodGenParam.isMaybeCultByParam());
        //设置考勤期间的字段
        perAttPeriodReport.setLoopType(periodDy.getString("looptype"));
        perAttPeriodReport.setPeriodName(periodDy.getString("name"));
        perAttPeriodReport.setPeriodId(periodDy.getLong("id"));
        perAttPeriodReport.setPeriodCreatTime(periodDy.getDate("createtime"));
        //设置具体考勤期间的字段
        long attPeriodId = periodEntry.getLong("id");

        perAttPeriodReport.setAttPeriodId(attPeriodId);
        perAttPeriodReport.setPerAttBeginDate(perAttPeriodGenParam.getPerAttPeriodStartDate());
        perAttPeriodReport.setPerAttEndDate(perAttPeriodGenParam.getPerAttPeriodEndDate());
        perAttPeriodReport.setPerAttPeriodCode(periodEntry.getString("periodcode"));
        perAttPeriodReport.setPerAttPeriodName(periodEntry.getString("periodname"));
        // One is added so that both the start day and the end day are counted. With equal start
        // and end dates the count is 1.
        perAttPeriodReport.setDayNumber(
            HRDateTimeUtils.dateDiff("d", perAttPeriodGenParam.getPerAttPeriodStartDate(), perAttPeriodGenParam.getPerAttPeriodEndDate()) + 1);

        perAttPeriodReport.setMhsa(periodEntry.getLong("mhsa.id"));
        perAttPeriodReport.setMhsaName(periodEntry.getString("mhsa.name"));

        // The year and month text are joined with a hyphen and no padding, so year Y with month
        // "3" gives "Y-3".
        perAttPeriodReport.setAscriptionYearMonth(periodEntry.getString("ascriptionyear") + "-" + periodEntry.getString("ascriptionmonth"));

        //设置最后归档、最早未归档的考勤期间标识
        perAttPeriodReport.setLastStoragePeriod(perAttPeriodGenParam.getLastStoragePeriod() == null ? "2" : perAttPeriodGenParam.getLastStoragePeriod());
        perAttPeriodReport.setEarliestNoStoragePeriod(perAttPeriodGenParam.getEarliestNoStoragePeriod() == null ? "2" : perAttPeriodGenParam.getEarliestNoStoragePeriod());

        // The id uses the same scheme as PerAttPeriodGenServiceImpl, so both generators give equal
        // ids for the same person, entry and start date.
        perAttPeriodReport.setId(attPersonId + "_" + attPeriodId
                + HRDateTimeUtils.format(perAttPeriodGenParam.getPerAttPeriodStartDate(), "yyyy-MM-dd"));

        return perAttPeriodReport;
    }
}

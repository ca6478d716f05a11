package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

/**
 * 任职信息
 *      个人相关-任职信息
 *<p>
 * EmpPosOrgRel-Employee Position Organization Relationship
 */
public class EmpPosOrgRel extends AbstractTimeSeqVersion {

    /**
     * 员工
     */
    private String name;

    /**
     * 管理范围
     */
    private Long cmpEmp;

    /**
     * 是否主任职
     */
    private String isPrimary;

    /**
     * 所属公司
     */
    private Long company;

    /**
     * 所属部门
     */
    private Long adminOrg;

    /**
     * 岗位
     */
    private Long position;

    /**
     * 职位
     */
    private Long job;

    /**
     * 开始时间
     */
    private Date startDate;

    /**
     * 结束时间
     */
    private Date endDate;

    /**
     * 系统结束日期
     */
    private Date sysEndDate;

    /**
     * 状态
     */
    private Long posStatus;

    /**
     * 任职类型
     */
    private Long posType;

    /**
     * 工作地点
     */
    private Long workplace;

    /**
     * 合同工作地点
     */
    @Deprecated
    private Long contractWorkplace;

    /**
     * 就职人员
     */
    private Long depEmp;

    /**
     * 所属公司
     */
    private Company companyModel;

    /**
     * 所属部门
     */
    private AdminOrg adminOrgModel;

    /**
     * 岗位
     */
    private Position positionModel;

    /**
     * 职位
     */
    private Job jobModel;

    /**
     * 任职编号
     */
    private String assignNo;

    /**
     * 员工人员编号
     */
    private String serialNo;

    /**
     * No-argument constructor used by withTimeSeq(); here the superclass is built without a
     * time-sequence entity.
     */
    protected EmpPosOrgRel() {
    }

    /**
     * 任职组织信息基类
     * @param timeSeqEntity 时间序列实体
     */
    protected EmpPosOrgRel(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    /**
     * 构建器
     * @return builder
     */
    public static Builder withTimeSeq() {

        // Unlike the other models in this package, this overload builds an instance without
        // passing any time-sequence info to the superclass.
        return new Builder(new EmpPosOrgRel());
    }

    /**
     * 构建器
     * @param timeSeqEntity 基本信息实体
     * @return builder
     */
    public static Builder withTimeSeq(TimeSeqInfo timeSeqEntity) {

        // Accepts the TimeSeqInfo interface, while sibling classes require TimeSeqInfoImpl.
        return new Builder(new EmpPosOrgRel(timeSeqEntity));
    }

    /**
     * builder
     */
    public static class Builder {
        /**
         * Single-use holder; build() returns it and clears the reference, so a setter call after
         * build() throws NullPointerException.
         */
        private EmpPosOrgRel empPosOrgRel;


        protected Builder(EmpPosOrgRel empPosOrgRel) {

            this.empPosOrgRel = empPosOrgRel;
        }

        /**
         * 合同工作地
         * @param contractWorkplace 合同工作地
         * @return Builder
         */
        public Builder contractWorkplace(Long contractWorkplace) {
            // Sets a field marked @Deprecated; the builder still accepts and stores the value.
            empPosOrgRel.contractWorkplace = contractWorkplace;
            return this;
        }
        

        /**
         * 员工
         * @param name 员工
         * @return Builder
         */
        public Builder name(String name) {
            empPosOrgRel.name = name;
            return this;
        }


        /**
         * 管理范围
         * @param cmpEmp 管理范围
         * @return Builder
         */
        public Builder cmpEmp(Long cmpEmp) {
            empPosOrgRel.cmpEmp = cmpEmp;
            return this;
        }

        /**
         * 是否主任职
         * @param primary 是否主任职
         * @return Builder
         */
        public Builder primary(String primary) {
            // The setter is named primary, but it fills isPrimary, which is a String rather than a
            // boolean, so the stored text is kept exactly as passed.
            empPosOrgRel.isPrimary = primary;
            return this;
        }

        /**
         * 所属公司
         * @param company 所属公司
         * @return Builder
         */
        public Builder company(Long company) {
            // The id reference and companyModel are set independently; nothing here keeps the two
            // consistent.
            empPosOrgRel.company = company;
            return this;
        }


        /**
         * 所属部门
         * @param adminOrg 所属部门
         * @return Builder
         */
        public Builder adminOrg(Long adminOrg) {
            empPosOrgRel.adminOrg = adminOrg;
            return this;
        }

        /**
         * 岗位
         * @param position 岗位
         * @return Builder
         */
        public Builder position(Long position) {
            empPosOrgRel.position = position;
            return this;
        }


        /**
         * 工作职位
         * @param job 工作职位
         * @return Builder
         */
        public Builder job(Long job) {
            empPosOrgRel.job = job;
            return this;
        }


        /**
         * 状态
         * @param posStatus 状态
         * @return Builder
         */
        public Builder posStatus(Long posStatus) {
            empPosOrgRel.posStatus = posStatus;
            return this;
        }


        /**
         * 任职类型
         * @param posType 任职类型
         * @return Builder
         */
        public Builder posType(Long posType) {
            empPosOrgRel.posType = posType;
            return this;
        }


        /**
         * 工作地点
         * @param workplace 工作地点
         * @return Builder
         */
        public Builder workplace(Long workplace) {
            empPosOrgRel.workplace = workplace;
            return this;
        }


        /**
         * 就职人员
         * @param depEmp 就职人员
         * @return Builder
         */
        public Builder depEmp(Long depEmp) {
            empPosOrgRel.depEmp = depEmp;
            return this;
        }


        /**
         * 开始日期
         * @param startDate 开始日期
         * @return Builder
         */
        public Builder startDate(Date startDate) {
            empPosOrgRel.startDate = startDate;
            return this;
        }


        /**
         * 结束日期
         * @param endDate 结束日期
         * @return Builder
         */
        public Builder endDate(Date endDate) {
            empPosOrgRel.endDate = endDate;
            return this;
        }


        /**
         * 系统结束日期
         * @param sysEndDate 系统结束日期
         * @return Builder
         */
        public Builder sysEndDate(Date sysEndDate) {
            // Kept apart from endDate; the two are set by separate calls and can differ.
            empPosOrgRel.sysEndDate = sysEndDate;
            return this;
        }


        /**
         * companyModel 所属公司
         * @param companyModel 所属公司
         * @return Builder
         */
        public Builder companyModel(Company companyModel) {
            // Stores the resolved Company object next to the company id; either one may be left
            // null.
            empPosOrgRel.companyModel = companyModel;
            return this;
        }


        /**
         * adminOrgModel 所属部门
         * @param adminOrgModel 所属部门
         * @return Builder
         */
        public Builder adminOrgModel(AdminOrg adminOrgModel) {
            empPosOrgRel.adminOrgModel = adminOrgModel;
            return this;
        }


        /**
         * positionModel 岗位
         * @param positionModel 岗位
         * @return Builder
         */
        public Builder positionModel(Position positionModel) {
            empPosOrgRel.positionModel = positionModel;
            return this;
        }


        /**
         * jobModel 工作职位
         * @param jobModel 工作职位
         * @return Builder
         */
        public Builder jobModel(Job jobModel) {
            empPosOrgRel.jobModel = jobModel;
            return this;
        }


        /**
         * 任职編號
         * @param assignNo 任职編號
         * @return Builder
         */
        public Builder assignNo(String assignNo) {
            // The identifying numbers are stored as strings exactly as given, with no format
            // check.
            empPosOrgRel.assignNo = assignNo;
            return this;
        }


        /**
         * 员工人员编号：人员人员实体的编号
         * @param serialNo 员工人员编号：人员人员实体的编号
         * @return Builder
         */
        public Builder serialNo(String serialNo) {
            empPosOrgRel.serialNo = serialNo;
            return this;
        }

        /**
         * 创建实体
         * @return 任职组织信息任职组织信息实体
         */
        public EmpPosOrgRel build() {
            // Returns the built object and drops the builder's reference, so the builder cannot be
            // used again.
            EmpPosOrgRel tmp = this.empPosOrgRel;
            this.empPosOrgRel = null;
            return tmp;
        }
    }

    /**
     * 判断是否主任职
     * @return 是否主任职
     */
    public String getIsPrimary() {
        return isPrimary;
    }

    /**
     * 所属公司
     * @return 所属公司
     */
    public Long getCompany() {
        return company;
    }

    /**
     * 所属部门
     * @return 所属部门
     */
    public Long getAdminOrg() {
        return adminOrg;
    }


    /**
     * 岗位
     * @return 岗位
     */
    public Long getPosition() {
        return position;
    }

    /**
     * 职位
     * @return 职位
     */
    public Long getJob() {
        return job;
    }


    /**
     * 获取岗位开始时间
     * @return 岗位开始时间
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * 获取系统结束日期
     * @return 系统结束日期
     */
    public Date getSysEndDate() {
        return sysEndDate;
    }


    /**
     * 获取岗位状态
     * @return 岗位状态
     */
    public Long getPosStatus() {
        return posStatus;
    }

    /**
     * 获取岗位类型
     * @return 岗位类型
     */
    public Long getPosType() {
        return posType;
    }

    /**
     * 获取工作地点
     * @return 工作地点
     */
    public Long getWorkplace() {
        return workplace;
    }

    /**
     * 获取就职人员
     * @return 就职人员
     */
    public Long getDepEmp() {
        return depEmp;
    }

    /**
     * Several getters below have no doc comment but, like the others, return the stored values
     * unchanged.
     */
    public String getName() {
        return name;
    }

    public Long getCmpEmp() {
        return cmpEmp;
    }

    public Company getCompanyModel() {
        return companyModel;
    }

    public AdminOrg getAdminOrgModel() {
        return adminOrgModel;
    }

    public Position getPositionModel() {
        return positionModel;
    }

    public Job getJobModel() {
        return jobModel;
    }

    public Long getContractWorkplace() {
        return contractWorkplace;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getAssignNo() {
        return assignNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    @Override
    public String toString() {
        // Prints the nested model objects through their own toString(); with the shown Job and
        // Position classes that is the default Object form.
        return "EmpPosOrgRel{" +
                "name='" + name + '\'' +
                ", cmpEmp=" + cmpEmp +
                ", isPrimary='" + isPrimary + '\'' +
                ", company=" + company +
                ", adminOrg=" + adminOrg +
                ", position=" + position +
                ", job=" + job +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", sysEndDate=" + sysEndDate +
                ", posStatus=" + posStatus +
                ", posType=" + posType +
                ", workplace=" + workplace +
                ", contractWorkplace=" + contractWorkplace +
                ", depEmp=" + depEmp +
                ", companyModel=" + companyModel +
                ", adminOrgModel=" + adminOrgModel +
                ", positionModel=" + positionModel +
                ", jobModel=" + jobModel +
                ", assignNo='" + assignNo + '\'' +
                ", serialNo='" + serialNo + '\'' +
                '}';
    }
}

/*
 * Static helpers that fill a form's person fields from the attendance file selected in its attfile
 * field. setPersonInfoForPC shows or hides the personinfo panel depending on whether attfile is
 * set, and fills the fields through setPersonInfo when it is. setPersonInfo loads the attendance
 * file info for that id and writes the person number and org into the model. It then looks up the
 * company, admin org, position and job versions with filters built from their boids and the
 * current time, and writes a version id only when a matching row is found. Other references held
 * on the attendance file, such as workplace and employee group, are copied as ids.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.common.model.attfileauth.Assign;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;
import kd.wtc.wtbs.common.model.attfileauth.AttPerson;

/**
 * description:加载考勤人员基本信息
 *
 */
public class WTCFullPersonInfo {

    /**
     * PC端加载人员基本信息，根据考勤档案字段值是否存在控制展开和收起
     *
     * @param view 当前视图
     */
    public static void setPersonInfoForPC(IFormView view) {
        IDataModel model = view.getModel();
        // 表单字段
        DynamicObject attfile = model.getDataEntity().getDynamicObject("attfile");
        // With no attendance file selected, the panel is hidden and no field is touched.
        if (attfile == null) {
            view.setVisible(Boolean.FALSE, new String[]{"personinfo"});
        } else {
            // After filling, the model's changed flag is reset so that the setValue calls made by
            // setPersonInfo do not count as user edits.
            view.setVisible(Boolean.TRUE, new String[]{"personinfo"});
            // 加载人员信息
            setPersonInfo(view);
            // 设置标识
            model.setDataChanged(false);
        }
    }

    /**
     * 加载人员基本信息
     *
     * @param view 当前视图
     */
    public static void setPersonInfo(IFormView view) {
        IDataModel model = view.getModel();
        // 表单字段
        DynamicObject attfile = model.getDataEntity().getDynamicObject("attfile");
        if (attfile != null) {
            //查询考勤档案快照
            List<AttFileInfo> attFileInfos = WTCAttFileService.queryAttFileInfoByIds(Collections.singletonList((Long) attfile.getPkValue()));
            // An empty query result leaves attFileAuth null, and the method then returns without
            // setting any field.
            AttFileInfo attFileAuth = CollectionUtils.isEmpty(attFileInfos) ? null : attFileInfos.get(0);
            if (attFileAuth == null) {
                return;
            }
            AttPerson attPerson = attFileAuth.getAttPerson();
            String personNumber = attPerson.getNumber();
            model.setValue("personnumber", personNumber);


            // The org field takes the boid of the attendance file's org, not a version id.
            AttFileAuthBase org = attFileAuth.getAttFile().getOrg();
            model.setValue("org", org.getBoid());

            Assign assign = attFileAuth.getAssign();
            Long companyBoid = assign.getCompany().getBoid();
            Long adminOrgBoid = assign.getAdminOrg().getBoid();
            Long positionBoid = assign.getPosition().getBoid();
            Long jobBoid = assign.getJob().getBoid();

            // Each filter is built with the current time as both date arguments, so every lookup
            // is tied to the moment this runs.
            QFilter companyQFilter = WTCHisServiceHelper.validQFilterByBo(companyBoid, new Date(), new Date());
            QFilter adminOrgQFilter = WTCHisServiceHelper.validQFilterByBo(adminOrgBoid, new Date(), new Date());
            QFilter positionQFilter = WTCHisServiceHelper.validQFilterByBo(positionBoid, new Date(), new Date());
            QFilter jobQFilter = WTCHisServiceHelper.validQFilterByBo(jobBoid, new Date(), new Date());

            // Company and admin org are both read from haos_adminorghr, using their own boid
            // filters.
            DynamicObject company = new HRBaseServiceHelper("haos_adminorghr").queryOne(new QFilter[]{companyQFilter});
            DynamicObject adminOrg = new HRBaseServiceHelper("haos_adminorghr").queryOne(new QFilter[]{adminOrgQFilter});
            DynamicObject position = new HRBaseServiceHelper("hbpm_positionhr").queryOne(new QFilter[]{positionQFilter});
            DynamicObject job = new HRBaseServiceHelper("hbjm_jobhr").queryOne(new QFilter[]{jobQFilter});
            // The boid and version id are written together, and only when a matching version
            // exists; otherwise both fields keep their previous values.
            if (Objects.nonNull(position)) {
                model.setValue("positionboid", positionBoid);
                model.setValue("positionid", position.getPkValue());
            }
            if (Objects.nonNull(job)) {
                model.setValue("jobboid", jobBoid);
                model.setValue("jobid", job.getPkValue());
            }

            DynamicObject cmpemp = attfile.getDynamicObject("cmpemp");
            if (Objects.nonNull(cmpemp)) {
                // The managing scope is read from hrpi_cmpemp by the id of the employment
                // referenced on the attendance file.
                DynamicObject cmpempDy = new HRBaseServiceHelper("hrpi_cmpemp").queryOne("managingscope", cmpemp.getLong("id"));
                model.setValue("managingscope", cmpempDy.getLong("managingscope.id"));
            }
            model.setValue("agreedlocation", attPerson.getAgreedLocation().getId());
            if (Objects.nonNull(company)) {
                model.setValue("companyboid", companyBoid);
                model.setValue("companyid", company.getPkValue());
            }
            if (Objects.nonNull(adminOrg)) {
                model.setValue("adminorgboid", adminOrgBoid);
                model.setValue("adminorgid", adminOrg.getPkValue());
            }

            // The optional references below are each copied as an id only when present, so a
            // missing one leaves its field unchanged.
            DynamicObject affiliateadminorg = attfile.getDynamicObject("affiliateadminorg");
            if (Objects.nonNull(affiliateadminorg)) {
                model.setValue("affiliateadminorg", affiliateadminorg.getLong("id"));
            }
            DynamicObject empgroup = attfile.getDynamicObject("empgroup");
            if (Objects.nonNull(empgroup)) {
                model.setValue("empgroup", empgroup.getLong("id"));
            }
            DynamicObject dependency = attfile.getDynamicObject("dependency");
            if (Objects.nonNull(dependency)) {
                model.setValue("dependency", dependency.getLong("id"));
            }
            DynamicObject dependencytype = attfile.getDynamicObject("dependencytype");
            if (Objects.nonNull(dependencytype)) {
                model.setValue("dependencytype", dependencytype.getLong("id"));
            }
            DynamicObject workplace = attfile.getDynamicObject("workplace");
            if (Objects.nonNull(workplace)) {
                model.setValue("workplace", workplace.getLong("id"));
            }
        }
    }
}

/*
 * Initializes a new apply-type bill from custom parameters supplied by the form that opened it,
 * and limits the attendance file picker to the ids passed in. afterCreateNewData copies
 * applytyperadio and, for value 0, the person, the attendance file and the visibility of
 * lab_changeperson. registerListener attaches this plugin to the attfilebasef7 picker so that
 * beforeF7Select can filter it.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 申请类型类型选择
 */
public class WTCApplyTypeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * 新建数据后，按传入参数初始化申请类型
     */
    @Override
    public void afterCreateNewData(final EventObject e) {
        setOtherOrOwner();
    }

    @Override
    public void registerListener(final EventObject e) {
        super.registerListener(e);
        BasedataEdit attFileEdit = this.getView().getControl("attfilebasef7");
        attFileEdit.addBeforeF7SelectListener(this);
    }

    /**
     * 初始化数据，主要用于初始化单据数据（生成方式）
     */
    private void setOtherOrOwner() {
        //获取传递参数
        String applytyperadio = (String) this.getView().getFormShowParameter().getCustomParam("applytyperadio");
        Long attfileBo = (Long) this.getView().getFormShowParameter().getCustomParam("attfile");
        Long attperson = (Long) this.getView().getFormShowParameter().getCustomParam("personid");
        List<Long> idList = (List<Long>) this.getView().getFormShowParameter().getCustomParam("idList");
        getModel().setValue("applytyperadio", applytyperadio);
        if (HRStringUtils.equals(applytyperadio, "0")) {
            getModel().setValue("personid", attperson);
            // The change-person label shows only when more than one attendance file id was passed;
            // the opener must supply idList with value 0, since its size is read here.
            this.getView().setVisible(idList.size() > 1, "lab_changeperson");
            getModel().setValue("attfile", attfileBo);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        List<Long> idList = (List<Long>) this.getView().getFormShowParameter().getCustomParam("idList");
        // With one or no ids the picker stays unfiltered; with two or more it offers only those
        // ids.
        if (!CollectionUtils.isEmpty(idList) && idList.size() > 1) {
            List<QFilter> qFilters = new ArrayList<>(1);
            QFilter qFilter = new QFilter("id", "in", idList);
            qFilters.add(qFilter);
            beforeF7SelectEvent.setCustomQFilters(qFilters);
        }
    }
}

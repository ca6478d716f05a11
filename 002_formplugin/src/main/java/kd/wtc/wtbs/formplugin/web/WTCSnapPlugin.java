/*
 * Edit-form plugin for a stateful snapshot record. Before binding, it shows an add-new summary
 * with the main entity's display name or a detail summary with the record name. It redraws that
 * summary after any successful operation whose key is in WTCCommonConstants.opList. After binding,
 * it fills header labels with status, enable flag, name, creator and creation date, and disables
 * editing controls for system-preset records. A toolbar item opens the matching history list,
 * filtered to this record.
 */
package kd.wtc.wtbs.formplugin.web;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCSnapService;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;
import kd.wtc.wtbs.common.constants.WTCCommonConstants;

/**
 * @Description 快照历史(有状态)编辑界面
 */
public class WTCSnapPlugin extends HRDataBaseEdit {
    /**
     * Toolbar key of the modify button, one of the controls disabled for preset data.
     */
    private static final String BAR_EDIT = "bar_modify";

    /**
     * 查看历史
     */
    private static final String BAR_VIEW_HIS = "bar_viewhis";


    @Override
    public void beforeBindData(EventObject e) {
        // Runs before binding, so the summary panel is chosen before field values reach the
        // controls.
        this.showSummary();
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if (StringUtils.equals(BAR_VIEW_HIS, evt.getItemKey())) {
            // The history entity is the current entity's name plus "his"; for example, an entity
            // named "x" opens the list of "xhis".
            String hisName = getModel().getDataEntityType().getName() + "his";
            long id = getModel().getDataEntity().getLong("id");
            ListShowParameter listShowParameter = new ListShowParameter();
            // Generic list form; setBillFormId tells it whose rows to show.
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(hisName);
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setShowTitle(false);
            ListFilterParameter listFilterParameter = new ListFilterParameter();
            // Lists only history rows whose bo field equals this record's id.
            listFilterParameter.setFilter(new QFilter("bo", "=", id));
            listShowParameter.setListFilterParameter(listFilterParameter);
            listShowParameter.setMultiSelect(true);
            this.getView().showForm(listShowParameter);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.initViewEnable();

        /*
          系统预置的数据：禁用修改、保存、反审核、撤销提交
		*/
        DataEntityPropertyCollection properties = getModel().getDataEntityType().getProperties();
        // The field is first looked up on the entity type, so entities without issyspreset skip
        // the check instead of reading an unknown property.
        if (properties != null && properties.get("issyspreset") != null) {
            boolean isSysPreset = getModel().getDataEntity().getBoolean("issyspreset");
            if (isSysPreset) {
                getView().setEnable(Boolean.FALSE, new String[]{BAR_EDIT, "bar_save", "unaudit", "unsubmit"});

            }
        }
    }

    private void showSummary() {
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        if (operationStatus == OperationStatus.ADDNEW) {
            SummaryServiceHelper.showAddSummary(this.getView(), getAddSummaryName());
        } else {
            // Every status other than add-new shows the record's own name in the summary.
            SummaryServiceHelper.showViewDetailSummary(this.getView(), this.getModel().getDataEntity().getString("name"));
        }
    }

    /**
     * Subclasses may override this to change the add-new summary name; the default is the display
     * name of the form's main entity.
     */
    protected String getAddSummaryName() {
        return WtbsBusinessUtils.getMainEntityDisplayName(this.getView().getFormShowParameter().getFormId());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // The result can be null, so it is checked before isSuccess; failed operations and keys
        // outside opList leave the summary as it was.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess() && WTCCommonConstants.opList.contains(operateKey)) {
            this.showSummary();
        }
    }

    /**
     * Called from afterBindData, so each setter reads the already bound entity.
     */
    public void initViewEnable() {
        setTagStatus();
        setNameStr();
        setTagCreatorInfo();
    }

    public void setTagStatus() {
        // The raw status and enable codes are handed to WTCSnapService, which sets the statusstr
        // and enablestr labels.
        String status = this.getModel().getDataEntity().getString("status");
        String enable = this.getModel().getDataEntity().getString("enable");
        WTCSnapService.setStatusLabel(status, this.getView(), "statusstr");
        WTCSnapService.setEnableLabel(enable, this.getView(), "enablestr");
    }

    public void setNameStr() {
        String name = this.getModel().getDataEntity().getString("name");
        // A null name or a missing namestr control leaves the label untouched.
        if (name != null) {
            Control control = this.getView().getControl("namestr");
            if (control != null) {
                Label label = (Label) control;
                label.setText(name);
            }
        }
    }

    public void setTagCreatorInfo() {
        // Reads the name property through the creator reference.
        String creator = this.getModel().getDataEntity().getString("creator.name");
        if (creator != null) {
            Control control = this.getView().getControl("creatorstr");
            if (control != null) {
                Label label = (Label) control;
                label.setText(creator);
            }
        }
        // Formats to year-month-day only; the time of day is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date createTime = this.getModel().getDataEntity().getDate("createtime");
        if (createTime != null) {
            String createTimeStr = sdf.format(createTime);
            // The same text goes to both createtimestr and createtimeformat, each only if that
            // control exists.
            Control control = this.getView().getControl("createtimestr");
            if (control != null) {
                Label label = (Label) control;
                label.setText(createTimeStr);
            }
            Control controltime = this.getView().getControl("createtimeformat");
            if (controltime != null) {
                Label label = (Label) controltime;
                label.setText(createTimeStr);
            }
        }
    }
}

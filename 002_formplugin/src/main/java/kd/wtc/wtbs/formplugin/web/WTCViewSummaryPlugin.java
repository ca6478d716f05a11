/*
 * Summary-view plugin that fills name, creator and createdate from the opener's custom parameters
 * and then sets the status tags. It first hides every data-status, bill-status and enable label.
 * The param_tag_type parameter, read as a SummaryLabelType name, decides whether the bill-status
 * and enable groups appear at all. Within a shown group, only the label matching the passed code
 * becomes visible. The current-version data-status tag is set last and stays hidden for an empty
 * code, or for a saved version whose status is not "C".
 */
package kd.wtc.wtbs.formplugin.web;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.common.enums.DataEnable;
import kd.wtc.wtbs.common.enums.DataStatus;
import kd.wtc.wtbs.common.enums.HisDataStatus;
import kd.wtc.wtbs.common.enums.SummaryLabelType;

/**
 * @Description 查看概要插件
 */
public class WTCViewSummaryPlugin extends HRDataBaseEdit {

	/**
	 * All model writes in beforeBindData go through here, so a subclass can override how values
	 * are stored.
	 */
	protected void setValue(String field, Object value) {
		this.getModel().setValue(field, value);
	}
	
	@Override
	public void beforeBindData(EventObject evt) {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();

		setValue("name", formShowParameter.getCustomParam("name"));
		setValue("creator", formShowParameter.getCustomParam("creator"));
		setValue("createdate", formShowParameter.getCustomParam("createdate"));
		
		// Must be the exact name of a SummaryLabelType constant; valueOf throws for a null or
		// unknown name.
		String tagTypeName = (String)formShowParameter.getCustomParam("param_tag_type");
		/*
		  先隐藏所有状态标签，再按标签类型决定是否显示单据状态与启用状态标签
		*/
		WTCHisService.hide(this.getView(),
				"lab_datastatus_-3", 
				"lab_datastatus_-2",
				"lab_datastatus_-1",
				"lab_datastatus_0",
				"lab_datastatus_1",
				"lab_datastatus_2",
                "lab_status_0",
                "lab_status_1",
                "lab_status_2",
                "lab_enable_0",
                "lab_enable_1");
		// Because every label was hidden first, each show method only has to reveal one label, and
		// a code with no matching case leaves its group blank.
		SummaryLabelType summaryLabelType = SummaryLabelType.valueOf(tagTypeName);
        if (summaryLabelType.isShowStatusLabel()) {
            showStatusLabel();
        } else {
            // When the type leaves status out, the lab_status container is hidden along with its
            // individual labels.
            this.getView().setVisible(Boolean.FALSE, new String[]{"lab_status"});
        }

        if (summaryLabelType.isShowEnableLabel()) {
            showEnableLabel();
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{"lab_enable"});
        }
        // Runs for every label type, independent of the flags above.
        showDataStatusLabel(this.getView());

	}



    /**
     * 当前版本显示状态
     */
    private void showDataStatusLabel(IFormView view) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String hisDataStatusCode = (String) parameter.getCustomParam("datastatus");
        String status = (String) parameter.getCustomParam("status");
        // && binds tighter than ||, so the tag hides when the code is empty, or when it is SAVE
        // and status is not "C"; SAVE with status "C" falls through and shows lab_datastatus_-3.
        if (HRStringUtils.isEmpty(hisDataStatusCode) || HisDataStatus.SAVE.code.equals(hisDataStatusCode) && !"C".equals(status)) {
            view.setVisible(Boolean.FALSE, new String[]{"lab_datastatus"});
            return;
        }
        HisDataStatus hisDataStatus = HisDataStatus.from(hisDataStatusCode);
        // Only the label for the matched version status is shown; a status with no case leaves
        // every data-status label hidden.
        switch (hisDataStatus) {
            case SCHEDULE_EFFECTIVE:
                WTCHisService.show(this.getView(), "lab_datastatus_0");
                break;
            case EFFECTIVE:
                WTCHisService.show(this.getView(), "lab_datastatus_1");
                break;
            case DISCARD:
                WTCHisService.show(this.getView(), "lab_datastatus_-1");
                break;
            case DELETE:
                WTCHisService.show(this.getView(), "lab_datastatus_-2");
                break;
            case EXPIRATION:
                WTCHisService.show(this.getView(), "lab_datastatus_2");
                break;
            case SAVE:
                WTCHisService.show(this.getView(), "lab_datastatus_-3");
        }

    }

	private void showEnableLabel() {
        String enableCode = (String) this.getView().getFormShowParameter().getCustomParam("enable");
        DataEnable dataEnable = DataEnable.from(enableCode);
        // Only ENABLED and DISABLED reveal a label; any other result leaves both enable labels
        // hidden.
        switch (dataEnable) {
            case ENABLED:
                WTCHisService.show(this.getView(), "lab_enable_1");
                break;
            case DISABLED:
                WTCHisService.show(this.getView(), "lab_enable_0");
                break;
        }

    }

    private void showStatusLabel() {
        String statusCode = (String) this.getView().getFormShowParameter().getCustomParam("status");
        DataStatus status = DataStatus.from(statusCode);
        // SAVE, SUBMIT and AUDIT reveal lab_status_0, 1 and 2; any other status leaves the group
        // hidden.
        switch (status) {
            case SAVE:
                WTCHisService.show(this.getView(), "lab_status_0");
                break;
            case SUBMIT:
                WTCHisService.show(this.getView(), "lab_status_1");
                break;
            case AUDIT:
                WTCHisService.show(this.getView(), "lab_status_2");
        }

    }

    /**
     * Sets a label's text and pushes new metadata for it: labelColor under fc, backColor under bc,
     * and under s a style with a solid one-pixel border on all four sides in bordColor.
     */
    private void showTag(String labelName, String labelText, String labelColor, String backColor, String bordColor) {
        Label label = (Label)this.getView().getControl(labelName);
        label.setText(labelText);
        Border border = new Border();
        // Each border value is this prefix plus the color; for example, "#ccc" gives
        // "1px_solid_#ccc".
        String lineStyle = "1px_solid_";
        border.setBottom(lineStyle + bordColor);
        border.setLeft(lineStyle + bordColor);
        border.setRight(lineStyle + bordColor);
        border.setTop(lineStyle + bordColor);
        Style style = new Style();
        style.setBorder(border);
        Map<String, Object> ctrl = Maps.newHashMapWithExpectedSize(3);
        ctrl.put("fc", labelColor);
        ctrl.put("bc", backColor);
        ctrl.put("s", style);
        this.getView().updateControlMetadata(labelName, ctrl);
    }
}

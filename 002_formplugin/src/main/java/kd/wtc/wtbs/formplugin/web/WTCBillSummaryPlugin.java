/*
 * Fills a bill summary form from its show parameters. When "billstatus" is passed, it shows the
 * status panel, sets the "auditstatus" label text and font color from the status letter, and puts
 * the bill number into the QR code control. Without it, the panel is hidden. Either way, name,
 * creator, create date and number are copied into the model in beforeBindData, before the form
 * binds.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.control.QRCode;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 概述
 */
public class WTCBillSummaryPlugin extends HRDataBaseEdit {

	/**
	 * Key of the panel shown or hidden depending on whether a bill status was passed.
	 */
	private static final String STATUSFLEX = "statusflex";

	@Override
	public void beforeBindData(EventObject e) {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		String billStatus = (String) formShowParameter.getCustomParam("billstatus");
		if(billStatus != null) {
			this.getView().setVisible(Boolean.TRUE, STATUSFLEX);
			Label label = (Label) this.getView().getControl("auditstatus");
			Map<String, Object> ctrl = new HashMap<>();
			// A letter outside A to G leaves the label text as it was and sends a null color.
			String statusColor = null;
			if ("A".equals(billStatus)) {
				statusColor = "#666666";
				label.setText(ResManager.loadKDString("暂存", "WTCBillSummaryPlugin_0", "wtc-wtbs-formplugin"));
			} else if ("B".equals(billStatus)) {
				statusColor = "#26B175";
				label.setText(ResManager.loadKDString("已提交", "WTCBillSummaryPlugin_1", "wtc-wtbs-formplugin"));
			} else if ("C".equals(billStatus)) {
				statusColor = "#26B175";
				label.setText(ResManager.loadKDString("审批通过", "WTCBillSummaryPlugin_2", "wtc-wtbs-formplugin"));
			} else if ("D".equals(billStatus)) {
				statusColor = "#55A0F5";
				label.setText(ResManager.loadKDString("审批中", "WTCBillSummaryPlugin_3", "wtc-wtbs-formplugin"));
			} else if ("E".equals(billStatus)) {
				statusColor = "#E1453E";
				label.setText(ResManager.loadKDString("审批不通过", "WTCBillSummaryPlugin_4", "wtc-wtbs-formplugin"));
			} else if ("F".equals(billStatus)) {
				statusColor = "#bbbbbb";
				label.setText(ResManager.loadKDString("已废弃", "WTCBillSummaryPlugin_5", "wtc-wtbs-formplugin"));
			} else if ("G".equals(billStatus)) {
				statusColor = "#55A0F5";
				label.setText(ResManager.loadKDString("待重新提交", "WTCBillSummaryPlugin_6", "wtc-wtbs-formplugin"));
			}

			// The "fc" metadata entry carries the label's font color, pushed to the client by
			// updateControlMetadata.
			ctrl.put("fc", statusColor);
			this.getView().updateControlMetadata("auditstatus", ctrl);
			QRCode qrCode = this.getView().getControl("qrcode");
			// When there is no QR code control, only the QR code content is skipped; the model
			// values below are still set.
			if(null != qrCode){
				qrCode.setUrl((String) formShowParameter.getCustomParam("number"));
			}
		}else{
			this.getView().setVisible(Boolean.FALSE, STATUSFLEX);
		}

		getModel().setValue("name", formShowParameter.getCustomParam("name"));
		getModel().setValue("creator", formShowParameter.getCustomParam("creator"));
		getModel().setValue("createdate", formShowParameter.getCustomParam("createdate"));
		getModel().setValue("number", formShowParameter.getCustomParam("number"));
	}
}

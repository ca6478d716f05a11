/*
 * Checks list operations before they run and reports their results afterwards. beforeDoOperation
 * sends the operation key to an overridable check hook. If the hook reports failing records, the
 * operation is cancelled and one of two things is shown instead: a result form when every selected
 * row failed, or a confirmation dialog when only some did. On an "ok" reply from that dialog,
 * closedCallBack either deletes directly or re-invokes the operation with "isSecond" set, so the
 * checks are skipped. After an operation runs, afterDoOperation replaces the platform's message
 * with a notification or result form built from getFailList.
 */
package kd.wtc.wtbs.formplugin.web;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

import org.springframework.util.CollectionUtils;

/**
 * 列表插件中操作后的提示信息扩展
 */
public class WTCBaseTipsList extends HRDataBaseList {

	/**
	 * Resource project name passed to every ResManager.loadKDString call below, so operation names
	 * and notification texts are looked up there.
	 */
	private static final String PROPERTIESNAME = "wtc-wtbs-formplugin";

	/**
	 * 操作后，统一处理操作结果显示界面
	 *
	 * @param afterDoOperationEventArgs
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		// 是否显示结果页面
		if (!showResultForm(afterDoOperationEventArgs)) {
			return;
		}
		OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
		if (operationResult == null) {
			return;
		}
		// Turning off the platform message prevents a second notification on top of the custom
		// one, which is built from the result's errors and the records reloaded from the current
		// selection.
		operationResult.setShowMessage(false);
		showCustomOperErrorsForm(getFailList(operationResult), afterDoOperationEventArgs.getOperateKey(),
				selectDynamicObjects());
	}

	/**
	 * 增加前置操作检查，交给子类实现，找出具体不通过的记录
	 *
	 * @param args BeforeDoOperationEventArgs
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);

		FormOperate operate = (FormOperate) args.getSource();
		// Only closedCallBack sets this option, when the user confirms the dialog; any missing or
		// other value counts as a first pass, so the checks run again.
		boolean isSecond = Boolean.TRUE.toString().equals(operate.getOption().getVariableValue("isSecond", ""));
		if (isSecond) {
			return;
		}

		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		// Each known key has its own hook. Disable and enable share one hook, told apart by the
		// boolean. Any other key, custom operations included, goes to checkDefault.
		switch (operateKey) {
		case "delete":
			operateHandle(checkDelete(args), operateKey, args);
			break;
		case "submit":
			operateHandle(checkSubmit(args), operateKey, args);
			break;
		case "unsubmit":
			operateHandle(checkUnSubmit(args), operateKey, args);
			break;
		case "audit":
			operateHandle(checkAudit(args), operateKey, args);
			break;
		case "unaudit":
			operateHandle(checkUnAudit(args), operateKey, args);
			break;
		case "disable":
			operateHandle(checkDisableAndEnable(args, false), operateKey, args);
			break;
		case "enable":
			operateHandle(checkDisableAndEnable(args, true), operateKey, args);
			break;
		default:
			operateHandle(checkDefault(args), operateKey, args);
			break;
		}
	}

	/**
	 * Subclasses override this to return false when the platform's default result message should
	 * stay and no custom display is wanted; the base version enables it for every operation.
	 */
	public boolean showResultForm(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		return true;
	}
	
	/**
	 * A null or empty list lets the operation run untouched. Example: 3 selected rows with 3
	 * failures show the result form with no way to continue. 3 rows with 1 failure show the
	 * confirmation dialog listing the 2 passing rows. The branch choice compares counts only.
	 */
	private void operateHandle(List<Map<String, String>> failList, String operateKey, BeforeDoOperationEventArgs args) {
		int selectedSize = getSelectedRows().size();
		if (!CollectionUtils.isEmpty(failList)) {
			if (selectedSize == failList.size()) {
				showCustomOperErrorsForm(failList, operateKey, selectDynamicObjects());
			} else {
				showCustomForm(failList, operateKey, getOperateName(operateKey));
			}
			// Cancelling in both branches means a partly failing operation only runs after
			// confirmation, through closedCallBack.
			args.setCancel(true);
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		super.closedCallBack(e);
		@SuppressWarnings("unchecked")
		Map<String, Object> returnData = (Map<String, Object>) e.getReturnData();
		// Any reply other than a map whose "res" is "ok", including a dialog closed without data,
		// leaves the cancelled operation abandoned.
		if (returnData == null || !"ok".equals(returnData.get("res"))) {
			return;
		}
		// 删除操作
		if ("delete".equals(e.getActionId())) {
			// Delete runs through OperationServiceHelper on every selected record, not only the
			// passing ones. Its result goes through the same fail list and display, and the
			// refresh then removes deleted rows from the list.
			DynamicObject[] selectDynamicObjects = selectDynamicObjects();
			OperationResult operationResult = OperationServiceHelper.executeOperate("delete",
					this.getView().getModel().getDataEntityType().getName(), selectDynamicObjects, OperateOption.create());
			showCustomOperErrorsForm(getFailList(operationResult), "delete", selectDynamicObjects);
			this.getView().invokeOperation("refresh");
		}
			// 其他操作
			else {
				// Other operations are re-invoked on the view with isSecond set, so
				// beforeDoOperation skips the checks and afterDoOperation reports the outcome.
				OperateOption op = OperateOption.create();
				op.setVariableValue("isSecond", Boolean.TRUE.toString());
				this.getView().invokeOperation(e.getActionId(), op);
			}
	}

	/**
	 * 删除操作前的校验，子类重写
	 *
	 * @param args
	 */
	public List<Map<String, String>> checkDelete(BeforeDoOperationEventArgs args) {
		// An empty list lets the operation proceed. Overrides return one map per failing record,
		// holding "message", "number" and "name"; the displays match failures to rows by "number",
		// and the single-row case shows "message".
		return Collections.emptyList();
	}

	/**
	 * 审核操作前的校验，子类重写
	 *
	 * @param args BeforeDoOperationEventArgs
	 */
	public List<Map<String, String>> checkAudit(BeforeDoOperationEventArgs args) {
		return Collections.emptyList();
	}

	/**
	 * 反审操作前的校验，子类重写
	 *
	 * @param args BeforeDoOperationEventArgs
	 */
	public List<Map<String, String>> checkUnAudit(BeforeDoOperationEventArgs args) {
		return Collections.emptyList();
	}

	/**
	 * 提交操作前的校验，子类重写
	 *
	 * @param args BeforeDoOperationEventArgs
	 */
	public List<Map<String, String>> checkSubmit(BeforeDoOperationEventArgs args) {
		return Collections.emptyList();
	}

	/**
	 * 撤销操作前的校验，子类重写
	 *
	 * @param args BeforeDoOperationEventArgs
	 */
	public List<Map<String, String>> checkUnSubmit(BeforeDoOperationEventArgs args) {
		return Collections.emptyList();
	}

	/**
	 * 启用/禁用操作前的校验，子类重写
	 *
	 * @param args BeforeDoOperationEventArgs
	 * @param isEnable true-启用 false-禁用
	 */
	public List<Map<String, String>> checkDisableAndEnable(BeforeDoOperationEventArgs args, boolean isEnable) {
		// isEnable is true when called for the enable key and false for disable.
		return Collections.emptyList();
	}

	/**
	 * 其他操作前的校验，子类重写
	 *
	 * @param args BeforeDoOperationEventArgs
	 */
	public List<Map<String, String>> checkDefault(BeforeDoOperationEventArgs args) {
		return Collections.emptyList();
	}

	/**
	 * 从操作结果中找出错误信息
	 *
	 * @param operationResult
	 * @return
	 */
	public List<Map<String, String>> getFailList(OperationResult operationResult) {

		// A null result becomes an empty mutable list, which the displays treat as zero failures.
		if (operationResult == null) {
			return new ArrayList<>();
		}

		// 操作信息
		List<IOperateInfo> validateResults = operationResult.getAllErrorOrValidateInfo();
		// Entries are keyed by primary key as a string, so several messages for one record
		// collapse into one entry holding the last message. Example: two validation errors on
		// record 1001 give one fail entry.
		Map<String, Map<String, String>> map = Maps.newHashMapWithExpectedSize(validateResults.size());
		for (IOperateInfo operateErrorInfo : validateResults) {
			Map<String, String> failEntry = Maps.newHashMapWithExpectedSize(4);
			failEntry.put("message", operateErrorInfo.getMessage());
			map.put(String.valueOf(operateErrorInfo.getPkValue()), failEntry);
		}

		// 存入编码信息
		DynamicObject[] dynamicObjects = selectDynamicObjects();
		// Number and name are copied onto an entry only when the record's "id", read as a string,
		// equals the key; an error whose key matches no selected record keeps only its message.
		for (DynamicObject dynamicObject : dynamicObjects) {
			String key = dynamicObject.getString("id");
			Map<String, String> failEntry = map.get(key);
			if (failEntry != null) {
				failEntry.put("number", dynamicObject.getString("number"));
				failEntry.put("name", dynamicObject.getString("name"));
			}
		}
		// Values come from a HashMap, so failures are returned in no fixed order.
		return new ArrayList<>(map.values());
	}

	/**
	 * Loads the full records for the selected primary keys from the list view's bill form; this is
	 * where the "number" and "name" used by the displays come from.
	 */
	protected DynamicObject[] selectDynamicObjects() {
		IListView view = null;
		IFormView iFormView = this.getView();
		if (iFormView instanceof IListView) {
			view = (IListView) iFormView;
		} else {
			view = (IListView) this.getView().getParentView();
		}
		ListSelectedRowCollection selectedRows = getSelectedRows();

		Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
		QFilter qFilter = new QFilter("id", "in", primaryKeyValues);
		return new HRBaseServiceHelper(view.getBillFormId()).loadDynamicObjectArray(new QFilter[] { qFilter });
	}

	/**
	 * 显示操作结果
	 * 
	 * @param failList      失败信息数据
	 * @param operatetype   操作
	 * @param operateName 操作名称
	 */
	protected void showCustomForm(List<Map<String, String>> failList, String operatetype, String operateName) {
		// Passing rows are the selected rows whose number is not among the failure numbers; a
		// failure entry lacking "number" cannot exclude its row.
		List<Map<String, String>> successList = new ArrayList<>();

		ListSelectedRowCollection selectedRows = getSelectedRows();

		List<String> failNumbers = new ArrayList<>(failList.size());
		for (Map<String, String> fail : failList) {
			failNumbers.add(fail.get("number"));
		}
		// 只显示成功的,只显示number和name
		for (ListSelectedRow listSelectedRow : selectedRows) {
			if (!failNumbers.contains(listSelectedRow.getNumber())) {
				Map<String, String> map = new HashMap<>();
				map.put("number", listSelectedRow.getNumber());
				map.put("name", listSelectedRow.getName());
				successList.add(map);
			}
		}

		int selectSize = selectedRows.size();
		// 显示提示框
		FormShowParameter parameters = new FormShowParameter();
		// Modal confirmation dialog. The close callback's action id is the operation key, which
		// closedCallBack uses to choose between deleting and re-invoking.
		parameters.setFormId("wtc_operconfirm");
		parameters.getOpenStyle().setShowType(ShowType.Modal);
		parameters.setShowTitle(false);

		parameters.setCustomParam("operatename", operateName);
		parameters.setCustomParam("allnum", String.valueOf(selectSize));
		parameters.setCustomParam("oknum", String.valueOf(successList.size()));
		parameters.setCustomParam("failnum", String.valueOf(failList.size()));
		parameters.setCustomParam("failList", failList);
		parameters.setCustomParam("successList", successList);
		parameters.setCustomParam("operatetype", operateName);

		parameters.setCloseCallBack(new CloseCallBack(this, operatetype));
		this.getView().showForm(parameters);
	}

	/**
	 * 兼容列表、表单
	 * @return
	 */
	@Override
	public ListSelectedRowCollection getSelectedRows() {
		// The selection comes from this view when it is a list, otherwise from the parent view;
		// the cast is unchecked, so the parent must be a list view.
		IListView view = null;
		IFormView iFormView = this.getView();
		if (iFormView instanceof IListView) {
			view = (IListView) iFormView;
		} else {
			view = (IListView) this.getView().getParentView();
		}
		return view.getSelectedRows();
	}

	/**
	 * 显示操作结果
	 * 
	 * @param failList         失败信息数据
	 * @param operatetype      操作
	 * @param selectDynamicObjects 选中的记录
	 */
	public void showCustomOperErrorsForm(List<Map<String, String>> failList, String operatetype,
			DynamicObject[] selectDynamicObjects) {
		List<Map<String, String>> successList = new ArrayList<>();
		ListSelectedRowCollection selectedRows = getSelectedRows();
		int selectSize = selectedRows.size();
		int failSize = failList.size();
		// 1、单选时，错误则提示错误信息，成功则提示成功
		if (selectSize == 1 && failSize == 1) {
			getView().showErrorNotification(failList.get(0).get("message"));
			return;
		} else if (selectSize == 1 && failSize == 0) {
			getView().showSuccessNotification(String.format(
					ResManager.loadKDString("%s成功", "WTCBaseTipsList_0", PROPERTIESNAME), getOperateName(operatetype)));
			return;
		}
		// 2、多选时，且全部成功的情况，则提示成功
		else if (selectSize > 1 && failSize == 0) {
			getView().showSuccessNotification(String.format(
					ResManager.loadKDString("成功%1$s%2$s条数据。", "WTCBaseTipsList_1", PROPERTIESNAME),
					getOperateName(operatetype), selectSize));
			return;
		}
		// 3、其他情况，收集成功的记录，与失败信息一起显示
		else {
			// Here the passing rows come from the loaded records, so oknum counts records whose
			// number matches no failure and need not equal allnum minus failnum.
			List<String> failNumbers = new ArrayList<>(failList.size());
			for (Map<String, String> fail : failList) {
				failNumbers.add(fail.get("number"));
			}
			// 只显示成功的
			for (DynamicObject dynamicObject : selectDynamicObjects) {
				if (!failNumbers.contains(dynamicObject.getString("number"))) {
					Map<String, String> map = new HashMap<>();
					map.put("number", dynamicObject.getString("number"));
					map.put("name", dynamicObject.getString("name"));
					successList.add(map);
				}
			}
		}

		// 显示结果
		FormShowParameter parameters = new FormShowParameter();
		// No close callback is set, so closing this result form never reaches closedCallBack.
		parameters.setFormId("wtc_operationresult");
		parameters.getOpenStyle().setShowType(ShowType.Modal);
		parameters.setShowTitle(false);
		parameters.setCustomParam("operatename", getOperateName(operatetype));
		parameters.setCustomParam("allnum", String.valueOf(selectSize));
		parameters.setCustomParam("failnum", String.valueOf(failSize));
		parameters.setCustomParam("oknum", String.valueOf(successList.size()));
		parameters.setCustomParam("failList", failList);
		parameters.setCustomParam("successList", successList);
		parameters.setCustomParam("operatetype", operatetype);

		this.getView().showForm(parameters);
	}

	/**
	 * An unknown key gets the generic label, so custom operations still produce a readable name in
	 * the notifications.
	 */
	public String getOperateName(String operateKey) {
		String operateName = "";
		switch (operateKey) {
		case "delete":
			operateName = ResManager.loadKDString("删除", "WTCBaseTipsList_2", PROPERTIESNAME);
			break;
		case "submit":
			operateName = ResManager.loadKDString("提交", "WTCBaseTipsList_3", PROPERTIESNAME);
			break;
		case "unsubmit":
			operateName = ResManager.loadKDString("撤销", "WTCBaseTipsList_4", PROPERTIESNAME);
			break;
		case "audit":
			operateName = ResManager.loadKDString("审核", "WTCBaseTipsList_5", PROPERTIESNAME);
			break;
		case "unaudit":
			operateName = ResManager.loadKDString("反审核", "WTCBaseTipsList_6", PROPERTIESNAME);
			break;
		case "disable":
			operateName = ResManager.loadKDString("禁用", "WTCBaseTipsList_7", PROPERTIESNAME);
			break;
		case "enable":
			operateName = ResManager.loadKDString("启用", "WTCBaseTipsList_8", PROPERTIESNAME);
			break;
		default:
			operateName = ResManager.loadKDString("执行", "WTCBaseTipsList_9", PROPERTIESNAME);
			break;
		}

		return operateName;
	}
}

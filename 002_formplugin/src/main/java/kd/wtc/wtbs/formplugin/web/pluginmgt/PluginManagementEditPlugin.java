/*
 * Edit-page plugin shared by the interface register ("wtbs_interfaceregister") and plugin register
 * ("wtbs_pluginregister") forms. Before the form opens, it picks a caption for add, view or edit
 * mode by form id, reading the record's name for view and edit. After a save succeeds the page
 * switches to view mode and refreshes, and the modify button switches it to edit mode. Changes to
 * the class path fill the "class" field, and a save is stopped on an invalid class path or, for
 * plugins, a missing interface.
 */
package kd.wtc.wtbs.formplugin.web.pluginmgt;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;
import kd.wtc.wtbs.business.web.pluginmgt.PluginManagementService;
import kd.wtc.wtbs.common.constants.pluginmgt.PluginManagementMultiConstants;
import kd.wtc.wtbs.common.enums.WTCCheckLocalStringEnum;
import kd.wtc.wtbs.common.util.RegexUtils;

/**
 * <p>
 * <b>描述信息</b>:接口/插件 注册 编辑页插件（包括新增、编辑、查看）
 * </p>
 */

public class PluginManagementEditPlugin extends HRDataBaseEdit {

    /**
     * 根据操作状态动态设置单据标题，新增监听单据状态，编辑、查看单据名称
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        BillShowParameter billShowParameter = (BillShowParameter) preOpenFormEventArgs.getFormShowParameter();
        OperationStatus status = billShowParameter.getStatus();
        // 获取当前打开接口/插件 注册单据formId
        String formId = billShowParameter.getFormId();

        // Only view and edit get a name in the caption; any other non-add status leaves the
        // caption unchanged.
        if (status == OperationStatus.ADDNEW) {
            billShowParameter.setCaption(getAddNewCaptionByByFormId(formId));
        } else {
            // The primary key goes through its string form, so a non-numeric pkId throws
            // NumberFormatException here.
            Long pkId = Long.valueOf(String.valueOf(billShowParameter.getPkId()));
            DynamicObject dynamicObject = getDynamicObjectByFormId(formId, pkId);
            if (status == OperationStatus.VIEW) {
                // The name of the stored record is formatted into the caption template for the
                // mode.
                billShowParameter.setCaption(MessageFormat.format(getViewCaptionByByFormId(formId), dynamicObject.getString("name")));
            } else if (status == OperationStatus.EDIT) {
                billShowParameter.setCaption(MessageFormat.format(getEditCaptionByByFormId(formId), dynamicObject.getString("name")));
            }
        }
    }

    /**
     * 根据注册单FormId和业务场景获取新增标题
     */
    private String getAddNewCaptionByByFormId(String formId) {
        // An unknown form id gives an empty caption, not an error.
        if (HRStringUtils.equals("wtbs_interfaceregister", formId)) {
            return PluginManagementMultiConstants.saveInterface();
        } else if (HRStringUtils.equals("wtbs_pluginregister", formId)) {
            return PluginManagementMultiConstants.savePlugin();
        }
        return "";
    }

    /**
     * 根据注册单FormId和业务场景获取编辑标题
     */
    private String getEditCaptionByByFormId(String formId) {
        if (HRStringUtils.equals("wtbs_interfaceregister", formId)) {
            return PluginManagementMultiConstants.editInterface();
        } else if (HRStringUtils.equals("wtbs_pluginregister", formId)) {
            return PluginManagementMultiConstants.editPlugin();
        }
        return "";
    }

    /**
     * 根据注册单FormId和业务场景获取查看标题
     */
    private String getViewCaptionByByFormId(String formId) {
        if (HRStringUtils.equals("wtbs_interfaceregister", formId)) {
            return PluginManagementMultiConstants.viewInterface();
        } else if (HRStringUtils.equals("wtbs_pluginregister", formId)) {
            return PluginManagementMultiConstants.viewPlugin();
        }
        return "";
    }

    /**
     * 根据主键和FormId获取动态对象
     */
    private DynamicObject getDynamicObjectByFormId(String formId, Long pkId) {

        if (HRStringUtils.equals("wtbs_interfaceregister", formId)) {
            // Only the "name" field is loaded, because only the caption needs it.
            return PluginManagementService.interfaceRegisterService.queryOne("name", pkId);
        } else if (HRStringUtils.equals("wtbs_pluginregister", formId)) {
            return PluginManagementService.pluginRegisterService.queryOne("name", pkId);
        }
        // For any other form id, an empty object is returned.
        return new DynamicObject();
    }

    /**
     * 返回单据的显示名称
     */
    protected String getAddSummaryName() {
        String formId = getView().getFormShowParameter().getFormId();
        return WtbsBusinessUtils.getMainEntityDisplayName(formId);
    }

    /**
     * Shows the add summary, built from the main entity's display name for the current form id.
     */
    @Override
    public void afterBindData(EventObject e) {
        //回显简述
        SummaryServiceHelper.showAddSummary(getView(), getAddSummaryName());
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        ChangeData[] changeSet = propertyChangedArgs.getChangeSet();

        // Validation reads the classpath already stored in the data entity, but the class name is
        // taken from the change's new value.
        if (HRStringUtils.equals(propertyName, "classpath")) {
            Object newValue = changeSet[0].getNewValue();
            if (Objects.nonNull(newValue)) {
                if (RegexUtils.checkClassPath(dataEntity.getString("classpath"))) {
                    // The class name is the last dot-separated segment, e.g.
                    // "kd.wtc.demo.MyPlugin" splits into four parts and gives "MyPlugin".
                    String[] split = newValue.toString().split("\\.");
                    this.getModel().setValue("class", split[split.length - 1]);
                }else{
                    this.getView().showErrorNotification(WTCCheckLocalStringEnum.CLASSPATH_TIPS.getTips());
                }
            } else {
                // Clearing the class path also clears the derived class name, so the two fields
                // don't drift apart.
                this.getModel().setValue("class", null);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {

        AbstractOperate formOperate = (AbstractOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (HRStringUtils.equals("save", operateKey)) {
            Object classpath = this.getModel().getValue("classpath");
            // A null class path skips validation, so a save with no class path is not blocked
            // here.
            Optional.ofNullable(classpath).ifPresent(i -> {
                if (!RegexUtils.checkClassPath(String.valueOf(i))) {
                    this.getView().showErrorNotification(WTCCheckLocalStringEnum.CLASSPATH_TIPS.getTips());
                    args.setCancel(true);
                }
            });
        }

        String formId = getView().getFormShowParameter().getFormId();
        // On a plugin register, a save also needs a linked interface record; without one, the save
        // is cancelled with an error tip.
        if (HRStringUtils.equals("wtbs_pluginregister", formId)) {
            if (HRStringUtils.equals("save", operateKey)) {
                DynamicObject registeredInterface = (DynamicObject) this.getModel().getValue("interface");
                if (registeredInterface == null) {
                    this.getView().showErrorNotification(PluginManagementMultiConstants.deleteInterface());
                    args.setCancel(true);
                    return;
                }
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // 工具栏点击事件

        String itemKey = evt.getItemKey();
        IDataModel dataModel = this.getModel();
        DynamicObject dataEntity = dataModel.getDataEntity();
        String objName = dataEntity.getString("name");
        // The status is set to EDIT before the refresh so that the reloaded page opens editable,
        // with a caption built from the current name.
        if (itemKey.equalsIgnoreCase("bar_modify")) {
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            // 修改页面状态为编辑
            formShowParameter.setStatus(OperationStatus.EDIT);
            formShowParameter.setCaption(MessageFormat.format(getEditCaptionByByFormId(formShowParameter.getFormId()), objName));
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        if (HRStringUtils.equals("save", operateKey)) {
            OperationResult result = args.getOperationResult();
            // Only a successful save returns the page to view mode; after a failed save the page
            // stays in its current state.
            if (result.isSuccess()) {
                String objName = getModel().getDataEntity().getString("name");
                FormShowParameter formShowParameter = getView().getFormShowParameter();
                formShowParameter.setStatus(OperationStatus.VIEW);
                formShowParameter.setCaption(MessageFormat.format(getViewCaptionByByFormId(formShowParameter.getFormId()), objName));
                this.getView().invokeOperation("refresh");
            }
        }
    }
}

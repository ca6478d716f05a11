/*
 * Fills an applicant card on a bill form from the file referenced by the "attfile" field. This
 * runs when data is bound and again when that field changes: the person, assignment and
 * organization of that file go into labels, an avatar image and the model fields "org" and
 * "personid", and a superior is looked up through the person's employee-position relation. The
 * "attfilebasef7" picker feeds "attfile"; the select and change labels open that picker, and its
 * lookup leaves out the current user's own current files. After a successful save, submit or
 * similar operation, the bill reopens in place with a caption built from its status, display name
 * and person name.
 */
package kd.wtc.wtbs.formplugin.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.WTCInvokeServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.WTCBaseLocalString;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfileauth.Assign;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;
import kd.wtc.wtbs.common.model.attfileauth.AttPerson;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends the base bill control plugin and also acts as the before-F7 listener of the
 * "attfilebasef7" picker, registered in registerListener.
 */
public class WTCBaseBillPlugin extends WTCBaseBillControlPlugin implements BeforeF7SelectListener
{
    /**
     * These keys name the fields of the JSON kept in the page cache: a title plus a detail list of
     * head-image and name entries, built by updatePageCache.
     */
    private static final String TITLE_INFO="titleInfo";
    private static final String DETAIL_INFO="detailInfo";
    private static final String SHOW_SUPER_INFO="showSuperInfo";
    /**
     * Page-cache key whose JSON showForm hands to the leader list form.
     */
    private static final String SHOW_DEP_INFO="showdepInfo";
    private static final String HEAD_SCUL_PTURE="headsculpture";
    private static final String NAME_TEXT="name";

    @Override
    public void beforeBindData(EventObject e)
    {
       // The base class binds first, so the card is filled last and no superclass step overwrites
       // it.
       super.beforeBindData(e);
        //获取对应申请人信息，包括头像，姓名，考勤组织，员工号，岗位，考勤档案类别等
        setPersonInfo();

    }
    @Override
    public void afterBindData(EventObject e)
    {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String parentFormId = formShowParameter.getParentFormId();
        // Any parent form id containing "wf_approval" hides the "auditpage" control on this view.
        if(null != parentFormId && parentFormId.contains("wf_approval"))
        {
            this.getView().setVisible(Boolean.FALSE,new String[] {"auditpage"});
        }
    }

    private void setPersonInfo() {

        DynamicObject attfile = this.getModel().getDataEntity().getDynamicObject("attfile");
        // With no file selected the whole card is hidden; picking a file later shows it again
        // through propertyChanged.
        if(attfile ==null)
        {
            this.getView().setVisible(Boolean.FALSE, new String[]{"personinfo"});
        }
        else
        {
            this.getView().setVisible(Boolean.TRUE, new String[]{"personinfo"});
            // The primary key is cast to Long, so the file's key must be a Long.
            List<AttFileInfo> attFileInfos = WTCAttFileService.queryAttFileInfoByIds(Collections.singletonList((Long) attfile.getPkValue()));
            // Only the first result is used; an empty result returns and leaves the card's labels
            // and image unchanged.
            AttFileInfo attFileAuth = CollectionUtils.isEmpty(attFileInfos) ? null : attFileInfos.get(0);
            if(attFileAuth == null)
            {
                return;
            }
            AttPerson attPerson = attFileAuth.getAttPerson();
            Assign assign = attFileAuth.getAssign();
            String name = attPerson.getName();
            String headsculpture = attFileAuth.getAttPerson().getHeadsculpture();
            String number = attPerson.getNumber();
            //性别
            String gender = attPerson.getGenderName();
            //所属组织
            AttFileAuthBase org = attFileAuth.getAttFile().getOrg();
            // The boid of the file's organization, not its display name, goes into the model's
            // "org" field.
            this.getModel().setValue("org",org.getBoid());
            String orgName = org.getName();

            //考勤档案类别
            AttFileAuthBase laborRelType = attPerson.getLaborRelType();
            String laborreltype = laborRelType.getName();
            //人员id
            long id = (long) attPerson.getBoid();
            // The bill's "personid" field is what updateView later reads as "personid.name" for
            // the caption.
            this.getModel().setValue("personid",Long.valueOf(id));

            //岗位
            String adminOrg="-";
            String post="-";
            if(assign != null)
            {
                AttFileAuthBase position = assign.getPosition();
                AttFileAuthBase job = assign.getJob();
                //岗位(优先岗位)
                adminOrg = assign.getAdminOrg().getName();
                // A position wins over a job, and an empty string is used when both are missing;
                // for example, no position and a job named "Clerk" gives post "Clerk".
                post = position != null ? position.getName():job != null? job.getName():"";
                //无岗位而有职位时，标签改为职位
                if(position == null && job != null)
                {
                    Label labPostName = (Label)this.getView().getControl("labpostname");
                    labPostName.setText(ResManager.loadKDString("职位：","WTCBaseBillPlugin_0",
                            "wtc-wtbs-formplugin", new Object[0]));
                }
            }

            // 头像ImageLoader控件
            Image imgHead = (Image) this.getView().getControl("imahead");
            // An empty head path leaves the image as it was; the one fixed default avatar path is
            // set as it stands, and any other path is expanded to a full URL.
            if(!HRStringUtils.isEmpty(headsculpture)){
                if(headsculpture.equals("/images/pc/emotion/default_person_82_82.png")){
                    imgHead.setUrl(headsculpture);
                }else {
                    imgHead.setUrl(HRImageUrlUtil.getImageFullUrl(headsculpture));
                }
            }
            //设置个人信息
            setPersonLabInfo(name, number, gender, orgName, laborreltype, post, adminOrg);
            //获取上级信息以及显示
            setSuperiorInfo(id);
        }
    }

    private void setSuperiorInfo(long id) {
        //假设隐藏，查询上级，如果有显示，暂无则隐藏
        this.getView().setVisible(Boolean.FALSE,new String[]{"flexpanelap121"});
        DynamicObject partEmpposorgrel = getPartEmpposorgrel(id);
        if (Objects.isNull(partEmpposorgrel)) {
            return;
        }
        //人员岗位信息id
        long depemp = partEmpposorgrel.getLong("depemp.id");
        //获取上级id
        Map<Long, List<Long>> superiorIds = WTCInvokeServiceHelper.getSuperiorByAdministrativeReport(depemp, id);
        // If the service returns an empty map, supIdList stays empty and the superior section is
        // hidden below.
        List<Long> supIdList = new ArrayList<>(superiorIds.size());
        String superiorName1 ="";
        String superiorHeadImage1="";
        //只取第一个
        if(!superiorIds.isEmpty())
        {
            Set<Map.Entry<Long, List<Long>>> entries = superiorIds.entrySet();
            // Only the id list of the first entry the map yields is used; any other entries are
            // ignored.
            Map.Entry<Long, List<Long>> next = entries.iterator().next();
            supIdList = next.getValue();
        }
        if (supIdList != null && !supIdList.isEmpty()) {
            List<Long> supIds;
            //最多只取两个上级
            if (supIdList.size() > 1) {
                supIds = supIdList.subList(0,2);
            }else
            {
                supIds = supIdList;
            }
            //查询上级的信息
            DynamicObject[] supPersons = getSupPersons(supIds);
            // Only the first returned person row fills the card, so a second superior never
            // reaches a label here.
            if(supPersons !=null && supPersons.length !=0)
            {
                superiorName1 = supPersons[0].getString("name");
                superiorHeadImage1 = supPersons[0].getString("headsculpture");
            }
        }
       //更新上级信息
        if(!HRStringUtils.isEmpty(superiorName1))
        {
            Label labelSuperior = (Label) this.getView().getControl("lableader1");
            Image labelSuperiorHeadImage =(Image) this.getView().getControl("imaleader1");
            labelSuperior.setText(superiorName1);
            if(!HRStringUtils.isEmpty(superiorHeadImage1))
            {
                labelSuperiorHeadImage.setUrl(HRImageUrlUtil.getImageFullUrl(superiorHeadImage1));
            }
        }else
        {
            this.getView().setVisible(Boolean.FALSE,new String[]{"flexpanelap3"});
        }

        //暂时隐藏
        this.getView().setVisible(Boolean.FALSE,new String[]{"flexpanelap121"});
        this.getView().setVisible(Boolean.FALSE, new String[]{"flexsuperior2"});
    }

    private static DynamicObject[] getSupPersons(List<Long> supIds) {
        QFilter idFilter = new QFilter("id", "in", supIds);
        // Only the name and head sculpture columns are read from the person entity.
        return new HRBaseServiceHelper("hrpi_person").queryOriginalArray("name,headsculpture", new QFilter[]{idFilter});
    }

    /**
     * Writes the already resolved text into the card labels; a null value reaches setText as null.
     */
    private void setPersonLabInfo(String name, String number, String gender, String orgName, String laborreltype,
                                  String post, String adminOrg) {
        //姓名
        Label labelPersonaName = (Label) this.getView().getControl("labname");
        //员工号
        Label labeNum =(Label)  this.getView().getControl("labnumber");
        //档案类别
        Label labLaborRelType =(Label)  this.getView().getControl("labborreltype");
        //岗位
        Label labPost =(Label)  this.getView().getControl("labpost");
        //考勤组织
        Label labAdminOrg =(Label)  this.getView().getControl("labadminorg");
        //所属组织
        Label labOrg =(Label)  this.getView().getControl("lab_org");
        labLaborRelType.setText(laborreltype);
        // The labor relation type label is shown again when non-empty, so switching from a file
        // without a type to one with a type restores it.
        if(HRStringUtils.isEmpty(laborreltype))
        {
            this.getView().setVisible(Boolean.FALSE, new String[]{"labborreltype"});
        }else
        {
            this.getView().setVisible(Boolean.TRUE, new String[]{"labborreltype"});
        }
        labelPersonaName.setText(name);
        labeNum.setText(number);
        labPost.setText(post);
        labAdminOrg.setText(adminOrg);
        labOrg.setText(orgName);
        //性别
        Label sex = (Label) this.getView().getControl("sex");
        sex.setText(gender);

    }

    /**
     * Callers here pass the person boid.
     */
    public static DynamicObject getPartEmpposorgrel(long personId) {
        // Loads a single employee-position-organization relation whose "person" equals the id;
        // setSuperiorInfo treats a null result as no relation and shows no superior.
        HRBaseServiceHelper empposorgrelHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        QFilter employeeFilter = new QFilter("person", "=", personId);
        return empposorgrelHelper.loadDynamicObject(new QFilter[]{employeeFilter});
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        final String operateKey = ((FormOperate) afterDoOperationEventArgs.getSource()).getOperateKey();
        // Nothing is refreshed unless an operation result exists and reports success.
        if (afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // Each listed key reopens the bill so its caption and status match the saved data;
            // other operations leave the view as it is.
            switch (operateKey) {
                case "save":
                case "submit":
                case "unsubmit":
                case "modify":
                case "discard":
                case "submiteffect":
                case "unaudit":
                    updateView();
                    break;
            }
        }
    }


    private void updateView() {
        // The new parameter reuses this page id and parent page id and opens InCurrentForm, so the
        // bill replaces itself instead of opening a new tab.
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.setPageId(this.getView().getPageId());
        // A parent view must exist here, or getPageId is called on null.
        formShowParameter.setParentPageId(this.getView().getParentView().getPageId());
        formShowParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
        String name = this.getModel().getDataEntityType().getDisplayName().getLocaleValue();
        String personname = this.getModel().getDataEntity().getString("personid.name");
        BillOperationStatus status = ((BillShowParameter) this.getView().getFormShowParameter()).getBillStatus();
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        // A bill saved from add-new reopens as EDIT, so its caption gets the edit prefix rather
        // than the add-new one.
        if (status == BillOperationStatus.ADDNEW) {
            status = BillOperationStatus.EDIT;
            operationStatus = OperationStatus.EDIT;
        }
        StringBuilder caption = new StringBuilder();
        // The status comes from the original show parameter, not from the operation just run,
        // except that a saved add-new bill reopens in EDIT. Statuses other than EDIT, VIEW and
        // ADDNEW get no prefix.
        switch (status) {
            case EDIT:
                caption.append(WTCBaseLocalString.EDIT.getName());
                break;
            case VIEW:
                caption.append(WTCBaseLocalString.VIEW.getName());
                break;
            case ADDNEW:
                caption.append(WTCBaseLocalString.ADDNEW.getName());
                break;
            default:
                break;
        }
        // The caption is the prefix, then the entity display name, a dash and the person name, for
        // example the edit prefix followed by "<bill>-<person>".
        caption.append(name).append('-').append(personname);
        formShowParameter.setCaption(caption.toString());
        formShowParameter.setFormId(this.getModel().getDataEntityType().getName());
        // The same primary key and form id are used, so the saved record is loaded again from
        // storage.
        formShowParameter.setPkId(this.getModel().getDataEntity().getPkValue());
        formShowParameter.setStatus(operationStatus);
        formShowParameter.setBillStatus(status);
        this.getView().showForm(formShowParameter);
    }

    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // Any change to "attfile", including one made by the branch below, rebuilds the card.
        if(HRStringUtils.equals(propertyName,"attfile"))
        {
            setPersonInfo();
        }
        if(HRStringUtils.equals(propertyName,"attfilebasef7"))
        {
            // Clearing the picker clears "attfile" as well. Setting
            // "attfile" fires propertyChanged again, which refreshes the card.
            DynamicObject attFileBase = getModel().getDataEntity().getDynamicObject("attfilebasef7");
            // A cleared picker yields null, which empties "attfile" and so hides the card.
            Long attFileBoid = attFileBase == null ? null : (Long) attFileBase.getPkValue();
            getModel().setValue("attfile",attFileBoid);
        }
    }

    public void registerListener(EventObject e)
    {
        // The two person labels and "more" are click targets handled in click.
        super.addClickListeners(new String[]{"lab_selectperson"});
        super.addClickListeners(new String[]{"lab_changeperson"});
        super.addClickListeners(new String[]{"more"});
        BasedataEdit attFileEdit = (BasedataEdit) this.getView().getControl("attfilebasef7");
        // The picker must exist on the form, since its control is cast and given this plugin as
        // listener.
        attFileEdit.addBeforeF7SelectListener(this);
    }

    public void click(EventObject evt) {
        Control ctrl = (Control)evt.getSource();
        String key = ctrl.getKey();
        switch (key) {
            case "lab_changeperson":
            case "lab_selectperson":
                // Clicking either label opens the picker from code, so beforeF7Select still
                // filters its list.
                BasedataEdit attFileEdit = (BasedataEdit) this.getView().getControl("attfilebasef7");
                attFileEdit.click();
                break;
            case "more":
                showForm();
                break;

        }
    }

    /**
     * Opens the leader list in a floating panel, 518 by 238 pixels, at the right center.
     */
    private void showForm() {
        FormShowParameter formShowParameter = new FormShowParameter();
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Floating);
        openStyle.setFloatingDirection(FloatingDirection.RightCenter);
        StyleCss cssValue = new StyleCss();
        cssValue.setWidth("518px");
        cssValue.setHeight("238px");
        openStyle.setInlineStyleCss(cssValue);
        formShowParameter.setFormId("wtp_leaderlist");
        List<JSONObject> infoList = new ArrayList<>();
        // The cached JSON under SHOW_DEP_INFO is wrapped in a one-element list and passed as a
        // JSON array in the "allInfo" parameter.
        String depStr = this.getView().getPageCache().get(SHOW_DEP_INFO);
        String caption = ResManager.loadKDString("直接上级", "WTCBaseBillPlugin_3", "wtc-wtbs-formplugin", new Object[0]);
        JSONObject object = JSON.parseObject(depStr);
        infoList.add(object);
        formShowParameter.setCaption(caption);
        formShowParameter.setCustomParam("allInfo", JSON.toJSONString(infoList));
        this.getView().showForm(formShowParameter);
    }

    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // A missing current person id adds no filter, so the picker shows its default list.
        Long userId = getUserId();
        if(Objects.nonNull(userId))
        {
            AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
            attFileQueryParam.setAttPersonId(userId);
            // Only the files the service marks as current for the user's person are excluded.
            attFileQueryParam.setBeCurrent(Boolean.TRUE);
            List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);

            //排除当前用户自己的考勤档案
            if(!CollectionUtils.isEmpty(dynamicObjects))
            {
                List<Long> idList = dynamicObjects.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
                // A "not in" filter on those file ids keeps the user from picking their own file.
                QFilter qFilter = new QFilter("id", "not in", idList);
                List<QFilter> qFilters = new ArrayList<>(1);
                qFilters.add(qFilter);
                beforeF7SelectEvent.setCustomQFilters(qFilters);
            }
        }
    }

    /**
     * Adds a head image and name entry under the given page-cache key; the first call also stores
     * the title.
     */
    private void updatePageCache(String key,String headPic,String nameText,String title)
    {
        String jsonObject = this.getView().getPageCache().get(key);
        JSONObject infoObject = new JSONObject();
        infoObject.put(HEAD_SCUL_PTURE,headPic);
        infoObject.put(NAME_TEXT,nameText);
        JSONObject superObject;
        // For example, two calls with the same key leave one title and a detail list of two
        // entries; any title passed on the second call is ignored.
        if(StringUtils.isEmpty(jsonObject))
        {
            superObject = new JSONObject();
            superObject.put(TITLE_INFO,title);
            List<JSONObject> list = new ArrayList<>();
            list.add(infoObject);
            superObject.put(DETAIL_INFO,list);
        }else
        {
            superObject =JSON.parseObject(jsonObject);
            // An existing entry must already hold a detailInfo array, or this line throws.
            superObject.getJSONArray(DETAIL_INFO).add(infoObject);

        }
        this.getView().getPageCache().put(key,JSON.toJSONString(superObject));
    }

    public Long getUserId() {

        // Asks the HR person service, with no arguments, for the person linked to the current
        // user.
        Map<String, Object> userInfo =(Map<String, Object>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getPersonModelId", new Object[0]);
        // The id is returned only when the reply exists, its success flag is true and it carries
        // data; otherwise null, which beforeF7Select treats as no filter.
        if (userInfo != null && (Boolean)userInfo.get("success") && userInfo.get("data") != null)
        {
            Map<String, Object> userData = (Map)userInfo.get("data");
            return (Long)userData.get("person");
        }
         return  null;
    }


}

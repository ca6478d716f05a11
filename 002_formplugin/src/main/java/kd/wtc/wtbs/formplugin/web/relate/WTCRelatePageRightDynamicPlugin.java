/*
 * Builds and drives the right-side panel that lists the relate pages configured for an entity
 * type. At metadata load it assembles a column FlexPanelAp holding one row panel per page, each
 * with a clickable label and an optional icon, and injects those rows into flexpanelrelateinfo. At
 * beforeBindData it builds the same tree again without icons as runtime controls and indexes them.
 * onGetControl backs each page-number key with a Label bound to this plugin. A click opens the
 * configured relate form in a new main tab, carrying the queried record's boid and the context
 * custom params. Saving updates the show parameter pkId that later clicks read.
 */
package kd.wtc.wtbs.formplugin.web.relate;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.relate.WTCLeftRelateService;
import kd.wtc.wtbs.business.relate.WTCRelatePanelSetFactory;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.relate.RelatePageInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>《关联页面的表单动态表单》插件</p>
 */
public class WTCRelatePageRightDynamicPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
        // Here the event source is cast to FormShowParameter, whereas beforeBindData and
        // onGetControl cast their sources to FormView.
        FormShowParameter showParameter = (FormShowParameter) e.getSource();
        String relateEntityTypeId = (String)showParameter.getCustomParam("wtbs_entitytype_id");
        String currentObjectPKId = (String)showParameter.getCustomParam("currentObjectPKId") ;
        Map<String, String> pageIconMap = (Map<String, String>)showParameter.getCustomParam("pageIcons");
        // Both the entity type id and the current object pk id must be non-blank; otherwise no
        // panel items are injected.
        if (StringUtils.isNotBlank(relateEntityTypeId) && StringUtils.isNotBlank(currentObjectPKId)) {
            FlexPanelAp headPanelAp = createRelatePageInfoPanelAp(relateEntityTypeId, pageIconMap);
            // mapHead 对应面板flexpanelrelateinfo，其items为关联页面流式面板中的各Page面板
            Map<String, Object> mapHead = new HashMap<>();
            mapHead.put("id", "flexpanelrelateinfo");
            // Only the children of the generated control map are copied, so the page row panels
            // become direct items of flexpanelrelateinfo and the outer column panel is not added.
            mapHead.put("items",headPanelAp.createControl().get("items"));
            e.getItems().add(mapHead);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormView formView = (FormView) e.getSource();
        String relateEntityTypeId =(String) formView.getFormShowParameter().getCustomParam("wtbs_entitytype_id");
        // Unlike loadCustomControlMetas, only the entity type id is checked here, not
        // currentObjectPKId.
        if (StringUtils.isNotBlank(relateEntityTypeId)) {
            // Null icons are passed, so the runtime tree holds page panels and labels only; icon
            // images exist only in the metadata built at load time.
            FlexPanelAp headPanelAp = createRelatePageInfoPanelAp(relateEntityTypeId, null);
            Container relatePanel = this.getView().getControl("flexpanelrelateinfo");
            relatePanel.getItems().addAll(headPanelAp.buildRuntimeControl().getItems());
            // The controls just appended are indexed with the view so they can be resolved by key.
            this.getView().createControlIndex(relatePanel.getItems());
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        // save and saveandnew both refresh the pkId; any other operation key leaves the show
        // parameter untouched.
        switch (e.getOperateKey()) {
            case "save":
            case "saveandnew":
                // 保存后将当前数据的id设置为页面的pkId
                BaseShowParameter baseShowParameter = (BaseShowParameter) getView().getFormShowParameter();
                DynamicObject currentDynObj = this.getModel().getDataEntity();
                baseShowParameter.setPkId(currentDynObj.getLong("id"));
                break;
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        FormView baseView = (FormView) e.getSource();
        String relateEntityTypeId = (String) baseView.getFormShowParameter()
                .getCustomParam("wtbs_entitytype_id");
        // Without an entity type id no control is supplied, and the framework falls back to its
        // default for that key.
        if (StringUtils.isNotBlank(relateEntityTypeId)) {
            List<RelatePageInfo> pageInfoList = WTCRelatePanelSetFactory.getRelatePageInfoList(relateEntityTypeId);
            for (RelatePageInfo pageInfo : pageInfoList) {
                String pageId = pageInfo.getPageNumber();

                // A configured page number equal to the requested key gets a clickable Label; with
                // duplicate page numbers the last match wins.
                if (pageId.equals(e.getKey())) {
                    Label relatePagelabel = new Label();
                    relatePagelabel.setKey(pageInfo.getPageNumber());
                    relatePagelabel.setView(this.getView());
                    relatePagelabel.addClickListener(this);
                    e.setControl(relatePagelabel);
                }
            }
        }
    }



    @Override
    public void click(EventObject evt) {
        // Only label clicks are handled; the label key is the page number that showRelatedPage
        // receives.
        if(evt.getSource() instanceof Label){
            Label curClickLabel = (Label) evt.getSource();
            String labelName = curClickLabel.getKey();
            showRelatedPage(labelName);
        }
    }

    /**
     * 打开相应的页面
     *
     * @param currentRelatePageName
     */
    protected void showRelatedPage(String currentRelatePageName) {
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String currentObjectPKId;
        // With a BaseShowParameter the id comes from getPkId, which afterDoOperation sets on save.
        // Other show parameters must carry currentObjectPKId as a string custom param. Either way
        // the value must parse as a long below.
        if(formShowParameter instanceof BaseShowParameter) {
            BaseShowParameter baseShowParameter = (BaseShowParameter) formShowParameter;
            currentObjectPKId = baseShowParameter.getPkId().toString();
        }
        else{
            currentObjectPKId = (String)formShowParameter.getCustomParam("currentObjectPKId") ;
        }
        // The record is fetched with its base properties; its boid field, not the pk id itself, is
        // what the opened page receives as currentObjectPKId.
        DynamicObject dynamicObject = AttFileQueryServiceImpl.getInstance().queryOneAttFile(AttFileQueryParam.baseProperties, Long.parseLong(currentObjectPKId));
        String relateEntityTypeId = (String) formShowParameter.getCustomParam("wtbs_entitytype_id");
        String caption = (String) formShowParameter.getCustomParam("caption");
        Map<String, String>pageIconMap = (Map<String, String>)formShowParameter.getCustomParam("pageIcons");
        Map<String, Object>customVariablesMap = (Map<String, Object>)formShowParameter.getCustomParam("customvariables");
        Map<String, String>customPKFilterMap = (Map<String, String>)formShowParameter.getCustomParam("customPKFilter");
        // A fresh show parameter is filled with the current context so the opened page gets the
        // same entity type, icons, custom variables and pk filter, plus the clicked page.
        FormShowParameter pageFormShowParameter = new FormShowParameter();
        pageFormShowParameter.setCustomParam("currentRelatePage",currentRelatePageName);
        pageFormShowParameter.setCustomParam("currentObjectPKId",String.valueOf(dynamicObject.get("boid")));
        pageFormShowParameter.setCustomParam("wtbs_entitytype_id",relateEntityTypeId);
        pageFormShowParameter.setCustomParam("pageIcons",pageIconMap);
        pageFormShowParameter.setCustomParam("customvariables",customVariablesMap);
        pageFormShowParameter.setCustomParam("customPKFilter",customPKFilterMap);
        pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

        //根据关联实体类型查询配置的关联页面表单
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_entitytype");
        // relateEntityTypeId must parse as a long. The relatepageinfo field of the matching
        // wtbs_entitytype record names the form to open.
        QFilter idFilter = new QFilter("id", "=", Long.valueOf(relateEntityTypeId));
        QFilter[] idFilterArray = new QFilter[]{idFilter};
        DynamicObject entityTypeDynamicObj =  serviceHelper.queryOne("id,name,relatepageinfo", idFilterArray);
        String relateFormId = entityTypeDynamicObj.getString("relatepageinfo");
        pageFormShowParameter.setFormId(relateFormId);
        // The page id joins the current page id, form id and page number. For example, P1, F and
        // 02 give P1F02, so opening the same page again from the same view yields the same id.
        pageFormShowParameter.setPageId(view.getPageId() + relateFormId + currentRelatePageName);
        // The caption custom param overrides the opened page's title only when it is non-blank.
        if(StringUtils.isNotBlank(caption)) {
            pageFormShowParameter.setCaption(caption);
        }
        view.showForm(pageFormShowParameter);
    }

    /**
     * 创建《关联页面信息Panel》的FlexPanelAp
     *
     * @param relateEntityTypeId
     * @param pageIconMap
     * @return FlexPanelAp
     */
    private FlexPanelAp createRelatePageInfoPanelAp(String relateEntityTypeId, Map<String, String> pageIconMap) {
        // relatePanelAp 是《关联页面信息Panel》的流式面板， 包含了多个Page的面板项（pagepanelap）
        // 每个Page的面板项 里面包含了label和图片
        FlexPanelAp relatePanelAp = assembleRelatePanelAp();
        // 根据获取到的关联实体，获取配置好的关联页面信息PageInfo的list（其中关键信息为pageNumber、pageName）
        List<RelatePageInfo> pageInfoList = WTCRelatePanelSetFactory.getRelatePageInfoList(relateEntityTypeId);
        // 判断页面是否需要过滤
        pageInfoList = WTCLeftRelateService.filterPageInfoList(pageInfoList);
        // 遍历List 组装所有Page的面板
        addAllPagePanels(relatePanelAp,pageInfoList,pageIconMap);
        return relatePanelAp;
    }

    /**
     * 组装所有Page的面板（遍历List）
     *
     * @param relatePanelAp
     * @param pageInfoList
     * @param pageIconMap
     */
    private void addAllPagePanels(FlexPanelAp relatePanelAp, List<RelatePageInfo> pageInfoList, Map<String, String> pageIconMap) {
        // One Style instance is built once and shared by every label in the loop.
        Style topStyle = assembleRelateLableTopStyle();
        int size = pageInfoList.size();
        // 遍历List 组装所有Page的面板
        for (int i = 0; i < size; i++) {
            //获取Page面板
            FlexPanelAp pagePanelAp = assemblePagePanelAp(i);
            //获取PageInfo数据 用于给label赋值
            RelatePageInfo pageInfo = pageInfoList.get(i);
            //处理标签（每个Page面板中只放入一个标签）
            LabelAp lblRelatePageAp = assembleRelatePageLabelAp(pageInfo);
            pagePanelAp.getItems().add(lblRelatePageAp);
            //给标签添加间距样式
            lblRelatePageAp.setStyle(topStyle);
            //如果pageIconMap中包含了当前的pageNumber，则在标签后添加图片
            if (pageIconMap != null && !pageIconMap.isEmpty() && pageIconMap.containsKey(pageInfo.getPageNumber())) {
                ImageAp pageIconAp = assembleImageAp(pageInfo.getPageNumber(), pageIconMap);
                pagePanelAp.getItems().add(pageIconAp);
            }
            //在《关联页面信息Panel》中添加上Page面板
            relatePanelAp.getItems().add(pagePanelAp);
        }
    }

    /**
     * 组装一个Page的面板
     *
     * @param index (循环标记数)
     */
    private FlexPanelAp assemblePagePanelAp(int index) {
        FlexPanelAp pagePanelAp = new FlexPanelAp();
        // key 为“pagepanelap”加序号
        pagePanelAp.setKey("pagepanelap" + index);
        // Each page panel lays out as a wrapping row, so a label and its icon sit side by side.
        pagePanelAp.setWrap(true);
        pagePanelAp.setDirection("row");
        pagePanelAp.setAlignContent("flex-start");
        pagePanelAp.setAlignItems("flex-start");
        pagePanelAp.setJustifyContent("center");
        return pagePanelAp;
    }

    /**
     * 组装《关联页面信息Panel》
     *
     * @return
     */
    private FlexPanelAp assembleRelatePanelAp() {
        FlexPanelAp relatePanelAp = new FlexPanelAp();
        // This key names the outer column panel; loadCustomControlMetas copies only its items, so
        // the key matters only for the generated map.
        relatePanelAp.setKey("relatePageflexpanellistap");
        relatePanelAp.setWrap(true);
        relatePanelAp.setDirection("column");
        relatePanelAp.setAlignContent("flex-start");
        relatePanelAp.setAlignItems("flex-start");
        relatePanelAp.setJustifyContent("center");
        return relatePanelAp;
    }

    /**
     * 给label添加底部间距样式
     * @return
     */
    private Style assembleRelateLableTopStyle() {
        Margin margin = new Margin();
        // Only the bottom margin is set: 22px below each label, which spaces the rows of the
        // column.
        margin.setBottom("22px");
        Style style = new Style();
        style.setMargin(margin);
        return style;
    }

    /**
     * 获取Page上的标签控件和相关属性
     *
     * @param pageInfo
     * @return
     */
    private LabelAp assembleRelatePageLabelAp(RelatePageInfo pageInfo) {
        LabelAp lblRelatePageAp = new LabelAp();
        // The id and key both equal the page number. That key is what onGetControl matches when it
        // attaches a runtime Label, and what click passes to showRelatedPage.
        lblRelatePageAp.setId(pageInfo.getPageNumber());
        lblRelatePageAp.setKey(pageInfo.getPageNumber());
        lblRelatePageAp.setName(new LocaleString(pageInfo.getPageName()));
        lblRelatePageAp.setFontSize(14);
        lblRelatePageAp.setClickable(true);
        return lblRelatePageAp;
    }

    /**
     * 获取一个图片
     *
     * @param number
     * @return
     */
    private ImageAp assembleImageAp(String number, Map<String, String> pageIconMap) {
        // The map value is used directly as the image key; presence of the page number was already
        // checked by the caller.
        String imageKey = pageIconMap.get(number);
        ImageAp pageIconAp = new ImageAp();
        // The icon key prefixes pageIcon to the page number, for example pageIcon02, so it stays
        // distinct from the label key 02.
        pageIconAp.setKey("pageIcon" + number);
        pageIconAp.setImgHeight("5px");
        pageIconAp.setImgWidth("5px");
        // A grow of 0 and a shrink of 1 keep the 5px icon from stretching to fill the row.
        pageIconAp.setGrow(0);
        pageIconAp.setShrink(1);
        pageIconAp.setRadius("30px");
        pageIconAp.setImageKey(imageKey);
        pageIconAp.setClickable(true);
        return pageIconAp;
    }
}

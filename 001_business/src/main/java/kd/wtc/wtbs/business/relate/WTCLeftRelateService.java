/*
 * Builds the left-hand list of related pages for a form, highlights the clicked entry, and opens
 * the chosen related page inside the "mainpagepanel" container. buildLeft turns the configured
 * pages of the entity type into one row panel per page, each holding a label, keeping only the
 * pages the user may view. On a click, setSelectRelatePageLabelStyle rewrites every other row in
 * the plain style and the clicked row in the selected style through updateControlMetadata.
 * showRelatedPageInContainer then opens the page according to its page type. The methods share the
 * custom params of the form show parameter, and the key scheme: label key = page number, row key =
 * page number + "panel".
 */
package kd.wtc.wtbs.business.relate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.cache.relate.WTCPageCache;
import kd.wtc.wtbs.common.enums.AttFileRelateEnum;
import kd.wtc.wtbs.common.model.relate.RelatePageInfo;

import org.apache.commons.lang3.StringUtils;

public class WTCLeftRelateService {

    /**
     * The value is read as a string, so Boolean.TRUE or "true" in any case gives true; a missing
     * parameter or any other value gives false.
     */
    public static boolean isShowTopCommonSearch(IFormView view) {
        Object flag = view.getFormShowParameter().getCustomParams().get("is_show_top_common_search");
        return flag != null && Boolean.parseBoolean(flag.toString());
    }

    /**
     * 处理构建左侧树
     */
    public static void buildLeft(LoadCustomControlMetasArgs args) {
        // Builds the whole related-page panel, but passes only its "items" list under the ID
        // "flexpanelrelateinfo", so the rows fill the control with that ID rather than adding a
        // new root panel.
        FormShowParameter showParameter = (FormShowParameter) args.getSource();
        String relateEntityTypeId = (String) showParameter.getCustomParam("wtbs_entitytype_id");
        FlexPanelAp headPanelAp = createRelatePageInfoPanelAp(relateEntityTypeId);
        Map<String, Object> mapHead = Maps.newHashMapWithExpectedSize(16);
        mapHead.put("id", "flexpanelrelateinfo");
        mapHead.put("items", headPanelAp.createControl().get("items"));
        args.getItems().add(mapHead);
    }

    /**
     * 点击关联的相关页面，进行选中标签的展示
     * 1. 所有关联页面清除相关显示效果
     * 2. 当前点击的标签改变文字颜色与样式
     */
    public static void setSelectRelatePageLabelStyle(IFormView view, String labelNumber,
                                                     Map<String, String> pageIconMap) {
        // Reads the same entity type parameter that buildLeft used, so the rows rebuilt here carry
        // the same keys as the ones first built.
        String relateEntityTypeId = (String) view.getFormShowParameter().getCustomParam("wtbs_entitytype_id");

        // clear other panel label style
        clearNotSelected(view, labelNumber, pageIconMap, relateEntityTypeId);

        // Unselected rows are reset before this lookup, so if the page number is unknown every row
        // is left in the plain style and none stays highlighted.
        RelatePageInfo relatePageInfo = WTCRelatePanelSetFactory.getRelatePageInfo(relateEntityTypeId, labelNumber);
        if (relatePageInfo == null) {
            return;
        }
        // The label is updated on its own key and then also placed inside the rebuilt row panel,
        // whose key matches the one made in addAllPageLabelForRelatePanel.
        LabelAp selectLabelAp = assembleSelectRelatePageLabelAp(relatePageInfo);
        view.updateControlMetadata(selectLabelAp.getKey(), selectLabelAp.createControl());

        FlexPanelAp selectFlexPanelAp = assembleSelectRelatePanelAp(relatePageInfo.getPageNumber() + "panel");
        selectFlexPanelAp.getItems().add(selectLabelAp);
        // An icon is appended only when the map has an entry for this page; a null or empty map
        // means the row is rebuilt without one.
        if (pageIconMap != null && !pageIconMap.isEmpty() && pageIconMap.containsKey(relatePageInfo.getPageNumber())) {
            ImageAp pageIconAp = assembleImageAp(relatePageInfo.getPageNumber(), pageIconMap);
            selectFlexPanelAp.getItems().add(pageIconAp);
        }
        view.updateControlMetadata(selectFlexPanelAp.getKey(), selectFlexPanelAp.createControl());
    }

    /**
     * Works on the full configured page list of the entity type, and rebuilds the label and row
     * panel of every page whose number differs from the clicked one.
     */
    private static void clearNotSelected(IFormView view, String labelNumber, Map<String, String> pageIconMap,
                                         String relateEntityTypeId) {
        List<RelatePageInfo> pageInfoList = WTCRelatePanelSetFactory.getRelatePageInfoList(relateEntityTypeId);
        for (RelatePageInfo relatePageInfo : pageInfoList) {
            // labelNumber must not be null, since equals is called on it.
            if (!labelNumber.equals(relatePageInfo.getPageNumber())) {
                LabelAp relateLabelPanelAp = assembleRelatePageLabelAp(relatePageInfo);
                view.updateControlMetadata(relateLabelPanelAp.getKey(), relateLabelPanelAp.createControl());

                FlexPanelAp relatePanelAp = assembleRelatePanelAp(relatePageInfo.getPageNumber() + "panel");
                relatePanelAp.getItems().add(relateLabelPanelAp);
                if (pageIconMap != null && !pageIconMap.isEmpty()
                        && pageIconMap.containsKey(relatePageInfo.getPageNumber())) {
                    ImageAp pageIconAp = assembleImageAp(relatePageInfo.getPageNumber(), pageIconMap);
                    relatePanelAp.getItems().add(pageIconAp);
                }
                // Explicit white background replaces the "themeColor|20" tint that
                // assembleSelectRelatePanelAp gives a selected row.
                relatePanelAp.setBackColor("#ffffff");
                view.updateControlMetadata(relatePanelAp.getKey(), relatePanelAp.createControl());
            }

        }
    }

    /**
     * 根据标签点击事件，在标签中加载相关页面
     *
     * @param view                  当前界面
     * @param pageId                标签
     * @param isShowTopCommonSearch 列表是否显示顶部常用过滤
     */
    public static void showRelatedPageInContainer(IFormView view, String pageId, boolean isShowTopCommonSearch) {
        // Kept because pageId may be replaced by the page URL below, while the cache key must use
        // the ID that was clicked.
        String originalRelatedPageId = pageId;
        String relateEntityTypeId = (String) view.getFormShowParameter().getCustomParam("wtbs_entitytype_id");
        RelatePageInfo relatePageInfo = WTCRelatePanelSetFactory.getRelatePageInfo(relateEntityTypeId, pageId);
        String panelKey = "mainpagepanel";

        // 未找到关联页面信息时不处理
        if (relatePageInfo == null) {
            return;
        }
        // 将当前分页标签的编号放至参数，供打开的子页面使用
        view.getFormShowParameter().setCustomParam("currentRelatePage", relatePageInfo.getPageNumber());
        String url = relatePageInfo.getUrl();
        // A non-blank URL becomes the form ID to open, and it is also the key looked up in
        // customPKFilter.
        if (StringUtils.isNotBlank(url)) {
            pageId = url;
        }
        FormShowParameter showParameter = null;
        // Type "1" opens a form bound to the current object's record, "2" a list inside the cover
        // page "wtp_attfileschedulenosear", "4" a list inside "hsbp_cardviewtpl", and "3" a plain
        // form. Any other type opens nothing and leaves showParameter null.
        switch (relatePageInfo.getPageType()) {
            case "1":// 表单
                BaseShowParameter formShowParameter = new BaseShowParameter();
                showParameter = formShowParameter;
                formShowParameter.setFormId(pageId);
                formShowParameter.setCustomParams(view.getFormShowParameter().getCustomParams());
                formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
                // 如果同主对象信息的关联方式已经查出来了，就带出来，否则为新增状态
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(pageId);
                // currentObjectPKId must be a numeric string; Long.valueOf throws
                // NumberFormatException if it is null or not a number.
                String currentObjId = (String) view.getFormShowParameter().getCustomParam("currentObjectPKId");
                QFilter mainObjFilter = new QFilter(relatePageInfo.getMainPropName(), "=", Long.valueOf(currentObjId));
                // Optional per-page extra condition, stored as a serialized QFilter under the form
                // ID and combined with the main object filter through and.
                Map<String, String> customPKFilterMap = (Map) view.getFormShowParameter().getCustomParam("customPKFilter");
                if(customPKFilterMap != null){
                    String customPKFilterStr = customPKFilterMap.get(pageId);
                    if(customPKFilterStr != null){
                        QFilter customPKFilter = QFilter.fromSerializedString(customPKFilterStr);
                        mainObjFilter.and(customPKFilter);
                    }
                }
                QFilter[] objFilterArray = new QFilter[] {mainObjFilter};
                DynamicObject[] relatePageObjArray = serviceHelper.query("id", objFilterArray);
                // The form opens in view mode on the first matching record. If several records
                // match, only the first one returned is shown. With no match, the form opens in
                // add-new mode.
                if (relatePageObjArray != null && relatePageObjArray.length > 0) {
                    formShowParameter.setPkId(relatePageObjArray[0].get("id"));
                    formShowParameter.setBillStatus(BillOperationStatus.VIEW);
                    formShowParameter.setStatus(OperationStatus.VIEW);
                } else {
                    formShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
                    formShowParameter.setStatus(OperationStatus.ADDNEW);
                }
                formShowParameter.getOpenStyle().setTargetKey(panelKey);
                view.showForm(formShowParameter);
                break;
            case "2":// 列表
                showParameter = getShowParameter(view, panelKey, "wtp_attfileschedulenosear", pageId, isShowTopCommonSearch);
                break;
            case "4":// 卡片
                showParameter = getShowParameter(view, panelKey, "hsbp_cardviewtpl", pageId, isShowTopCommonSearch);
                break;
            case "3":// 页面
                FormShowParameter formShowParameter1 = new FormShowParameter();
                showParameter = formShowParameter1;
                formShowParameter1.getOpenStyle().setShowType(ShowType.InContainer);
                formShowParameter1.getOpenStyle().setTargetKey(panelKey);
                formShowParameter1.setFormId(pageId);
                formShowParameter1.setCustomParams(view.getFormShowParameter().getCustomParams());
                view.showForm(formShowParameter1);
                break;
            default:
                break;
        }
        // Maps "SUB_PAGE_" + clicked ID to the runtime page ID of the opened child. Example:
        // clicking "abc" whose URL is "xyz" opens "xyz" but stores the entry under "SUB_PAGE_abc".
        if (showParameter != null) {
            WTCPageCache pageCache = new WTCPageCache(view);
            pageCache.put("SUB_PAGE_" + originalRelatedPageId, showParameter.getPageId());
        }
    }


    /**
     * Opens a list of pageId in the target container and returns its parameter. With the top
     * common search, only the bill form ID is set. Otherwise coverPageId is the hosting form and
     * lookup mode is off. In both cases the view's custom params are copied and "type" is set to
     * "list".
     */
    public static ListShowParameter getShowParameter(IFormView view, String panelKey, String coverPageId,
                                                     String pageId, boolean isShowTopCommonSearch) {
        ListShowParameter formShowParameter = new ListShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey(panelKey);
        if (isShowTopCommonSearch) {
            formShowParameter.setBillFormId(pageId);
        } else {
            formShowParameter.setFormId(coverPageId);
            formShowParameter.setBillFormId(pageId);
            formShowParameter.setLookUp(false);
        }

        formShowParameter.setCustomParams(view.getFormShowParameter().getCustomParams());
        formShowParameter.setCustomParam("type", "list");
        view.showForm(formShowParameter);
        return formShowParameter;
    }

    /**
     * Root panel keyed "relatePageflexpanellistap", holding one row per page that passes
     * filterPageInfoList.
     */
    public static FlexPanelAp createRelatePageInfoPanelAp(String relateEntityTypeId) {
        FlexPanelAp relatePanelAp = assembleRelatePanelAp("relatePageflexpanellistap");

        // get relate page info
        List<RelatePageInfo> pageInfoList = WTCRelatePanelSetFactory.getRelatePageInfoList(relateEntityTypeId);
        // filter
        pageInfoList = filterPageInfoList(pageInfoList);
        // add all page panel
        addAllPageLabelForRelatePanel(relatePanelAp, pageInfoList);

        return relatePanelAp;
    }

    /**
     * Pages whose number is in the shell page set are kept only if the current user has view
     * permission in app "wtam" on the mapped target page. All other pages are always kept, and the
     * input order is preserved.
     */
    public static List<RelatePageInfo> filterPageInfoList(List<RelatePageInfo> pageInfoList) {
        long userId = RequestContext.get().getCurrUserId();
        List<RelatePageInfo> resultList = Lists.newArrayListWithExpectedSize(pageInfoList.size());
        Set<String> allShellPageIdList = AttFileRelateEnum.getAllShellPageIdList();
        for (RelatePageInfo relatePageInfo : pageInfoList) {
            String pageId = relatePageInfo.getPageNumber();
            if (allShellPageIdList.contains(pageId)) {
                String targetPageIdBy = AttFileRelateEnum.getTargetPageIdBy(pageId);
                boolean hasViewPermission = PermissionServiceHelper.hasViewPermission(userId, "wtam", targetPageIdBy);
                if (hasViewPermission) {
                    resultList.add(relatePageInfo);
                }
            } else {
                resultList.add(relatePageInfo);
            }
        }
        return resultList;
    }

    /**
     * Each row panel holds only the label; icons are added later, when styles are updated after a
     * click.
     */
    public static void addAllPageLabelForRelatePanel(FlexPanelAp relatePanelAp, List<RelatePageInfo> pageInfoList) {
        for (RelatePageInfo pageInfo : pageInfoList) {
            LabelAp lblRelatePageAp = assembleRelatePageLabelAp(pageInfo);
            FlexPanelAp relateLabelPanelAp = assembleRelatePanelAp(pageInfo.getPageNumber() + "panel");
            relateLabelPanelAp.getItems().add(lblRelatePageAp);
            relatePanelAp.getItems().add(relateLabelPanelAp);
        }
    }

    /**
     * The icon key is "pageIcon" + number. If number is not in the map, the image key is null, so
     * callers check containsKey first.
     */
    public static ImageAp assembleImageAp(String number, Map<String, String> pageIconMap) {
        String imageKey = pageIconMap.get(number);
        ImageAp pageIconAp = new ImageAp();
        pageIconAp.setKey("pageIcon" + number);
        pageIconAp.setImgHeight("5px");
        pageIconAp.setImgWidth("5px");
        pageIconAp.setGrow(0);
        pageIconAp.setShrink(1);
        pageIconAp.setRadius("30px");
        pageIconAp.setImageKey(imageKey);
        Margin margin = new Margin();
        margin.setTop("10px");
        Style style = new Style();
        style.setMargin(margin);
        pageIconAp.setStyle(style);
        pageIconAp.setClickable(true);
        return pageIconAp;
    }

    /**
     * Base row layout: a wrapping row with flex-start alignment, a fixed 34px height, and a style
     * with an empty border.
     */
    public static FlexPanelAp assembleRelatePanelAp(String relatePanelName) {
        FlexPanelAp relatePanelAp = new FlexPanelAp();

        relatePanelAp.setKey(relatePanelName);
        relatePanelAp.setWrap(true);
        relatePanelAp.setDirection("row");
        relatePanelAp.setAlignItems("flex-start");
        relatePanelAp.setJustifyContent("flex-start");
        relatePanelAp.setHeight(new LocaleString("34px"));

        Style style = new Style();

        Border border = new Border();
        style.setBorder(border);

        relatePanelAp.setStyle(style);

        return relatePanelAp;
    }

    /**
     * Replaces the base style with one that has a 4px left border in the theme colour, and tints
     * the background.
     */
    public static FlexPanelAp assembleSelectRelatePanelAp(String relatePanelName) {
        FlexPanelAp relatePanelAp = assembleRelatePanelAp(relatePanelName);

        Style style = new Style();
        Border border = new Border();
        String borderStyle = "4px_solid_themeColor";
        border.setLeft(borderStyle);
        style.setBorder(border);
        relatePanelAp.setStyle(style);
        relatePanelAp.setBackColor("themeColor|20");
        return relatePanelAp;
    }

    /**
     * Plain style: dark grey text, 20px left padding and 10px top margin, with an empty border.
     */
    public static LabelAp assembleRelatePageLabelAp(RelatePageInfo relatePageInfo) {
        LabelAp lblRelatePageAp = assembleBaseLabelAp(relatePageInfo);
        lblRelatePageAp.setForeColor("#333333");
        Style style = new Style();
        Border border = new Border();

        style.setBorder(border);
        Padding padding = new Padding();
        padding.setLeft("20px");
        style.setPadding(padding);
        Margin margin = new Margin();
        margin.setTop("10px");
        style.setMargin(margin);
        lblRelatePageAp.setStyle(style);
        return lblRelatePageAp;
    }

    /**
     * The 16px padding plus the row's 4px left border adds up to the 20px padding of the plain
     * label. The width is fixed at 230px.
     */
    public static LabelAp assembleSelectRelatePageLabelAp(RelatePageInfo relatePageInfo) {
        LabelAp lblRelatePageAp = assembleBaseLabelAp(relatePageInfo);
        lblRelatePageAp.setForeColor("themeColor");
        Style style = new Style();
        Padding padding = new Padding();
        padding.setLeft("16px");
        style.setPadding(padding);
        Margin margin = new Margin();
        margin.setTop("8px");
        style.setMargin(margin);
        lblRelatePageAp.setStyle(style);
        lblRelatePageAp.setWidth(new LocaleString("230px"));
        return lblRelatePageAp;
    }

    /**
     * The ID and key are both the page number, the same value that setSelectRelatePageLabelStyle
     * compares with labelNumber.
     */
    public static LabelAp assembleBaseLabelAp(RelatePageInfo relatePageInfo) {
        LabelAp lblRelatePageAp = new LabelAp();
        lblRelatePageAp.setId(relatePageInfo.getPageNumber());
        lblRelatePageAp.setKey(relatePageInfo.getPageNumber());
        lblRelatePageAp.setName(new LocaleString(relatePageInfo.getPageName()));
        lblRelatePageAp.setFontSize(14);
        lblRelatePageAp.setClickable(true);
        return lblRelatePageAp;
    }

    /**
     * Shows the second-part panel and hides the down arrow; hidePartTwoPanel does the reverse.
     */
    public static void showPartTwoPanel(IFormView view) {
        view.setVisible(Boolean.TRUE, "flexpanelparttwo");
        view.setVisible(Boolean.FALSE, "flexpaneldownarrow");
    }

    public static void hidePartTwoPanel(IFormView view) {
        view.setVisible(Boolean.FALSE, "flexpanelparttwo");
        view.setVisible(Boolean.TRUE, "flexpaneldownarrow");
    }
}

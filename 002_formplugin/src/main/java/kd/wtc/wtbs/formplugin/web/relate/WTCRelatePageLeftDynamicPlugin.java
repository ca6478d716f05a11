/*
 * Drives the left side of the relate-page form. WTCLeftRelateService builds the page labels as
 * metadata, and onGetControl then backs each configured page-number key with a runtime Label whose
 * clicks come back to this plugin. After binding, the page named by the currentRelatePage custom
 * param is shown in the container and its label is styled. A later label click does the same for
 * the clicked page. The imgup and imgdown vectors collapse and expand the second panel. Context
 * comes from the custom params wtbs_entitytype_id and pageIcons on the form show parameter.
 */
package kd.wtc.wtbs.formplugin.web.relate;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.wtc.wtbs.business.relate.WTCLeftRelateService;
import kd.wtc.wtbs.business.relate.WTCRelatePanelSetFactory;
import kd.wtc.wtbs.common.model.relate.RelatePageInfo;

/**
 * <p>《关联页面的列表动态表单》插件</p>
 */
public class WTCRelatePageLeftDynamicPlugin extends AbstractFormPlugin {



    /**
     * Only the two vectors are registered here; page labels get their click listener when
     * buildLeftRows creates them.
     */
    @Override
    public void registerListener(EventObject e) {
        // 注册隐藏、展开点击事件
        this.addClickListeners("imgdown","imgup");
    }

    @Override
    public void initialize() {
        super.initialize();
        //初始化时，默认切换为次面板不可见
        WTCLeftRelateService.hidePartTwoPanel(this.getView());
    }

    /**
     * 在插件加载自定义控件时触发，目前《关联页面动态表单》加载左侧关联页面
     * 左侧关联页面的加载，需要在这里完成，如果放在beforeBindData，会出现加载不全的情况
     * @param args
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        // The left labels are built at this stage because, per the note above, building them in
        // beforeBindData loads them only partly.
        WTCLeftRelateService.buildLeft(args);
    }

    /**
     * 在该事件中动态创建流式面板（按openAp的项进行获取）的典型用法如下
     *
     * @param args
     * 例如SCA_LEFTRELATEPAGE（关联页面样例），需要根据关联实体1、关联实体2和顺序号创建对应页面
     * 则此处有两种处理方式：
     * 1、根据实体1、2获取配置的所有页面信息，key等于顺序号则为对应配置的页面控件，进行标签生成；
     * 此方法适用于创建唯一key的页面的流式面板
     * 2、根据实体1、2和key，则直接创建key，唯一确定一个页面的流式面板
     * 此方法适用于流式面板项比较少，且直接创建的key即为该流式面板的唯一
     */
    public void onGetControl(OnGetControlArgs args) {
        buildLeftRows(args);
    }

    /**
     * 在页面刷新数据后触发，用于根据当前界面加载的数据对控件的重新加载或显示，这里需要在打开的表格中，对当前的的选中的关联页面进行展示，颜色更为深一些
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String curRelatedPageId = (String) this.getView().getFormShowParameter().getCustomParam("currentRelatePage");
        // The same flag is computed again on every label click, so the top-search choice follows
        // the view's state at the moment it is read.
        boolean isShowTopCommonSearch = WTCLeftRelateService.isShowTopCommonSearch(this.getView());
        Map<String, String> pageIconMap = (Map<String, String>)this.getView().getFormShowParameter().getCustomParam("pageIcons");
        //显示当前的表格信息
        WTCLeftRelateService.showRelatedPageInContainer(this.getView(), curRelatedPageId, isShowTopCommonSearch);
        WTCLeftRelateService.setSelectRelatePageLabelStyle(this.getView(), curRelatedPageId, pageIconMap);
    }

    /**
     * 点击隐藏、展开，对底部按钮进行隐藏和展示，并对列表项进行展示和关联
     * @param evt Control Click Event Object
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        IFormView view = this.getView();
        // Page labels and the collapse or expand vectors share this handler; the event source type
        // decides which branch runs.
        if(evt.getSource() instanceof Label){
            Label curClickLabel = (Label) evt.getSource();
            String labelPageId = curClickLabel.getKey();
            //隐藏底部信息和按钮
            WTCLeftRelateService.hidePartTwoPanel(view);
            Map<String, String> pageIconMap = (Map<String, String>)this.getView().getFormShowParameter().getCustomParam("pageIcons");

            boolean isShowTopCommonSearch = WTCLeftRelateService.isShowTopCommonSearch(this.getView());
            //设置选中的标签样式
            WTCLeftRelateService.setSelectRelatePageLabelStyle(this.getView(),curClickLabel.getKey(),pageIconMap);
            WTCLeftRelateService.showRelatedPageInContainer(this.getView(), labelPageId, isShowTopCommonSearch);
            // The chosen page id goes into the page cache under the same name as the
            // currentRelatePage custom param; this class does not read it back.
            this.getPageCache().put("currentRelatePage",labelPageId);

        } else if(evt.getSource() instanceof Vector) {
            Vector clickImg = (Vector) evt.getSource();
            // imgup collapses the second panel and imgdown expands it; any other vector key does
            // nothing.
            if (clickImg.getKey().equals("imgup")) {
                WTCLeftRelateService.hidePartTwoPanel(view);
            } else if (clickImg.getKey().equals("imgdown")) {
                WTCLeftRelateService.showPartTwoPanel(view);
            }
        }
    }


    public void buildLeftRows(OnGetControlArgs args) {
        // This assumes the event source is a FormView; the entity type id is read from that view's
        // show parameter.
        FormView formView = (FormView) args.getSource();
        String key = args.getKey();
        String relateEntityTypeId = (String)formView.getFormShowParameter().getCustomParam("wtbs_entitytype_id");
        List<RelatePageInfo> pageInfoList = WTCRelatePanelSetFactory.getRelatePageInfoList(relateEntityTypeId);
        for (RelatePageInfo pageInfo : pageInfoList) {
            String pageId = pageInfo.getPageNumber();
            // A label is created only when the requested key equals a configured page number; if
            // several pages share that number, each match replaces the control, so the last one
            // wins.
            if(key.equals(pageId)){
                Label relatePageLabel = new Label();
                relatePageLabel.setKey(pageId);
                relatePageLabel.setView(this.getView());
                // Adding this plugin as listener is what routes the label's clicks to click above.
                relatePageLabel.addClickListener(this);
                args.setControl(relatePageLabel);
            }
        }
    }





}

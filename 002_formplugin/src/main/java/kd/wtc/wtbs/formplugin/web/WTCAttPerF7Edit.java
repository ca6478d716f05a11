/*
 * Hooks attendance-person F7 pickers on a form: a list of field keys chooses which basedata
 * controls get this plugin as their before-select listener, and a key-to-filter map supplies an
 * extra filter for each key. When a listed field opens its picker, the event, key, view, plugin
 * class and that key's filter go to AttPersonUtils. When a popup closes with an action id equal to
 * a key, its result goes back through AttPersonUtils into the model. Keys must be set before
 * registerListener runs, because listeners are attached only then.
 */
package kd.wtc.wtbs.formplugin.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.util.attPerson.AttPersonUtils;

/**
 *  考勤人员F7基础插件
 */
public class WTCAttPerF7Edit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Defaults to the two keys added in the constructor; a key whose control is absent from the
     * view is skipped at registration.
     */
    private final List<String> attPerKeyList = Lists.newArrayListWithExpectedSize(16);
    /**
     * A key with no entry passes a null filter to the picker processing.
     */
    private final Map<String, QFilter> qFilterMap = Maps.newHashMapWithExpectedSize(16);
    private static final String KEY_ATTPERF7_MULTI = "attpermulti";
    private static final String KEY_ATTPERF7_SINGLE = "attpersingle";


    public WTCAttPerF7Edit() {
        attPerKeyList.add(KEY_ATTPERF7_MULTI);
        attPerKeyList.add(KEY_ATTPERF7_SINGLE);
    }

    /**
     * 设置考勤人员F7对应的key
     */
    public void setKeyAttPerF7Key(String...nameSingle) {
        // Replaces the defaults; duplicate keys would attach the listener and run the processing
        // more than once per event.
        this.attPerKeyList.clear();
        this.attPerKeyList.addAll(Arrays.asList(nameSingle));
    }

    /**
     * 重置F7界面过滤条件
     */
    public void reSetQFilterMap(Map<String, QFilter> map){
        this.qFilterMap.clear();
        this.qFilterMap.putAll(map);
    }

    /**
     * 新增F7界面过滤条件
     */
    public void addQFilterMap(Map<String, QFilter> map){
        // An entry whose key already exists overwrites that key's filter.
        this.qFilterMap.putAll(map);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        for(String key :attPerKeyList){
            BasedataEdit basedataEdit = this.getView().getControl(key);
            if(basedataEdit!=null){
                basedataEdit.addBeforeF7SelectListener(this);
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        for(String key : this.attPerKeyList){
            if (HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(),key)){
                QFilter qFilter = this.qFilterMap.get(key);
                AttPersonUtils.attPersonBeforeF7Process(beforeF7SelectEvent,key, this.getView(),this.getClass(),qFilter);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        for(String key : this.attPerKeyList){
            if(HRStringUtils.equals(actionId,key)){
                AttPersonUtils.attPersonCloseCallBack(evt, getModel(), key);
            }
        }

    }
}

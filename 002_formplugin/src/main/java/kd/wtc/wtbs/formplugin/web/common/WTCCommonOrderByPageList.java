/*
 * Bill list whose setFilter sorts by newest creation first, then by latest modification as a
 * tie-break.
 */
package kd.wtc.wtbs.formplugin.web.common;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * <p>自定义单据列表的排序</p>
 *
 */
public class WTCCommonOrderByPageList extends HRCoreBaseBillList {
    
    public void setFilter(SetFilterEvent event) {
        event.setOrderBy("createtime desc,modifytime desc");
    }
}

/*
 * Validates the rows of the entryentity grid when the checkrows button is clicked and reports the
 * outcome through the ICustomForm dialog. The click counts all rows and collects a number, a name
 * and a message for each row with a negative amount. It then passes the total and success counts
 * as custom params. okOperate and allNumOperate read those counts back, and closedCallBack hands
 * the dialog's close on to the interface.
 */
package kd.wtc.wtbs.example;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.business.web.ICustomForm;

/**
 * The caller's implementer of the batch-result dialogs (ICustomForm has none in the project): the
 * "checkrows" button checks every row of "entryentity" (a row with a negative "amount" fails) and
 * shows the outcome.
 */
public class CheckEntryRowsPlugin extends AbstractFormPlugin implements ICustomForm {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("checkrows");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Click events can come from other controls, so only checkrows goes on to the check.
        if (!"checkrows".equals(((Control) evt.getSource()).getKey())) {
            return;
        }
        List<Map<String, String>> failList = new ArrayList<>();
        int allnum = 0;
        for (DynamicObject row : this.getModel().getEntryEntity("entryentity")) {
            allnum++;
            // Zero passes; only a strictly negative amount makes the row fail.
            if (row.getBigDecimal("amount").signum() < 0) {
                Map<String, String> fail = new HashMap<>();
                fail.put("number", row.getString("number"));
                fail.put("name", row.getString("name"));
                fail.put("message", "金额不能为负：" + row.getString("number"));
                failList.add(fail);
            }
        }
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("allnum", allnum);
        // For five rows of which two are negative, allnum is 5 and oknum is 3.
        customParams.put("oknum", allnum - failList.size());
        showCustomForm(this, this.getView(), customParams, failList, allnum, "check");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        closedCallBack(this.getView(), event);
    }

    @Override
    public int okOperate(Map<String, Object> customParam, ClosedCallBackEvent event) {
        // The count is read through Number, so either Integer or Long boxing of the stored value
        // works.
        return ((Number) customParam.get("oknum")).intValue();
    }

    @Override
    public int allNumOperate(Map<String, Object> customParam, ClosedCallBackEvent event) {
        return ((Number) customParam.get("allnum")).intValue();
    }

    @Override
    public String operateName(String operatetype) {
        return "校验";
    }

    @Override
    public String msg(String operatetype, int okcounts, boolean isOneRec) {
        // A single record gives a plain success text; otherwise the count leads, so 3 gives
        // "3条数据校验成功。".
        return isOneRec ? "校验成功。" : okcounts + "条数据校验成功。";
    }
}

/*
 * Drives a confirmation dialog. The caller passes a message and, optionally, a ConfirmDlgTypeEnum
 * constant name as "confirmType". afterCreateNewData shows the matching button set, and a click on
 * any button returns a result string to the parent view and closes the dialog. Without a type, the
 * dialog shows OK and Cancel.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.common.enums.ConfirmDlgTypeEnum;

public class WTCConfirmDlgPlugin extends AbstractFormPlugin {
    private static final String KEY_OK               = "btnok";
    private static final String KEY_CANCEL           = "btncancel";
    private static final String KEY_YES              = "btnyes";
    private static final String KEY_NO               = "btnno";
    private static final String KEY_INSERT           = "btninsert";
    private static final String KEY_ABANDON          = "btnabandon";
    private static final String KEY_COVER            = "btncover";

    private static final String KEY_MESSAGE          = "message";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // All seven buttons are listened to even while hidden, so click handles whichever set
        // toggleBtn shows.
        this.addClickListeners(KEY_OK, KEY_CANCEL, KEY_YES, KEY_NO, KEY_INSERT, KEY_ABANDON, KEY_COVER);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        String msg = (String) getView().getFormShowParameter().getCustomParam(KEY_MESSAGE);
        Object confirmTypeObj = getView().getFormShowParameter().getCustomParam("confirmType");
        // confirmType must be an exact constant name. A string naming no constant makes valueOf
        // throw before the message label is set.
        if (confirmTypeObj == null) {
            toggleBtn(ConfirmDlgTypeEnum.OK_CANCEL);
        } else {
            toggleBtn(ConfirmDlgTypeEnum.valueOf(confirmTypeObj.toString()));
        }

        Label messageLabel = (Label) getControl(KEY_MESSAGE);
        messageLabel.setText(msg);
    }

    /**
     * Each branch shows one set and hides all the others, so no button from another type stays
     * visible. OK_CANCEL and any constant without its own case use the default branch. Example:
     * INSERT_ABANDON_CANCEL shows insert, abandon and cancel.
     */
    private void toggleBtn(ConfirmDlgTypeEnum dlgType) {
        switch (dlgType) {
            case YES_NO:
                getView().setVisible(Boolean.TRUE, KEY_YES, KEY_NO);
                getView().setVisible(Boolean.FALSE,KEY_OK, KEY_CANCEL, KEY_INSERT, KEY_ABANDON, KEY_COVER);
                break;
            case INSERT_ABANDON_CANCEL:
                getView().setVisible(Boolean.TRUE, KEY_INSERT, KEY_ABANDON, KEY_CANCEL);
                getView().setVisible(Boolean.FALSE, KEY_YES, KEY_NO, KEY_OK, KEY_COVER);
                break;
            case YES_NO_CANCEL:
                getView().setVisible(Boolean.TRUE, KEY_YES, KEY_NO, KEY_CANCEL);
                getView().setVisible(Boolean.FALSE, KEY_OK, KEY_INSERT, KEY_ABANDON, KEY_COVER);
                break;
            case INSERT_COVER_CANCEL:
                getView().setVisible(Boolean.TRUE, KEY_INSERT, KEY_COVER, KEY_CANCEL);
                getView().setVisible(Boolean.FALSE, KEY_YES, KEY_NO, KEY_OK, KEY_ABANDON);
                break;
            default:
                getView().setVisible(Boolean.TRUE, KEY_OK, KEY_CANCEL);
                getView().setVisible(Boolean.FALSE, KEY_YES, KEY_NO, KEY_INSERT, KEY_ABANDON, KEY_COVER);
                break;
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control ctrl = ((Control) evt.getSource());
        String key = ctrl.getKey();
        String result = null;
        // OK and Yes both return "Yes", so the parent cannot tell them apart. Cancel and unknown
        // keys leave result null.
        switch (key) {
            case KEY_OK:
            case KEY_YES:
                result = "Yes";
                break;
            case KEY_ABANDON:
                result = "Abandon";
                break;
            case KEY_COVER:
                result = "Cover";
                break;
            case KEY_NO:
                result = "No";
                break;
            case KEY_INSERT:
                result = "Insert";
                break;
            case KEY_CANCEL:
                break;
            default:
                break;
        }

        // Returning data before closing hands the value to the parent's close callback; for
        // Cancel, the parent receives null.
        getView().returnDataToParent(result);
        getView().close();
    }
}

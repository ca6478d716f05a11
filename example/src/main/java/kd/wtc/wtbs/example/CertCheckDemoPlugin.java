package kd.wtc.wtbs.example;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.business.license.CertService;

/**
 * The caller's part of the licence check on a person picker: a form plug-in of another application that, as
 * CertService.checkEfftive asks, hands it the change of its person field "selectperson" and keeps the answer in
 * "certcheck" (true: the person may be used).
 */
public class CertCheckDemoPlugin extends AbstractFormPlugin {

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Clearing the person skips the check and leaves certcheck as it was; only the first
        // change of the set is checked.
        if ("selectperson".equals(e.getProperty().getName()) && e.getChangeSet()[0].getNewValue() != null) {
            boolean check = CertService.checkEfftive(e.getChangeSet()[0], getView(), getModel());
            getModel().setValue("certcheck", check);
        }
    }
}

/*
 * Hooks property changes and pre-operation events but only forwards both to the base form plugin,
 * adding no behavior of its own.
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class NumberCheckPlugin extends AbstractFormPlugin {

    @Override
    public void propertyChanged(PropertyChangedArgs changedArgs) {
        super.propertyChanged(changedArgs);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

}

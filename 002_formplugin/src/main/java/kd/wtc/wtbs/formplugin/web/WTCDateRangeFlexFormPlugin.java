/*
 * Registers an empty beforeBindData handler for the embedded date-range flex form.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

public class WTCDateRangeFlexFormPlugin extends AbstractFormPlugin
{
	@Override
    public void beforeBindData(EventObject e) {
	}

}

// Stand-in for the host platform: a tip shown on a field.
package kd.bos.form;

import kd.bos.form.fieldtip.DeleteRule;

public class FieldTip {

    public enum FieldTipsLevel {
        Info, Warning, Error
    }

    public enum FieldTipsTypes {
        notNull, others
    }

    private String fieldKey;

    private FieldTipsLevel level;

    private String tip;

    private FieldTipsTypes tipsType;

    private DeleteRule deleteRule;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public FieldTipsLevel getLevel() {
        return level;
    }

    public void setLevel(FieldTipsLevel level) {
        this.level = level;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public FieldTipsTypes getTipsType() {
        return tipsType;
    }

    public void setTipsType(FieldTipsTypes tipsType) {
        this.tipsType = tipsType;
    }

    public DeleteRule getDeleteRule() {
        return deleteRule;
    }

    public void setDeleteRule(DeleteRule deleteRule) {
        this.deleteRule = deleteRule;
    }
}

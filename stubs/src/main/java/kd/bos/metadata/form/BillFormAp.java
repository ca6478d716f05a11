// Stand-in for the host platform: metadata of a bill form's root, with its list's metadata.
package kd.bos.metadata.form;

public class BillFormAp extends FormAp {

    private FormMetadata listMeta;

    public FormMetadata getListMeta() {
        return listMeta;
    }

    public void setListMeta(FormMetadata listMeta) {
        this.listMeta = listMeta;
    }
}

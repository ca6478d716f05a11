/*
 * Plain holder for the bill system parameters, read and written through getters and setters with
 * no defaults.
 */
package kd.wtc.wtbs.common.model.bill;

/**
 * Bill system parameters: policy display ("1" shows all policies) and the attachment limits.
 */
public class BillSystemParam {

    private String systemdes;

    /**
     * Boxed Integers that are null until set; unboxing to int before a null check throws a
     * NullPointerException.
     */
    private Integer maxcapacity;

    private Integer maxuploadnums;

    /**
     * Kept as one String; nothing in this class splits or validates the format list.
     */
    private String attachmentFormat;

    public String getSystemdes() {
        return systemdes;
    }

    public void setSystemdes(String systemdes) {
        this.systemdes = systemdes;
    }

    public Integer getMaxcapacity() {
        return maxcapacity;
    }

    public void setMaxcapacity(Integer maxcapacity) {
        this.maxcapacity = maxcapacity;
    }

    public Integer getMaxuploadnums() {
        return maxuploadnums;
    }

    public void setMaxuploadnums(Integer maxuploadnums) {
        this.maxuploadnums = maxuploadnums;
    }

    public String getAttachmentFormat() {
        return attachmentFormat;
    }

    public void setAttachmentFormat(String attachmentFormat) {
        this.attachmentFormat = attachmentFormat;
    }
}

/*
 * Holds the attachment rules and verdict for a bill: a size limit, a file-count limit, whether an
 * upload is required, the verdict, and an error value. The two limits are fixed by the constructor
 * and have getters. mustUpLoad starts false until setMustUpLoad is called, and the verdict and
 * error can be replaced after construction.
 */
package kd.wtc.wtbs.common.model.bill;

import kd.wtc.wtbs.common.enums.bill.BillAttachmentErrorEnum;

/**
 * The attachment check of a bill: the limits, whether an upload is required, and the outcome.
 */
public class BillAttachmentInfo {

    private BillAttachmentErrorEnum billAttachmentErrorEnum;

    /**
     * Boxed, so null is a third state beside true and false.
     */
    private Boolean attachmentVerifyResult;

    private int maxCapacity;

    private int maxUploadNums;

    private boolean mustUpLoad;

    public BillAttachmentInfo(BillAttachmentErrorEnum billAttachmentErrorEnum, Boolean attachmentVerifyResult,
                              int maxCapacity, int maxUploadNums) {
        this.billAttachmentErrorEnum = billAttachmentErrorEnum;
        this.attachmentVerifyResult = attachmentVerifyResult;
        this.maxCapacity = maxCapacity;
        this.maxUploadNums = maxUploadNums;
    }

    public void setBillAttachmentErrorEnum(BillAttachmentErrorEnum billAttachmentErrorEnum) {
        this.billAttachmentErrorEnum = billAttachmentErrorEnum;
    }

    public void setAttachmentVerifyResult(Boolean attachmentVerifyResult) {
        this.attachmentVerifyResult = attachmentVerifyResult;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public int getMaxUploadNums() {
        return maxUploadNums;
    }

    public void setMustUpLoad(boolean mustUpLoad) {
        this.mustUpLoad = mustUpLoad;
    }
}

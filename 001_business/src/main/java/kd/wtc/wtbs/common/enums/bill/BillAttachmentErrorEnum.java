package kd.wtc.wtbs.common.enums.bill;

/**
 * 附件校验不通过的原因
 */
public enum BillAttachmentErrorEnum {

    /**
     * 需要上传附件而未上传
     */
    NEED_ERROR,

    /**
     * 附件超过大小上限
     */
    CAPACITY_ERROR,

    /**
     * 附件超过数量上限
     */
    NUM_ERROR
}

/*
 * Holds a shift's take-card settings through setters only, so the code here can fill an instance
 * but offers no way to read it back; each TimeSeq in the list describes one time sequence of the
 * rule.
 */
package kd.wtc.wtbs.common.model.sign;

import java.io.Serializable;
import java.util.List;

/**
 * The take-card (clock) rule of a shift: the rule and its config, off-shift card taking, and the
 * time sequences.
 */
public class TakeCardRule implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both ids are primitives and read 0 until set, so an unset id can't be told from a stored 0.
     */
    private long id;

    private long configId;

    private boolean offShift;

    private String offShiftTaskCardMode;

    private boolean continueCard;

    private boolean overtimeTakeCardMode;

    private boolean cardShare;

    private int offShiftStart;

    private int offShiftEnd;

    private List<TimeSeq> timeSeqList;

    public void setId(long id) {
        this.id = id;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public void setOffShift(boolean offShift) {
        this.offShift = offShift;
    }

    public void setOffShiftTaskCardMode(String offShiftTaskCardMode) {
        this.offShiftTaskCardMode = offShiftTaskCardMode;
    }

    public void setContinueCard(boolean continueCard) {
        this.continueCard = continueCard;
    }

    public void setOvertimeTakeCardMode(boolean overtimeTakeCardMode) {
        this.overtimeTakeCardMode = overtimeTakeCardMode;
    }

    public void setCardShare(boolean cardShare) {
        this.cardShare = cardShare;
    }

    public void setOffShiftStart(int offShiftStart) {
        this.offShiftStart = offShiftStart;
    }

    public void setOffShiftEnd(int offShiftEnd) {
        this.offShiftEnd = offShiftEnd;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this rule.
     */
    public void setTimeSeqList(List<TimeSeq> timeSeqList) {
        this.timeSeqList = timeSeqList;
    }
}

/*
 * Stores one sequence's card windows through setters only: four second counts bound the windows
 * around the start and end, and each end carries a rule code and a same-length code kept as plain
 * strings.
 */
package kd.wtc.wtbs.common.model.sign;

import java.io.Serializable;

/**
 * One time sequence of a take-card rule: the scopes (seconds) before and after its start and
 * end in which a card counts, and how cards there are taken.
 */
public class TimeSeq implements Serializable {

    /**
     * Fixed serialization version for stored instances.
     */
    private static final long serialVersionUID = 1L;

    private int timeSeq;

    /**
     * Read as the class comment describes, a start at 08:00 (28800 s) with a before-scope of 1800
     * and an after-scope of 3600 would take cards from 07:30 to 09:00; nothing here checks that
     * the values are non-negative.
     */
    private int startBeforeScope;

    private int startAfterScope;

    private String startTakeCardRule;

    private String startTakeCardSameLen;

    private int endBeforeScope;

    private int endAfterScope;

    private String endTakeCardRule;

    private String endTakeCardSameLen;

    public void setTimeSeq(int timeSeq) {
        this.timeSeq = timeSeq;
    }

    public void setStartBeforeScope(int startBeforeScope) {
        this.startBeforeScope = startBeforeScope;
    }

    public void setStartAfterScope(int startAfterScope) {
        this.startAfterScope = startAfterScope;
    }

    public void setStartTakeCardRule(String startTakeCardRule) {
        this.startTakeCardRule = startTakeCardRule;
    }

    public void setStartTakeCardSameLen(String startTakeCardSameLen) {
        this.startTakeCardSameLen = startTakeCardSameLen;
    }

    public void setEndBeforeScope(int endBeforeScope) {
        this.endBeforeScope = endBeforeScope;
    }

    public void setEndAfterScope(int endAfterScope) {
        this.endAfterScope = endAfterScope;
    }

    public void setEndTakeCardRule(String endTakeCardRule) {
        this.endTakeCardRule = endTakeCardRule;
    }

    public void setEndTakeCardSameLen(String endTakeCardSameLen) {
        this.endTakeCardSameLen = endTakeCardSameLen;
    }
}

package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rounding rule: its items, sorted in place by lower limit before use.
 */
public class RoundWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and is only null if setRoundList is given null. The list must be modifiable,
     * because it is sorted in place.
     */
    private List<Round> roundList = new ArrayList<>(10);

    public List<Round> getRoundList() {
        return roundList;
    }

    public void setRoundList(List<Round> roundList) {
        this.roundList = roundList;
    }
}

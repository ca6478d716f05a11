package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoundWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Round> roundList = new ArrayList<>(10);

    public List<Round> getRoundList() {
        return roundList;
    }

    public void setRoundList(List<Round> roundList) {
        this.roundList = roundList;
    }
}

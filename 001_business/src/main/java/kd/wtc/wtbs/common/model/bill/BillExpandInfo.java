package kd.wtc.wtbs.common.model.bill;

public class BillExpandInfo {

    private String startMethod;

    private String endMethod;

    public BillExpandInfo(String startMethod, String endMethod) {
        this.startMethod = startMethod;
        this.endMethod = endMethod;
    }

    public String getStartMethod() {
        return startMethod;
    }
}

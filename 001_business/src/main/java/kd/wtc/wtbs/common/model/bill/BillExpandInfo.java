package kd.wtc.wtbs.common.model.bill;

/**
 * The start and end methods of a bill entry (half day, whole day or clock time).
 */
public class BillExpandInfo {

    private String startMethod;

    private String endMethod;

    /**
     * Both methods are fixed here, since the class has no setters.
     */
    public BillExpandInfo(String startMethod, String endMethod) {
        this.startMethod = startMethod;
        this.endMethod = endMethod;
    }

    public String getStartMethod() {
        return startMethod;
    }
}

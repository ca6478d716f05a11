// Stand-in for the host platform: status a bill form is opened in.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW(0), EDIT(1), VIEW(2), SUBMIT(3), AUDIT(4);

    private final int value;

    BillOperationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BillOperationStatus forValue(int value) {
        for (BillOperationStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}

/*
 * Carries the outcome of a bill check; the constructor is private, so instances come only from the
 * three static factories.
 */
package kd.wtc.wtbs.common.model;

import java.util.List;

/**
 * The answer of a bill check: success or not, data, and the messages.
 */
public class BillResponse {

    private boolean success;

    private Object data;

    private List<String> message;

    private BillResponse(boolean success, Object data, List<String> message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public static BillResponse success() {
        // Both success factories leave the message list null, so callers reading getMessage must
        // allow for null; only error sets it, and it can also attach data.
        return new BillResponse(true, null, null);
    }

    public static BillResponse success(Object data) {
        return new BillResponse(true, data, null);
    }

    public static BillResponse error(Object data, List<String> message) {
        return new BillResponse(false, data, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public List<String> getMessage() {
        return message;
    }
}

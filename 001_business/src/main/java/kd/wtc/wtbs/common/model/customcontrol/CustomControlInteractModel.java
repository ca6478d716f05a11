package kd.wtc.wtbs.common.model.customcontrol;

import java.io.Serializable;

/**
 * A message sent to a custom control: the event name, its arguments and when it was sent (so
 * that the control sees a change even when the same data is sent twice).
 */
public class CustomControlInteractModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String event;

    /**
     * Serialized with the message, so the object set here must be serializable at run time.
     */
    private Object args;

    /**
     * Starts at 0. A sender that never sets it sends repeated data as messages that differ in
     * nothing.
     */
    private long timestamp;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

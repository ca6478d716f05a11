package kd.wtc.wtbs.common.model.attfileauth;

/**
 * The permission data of one attendance file: the file info keyed by the file's boid.
 */
public class AttFileAuth extends AttFileInfo {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive boid beside the Long boid inside attFile; the two are set separately and nothing
     * keeps them equal.
     */
    private long boid;

    public long getBoid() {
        return boid;
    }

    public void setBoid(long boid) {
        this.boid = boid;
    }
}

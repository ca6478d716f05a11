// Stand-in for the host platform: sharding parameter handed to a ShardingTask (the job's share index).
package kd.bos.schedule.api;

import java.io.Serializable;

public class ShardingParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shareIndex;

    public ShardingParam() {
    }

    public ShardingParam(int shareIndex) {
        this.shareIndex = shareIndex;
    }

    public int getShareIndex() {
        return shareIndex;
    }

    public void setShareIndex(int shareIndex) {
        this.shareIndex = shareIndex;
    }

    @Override
    public String toString() {
        return "ShardingParam{shareIndex=" + shareIndex + '}';
    }
}

// Stand-in for the host platform: kind of a schedule job.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME,
    BIZ,
    SYSTEM
}

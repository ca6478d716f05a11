// Stand-in for the host platform: base of the class named as a job form's click handler.
package kd.bos.schedule.form;

public abstract class AbstractTaskClick {
}

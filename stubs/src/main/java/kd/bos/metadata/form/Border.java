// Stand-in for the host platform: border of a control's style (design-time metadata).
package kd.bos.metadata.form;

public class Border extends Sides {
}

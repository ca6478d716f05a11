// Stand-in for the host platform: where a floating form appears.
package kd.bos.form;

public enum FloatingDirection {
    RightCenter, RightTop, RightBottom, LeftCenter, Center
}

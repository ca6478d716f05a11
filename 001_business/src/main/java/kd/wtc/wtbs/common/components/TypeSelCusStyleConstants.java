package kd.wtc.wtbs.common.components;

/**
 * Constants of the mobile type-selection page (its plug-in implements this interface).
 */
public interface TypeSelCusStyleConstants {
}

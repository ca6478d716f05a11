package kd.wtc.wtbs.common.components;

/**
 * Constants of the mobile date-selection page (its plug-in implements this interface).
 */
public interface DateSelCustomConstants {
}

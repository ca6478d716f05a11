// Stand-in for the host platform: level of an operation error or validation message.
package kd.bos.entity.validate;

public enum ErrorLevel {
    FatalError,
    Error,
    Warning,
    Info
}

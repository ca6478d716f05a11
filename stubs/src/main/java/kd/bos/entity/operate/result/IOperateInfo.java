// Stand-in for the host platform: one message of an operation result (error or validation).
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    String getMessage();

    String getTitle();

    String getLevel();

    Object getPkValue();
}

package kd.wtc.wtbs.business;

/**
 * 实体：带 ID 和编号的对象。
 */
public interface IEntity {

    /**
     * 实体 ID
     */
    long getId();

    /**
     * 实体编号
     */
    String getNumber();
}

/*
 * Holds a person's version ID and business ID side by side with display data (photo, name, number)
 * and an HR-created flag.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;

/**
 * 人员。字段按小写名与考勤人员字段对应，由 PropertyUtil 反射复制。
 */
public class Person implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both IDs are Long wrappers and may be null; id and bid are separate values, and nothing here
     * sets one from the other.
     */
    private Long id;	// 人员版本ID
    private Long bid;	// 人员业务ID
    private String headSculpture;	// 头像
    private String name;	// 姓名
    private String number;	// 工号
    /**
     * A primitive boolean, so an unset flag reads false. Its getter is named getHrCreate rather
     * than isHrCreate, and bean introspection still finds the property hrCreate through it.
     */
    private boolean hrCreate;	// 是否HR创建

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBid() {
        return bid;
    }

    public void setBid(Long bid) {
        this.bid = bid;
    }

    public String getHeadSculpture() {
        return headSculpture;
    }

    public void setHeadSculpture(String headSculpture) {
        this.headSculpture = headSculpture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean getHrCreate() {
        return hrCreate;
    }

    public void setHrCreate(boolean hrCreate) {
        this.hrCreate = hrCreate;
    }
}

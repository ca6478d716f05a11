/*
 * Holds a person's properties that are not time-sequenced, each as a nullable field with a plain
 * accessor pair. Copying matches on lowercase field names, so renaming a field such as
 * beginServiceDate to a different spelling means it is no longer filled and stays null, with no
 * error.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Date;

/**
 * 人员非时序属性。字段按小写名与考勤人员字段对应，由 PropertyUtil 反射复制。
 */
public class PerNonTsProp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;	// 姓名
    /**
     * The Date reference is kept as passed, not copied.
     */
    private Date beginServiceDate;	// 参加工作日期
    private Long folk;	// 民族
    private Long gender;	// 性别
    private Long nationality;	// 国籍
    /**
     * Stored as given; nothing here derives it from a date or keeps it current.
     */
    private Integer age;	// 年龄

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBeginServiceDate() {
        return beginServiceDate;
    }

    public void setBeginServiceDate(Date beginServiceDate) {
        this.beginServiceDate = beginServiceDate;
    }

    public Long getFolk() {
        return folk;
    }

    public void setFolk(Long folk) {
        this.folk = folk;
    }

    public Long getGender() {
        return gender;
    }

    public void setGender(Long gender) {
        this.gender = gender;
    }

    public Long getNationality() {
        return nationality;
    }

    public void setNationality(Long nationality) {
        this.nationality = nationality;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
}

/*
 * Represents one person row shown in the mobile list, with every value held as a String, ids
 * included. It has a no-argument constructor with setters and an all-field constructor. Nothing is
 * validated, so any field may be null or empty.
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;

/**
 * One row of the mobile person list, exchanged with its custom control as JSON.
 */
public class UserListEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgUrl;

    /**
     * personId, boid and id are three separate identifiers kept side by side; nothing here ties
     * them together, so callers must fill each one.
     */
    private String personId;

    private String name;

    private String number;

    private String boid;

    private String id;

    private String orgName;

    public UserListEntry() {
    }

    /**
     * Seven String parameters of one type, so swapping two compiles silently; keep the order
     * imgUrl, personId, name, number, boid, id, orgName.
     */
    public UserListEntry(String imgUrl, String personId, String name, String number, String boid, String id,
                         String orgName) {
        this.imgUrl = imgUrl;
        this.personId = personId;
        this.name = name;
        this.number = number;
        this.boid = boid;
        this.id = id;
        this.orgName = orgName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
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

    public String getBoid() {
        return boid;
    }

    public void setBoid(String boid) {
        this.boid = boid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}

/*
 * Holds an attendance person: boid, name, number, headsculpture, a gender name, a labour relation
 * type reference, and an agreed location. Gender is kept only as display text. The labour relation
 * type is a boid-and-name pair, so code comparing it should use the boid rather than the name.
 */
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

/**
 * The attendance person of a file, as its permission data and the applicant card need it.
 */
public class AttPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nullable; an unset person has null here, not 0.
     */
    private Long boid;

    private String name;

    private String number;

    private String headsculpture;

    private String genderName;

    private AttFileAuthBase laborRelType;

    /**
     * An AgreedLocation, whose primitive id reads 0 when unset, unlike the nullable boids of the
     * other references.
     */
    private AgreedLocation agreedLocation;

    public Long getBoid() {
        return boid;
    }

    public void setBoid(Long boid) {
        this.boid = boid;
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

    public String getHeadsculpture() {
        return headsculpture;
    }

    public void setHeadsculpture(String headsculpture) {
        this.headsculpture = headsculpture;
    }

    public String getGenderName() {
        return genderName;
    }

    public void setGenderName(String genderName) {
        this.genderName = genderName;
    }

    public AttFileAuthBase getLaborRelType() {
        return laborRelType;
    }

    public void setLaborRelType(AttFileAuthBase laborRelType) {
        this.laborRelType = laborRelType;
    }

    public AgreedLocation getAgreedLocation() {
        return agreedLocation;
    }

    public void setAgreedLocation(AgreedLocation agreedLocation) {
        this.agreedLocation = agreedLocation;
    }
}

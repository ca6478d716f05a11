// Stand-in for the host platform: kinds of licence prompt.
package kd.hr.hbp.bussiness.cert;

public enum HRCertPromptInfoTypeEnum {
    NORMAL("normal"),
    WARNING("warning"),
    EXCEED("exceed"),
    FORBIDDEN("forbidden");

    private final String name;

    HRCertPromptInfoTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

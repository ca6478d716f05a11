/*
 * A mutable carrier for one related page: either constructor fills the fields at once, and the
 * no-argument constructor with setters lets a bean-style JSON mapper rebuild an instance property
 * by property. No field is validated or defaulted, so a value never set reads as null.
 */
package kd.wtc.wtbs.common.model.relate;

import java.io.Serializable;

/**
 * A page shown in the related-pages panel of an entity type: its number, form, caption in one
 * language, type ("1" bill, "2" list, "3" page, "4" card), the field linking it to the current
 * record, an extra filter, and an optional url. Kept in the app cache as JSON.
 */
public class RelatePageInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String pageNumber;

    private String pageId;

    private String pageName;

    private String pageType;

    private String mainPropName;

    /**
     * The filter is stored as given; nothing here parses or checks it.
     */
    private String filterCondition;

    private String url;

    /**
     * Leaves every field null; bean-style deserializers need this constructor to create the object
     * before calling the setters.
     */
    public RelatePageInfo() {
    }

    public RelatePageInfo(String pageNumber, String pageId, String pageName, String pageType, String mainPropName,
                          String filterCondition) {
        this.pageNumber = pageNumber;
        this.pageId = pageId;
        this.pageName = pageName;
        this.pageType = pageType;
        this.mainPropName = mainPropName;
        this.filterCondition = filterCondition;
    }

    /**
     * Runs the six-argument constructor first, so the url is the only field it adds; instances
     * built with the shorter constructor keep a null url.
     */
    public RelatePageInfo(String pageNumber, String pageId, String pageName, String pageType, String mainPropName,
                          String filterCondition, String url) {
        this(pageNumber, pageId, pageName, pageType, mainPropName, filterCondition);
        this.url = url;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getMainPropName() {
        return mainPropName;
    }

    public void setMainPropName(String mainPropName) {
        this.mainPropName = mainPropName;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

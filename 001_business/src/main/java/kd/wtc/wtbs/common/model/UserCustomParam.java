/*
 * Holds the search state of a mobile person list: what to search by, for which user, the search
 * text, and the paging. It has a no-argument constructor and setters, so it can be filled one
 * field at a time.
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;

/**
 * The search state of the mobile person list, exchanged with its custom control as JSON.
 */
public class UserCustomParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String searchType;

    private String userId;

    private String searchContent;

    /**
     * Boxed, so a missing page size arrives as null rather than 0; unboxing it unchecked throws
     * NullPointerException.
     */
    private Integer pageSize;

    /**
     * Also boxed and null when unset, so check it before computing an offset from it.
     */
    private Integer pageNum;

    public UserCustomParam() {
    }

    /**
     * Five values in field order; the two Integers come last, pageSize before pageNum.
     */
    public UserCustomParam(String searchType, String userId, String searchContent, Integer pageSize, Integer pageNum) {
        this.searchType = searchType;
        this.userId = userId;
        this.searchContent = searchContent;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }
}

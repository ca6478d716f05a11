/*
 * Holds one page of query rows plus counts for the whole query. Size, start and rows are fixed by
 * the constructor and have no setters. The record and page totals start at 0 and must be set by
 * the caller afterwards.
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a query result with the page size, start and totals.
 */
public class Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageSize;

    private int pageStart;

    private List<T> data;

    /**
     * Stays 0 until setTotalRecord runs; nothing here derives totalPage from it, so both setters
     * must be called.
     */
    private int totalRecord;

    private int totalPage;

    public Page() {
    }

    public Page(int pageSize, int pageStart, List<T> data) {
        this.pageSize = pageSize;
        this.pageStart = pageStart;
        this.data = data;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageStart() {
        return pageStart;
    }

    public List<T> getData() {
        return data;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}

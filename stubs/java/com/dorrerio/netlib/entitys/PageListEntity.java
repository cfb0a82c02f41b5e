// Stand-in for the maker's network library com.dorrerio.netlib (not served): a small working
// replacement written for this project, not the real library.
package com.dorrerio.netlib.entitys;

import java.util.List;

/**
 * One page of a list answer: {content,totalElements,totalPages,number,size,first,last}, pages from 0.
 */
public class PageListEntity<T> {

    private List<T> content;
    private long totalElements;
    private int totalPages;
    private int number;
    private int size;
    private boolean first;
    private boolean last;

    public List<T> getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }
}

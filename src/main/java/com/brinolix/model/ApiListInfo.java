package com.brinolix.model;

import java.util.List;

/**
 * Cursor-paged payload: list holds one page, has_more is 1/0, next_max is the max to send for the next page.
 */
public class ApiListInfo<T> extends BaseInfo {

    private List<T> list;
    private int has_more;
    private int next_max;

    public List<T> getList() {
        return list;
    }

    public int getHas_more() {
        return has_more;
    }

    public int getNext_max() {
        return next_max;
    }
}

package com.talleza.aggregate.web.bridge.vo;

/**
 * One promotion of a receipt: its name, the value taken off and its place in the list.
 */
public class PromotionList {
    private String name;
    private String val;
    /**
     * Getters only; nothing in this class sets the fields.
     */
    private int sort;

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    public int getSort() {
        return sort;
    }
}

/*
 * Holds the two text values commercial and clint; each setter returns this so both can be set in
 * one chained call.
 */
package com.talleza.aggregate.web.bridge.vo;

public class PrintInfoList {
    private String commercial;
    private String clint;

    public String getCommercial() {
        return commercial;
    }

    public PrintInfoList setCommercial(String commercial) {
        this.commercial = commercial;
        return this;
    }

    public String getClint() {
        return clint;
    }

    public PrintInfoList setClint(String clint) {
        this.clint = clint;
        return this;
    }
}

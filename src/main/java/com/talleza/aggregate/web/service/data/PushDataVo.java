/*
 * A read-only holder with getters and no setters or constructor, so it is filled from outside;
 * each field stays null until populated, and orderDetail nests a PrinterVo.
 */
package com.talleza.aggregate.web.service.data;

import com.talleza.aggregate.web.bridge.vo.PrinterVo;

/**
 * A push message's payload.
 */
public class PushDataVo {
    private String title;
    private String body;
    /**
     * The upper-case URL is part of the field name; a name-based mapping must match it exactly.
     */
    private String redirectURL;
    private String broadcast;
    private String broadcastContent;
    private PrinterVo orderDetail;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public String getBroadcastContent() {
        return broadcastContent;
    }

    public PrinterVo getOrderDetail() {
        return orderDetail;
    }
}

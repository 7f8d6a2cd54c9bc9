package com.talleza.aggregate.web.service.data;

/**
 * The stored login; autoPrintTicket 0 means receipts are printed when a push brings an order.
 */
public class UserInfoVo {
    /**
     * An int defaults to 0, so a value never set means automatic printing.
     */
    private int autoPrintTicket;

    public int getAutoPrintTicket() {
        return autoPrintTicket;
    }
}

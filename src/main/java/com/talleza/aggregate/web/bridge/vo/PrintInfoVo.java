/*
 * Carries eleven text values as one print record, from seller and terminal identifiers to order
 * number, order time, total fee and remark. Every setter returns this, so a record can be filled
 * in one chained expression such as new PrintInfoVo().setOrderNo(a).setTotalFee(b).
 */
package com.talleza.aggregate.web.bridge.vo;

public class PrintInfoVo {
    private String sellerName;
    private String sellerId;
    private String terminalId;
    private String userNo;
    private String payWay;
    private String batchNo;
    private String voucherNo;
    private String orderNo;
    /**
     * Held as plain text; nothing here parses or checks its format.
     */
    private String orderTime;
    /**
     * Kept as a string, so the fee is passed on exactly as given and no rounding or arithmetic
     * happens in this class.
     */
    private String totalFee;
    private String remark;

    public String getSellerName() {
        return sellerName;
    }

    /**
     * Returning this instead of void is what allows chaining; changing the return type to void
     * would break chained calls.
     */
    public PrintInfoVo setSellerName(String sellerName) {
        this.sellerName = sellerName;
        return this;
    }

    public String getSellerId() {
        return sellerId;
    }

    public PrintInfoVo setSellerId(String sellerId) {
        this.sellerId = sellerId;
        return this;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public PrintInfoVo setTerminalId(String terminalId) {
        this.terminalId = terminalId;
        return this;
    }

    public String getUserNo() {
        return userNo;
    }

    public PrintInfoVo setUserNo(String userNo) {
        this.userNo = userNo;
        return this;
    }

    public String getPayWay() {
        return payWay;
    }

    public PrintInfoVo setPayWay(String payWay) {
        this.payWay = payWay;
        return this;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public PrintInfoVo setBatchNo(String batchNo) {
        this.batchNo = batchNo;
        return this;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public PrintInfoVo setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PrintInfoVo setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public PrintInfoVo setOrderTime(String orderTime) {
        this.orderTime = orderTime;
        return this;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public PrintInfoVo setTotalFee(String totalFee) {
        this.totalFee = totalFee;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public PrintInfoVo setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}

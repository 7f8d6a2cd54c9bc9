/*
 * Holds thirty-nine values, with one getter and one setter per field. Amounts, times and counts
 * are all kept as strings; only isRefund is numeric and promotionList is a list. Setters return
 * void, unlike the chaining setters of PrintInfoVo, and getQrCodeContent is the only getter that
 * alters what was stored.
 */
package com.talleza.aggregate.web.bridge.vo;

import java.util.List;

public class PrinterVo {

    /**
     * When filled by Gson with default settings, as JsonVoParser does, each field reads the JSON
     * key of the same name, so renaming a field, including odd spellings such as menberTel,
     * changes which key it reads.
     */
    private String sellerName;
    private String sellerAbbr;
    private String storeName;
    private String storeUserName;
    /**
     * Amounts such as amount, promotionAmount, transAmt and refundAmount are separate strings, so
     * nothing here ties them together or checks one against another.
     */
    private String amount;
    private String promotionAmount;
    /**
     * Times are stored as text without parsing, so any format given is returned unchanged.
     */
    private String transTime;
    private String area;
    private String businessType;
    private String businessName;
    private String orderRemark;
    private String agentId;
    private String remark;
    private String accountName;
    private String orderAccount;//订单
    private String orderAmountYuanStr;//金额
    private String orderId;//订单号
    private String createTime; // 下单时间
    private String institutionType;//代理商类型
    private String transAmt;
    private String settlementAmt;
    private String orderNum;
    private String productDesc;
    private String refundTime;
    private String refundApplyTime;
    /**
     * Null here reads back as an empty string; see getQrCodeContent.
     */
    private String qrCodeContent;
    private String refundDesc;
    private String refundState;
    /**
     * An int that is 0 until set, so an unset value and an explicit 0 look the same; refundState
     * is a separate string and is not kept in step with it.
     */
    private int isRefund;
    private String cashBonus;
    /**
     * Null until setPromotionList is called, so the getter can return null.
     */
    private List<PromotionList> promotionList;
    private String refundNo;
    private String refundAmount;
    private String balance; ///余额
    private String sumIntegral;
    private String integral;
    private String menberTel; //会员手机号
    private String memberName; //会员名称
    private String payTypeName; //支付类型

    public String getPayTypeName() {
        return payTypeName;
    }

    /**
     * Returns void, so unlike the PrintInfoVo setters these calls cannot be chained.
     */
    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMenberTel() {
        return menberTel;
    }

    public void setMenberTel(String menberTel) {
        this.menberTel = menberTel;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getSumIntegral() {
        return sumIntegral;
    }

    public void setSumIntegral(String sumIntegral) {
        this.sumIntegral = sumIntegral;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public List<PromotionList> getPromotionList() {
        return promotionList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPromotionList.
     */
    public void setPromotionList(List<PromotionList> promotionList) {
        this.promotionList = promotionList;
    }

    public String getCashBonus() {
        return cashBonus;
    }

    public void setCashBonus(String cashBonus) {
        this.cashBonus = cashBonus;
    }

    /**
     * Returns 0 when setIsRefund was never called.
     */
    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    /**
     * Maps null to an empty string so callers can use the result without a null check; as a result
     * an unset value and one set to an empty string cannot be told apart.
     */
    public String getQrCodeContent() {
        return qrCodeContent == null ? "" : qrCodeContent;
    }

    public void setQrCodeContent(String qrCodeContent) {
        this.qrCodeContent = qrCodeContent;
    }

    public String getRefundApplyTime() {
        return refundApplyTime;
    }

    public void setRefundApplyTime(String refundApplyTime) {
        this.refundApplyTime = refundApplyTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getTransAmt() {
        return transAmt;
    }

    /**
     * transAmt and settlementAmt are set independently; nothing here derives one from the other.
     */
    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getSettlementAmt() {
        return settlementAmt;
    }

    public void setSettlementAmt(String settlementAmt) {
        this.settlementAmt = settlementAmt;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public void setInstitutionType(String institutionType) {
        this.institutionType = institutionType;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerAbbr() {
        return sellerAbbr;
    }

    public void setSellerAbbr(String sellerAbbr) {
        this.sellerAbbr = sellerAbbr;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreUserName() {
        return storeUserName;
    }

    public void setStoreUserName(String storeUserName) {
        this.storeUserName = storeUserName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(String promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    /**
     * orderRemark and remark are separate fields, each read and written only through its own pair
     * of methods.
     */
    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOrderAccount() {
        return orderAccount;
    }

    public void setOrderAccount(String orderAccount) {
        this.orderAccount = orderAccount;
    }

    public String getOrderAmountYuanStr() {
        return orderAmountYuanStr;
    }

    /**
     * Stored and returned as text; no conversion links it to amount or transAmt.
     */
    public void setOrderAmountYuanStr(String orderAmountYuanStr) {
        this.orderAmountYuanStr = orderAmountYuanStr;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Kept as text like the other time fields; no parsing happens on set or get.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

// Stand-in for the Alipay share SDK's message: what is shared and how it is shown.
package com.alipay.share.sdk.openapi;

public class APMediaMessage {
    /** the shared object, e.g. an APWebPageObject */
    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}

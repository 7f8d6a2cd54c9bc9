// Stand-in for the Alipay share SDK's share request holder.
package com.alipay.share.sdk.openapi;

public final class SendMessageToZFB {
    public static class Req extends BaseReq {
        public APMediaMessage message;
        public int scene;
    }
}

// Stand-in for the Alipay share SDK's response: errCode 0 success, -2 cancelled, -3 failed,
// -4 permission check failed, -1 general error (also when no result code was given).
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;
}

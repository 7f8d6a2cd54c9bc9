// Stand-in for the Alipay share SDK's request base class.
package com.alipay.share.sdk.openapi;

public abstract class BaseReq {
}

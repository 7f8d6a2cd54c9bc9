// Stand-in for the Alipay share SDK's API object (see APAPIFactory for what each call does).
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    boolean isZFBAppInstalled();

    /** Alipay's versionCode, 0 when it is not installed */
    int getZFBVersionCode();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}

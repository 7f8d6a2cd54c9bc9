// Stand-in for the Alipay share SDK's factory: makes an IAPApi that talks to the Alipay app
// (package com.eg.android.AlipayGphone) through the package manager and intents.
//
// sendReq starts Alipay with Intent.ACTION_SEND, setPackage(ALIPAY_PACKAGE), FLAG_ACTIVITY_NEW_TASK
// and these extras: "appId" (String), "scene" (int), "title" (String), "description" (String),
// "webpageUrl" (String, when the media object is an APWebPageObject), "thumbData" (byte[]).
// It returns false when the request is not a SendMessageToZFB.Req or Alipay cannot be started.
//
// handleIntent reads the result code from the int extra "errCode" into a BaseResp and calls
// handler.onResp; an intent without "errCode" gives -1 (a general error: no result was passed).
// It returns false, calling nothing, when the intent or handler is null.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class APAPIFactory {
    private static final String TAG = "APAPIFactory";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static IAPApi createZFBApi(Context context, String appId) {
        return createZFBApi(context, appId, false);
    }

    public static IAPApi createZFBApi(Context context, final String appId, boolean checkSignature) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                return alipayInfo() != null;
            }

            @Override
            @SuppressWarnings("deprecation")
            public int getZFBVersionCode() {
                PackageInfo info = alipayInfo();
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToZFB.Req)) {
                    return false;
                }
                SendMessageToZFB.Req shareReq = (SendMessageToZFB.Req) req;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(ALIPAY_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("appId", appId);
                intent.putExtra("scene", shareReq.scene);
                APMediaMessage message = shareReq.message;
                if (message != null) {
                    intent.putExtra("title", message.title);
                    intent.putExtra("description", message.description);
                    if (message.mediaObject instanceof APWebPageObject) {
                        intent.putExtra("webpageUrl", ((APWebPageObject) message.mediaObject).webpageUrl);
                    }
                    intent.putExtra("thumbData", message.thumbData);
                }
                try {
                    appContext.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    Log.w(TAG, "cannot start Alipay", e);
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                handler.onResp(resp);
                return true;
            }

            private PackageInfo alipayInfo() {
                try {
                    return appContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        };
    }
}

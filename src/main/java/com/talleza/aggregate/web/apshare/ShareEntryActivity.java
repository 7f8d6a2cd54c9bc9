/*
 * Receives Alipay share callbacks. It builds an Alipay API object from the app id held in
 * AggregateWebApplication and hands each incoming intent to it, which calls back onReq or onResp
 * on this activity. onResp turns the result code into a message, logs it and closes the activity.
 */
package com.talleza.aggregate.web.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.talleza.aggregate.web.application.AggregateWebApplication;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

    private IAPApi api;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused
        // rather than recreated; api was built in onCreate, so it is set by the time this runs.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = APAPIFactory.createZFBApi(ShareEntryActivity.this, AggregateWebApplication.alipayAppId);
        api.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        // Codes 0, -2, -3 and -4 map to success, cancel, failure and permission-check failure; any
        // other code, for example 1, gives the unknown-error text, and the text is only logged.
        switch (baseResp.errCode) {
            case 0:
                result = "分享成功";
                break;
            case -2:
                result = "分享取消";
                break;
            case -3:
                result = "分享失败";
                break;
            case -4:
                result = "权限验证失败";
                break;
            default:
                result = "未知错误";
                break;
        }
        Log.d("ShareEntry", "结果为----------->" + result);
        // The activity closes after every response, whatever the result code.
        finish();
    }
}

/*
 * Builds web-page share messages for WeChat and Alipay and sends them through each platform's SDK.
 * If the target app is not installed, it logs, shows a toast and returns. Both paths make a
 * 180x180 thumbnail from the given bitmap, or from the launcher icon when that is null, and encode
 * it as PNG bytes with bmpToByteArray. For Alipay and for the WeChat timeline, the thumbnail is
 * first flattened onto white by changeColor, which blends each pixel over white by its alpha so
 * the result is opaque.
 */
package com.talleza.aggregate.web.util.couponshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.application.AggregateWebApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * <p>
 * 分享优惠券
 * </p>
 *
 */
public class CouponShare {
    /**
     * WxType 1 sends to a chat session and 2 to the timeline. Any other value still sends the
     * request, but leaves req.scene unset.
     */
    public static void wxshare(Activity app, String title, String content, String url, int WxType, Bitmap iconUrl) {
        //注册到微信
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(app, AggregateWebApplication.wxAppId);
        if (!mWeixinAPI.isWXAppInstalled()) {//检测是否安装了微信
            Log.d("CouponShare", "您未安装此应用，无法进行分享哦");
            Toast.makeText(app, "您未安装此应用，无法进行分享哦", Toast.LENGTH_LONG).show();
            return;
        }
        WXWebpageObject mWebpage = new WXWebpageObject();
        mWebpage.webpageUrl = url;        //分享的链接
        WXMediaMessage msg = new WXMediaMessage(mWebpage);
        msg.title = title;                //显示的标题
        msg.description = content;        //显示的内容介绍

        if (iconUrl == null) {
            //图片二进制
            Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher);
            Bitmap mbitmap = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
            // Only the timeline share gets the white-flattened thumbnail; a session share keeps
            // the icon's transparency in the PNG.
            if (WxType == 2) {
                Bitmap bitmapZfbone = changeColor(mbitmap);
                msg.thumbData = bmpToByteArray(bitmapZfbone, true);
            } else {
                msg.thumbData = bmpToByteArray(mbitmap, true);
            }
        } else {
            if (WxType == 2) {
                Bitmap bitmapZfbone = changeColor(Bitmap.createScaledBitmap(iconUrl, 180, 180, true));
                msg.thumbData = bmpToByteArray(bitmapZfbone, true);
            } else {
                // Only the scaled copy is recycled; a 180x180 iconUrl comes back as itself and stays.
                Bitmap scaled = Bitmap.createScaledBitmap(iconUrl, 180, 180, true);
                msg.thumbData = bmpToByteArray(scaled, scaled != iconUrl);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        if (WxType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;    //WXSceneSession是分享到好友会话
        } else if (WxType == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;    //WXSceneTimeline是分享到朋友圈
        }
        mWeixinAPI.sendReq(req);// 向微信终端程序发起请求
    }

    public static void zfbShare(Activity app, String title, String content, String url, Bitmap iconUrl) {
        IAPApi mZFBAPI = APAPIFactory.createZFBApi(app, AggregateWebApplication.alipayAppId, false);

        if (!mZFBAPI.isZFBAppInstalled()) {//检测是否安装了支付宝
            Log.d("CouponShare", "您未安装此应用，无法进行分享哦");
            Toast.makeText(app, "您未安装此应用，无法进行分享哦", Toast.LENGTH_LONG).show();
            return;
        }

        APWebPageObject webPage = new APWebPageObject();
        webPage.webpageUrl = url;
        APMediaMessage msg = new APMediaMessage();
        msg.mediaObject = webPage;
        msg.title = title;
        msg.description = content;
        // Unlike wxshare, every Alipay thumbnail is flattened onto white, whatever its source.
        if (iconUrl == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher);
            Bitmap mbitmap = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
            Bitmap zfbbitmap = changeColor(mbitmap);
            msg.thumbData = bmpToByteArray(zfbbitmap, true);
        } else {
            Bitmap zfbbitmap = Bitmap.createScaledBitmap(iconUrl, 180, 180, true);
            Bitmap zfbQUAN = changeColor(zfbbitmap);
            msg.thumbData = bmpToByteArray(zfbQUAN, true);
        }

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        // Scene 1 is chosen only when checkZFB finds an installed app with version code 84 or
        // higher; otherwise 0 is sent.
        req.scene = checkZFB(mZFBAPI) ? 1 : 0;

        mZFBAPI.sendReq(req);
    }

    /**
     * This repeats the install check, so it also returns false when called on its own without the
     * app installed.
     */
    public static Boolean checkZFB(IAPApi mZFBAPI) {//判断版本是否支持分享“生活圈”
        if (mZFBAPI.isZFBAppInstalled() && (mZFBAPI.getZFBVersionCode() >= 84)) {
            return true;
        }
        return false;
    }

    /**
     * Encodes bmp as PNG, which is lossless, so the quality value 100 has no effect. Callers pass
     * needRecycle true only for bitmaps they created themselves and will not touch again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is done after compress, because the pixels have already been written into
        // output.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch is not expected to run.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a new opaque ARGB_8888 bitmap of the same size and leaves oldBitmap untouched. Null
     * input returns null.
     */
    public static Bitmap changeColor(Bitmap oldBitmap) {
        if (oldBitmap == null) {
            return null;
        }
        int width = oldBitmap.getWidth();
        int height = oldBitmap.getHeight();
        int[] pixels = new int[width * height];
        int pos = 0;
        // Rows are walked outermost, so pos follows row-major order, which matches the layout
        // createBitmap expects when the stride equals width.
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                int nowpix = oldBitmap.getPixel(w, h);
                pixels[pos++] = getMixtureWhite(nowpix);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int getMixtureWhite(int colorpix) {
        int alpha = Color.alpha(colorpix);
        int red = Color.red(colorpix);
        int green = Color.green(colorpix);
        int blue = Color.blue(colorpix);

        red = getSingleMixtureWhite(red, alpha);
        green = getSingleMixtureWhite(green, alpha);
        blue = getSingleMixtureWhite(blue, alpha);
        // Color.rgb sets alpha to 255, so every output pixel is opaque.
        return Color.rgb(red, green, blue);
    }

    /**
     * Integer blend of one channel over white. For example, color 100 with alpha 128 gives 127 +
     * 12800/255 = 127 + 50 = 177. Alpha 255 returns the color unchanged and alpha 0 returns 255.
     */
    private static int getSingleMixtureWhite(int color, int alpha) {
        int newColorInt = (255 - alpha + color * alpha / 255);
        if (newColorInt > 255) newColorInt = 255;
        return newColorInt;
    }
}

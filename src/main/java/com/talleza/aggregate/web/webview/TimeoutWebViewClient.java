/*
 * WebViewClient that replaces slow or failed page loads with a local fallback page and sends some
 * URLs elsewhere. onPageStarted starts a 30-second TimeoutTimer and onPageFinished cancels it. If
 * the timer runs out first, its onFinish stops loading and calls onReceivedError, which loads the
 * asset nowifi.html and remembers the failed URL. When that asset page finishes, the remembered
 * URL is passed to its script as the reload target. The timer, the pageFinished flag and the
 * handler are shared between the outer client and the inner timer, and release cancels the timer.
 */
package com.talleza.aggregate.web.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brateria.android.toolkit.logging.ToolkitLog;

public class TimeoutWebViewClient extends WebViewClient {

    private Context context = null;
    private WebView webView = null;
    private TimeoutTimer timer;
    /**
     * Set true by onPageFinished and reset on each page start. A tick that sees it true asks the
     * handler to cancel the timer.
     */
    private boolean pageFinished = false;
    /**
     * Public, and set through clearHistory; doUpdateVisitedHistory consumes it once and resets it
     * to false.
     */
    public boolean clearHistoryPending;
    /**
     * Last URL reported to onReceivedError, later handed to the fallback page as its reload
     * target.
     */
    private String failingUrl;

    public TimeoutWebViewClient(Context ctx, WebView wv) {
        this.context = ctx;
        this.webView = wv;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ToolkitLog.error("计时开始触发");
        // Cancels the previous navigation's timer so that only the newest page's timeout can fire.
        if (timer != null) {
            timer.cancel();
        }
        // 30 秒内未加载完成则按超时处理
        timer = new TimeoutTimer(30000, 1000, url);
        timer.start();
        // Reset after the new timer starts, so its ticks do not see the previous page's finished
        // state.
        pageFinished = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ToolkitLog.debug(url + " page finished");
        pageFinished = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Backslashes are escaped before quotes so that the added backslashes are not doubled. For
        // example, a'b becomes a\'b inside the single-quoted JavaScript string.
        if ("file:///android_asset/www/fail/nowifi.html".equals(url)) {
            String reloadUrl = failingUrl == null ? null
                    : failingUrl.replace("\\", "\\\\").replace("'", "\\'");
            view.loadUrl("javascript:window.setRelaodUrl('" + reloadUrl + "')");
        }
        // After a page whose URL contains mobileAP/tobusihome finishes, a URL stored in the view's
        // tag is loaded. The tag is then cleared so that URL loads only once.
        if(url.contains("mobileAP/tobusihome")) {

            if(view.getTag() != null){
                view.loadUrl(view.getTag().toString());
                view.setTag(null);
            }
        }
    }

    /**
     * Clears the history now and, through the flag, once more after the next history update.
     */
    public void clearHistory(boolean clearHistoryPending) {
        ToolkitLog.debug("clearHistory");
        this.clearHistoryPending = clearHistoryPending;
        this.webView.clearHistory();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        ToolkitLog.debug("shouldOverrideUrlLoading -> " + url);

        boolean result = false;

        // tel: links and links starting with mailto are passed to the system as ACTION_VIEW
        // intents and reported as handled, so the WebView does not load them. If no app can open
        // one, the exception is printed and the link is still consumed.
        if (url.startsWith("tel:") || url.startsWith("mailto")) {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        ToolkitLog.debug("doUpdateVisitedHistory -> " + clearHistoryPending);
        // Clearing here also removes the entry that the current navigation has just added.
        if (clearHistoryPending) {
            clearHistoryPending = false;
            view.clearHistory();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToolkitLog.error("description is : " + description);
        ToolkitLog.error("failigUrl is : " + failingUrl);
        if (view != null) {
            view.loadUrl("file:///android_asset/www/fail/nowifi.html");
            this.failingUrl = failingUrl;
        }
    }

    public void release() {
        if (handler != null) {
            handler = null;
        }
        // Cancelling here stops a pending onFinish from loading the fallback page after release.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        ToolkitLog.info("shouldInterceptRequest -> " + url);
        // Requests whose URL contains any of the three listed fragments get an empty response with
        // no MIME type, encoding or body, so they are not fetched. All other requests use the
        // default handling.
        if (url.contains("adpro.cn") || url.contains("10086.cn") || url.contains("cnzz")) {
            WebResourceResponse res = new WebResourceResponse(null, null, null);
            return res;
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Counts down for the given duration at the given interval. It keeps the URL of the page it
     * guards so that a timeout can report that URL.
     */
    public class TimeoutTimer extends CountDownTimer {

        private String pageUrl;

        public TimeoutTimer(long millisInFuture,
                            long countDownInterval,
                            String url) {

            super(millisInFuture, countDownInterval);
            this.pageUrl = url;
        }

        @Override
        public void onFinish() {
            ToolkitLog.error("计时完毕时触发");
            // The timer check skips the timeout once release or onPageFinished has already cleared
            // the field.
            if (null != webView && null != timer) {

                webView.stopLoading();
                // Goes through the same error path as a real network error, so the fallback page
                // loads and the timed-out URL becomes its reload target.
                onReceivedError(webView, WebViewClient.ERROR_TIMEOUT,
                        "The connection to the server was unsuccessful.", pageUrl);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ToolkitLog.error("计时过程触发");
            // Once the page has finished, a tick posts message 0 so that the handler cancels and
            // clears the timer.
            if (pageFinished) handler.sendEmptyMessage(0);
        }


    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this client. Each message cancels and clears the timer and logs its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            ToolkitLog.debug("what---" + msg.what);
            if (msg.what == 1) {
            }
        }
    };
}

/*
 * Displays the web page named by the "url" extra. appendToken adds isapp and token parameters to
 * the first load, to links on the start URL's host and to menu targets. Pages drive native UI
 * through the "diandianjs" bridge, which can set the toolbar's right menu, save an image or close
 * the screen. webViewUrl carries the menu target from the bridge to the click handler and is
 * cleared at every page start. Image uploads go from onShowFileChooser to a system chooser, then
 * through onActivityResult back to the stored callback.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ImageSaver;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView tvTitle, tvMenuRight;
    private RelativeLayout layoutMenuRight;
    private ImageView ivMenuRight;

    /**
     * When false, both the back key and the toolbar close the activity instead of stepping back
     * through web history.
     */
    private boolean canKeyBack = true;

    /**
     * Cleared at each page start and set only by showmenu, so onPageFinished can tell whether the
     * page registered a menu during this load.
     */
    private String webViewUrl;//用于区分是否js方法有调通

    private ValueCallback<Uri> filePathCallback;
    /**
     * Holds the WebView's upload callback between onShowFileChooser and the chooser result. It
     * must receive exactly one value, null included, before the page can open another chooser.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Request code that ties onActivityResult back to openFileChooser.
     */
    private int fileChooserRequestCode = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMenuRight = (TextView) findViewById(R.id.tv_menu_right);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        layoutMenuRight = (RelativeLayout) findViewById(R.id.layout_menu_right);
        ivMenuRight = (ImageView) findViewById(R.id.iv_menu_right);

        layoutMenuRight.setOnClickListener(this);
        tvMenuRight.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        layoutMenuRight.setVisibility(View.GONE);
        tvMenuRight.setVisibility(View.GONE);
        //打开JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView webView, String s) {
                super.onPageCommitVisible(webView, s);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String title = view.getTitle();
                if (title == null) {
                    title = "";
                }
                // No showmenu call arrived since onPageStarted, so the previous page's menu is
                // hidden.
                if (TextUtils.isEmpty(webViewUrl)) {
                    layoutMenuRight.setVisibility(View.GONE);
                    tvMenuRight.setVisibility(View.GONE);
                }
                tvTitle.setText(title);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webViewUrl = null;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on the start URL's host, compared case-insensitively, are reloaded
                // with the token. Other hosts, or URLs without a host, return false and load
                // unchanged without token parameters.
                String startHost = Uri.parse(String.valueOf(getIntent().getStringExtra("url"))).getHost();
                String host = Uri.parse(url).getHost();
                if (host == null || !host.equalsIgnoreCase(startHost)) {
                    return false;
                }
                // Returning true after loadUrl cancels the original navigation, so only the tagged
                // URL loads. appendToken leaves an already-tagged URL as it is.
                view.loadUrl(appendToken(url));
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (title == null) {
                    title = "";
                }
                tvTitle.setText(title);
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Only the newest callback is kept. Returning true commits to answering it later
                // through handleFileChooserResult.
                WebViewActivity.this.filePathCallbacks = filePathCallback;
                WebViewActivity.this.openFileChooser();
                return true;
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consume long presses so no context menu appears
                return true;
            }
        });

        // Pages reach JavascriptBridge as window.diandianjs. Its methods run off the UI thread,
        // which is why they post view changes back to it.
        webView.addJavascriptInterface(new JavascriptBridge(), "diandianjs");

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Defaults to true, so history navigation is allowed unless the launcher opts out.
        canKeyBack = intent.getBooleanExtra("cankeyback", true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack() && canKeyBack) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // The first load goes through appendToken, like later same-host links.
        if (url != null) {
            LogUtils.logDebug("WebViewActivity", url);
            webView.loadUrl(appendToken(url));
        }
    }

    public class JavascriptBridge {

        @JavascriptInterface
        public void showmenu(final String code, final String txt, final String url) {

            LogUtils.logDebug("WebViewActivity", "----code----->>" + code);
            LogUtils.logDebug("WebViewActivity", "----txt------>>" + txt);
            LogUtils.logDebug("WebViewActivity", "----url------>>" + url);
            webViewUrl = appendToken(url);
            LogUtils.logDebug("WebViewActivity", "----mWebViewURL------>>" + url);
            if (TextUtils.isEmpty(code)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutMenuRight.setVisibility(View.GONE);
                        tvMenuRight.setVisibility(View.VISIBLE);
                        tvMenuRight.setText(txt);
                    }
                });


            } else if ("memtongji".equals(code)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutMenuRight.setVisibility(View.VISIBLE);
                        tvMenuRight.setVisibility(View.GONE);
                        ivMenuRight.setImageResource(R.mipmap.icon_memtongji);
                    }
                });


            }
        }


        @JavascriptInterface
        public void downPic(final String url) {

            LogUtils.logDebug("WebViewActivity", "----downPic------>>" + url);
            // Posting to the WebView moves the save onto the UI thread, since bridge calls arrive
            // on another thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ImageSaver.saveRemoteImage(WebViewActivity.this, url);
                }
            });

        }


        @JavascriptInterface
        public void close() {


            //关闭窗口
            LogUtils.logDebug("WebViewActivity", "----close------");

            finish();

        }


    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != fileChooserRequestCode)
            return;
        if (filePathCallbacks == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) results = new Uri[] { Uri.parse(dataString) };
        }
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * Opens a system chooser limited to openable image content. The result comes back with
     * fileChooserRequestCode.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), fileChooserRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            // A result with no pending callback was dropped above. The array callback is
            // preferred, and the single-Uri one gets the data Uri, or null on cancel or missing
            // data.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_menu_right:
            case R.id.tv_menu_right:
                loadMenuUrl();
                break;
        }
    }

    private void loadMenuUrl () {
        if (webViewUrl == null) {
            return;
        }
        webView.loadUrl(webViewUrl);
    }

    /**
     * The back key steps back through web history only while history exists and canKeyBack is
     * true. Otherwise default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && canKeyBack) {  //表示按返回键 时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty input gives "", and non-http schemes return untouched (the prefix check also matches
     * https). With isapp but no token, "&token=" plus the user's token is added. With token but no
     * isapp, "&isapp=1" is added. With neither, a bare URL gains "?isapp=1&token=…" and one with
     * "?a=1" gains "&isapp=1&token=…". The markers are found by substring anywhere in the URL.
     * Output carries both markers, so a second pass returns it unchanged.
     */
    private String appendToken(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!url.toLowerCase().startsWith("http")) {
            return url;
        }

        if (url.contains("isapp=")) {
            if (url.contains("token=")) {
                return url;
            }
            return url + "&token=" + UserUtils.getCurrentUser().getToken();
        } else {
            if (url.contains("token=")) {
                return url + "&isapp=1";
            }
            if (url.contains("?")) {
                return url + "&isapp=1&token=" + UserUtils.getCurrentUser().getToken();
            }
            return url + "?isapp=1&token=" + UserUtils.getCurrentUser().getToken();
        }
    }
}

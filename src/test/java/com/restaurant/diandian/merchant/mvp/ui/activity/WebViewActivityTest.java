/*
 * Exercises the in-app web page screen: the url it loads, links followed inside the page, the
 * title and progress the page reports, and the script bridge registered as "diandianjs". The
 * bridge adds a right-hand menu, closes the screen, and saves a picture from a url. Every loaded
 * url gets the login token appended, so the tests log in first and build the expected urls from
 * that same token.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The local server's address; every page url in these tests starts with it.
     */
    private static final String BASE = "http://127.0.0.1:" + ShopServer.PORT + "/";

    @Test
    public void pageWithTokenTitleProgressBridgeAndBack() throws Exception {
        UserBean user = login();
        // The query appended to each loaded url: "?" joins it to a url with no query, and "&"
        // joins it to a url that already has one.
        String token = "isapp=1&token=" + user.getToken();
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                        .putExtra("url", BASE + "wap/yingye.shtml")).setup().get();
        WebView web = a.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        // The start url comes from the "url" extra and has no query, so the token follows a "?".
        assertEquals(BASE + "wap/yingye.shtml?" + token, page.getLastLoadedUrl());

        // a link inside the page keeps the token
        page.getWebViewClient().shouldOverrideUrlLoading(web, BASE + "wap/day.shtml?d=1");
        // wap/day.shtml?d=1 already has a query, so it becomes wap/day.shtml?d=1&isapp=1&token=….
        assertEquals(BASE + "wap/day.shtml?d=1&" + token, page.getLastLoadedUrl());
        page.getWebChromeClient().onReceivedTitle(web, "营业详情");
        page.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("营业详情", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.myProgressBar)).getProgress());

        // the page's script: a text menu, then an icon menu, each loading its url
        WebViewActivity.JavascriptBridge bridge = (WebViewActivity.JavascriptBridge) page.getJavascriptInterface("diandianjs");
        // With an empty first argument, the menu shows the given text in tv_menu_right, and
        // tapping it loads the url with the token.
        bridge.showmenu("", "统计", BASE + "wap/tongji.shtml");
        idleUntil(() -> a.findViewById(R.id.tv_menu_right).getVisibility() == View.VISIBLE);
        assertEquals("统计", ((TextView) a.findViewById(R.id.tv_menu_right)).getText().toString());
        a.findViewById(R.id.tv_menu_right).performClick();
        assertEquals(BASE + "wap/tongji.shtml?" + token, page.getLastLoadedUrl());
        // With an icon name and empty text, layout_menu_right is shown instead of the text.
        bridge.showmenu("memtongji", "", BASE + "wap/mem.shtml");
        idleUntil(() -> a.findViewById(R.id.layout_menu_right).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.layout_menu_right).performClick();
        assertEquals(BASE + "wap/mem.shtml?" + token, page.getLastLoadedUrl());

        // back goes back in the page's history (kept by the engine: given here), close finishes
        page.pushEntryToHistory(BASE + "wap/tongji.shtml?" + token);
        page.pushEntryToHistory(BASE + "wap/mem.shtml?" + token);
        // Back is handled (returns true) while the page has history, and the screen stays open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(BASE + "wap/tongji.shtml?" + token, web.getUrl());
        assertFalse(a.isFinishing());
        bridge.close();
        assertTrue(a.isFinishing());
    }

    @Test
    public void downPicSavesThePicture() throws Exception {
        UserBean user = login();
        // A 40×40 bitmap compressed to JPEG at quality 90 gives real picture bytes to upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("token", RequestBody.create(MediaType.parse("text/plain"), user.getToken()));
        // The quotes in this key carry a file name, qr.jpg, alongside the part name "file".
        parts.put("file\"; filename=\"qr.jpg", RequestBody.create(MediaType.parse("image/*"), jpeg.toByteArray()));
        // The server answers with the stored image's name under "img", and the picture url below
        // is built from it.
        String img = Network.getGatewayApi().uploadp(parts).toBlocking().first().get("img").getAsString();

        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                        .putExtra("url", BASE + "wap/shop/meme.shtml")).setup().get();
        WebViewActivity.JavascriptBridge bridge =
                (WebViewActivity.JavascriptBridge) shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("diandianjs");
        // Downloads the picture and saves it; the "保存成功" toast marks the end.
        bridge.downPic(BASE + "upload/" + img);
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty file should appear in the diandian folder under the app's external
        // files dir.
        File[] saved = new File(a.getExternalFilesDir(null), "diandian").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}

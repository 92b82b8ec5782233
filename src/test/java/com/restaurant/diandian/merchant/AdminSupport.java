/*
 * Test helpers for the staff, area and table screens. They log in through the app's own login
 * model, start screens, answer the screens those open for a result, tap list rows, grid tiles and
 * dialog buttons, and create records through the app's gateway API. Most steps idle the main
 * looper afterward so posted work has run before the test checks anything. Records are created by
 * a blocking API call and then read back as the last entry of the server's matching list.
 */
package com.restaurant.diandian.merchant;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.mvp.model.LoginModel;
import com.restaurant.diandian.merchant.mvp.model.impl.LoginModelImpl;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.network.api.GatewayApi;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps the staff, area and table screen tests share. */
public class AdminSupport {

    /** Logs in through the app's login model; on success the user is the current user. */
    public static boolean login(String code, String pwd) throws Exception {
        // One-slot arrays let the anonymous callback hand back its result.
        final UserBean[] user = new UserBean[1];
        final boolean[] done = new boolean[1];
        // The plain password is encrypted with CryptoUtils before it is sent.
        new LoginModelImpl(new LoginModel.LoginCallback() {
            @Override
            public void onSuccess(UserBean u) {
                user[0] = u;
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                done[0] = true;
            }
        }).login(code, CryptoUtils.encrypt(pwd, 16), "10001");
        // Waits for either callback. A failure leaves user[0] null, and the method returns false
        // without touching the current user.
        idleUntil(() -> done[0]);
        if (user[0] == null) return false;
        UserUtils.setCurrentUser(null);
        UserUtils.setCurrentUser(user[0]);
        return true;
    }


    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, so it is visible when
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the one-field editor (ModifyInfoActivity) the screen just opened. */
    public static void answerInfo(Activity a, String info) {
        answer(a, new Intent().putExtra("info", info));
    }

    /** Answers the screen a opened last for a result with RESULT_OK and the given data. */
    public static void answer(Activity a, Intent data) {
        // Takes the next recorded start-for-result in order, so each call answers a different
        // screen. With none recorded it fails on null.
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, data);
        // Idles so the screen's reaction to the result has run.
        shadowOf(getMainLooper()).idle();
    }

    /** Hands the result of a finished picker screen back to the screen that opened it. */
    public static void returnTo(Activity opener, Intent opened, Activity picker) {
        // The picker must have finished; its own result code and data are what the opener
        // receives.
        assertTrue(picker.isFinishing());
        shadowOf(opener).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The intent of the screen a opened last for a result. */
    public static Intent opened(Activity a) {
        // Consumes that record, so calling this and then answer on the same screen looks at two
        // different starts.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Idles until a list has at least n rows, then taps row pos. */
    public static void clickRow(ListView list, int n, int pos) {
        // Rows may load in the background; at least n must exist before the tap.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        // The tap uses a freshly built row view, not the one on screen, with position and id both
        // pos.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    public static String rowText(ListView list, int pos, int id) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    /** Presses the button of the dialog on top (a confirm dialog). */
    public static void confirm(int which) {
        // Assumes the latest dialog is a support AlertDialog; which is one of the DialogInterface
        // button constants.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void clickOk() {
        confirm(DialogInterface.BUTTON_POSITIVE);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Idles until the grid shows n tiles, then returns tile pos. */
    public static View tile(RecyclerView grid, int n, int pos) {
        // Waits until the adapter has exactly n tiles and all n are attached as children, so child
        // pos is present.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == n
                && grid.getChildCount() == n);
        return grid.getChildAt(pos);
    }

    public static String tileText(RecyclerView grid, int n, int pos) {
        return ((TextView) tile(grid, n, pos).findViewById(com.restaurant.diandian.merchant.R.id.tv_table_name_first))
                .getText().toString();
    }

    // Setup through the app's own gateway, for records a test needs but does not test.

    public static GatewayApi api() {
        return Network.getGatewayApi();
    }

    public static String token() {
        return UserUtils.getCurrentUser().getToken();
    }

    public static void check(com.google.gson.JsonObject reply) {
        // A reply passes only when its code field is the string 100; otherwise the whole reply is
        // the failure message.
        assertTrue(reply.toString(), "100".equals(reply.get("code").getAsString()));
    }

    /** An area; returns its id. */
    public static String addFloor(String name, String state) {
        // toBlocking().first() waits for the reply. The new area is then taken as the last in the
        // server's list.
        check(api().saveFloor(name, "1", "0", state, null, token()).toBlocking().first());
        ShopData.Floor f = last(ShopServer.get().data.floors);
        return f.floorid;
    }

    /** A post with the given powers ("a;b"); returns its key. */
    public static int addPost(String name, String powers) {
        check(api().addPost(name, 1, powers, token()).toBlocking().first());
        return last(ShopServer.get().data.posts).postkey;
    }

    /** An enabled employee; returns the member as the server keeps it. */
    public static ShopData.Member addEmployee(String name, int postkey, String floorids) {
        Map<String, String> p = new HashMap<>();
        p.put("empname", name);
        p.put("enable", "1");
        p.put("postkey", postkey + "");
        p.put("empmode", "add");
        p.put("floorids", floorids);
        p.put("token", token());
        check(api().editEmployee(p).toBlocking().first());
        return last(ShopServer.get().data.members);
    }

    /** One table (room when name is given) in an area. */
    public static ShopData.Table addTable(String no, String name, String floorid) {
        Map<String, String> p = new HashMap<>();
        p.put("mode", "add");
        p.put("addType", "1");
        // enable is 1 only when a name is given, which the method's doc treats as a room.
        p.put("enable", name.isEmpty() ? "0" : "1");
        p.put("tableName", name);
        p.put("tableNo", no);
        p.put("tableNo1", no);
        p.put("peopleNum", "4");
        p.put("tfuwu", "0");
        p.put("floorid", floorid);
        p.put("state", "1");
        // The QR code text is built from the number and name: no 3 and name A give q3A, so it
        // differs between tables with different numbers or names.
        p.put("qrcode", "q" + no + name);
        p.put("token", token());
        check(api().editTablePos(p).toBlocking().first());
        return last(ShopServer.get().data.tables);
    }

    public static <T> T last(java.util.List<T> list) {
        // Fails with IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }
}

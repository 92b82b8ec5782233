/*
 * Shared screen helpers in one class: short toasts, the service-call dialog, the soft keyboard,
 * image addresses, formats for money, sizes, order sources and file names, and the choice of dish
 * and spec prices. The money, price and amount helpers all route through formatMoney, so amounts
 * show two decimals everywhere. EXECUTOR is the pool that background tasks such as UpdateChecker's
 * download run on. The cart and floor helpers read and build the bean types of the menu and the
 * area picker.
 */
package com.restaurant.diandian.merchant.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.restaurant.diandian.merchant.bean.FloorBean;
import com.restaurant.diandian.merchant.bean.FloorReturnBean;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.bean.JPushServiceBean;
import com.restaurant.diandian.merchant.mvp.ui.activity.ServiceDialogActivity;
import com.restaurant.diandian.merchant.network.Network;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Toasts and the small shared helpers of the screens: money formats, image addresses, file names
 * and the executor of the background tasks.
 */
public class ToastUtils {

    /**
     * AsyncTask's shared thread pool, so tasks run in parallel rather than one after another as a
     * plain execute would.
     */
    public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    /** Opens the service-call dialog for a pushed call; from a receiver, so in a new task. */
    public static void showServiceNotice(JPushServiceBean bean, Context context) {
        Intent intent = new Intent(context, ServiceDialogActivity.class);
        // To travel as the detail extra, the bean must be Serializable or Parcelable.
        intent.putExtra("detail", bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Posting delays the call until the view has been through a frame and has focus; an
        // immediate showSoftInput can be ignored.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * An image name the server returned, as an address on the server; a full address stays.
     */
    public static String getImageUrl(String image) {
        // An empty or null image comes back as is, and anything starting with http, https
        // included, is taken as complete. E.g. a.jpg becomes base_url + upload/a.jpg.
        if (TextUtils.isEmpty(image) || image.startsWith("http")) {
            return image;
        }
        return Network.getBaseUrl() + "upload/" + image;
    }

    public static String formatMoney(double money) {
        // Always two decimals, e.g. 5 gives 5.00 and 3.456 gives 3.46. DecimalFormat rounds
        // half-even by default, so 0.125 gives 0.12.
        return new DecimalFormat("0.00").format(money);
    }

    public static String formatMoney(String money) {
        // Empty or null text shows 0.00; text that is not a number throws NumberFormatException.
        return TextUtils.isEmpty(money) ? formatMoney(0) : formatMoney(Double.parseDouble(money));
    }

    public static String formatPrice(double price) {
        return formatMoney(price);
    }

    public static String formatPrice(String price) {
        return formatMoney(price);
    }

    /**
     * Label of a takeout order from its source (origin "1" WeChat, "2" Alipay) and kind (type "1"
     * takeout, "2" booking), e.g. "微信外卖".
     */
    public static String formatOrderSource(String origin, String type) {
        // Any origin other than 2, null included, counts as WeChat, and any type other than 2 as
        // takeout. E.g. origin 2 with type 2 gives 支付宝预订. formatOrderTitle and formatSource return
        // the same label.
        return ("2".equals(origin) ? "支付宝" : "微信") + ("2".equals(type) ? "预订" : "外卖");
    }

    public static String formatOrderTitle(String origin, String type) {
        return formatOrderSource(origin, type);
    }

    public static String formatSource(String origin, String type) {
        return formatOrderSource(origin, type);
    }

    public static String formatAmount(double amount) {
        return formatMoney(amount);
    }

    /**
     * Keeps at most two decimals in an amount being typed.
     */
    public static void formatEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit and cuts everything more than two digits past the dot. E.g.
                // 12.345 has its dot at 2 and length 6; since 6 minus 2 is more than 3, it becomes
                // 12.34. The delete calls the watcher again, which then finds nothing to cut.
                int dot = s.toString().indexOf('.');
                if (dot >= 0 && s.length() - dot > 3) {
                    s.delete(dot + 3, s.length());
                }
            }
        });
    }

    public static String formatSize(long size) {
        // Below 1048576 bytes the size shows in KB with one decimal, e.g. 1536 gives 1.5KB. From
        // there up it shows in MB, e.g. 1572864 gives 1.5MB.
        if (size < 1024 * 1024) {
            return new DecimalFormat("0.0").format(size / 1024.0) + "KB";
        }
        return new DecimalFormat("0.0").format(size / 1024.0 / 1024.0) + "MB";
    }

    public static String formatRemark(String remark) {
        // Null becomes an empty string, so the remark can be shown or joined without printing
        // null.
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String generateFileName() {
        // Names to the millisecond, so two calls in the same millisecond get the same name.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * Unit price of a dish: the discount price (agioprice) when above zero, else the price.
     */
    public static double getPrice(GetAllMealResultBean.ResultsEntity.CatesEntity meal) {
        // Zero or less falls back to getDiscountprice, e.g. agioprice 12.5 gives 12.5 but
        // agioprice 0 gives the discount price. A non-numeric agioprice throws.
        if (!TextUtils.isEmpty(meal.getAgioprice()) && Double.parseDouble(meal.getAgioprice()) > 0) {
            return Double.parseDouble(meal.getAgioprice());
        }
        return meal.getDiscountprice();
    }

    /**
     * Price of a spec: its discount price (sagioprice) when above zero, else its price.
     */
    public static String getSpecPrice(GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity spec) {
        // Returns the chosen text unparsed, so the caller receives it exactly as the server sent
        // it.
        if (!TextUtils.isEmpty(spec.getSagioprice()) && Double.parseDouble(spec.getSagioprice()) > 0) {
            return spec.getSagioprice();
        }
        return spec.getSprice();
    }

    /**
     * Whether a dish goes into the cart under "itemkey;..." keys: one with specs or sold by weight.
     */
    public static boolean isHotItem(GetAllMealResultBean.ResultsEntity.CatesEntity meal) {
        // isstandard must be exactly the string 1; any positive selebyunit qualifies as well.
        return "1".equals(meal.getIsstandard()) || meal.getSelebyunit() > 0;
    }

    /** The area picker's answer as the FloorBean the picker is handed next time. */
    public static FloorBean toFloorBean(FloorReturnBean floorReturnBean) {
        FloorBean floorBean = new FloorBean();
        // Starts from an empty list, so the result holds a list even when the answer has no
        // floors.
        floorBean.setFloors(new ArrayList<FloorBean.Entity>());
        // Only id and name are copied from each floor, kept in the answer's order.
        for (GetFloorListResultBean.ResultsEntity floor : floorReturnBean.getList()) {
            FloorBean.Entity entity = new FloorBean.Entity();
            entity.setFloorid(floor.getFloorid());
            entity.setFloorname(floor.getFloorname());
            floorBean.getFloors().add(entity);
        }
        return floorBean;
    }
}

/*
 * Shows a dialog for picking taste tags and typing a free-text remark, and reports the current
 * choice through RemarkConfirmListener on every change. showRemarkDialog saves its arguments in
 * the shared instance. If no tag list is cached and the call is not a reload, loadRemarkTags
 * fetches the list, caches it in tastes and calls showRemarkDialog again with the saved arguments.
 * Tag changes from SelectableRemarkAdapter and edits in the remark field both go through
 * dispatchRemark, which joins the selected tags with ';' and passes them to the listener with the
 * trimmed remark.
 */
package com.restaurant.diandian.merchant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.SelectableRemarkAdapter;
import com.restaurant.diandian.merchant.bean.GetRemarkTagResultBean;
import com.restaurant.diandian.merchant.network.Network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RemarkManager {
    private static RemarkManager instance;
    private RemarkConfirmListener listener;
    /**
     * Once fetched, the list is reused by every later dialog, because the instance lives for the
     * whole process.
     */
    private List<String> tastes;
    private Context context;
    private String selectedRemarks;
    private String remark;
    private String tasteName;
    private SelectableRemarkAdapter tasteAdapter;
    /**
     * This map is replaced by the adapter's map on each selection change. A fresh, non-reload
     * showRemarkDialog call clears it.
     */
    private Map<Integer, String> selectedTags = new HashMap<>();
    private EditText remarkEdit;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private RemarkManager() {
    }

    /**
     * The instance is created lazily, and all callers share its context, listener and selection
     * fields.
     */
    public static RemarkManager getInstance() {
        if (instance == null) {
            synchronized (RemarkManager.class) {
                if (instance == null) {
                    instance = new RemarkManager();
                }
            }
        }
        return instance;
    }

    public interface RemarkConfirmListener {
        void onConfirm(String selectedRemark, String remark);
    }

    private void dispatchRemark(Map<Integer, String> selectedTags) {
        StringBuilder sb = new StringBuilder();
        if (selectedTags != null && !selectedTags.isEmpty()) {
            for (Map.Entry<Integer, String> entry : selectedTags.entrySet()) {
                // A HashMap gives no selection order, so tags "a" and "b" join as "a;b" or "b;a".
                // The trailing ';' is removed below.
                sb.append(entry.getValue()).append(";");
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.deleteCharAt(sb.length() - 1);//删除末尾的;
        }

        LogUtils.logInfo("RemarkManager", "remark--->>" + sb.toString());
        // Before any dialog has opened, remarkEdit is null, so nothing is reported even though the
        // tags are logged.
        if (listener == null || remarkEdit == null) {
            return;
        }

        listener.onConfirm(sb.toString(), remarkEdit.getText().toString().trim());
    }

    /**
     * Fetches the tag list once, then reopens the dialog with the saved arguments, unless that
     * screen is finishing. On error nothing is shown at all.
     */
    private void loadRemarkTags() {
        subscriptions.add(Network.getGatewayApi()
                .getRemarkTag(UserUtils.getCurrentUser().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("RemarkManager", "---onError--->>" + e.getMessage());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("RemarkManager", "--onNext---->>" + jsonObject);
                        Gson gson = new Gson();
                        GetRemarkTagResultBean data = gson.fromJson(jsonObject, GetRemarkTagResultBean.class);
                        // The reload below passes donotLoadFromServer as true. That shows the
                        // dialog with the grid hidden even when this list is empty, rather than
                        // fetching again.
                        tastes = data.getTastes();
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        showRemarkDialog(context, selectedRemarks, remark, tasteName, listener, true);
                    }
                })
        );
    }

    private void watchRemarkInput() {
        // Each dialog inflates a new EditText, so each field gets one watcher. That watcher
        // reports on every keystroke.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tags passed are the latest map the adapter supplied, together with the
                // current text.
                dispatchRemark(selectedTags);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void showRemarkDialog(Context context, String selectedRemarks, String remark, String tasteName, RemarkConfirmListener listener, boolean donotLoadFromServer) {
        // A first call passes false and clears the selections from the previous dish. The reload
        // after fetching passes true and keeps them.
        if (!donotLoadFromServer) {
            if (selectedTags != null) {
                selectedTags.clear();
            }
        }
        this.context = context;
        this.listener = listener;
        this.selectedRemarks = selectedRemarks;
        this.remark = remark;
        this.tasteName = tasteName;
        // && binds before ||. The dialog opens when a cached list exists or when this is a reload;
        // otherwise the list is fetched first.
        if (tastes != null && tastes.size() != 0 || donotLoadFromServer) {
            LogUtils.logInfo("RemarkManager", "showRemarkDialog() list is not empty, so show dialog");
            tasteAdapter = new SelectableRemarkAdapter(context, new SelectableRemarkAdapter.OnRemarkSelectedListener() {

                @Override
                public void onSelectionChanged(Map<Integer, String> selectedTags) {
                    RemarkManager.this.selectedTags = selectedTags;
                    dispatchRemark(selectedTags);
                }
            });
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_remark, null);
            GridView gridView = (GridView) view.findViewById(R.id.grid_view);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            remarkEdit = (EditText) view.findViewById(R.id.et_remark);
            tvName.setText(tasteName + "口味备注");
            if (tastes != null && tastes.size() != 0) {
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(tasteAdapter);
                tasteAdapter.setItems(tastes);
            } else {
                gridView.setVisibility(View.GONE);
            }
            remarkEdit.setText(remark);
            // The watcher is attached after setText, so pre-filling the old remark does not report
            // to the listener.
            watchRemarkInput();
            if (!TextUtils.isEmpty(selectedRemarks)) {
                // Splitting on ';' reverses the join in dispatchRemark, so a stored "a;b"
                // preselects both tags.
                String[] s = selectedRemarks.split(";");
                List<String> selectedTastes = new ArrayList<>(Arrays.asList(s));
                tasteAdapter.setSelectedRemarks(selectedTastes);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // The dialog has no buttons. The listener has already received each change while the
            // user edits.
            Dialog dialog = builder.setCancelable(false)
                    .setView(view)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            //如果加载列表为空，则先加载列表（异步），列表加载完显示列表，显示列表的代码如上面所示
            LogUtils.logInfo("RemarkManager", "showRemarkDialog() list is empty");
            loadRemarkTags();
        }
    }
}

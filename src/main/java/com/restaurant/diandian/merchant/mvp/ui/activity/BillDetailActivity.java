/*
 * Shows one bill fetched by the "cfmainkey" extra and prints it as receipts through a connected
 * printer. BillDetailPresenter loads the bill and calls showBillDetail, which fills in the header,
 * totals, item list and exception section, and stores the bean in billDetail and result. Tapping
 * the print row calls onPrinterConnected when AppSession.connected is set, and enableBluetooth
 * from the base class otherwise. onPrinterConnected writes the receipt copies through
 * PrinterHelper and then asks TableItemPresenterImpl to act on the bill's key. Back and the
 * toolbar arrow both go through showDeviceDialog, which decides the result sent to the caller.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.BillDetailAdapter;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ActionPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.BillDetailContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillDetailPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TableItemPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.PrinterHelper;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.MyScrollview;
import com.restaurant.diandian.merchant.view.SpacingItemDecoration;
import com.restaurant.diandian.merchant.view.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillDetailActivity extends BasePrintActivity implements View.OnClickListener, ActionPresenter.ActionView, BillDetailContract.BillDetailView {

	private BillDetailAdapter adapter;
	private BillDetailContract mBillPresenter;
	private ActionPresenter mPrintPresenter;
	private String cfMainKey;
	private RelativeLayout totalDiscountLayout;
	private RelativeLayout totalExceptionLayout;
	private TextView totalDiscountText;
	private TextView totalExceptionText;
	private RelativeLayout remarkLayout;
	private RelativeLayout printLayout;
	private RelativeLayout exceptionLayout;
	private TextView exceptionText;
	private TextView remarkText;
	private TextView peopleNumText;
	private TextView timeText;
	private TextView foodNumText;
	private TextView totalMoneyText;
	private TextView tableNoText;
	private TextView subtitleText;
	private TextView titleExceptionText;
	private TextView totalMoneyNormalText;
	private RelativeLayout totalLayout;
	private RelativeLayout totalMoneyNormalLayout;
	private ProgressBar progressBar;
	private MyScrollview scrollView;
	private GetBillDetailResultBean billDetail;
	private LoadingDialog actionLoadingDialog;
	/**
	 * Read from the intent, defaulting to 0. Together with shouldRefresh it decides whether
	 * leaving reports RESULT_OK.
	 */
	private int isConfirm;
	private RelativeLayout foodTitleLayout;
	/**
	 * Null values are turned into "" in showBillDetail. Both remarks are forwarded to
	 * ShowFoodRemarkActivity when the remark row is tapped.
	 */
	private String remark;
	private String customRemark;
	private List<GetBillDetailResultBean.ResultEntity.ItemArrEntity> itemList;
	private View exceptionView;
	private View totalView;
	private SwipeMenuRecyclerView recyclerView;
	private Toolbar toolbar;
	/**
	 * Set by showBillDetail and read by showConnectPrompt and onPrinterConnected.
	 */
	private GetBillDetailResultBean.ResultEntity result;
	/**
	 * Becomes true only after a print run has been sent, so the caller can tell that the bill was
	 * acted on.
	 */
	private boolean shouldRefresh = false;

	/**
	 * Shows the bill's exception remarks as dialog items. The items have no click handler, and the
	 * only button just closes the dialog.
	 */
	private void showConnectPrompt() {
		List<String> exceptionRemarks = result.getExceptionRemarkArray();
		String[] prompts = exceptionRemarks.toArray(new String[exceptionRemarks.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(prompts, null);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	private void showDeviceDialog() {
		// RESULT_OK is set only when isConfirm is 0 and a print has been sent since the screen
		// opened. In every other case no result is set, so the caller receives the default
		// RESULT_CANCELED.
		if (isConfirm == 0 && shouldRefresh){
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	@Override
	protected void initViews() {
		exceptionView = findViewById(R.id.view_exception);
		totalView = findViewById(R.id.view_total);
		exceptionLayout = (RelativeLayout) findViewById(R.id.layout_exception);
		exceptionText = (TextView) findViewById(R.id.tv_exception);
		foodTitleLayout = (RelativeLayout) findViewById(R.id.layout_food_title);
		totalDiscountLayout = (RelativeLayout) findViewById(R.id.layout_total_discount);
		totalExceptionLayout = (RelativeLayout) findViewById(R.id.layout_total_exception);
		totalLayout = (RelativeLayout) findViewById(R.id.layout_total);
		recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
		foodNumText = (TextView) findViewById(R.id.tv_food_num);
		totalDiscountText = (TextView) findViewById(R.id.tv_total_discount);
		totalExceptionText = (TextView) findViewById(R.id.tv_total_exception);
		totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
		totalMoneyNormalText = (TextView) findViewById(R.id.tv_total_money_normal);
		totalMoneyNormalLayout = (RelativeLayout) findViewById(R.id.layout_total_normal);
		tableNoText = (TextView) findViewById(R.id.tv_title);
		titleExceptionText = (TextView) findViewById(R.id.tv_title_exception);
		subtitleText = (TextView) findViewById(R.id.tv_subtitle);
		timeText = (TextView) findViewById(R.id.tv_time);
		peopleNumText = (TextView) findViewById(R.id.tv_people_num);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		remarkLayout = (RelativeLayout) findViewById(R.id.layout_remark);
		remarkLayout.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		scrollView = (MyScrollview) findViewById(R.id.scrollView);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		exceptionLayout.setOnClickListener(this);
		printLayout = (RelativeLayout) findViewById(R.id.layout_print);
		printLayout.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The toolbar arrow uses the same exit path as the back button, so the result rule in
		// showDeviceDialog applies to both.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeviceDialog();
			}
		});
		mBillPresenter = new BillDetailPresenter(this);
		mPrintPresenter = new TableItemPresenterImpl(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new SpacingItemDecoration(3));
		cfMainKey = getIntent().getStringExtra("cfmainkey");
		isConfirm = getIntent().getIntExtra("isConfirm", 0);
		LogUtils.logDebug("BillDetailActivity", "cfmainkey = " + cfMainKey);
		// The load starts only after both presenters and the recycler view are set up, because its
		// callbacks use them.
		mBillPresenter.loadBillDetail(cfMainKey);
	}

	@Override
	public void showBillDetail(GetBillDetailResultBean bean) {
		billDetail = bean;
		result = bean.getResult();
		remark = result.getRemark();
		customRemark = result.getCustomRemark();
		// Null remarks become "" so the label never shows "null". The label is remark, then a
		// space, then customRemark.
		if (remark == null) {
			remark = "";
		}
		if (customRemark == null) {
			customRemark = "";
		}
		tableNoText.setText(result.getTableNoStr());
		timeText.setText(result.getScTime());
		peopleNumText.setText(String.valueOf(result.getPeopleNum()));
		remarkText.setText(remark + " " + customRemark);

		// If either the exception amount or youhui is zero, only the non-zero row is shown, or the
		// whole total block is hidden when both are zero. When both are non-zero, both rows are
		// shown. Example: exception 0 and youhui 5 show the total block with only the discount
		// row.
		if (result.getExceptionAmount() == 0 || result.getYouhui() == 0){
			if (result.getExceptionAmount() != 0){
				totalView.setVisibility(View.VISIBLE);
				totalLayout.setVisibility(View.VISIBLE);
				totalExceptionLayout.setVisibility(View.VISIBLE);
				totalDiscountLayout.setVisibility(View.GONE);
			}else if (result.getYouhui() != 0){
				totalView.setVisibility(View.VISIBLE);
				totalLayout.setVisibility(View.VISIBLE);
				totalExceptionLayout.setVisibility(View.GONE);
				totalDiscountLayout.setVisibility(View.VISIBLE);
			}else {
				totalView.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
				totalExceptionLayout.setVisibility(View.GONE);
				totalDiscountLayout.setVisibility(View.GONE);
			}
		}else {
            totalView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
			totalExceptionLayout.setVisibility(View.VISIBLE);
			totalDiscountLayout.setVisibility(View.VISIBLE);
		}


		foodNumText.setText("共" + result.getItemNum() + "项");
		totalMoneyText.setText("￥" + ToastUtils.formatMoney(result.getAmount()));
		totalExceptionText.setText("￥" + ToastUtils.formatMoney(result.getExceptionAmount()));
		totalDiscountText.setText("￥" + ToastUtils.formatMoney(result.getYouhui()));
		totalMoneyNormalText.setText("￥" + ToastUtils.formatMoney(result.getRealAmount()));
		// State 2 picks the first label, and any other state picks the second.
		subtitleText.setText(result.getState() == 2 ? "已买单" : "未买单");
		itemList = bean.getResult().getItemArr();
		// A new adapter is built on every load instead of refreshing the existing one.
		adapter = new BillDetailAdapter(this, itemList);
		recyclerView.setAdapter(adapter);


		// isException 1 shows the exception title, divider, row and text, and exceptionPlan 1
		// picks the first of the two texts. Any other isException value hides all four views.
		if (result.getIsException() == 1) {
			titleExceptionText.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.VISIBLE);
			exceptionLayout.setVisibility(View.VISIBLE);
			exceptionText.setVisibility(View.VISIBLE);
			exceptionText.setText(bean.getResult().getExceptionPlan() == 1 ? "废弃整个订单" : "不废弃整个订单");
		} else {
			titleExceptionText.setVisibility(View.GONE);
			exceptionView.setVisibility(View.GONE);
			exceptionLayout.setVisibility(View.GONE);
			exceptionText.setVisibility(View.GONE);
		}
	}

	@Override
	public void showToast(String errorMsg) {
		ToastUtils.show(this, errorMsg);
	}

	@Override
	public void showDetailLoading() {
		progressBar.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		printLayout.setVisibility(View.GONE);
	}

	@Override
	public void hideDetailDialog() {
		progressBar.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		printLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showActionError(String errorMsg) {

	}

	@Override
	public void showSuccess(String message) {
		ToastUtils.show(this, message);
	}

	@Override
	public void hideActionLoading() {
		// The dialog is dismissed only if it is showing, and the reference is cleared so a
		// repeated call does nothing.
		if (actionLoadingDialog != null && actionLoadingDialog.isShowing()) {
			actionLoadingDialog.dismiss();
			actionLoadingDialog = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bill_detail;
	}

	@Override
	public void showActionLoading() {
		actionLoadingDialog = LoadingDialog.show(this, "刷新中", true, null);
		// Touches outside the dialog do not close it.
		actionLoadingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onPrinterConnected() {
		// printNum comes from preferences and defaults to 1. When isSeparate is on, it is forced
		// to 1, because each pass then also prints one slip per item.
		Integer printNum = (Integer) PreferenceUtils.getPreference(this, "printNum", 1);
		Boolean separate = (Boolean) PreferenceUtils.getPreference(this, "isSeparate", false);
		if (separate) {
			printNum = 1;
		}

		GetBillDetailResultBean.ResultEntity result = billDetail.getResult();
		List<GetBillDetailResultBean.ResultEntity.ItemArrEntity> itemList = result.getItemArr();
		// orderTime is the current time when printing, not the order's own time. time is today's
		// date in yyyy-MM-dd, a space, then the bill's scTime string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String orderTime = sdf.format(new Date());
		String time = sdf1.format(new Date()) + " " + result.getScTime();
		String remark = result.getRemark();
		String customRemark = result.getCustomRemark();
		// Remarks combine as follows: both empty gives a fixed placeholder, only custom gives
		// custom, both present gives remark, a space, then custom, and only remark keeps remark.
		if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(customRemark)) {
			remark = "无";
		} else if (TextUtils.isEmpty(remark)) {
			remark = customRemark;
		} else if (!TextUtils.isEmpty(customRemark)) {
			remark += " " + customRemark;
		}

		// Each pass prints a full receipt. Shop type 1 prints a table-number line and adds order
		// time, serving time, head count and paid status. Types 2 and 3 print the table string on
		// its own. Any other type prints no table line.
		for (int j = 0; j < printNum; j++) {
			PrinterHelper.printBytes(PrinterHelper.initCommand);
			PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);
			PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
			PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
			PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
			PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
			if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
				PrinterHelper.print("桌号:" + result.getTableNoStr() + "\n\n");
			} else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
				PrinterHelper.print(result.getTableNoStr() + "\n\n");
			} else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
				PrinterHelper.print(result.getTableNoStr() + "\n\n");
			}
			PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
			PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
			PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", result.getOrderNo() + "\n"));
			if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
				PrinterHelper.print(PrinterHelper.formatLeftRight("点菜时间", orderTime + "\n"));
				PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", time + "\n"));
				PrinterHelper.print(PrinterHelper.formatLeftRight("用餐人数", result.getPeopleNum() + "人\n"));
				PrinterHelper.print("--------------------------------" + "\n");
				PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
				PrinterHelper.print(result.getState() == 2 ? "已买单\n" : "未买单\n");
				PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
			}
			PrinterHelper.print("--------------------------------" + "\n");
			PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
			PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "小计\n"));
			PrinterHelper.print("--------------------------------" + "\n");
			PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
			PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);

			// Each line's subtotal is num times discountPrice before formatting. Example: 3 items
			// at 12.5 give 37.5, which is passed to formatMoney.
			for (GetBillDetailResultBean.ResultEntity.ItemArrEntity entity : itemList) {
				String itemName = PrinterHelper.plain(entity.getItemName());
				String num = String.valueOf(entity.getNum());
				double price = entity.getDiscountPrice();
				PrinterHelper.print(PrinterHelper.formatThreeColumns(itemName, num, ToastUtils.formatMoney(entity.getNum() * price) + "\n"));
			}
			PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
			PrinterHelper.print("--------------------------------" + "\n");
			// The total line prints the bill's amount as given, not a sum of the line subtotals
			// printed above.
			PrinterHelper.print(PrinterHelper.formatLeftRight("总金额", ToastUtils.formatMoney(result.getAmount()) + "\n"));
			PrinterHelper.print("--------------------------------" + "\n");
			PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
			PrinterHelper.print("备注:" + remark);
			PrinterHelper.print("\n\n\n\n\n");
			// Without the separate setting the pass ends here. With it, one extra slip per item
			// follows, each showing only that item and its quantity.
			if (!separate) {
				continue;
			}

			for (GetBillDetailResultBean.ResultEntity.ItemArrEntity entity : itemList) {
				PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
				PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
				PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
				PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
				if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
					PrinterHelper.print("桌号:" + result.getTableNoStr() + "\n\n");
				} else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
					// Shop type 2 slips show the last three characters of the order number.
					// Example: an order number ending in 042 prints 042. The order number must
					// have at least three characters.
					PrinterHelper.print(result.getOrderNo().substring(result.getOrderNo().length() - 3) + "\n\n");
				} else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
					PrinterHelper.print(result.getTableNoStr() + "\n\n");
				}
				PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
				PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
				PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", result.getOrderNo() + "\n"));
				PrinterHelper.print("--------------------------------\n");
				PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
				PrinterHelper.print(PrinterHelper.formatLeftRight("项目", "数量\n"));
				PrinterHelper.print("--------------------------------\n");
				PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
				PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
				PrinterHelper.print(PrinterHelper.formatLeftRight(PrinterHelper.plain(entity.getItemName()), String.valueOf(entity.getNum()) + "\n"));
				PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
				PrinterHelper.print("--------------------------------\n");
				PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间",  time + "\n"));
				PrinterHelper.print("--------------------------------\n");
				PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
				PrinterHelper.print("备注:" + remark);
				PrinterHelper.print("\n\n\n\n\n");
			}
		}

		// These steps run after the print loop. From now on, leaving reports RESULT_OK when
		// isConfirm is 0. performAction runs once per print press, however many copies were
		// printed.
		shouldRefresh = true;
		mPrintPresenter.performAction(result.getCfmainkey());
	}

	@Override
	public void onBackPressed() {
		// Back goes through showDeviceDialog instead of super, so the result rule is applied
		// before the screen finishes.
		showDeviceDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_remark: {
				Bundle data = new Bundle();
				data.putString("remark", remark);
				data.putString("customRemark", customRemark);
				openActivity(ShowFoodRemarkActivity.class, data);
			}
			break;
			case R.id.layout_print: {
				// AppSession.connected decides between printing now and first calling
				// enableBluetooth from the base class.
				if (AppSession.connected) {
					onPrinterConnected();
				} else {
					enableBluetooth();
				}


			}
			break;
			case R.id.layout_exception: {
				showConnectPrompt();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both presenters are stopped here so that no callback reaches the finished activity.
		mBillPresenter.cancel();
		mBillPresenter = null;
		mPrintPresenter.unsubscribe();
		mPrintPresenter = null;
	}
}

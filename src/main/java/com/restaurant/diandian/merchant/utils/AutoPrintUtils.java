/*
 * A lazily created singleton serves as the view callback for two print chains. In the first,
 * loadBillDetail creates a bill presenter and an action presenter and requests the bill;
 * showBillDetail prints it through PrinterHelper, then printBill submits the bill's cfmainkey
 * through the action presenter. In the second, loadBookDetail requests a takeout order;
 * showBookDetail prints it with TakeoutPrinter and passes its bid to the result presenter. Four
 * counters track pending work, and each presenter is cancelled or unsubscribed and nulled when its
 * counter reaches zero, so a load call must come before its callbacks.
 */
package com.restaurant.diandian.merchant.utils;

import android.text.TextUtils;

import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.bean.GetBookDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ActionPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.BillDetailContract;
import com.restaurant.diandian.merchant.mvp.contract2.BookDetailPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.ResultPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillDetailPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BookDetailPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ConfirmTakeoutOrderPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TableItemPresenterImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A single shared callback target for the bill and takeout print flows. Each load creates its
 * presenters, and they are cancelled and nulled only once no other load of that kind is pending.
 * Starting a new load of the same kind before the last one finishes replaces those fields.
 */
public class AutoPrintUtils implements BookDetailPresenter.BookDetailView, ActionPresenter.ActionView, ResultPresenter.ResultView, BillDetailContract.BillDetailView {

    /**
     * Created only by getInstance, and kept for the life of the process.
     */
    private static AutoPrintUtils instance;

    private AutoPrintUtils(){}

    /**
     * The outer check skips locking once the instance exists. The inner check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AutoPrintUtils getInstance(){
        if(instance==null){

            synchronized (AutoPrintUtils.class){
                if(instance==null){
                    instance=new AutoPrintUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Prints printNum copies of the full ticket, or one copy plus one ticket per item when
     * isSeparate is set, then submits the bill. It reads orderPresenter at the end, so it depends
     * on loadBillDetail having set that field.
     */
    private void printBill(GetBillDetailResultBean bean){
        GetBillDetailResultBean.ResultEntity billInfo=bean.getResult();

        List<GetBillDetailResultBean.ResultEntity.ItemArrEntity> items=billInfo.getItemArr();

        SimpleDateFormat sdfFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // The order time printed is the moment of printing. The serving time is today's date plus
        // a space plus the bill's scTime text, so scTime is expected to hold only a time of day.
        String startToServe = sdfFormatter.format(new Date());
        String scTime = sdfDate.format(new Date());
        String endToServe = scTime + " " + billInfo.getScTime();

        String remake = billInfo.getRemark();
        String customerRemake = billInfo.getCustomRemark();
        String remarks;
        // With both remarks empty, a fixed placeholder is printed. With one empty, the other is
        // printed alone. With both present they are joined, e.g. "spicy" and "no onion" give
        // "spicy no onion".
        if (TextUtils.isEmpty(remake) && TextUtils.isEmpty(customerRemake)) {
            remarks = "无";
        } else if (TextUtils.isEmpty(remake)) {
            remarks = customerRemake;
        } else if (TextUtils.isEmpty(customerRemake)) {
            remarks = remake;
        } else {
            remarks = remake + " " + customerRemake;
        }

        // The copy count defaults to 1. With isSeparate it is forced to 1, e.g. printNum 3 gives
        // one full ticket plus one per item. A count of 0 or less prints nothing, but the bill is
        // still submitted at the end.
        Integer printNum = (Integer) PreferenceUtils.getPreference(MyApplication.getContext(), "printNum", 1);
        boolean isSeparate = (Boolean) PreferenceUtils.getPreference(MyApplication.getContext(), "isSeparate", false);
        if (isSeparate) {
            printNum = 1;
        }

        for (Integer n = 0; n < printNum; n++) {
            // Each copy starts with the init and line-spacing commands, so it does not inherit
            // size or alignment from the previous copy.
            PrinterHelper.printBytes(PrinterHelper.initCommand);
            PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);

            PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
            PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
            // Shop type 1 labels the table line, types 2 and 3 print the table text alone, and any
            // other type prints no table line.
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print("桌号:" + billInfo.getTableNoStr() + "\n\n");
            } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                PrinterHelper.print(billInfo.getTableNoStr() + "\n\n");
            } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                PrinterHelper.print(billInfo.getTableNoStr() + "\n\n");
            }


            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);

            PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", billInfo.getOrderNo() + "\n"));

            // Only shop type 1 prints the order time, serving time, guest count and paid state,
            // and only a state of 2 counts as paid.
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print(PrinterHelper.formatLeftRight("点菜时间", startToServe + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", endToServe + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight("用餐人数", billInfo.getPeopleNum() + "人\n"));

                PrinterHelper.print("--------------------------------\n");
                PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                if (billInfo.getState() == 2) {
                    PrinterHelper.print("已买单\n");
                } else {
                    PrinterHelper.print("未买单\n");
                }
                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            }

            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
            PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "小计\n"));
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.boldOffCommand);

            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            // Each subtotal is num times discountPrice, e.g. 2 × 12.5 = 25.0, formatted by
            // formatMoney. Names go through PrinterHelper.plain before being placed in the
            // columns.
            for (GetBillDetailResultBean.ResultEntity.ItemArrEntity bean2 : items) {
                String name = PrinterHelper.plain(bean2.getItemName());
                String num = String.valueOf(bean2.getNum());
                double temp = bean2.getDiscountPrice();
                PrinterHelper.print(PrinterHelper.formatThreeColumns(name, num, ToastUtils.formatMoney(bean2.getNum() * temp) + "\n"));
            }
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.print(PrinterHelper.formatLeftRight("总金额", ToastUtils.formatMoney(billInfo.getAmount()) + "\n"));
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            PrinterHelper.print("备注:" + remarks);


            PrinterHelper.print("\n\n\n\n\n");

            LogUtils.logDebug("AutoPrintUtils","UserUtils.getUserInfo().getMember().getShopType() = " + UserUtils.getCurrentUser().getMember().getShopType());

            // The item tickets repeat the header, but show only the item name and count, the
            // serving time and the remarks, with no prices.
            if (isSeparate) {

                // one extra ticket per item
                for (GetBillDetailResultBean.ResultEntity.ItemArrEntity item : items) {

                    PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
                    PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
                    if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                        PrinterHelper.print("桌号:" + billInfo.getTableNoStr() + "\n\n");
                    } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                        // Shop type 2 shows the last three characters of the order number, e.g.
                        // "A1234567" gives "567". The order number needs at least three
                        // characters, or substring throws.
                        PrinterHelper.print(billInfo.getOrderNo().substring(billInfo.getOrderNo().length() - 3) + "\n\n");
                    } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                        PrinterHelper.print(billInfo.getTableNoStr() + "\n\n");
                    }

                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);

                    PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", billInfo.getOrderNo() + "\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight("项目", "数量\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.boldOffCommand);

                    PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight(PrinterHelper.plain(item.getItemName()), String.valueOf(item.getNum()) + "\n"));
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", endToServe + "\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                    PrinterHelper.print("备注:" + remarks);


                    PrinterHelper.print("\n\n\n\n\n");
                }
            }
        }
        // The submit runs once per bill, after every copy, and its showSuccess or showActionError
        // callback lowers actionLoads.
        orderPresenter.performAction(billInfo.getCfmainkey());
    }

    @Override
    public void showBillDetail(GetBillDetailResultBean bean) {
        // Whether this is the last pending bill load is decided before printing, but the bill
        // presenter is cancelled only after printing. The action presenter stays alive for the
        // submit that printBill makes.
        boolean lastBill = --billLoads == 0;
        printBill(bean);
        if (lastBill) {
            billPresenter.cancel();
            billPresenter=null;
        }
    }

    /**
     * A failed bill load prints and submits nothing, so it lowers both the bill count and the
     * action count.
     */
    @Override
    public void showToast(String err) {
        // If the load fails, nothing is printed or submitted. The presenters are released once
        // no other load or action is pending.
        if (--billLoads == 0) {
            billPresenter.cancel();
            billPresenter=null;
        }
        releaseOrderPresenter();
    }

    @Override
    public void showDetailLoading() {

    }

    @Override
    public void hideDetailDialog() {

    }

    @Override
    public void showActionLoading() {

    }

    @Override
    public void showBookDetailLoading() {

    }

    @Override
    public void hideBookDetailLoading() {

    }

    @Override
    public void showBookDetailError(String errorMsg) {
        // A failed takeout load leads to no accept call, so both takeout counters are lowered
        // here.
        releaseBookPresenter();
        releaseTablePresenter();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
        // Ends one takeout accept by lowering resultLoads.
        releaseTablePresenter();
    }

    @Override
    public void showBookDetail(GetBookDetailResultBean bean) {
        // The book presenter is released, once no other takeout load is pending, before the null
        // check, so it is freed even when there is nothing to print.
        releaseBookPresenter();
        if(bean==null)
            return;
        TakeoutPrinter.printTakeoutOrderWithSource(
                bean.getOrderinfo(),
                MyApplication.getContext()
        );
        if(bean.getOrderinfo()!=null){
            // The accept goes through the result presenter, whose showSuccess, showError or
            // showMessage callback then lowers resultLoads.
            tablePresenter.loadResult(bean.getOrderinfo().getBid());
        }
    }

    /**
     * Has an empty body and is not an interface method, so calling it does nothing.
     */
    public void showLoading21() {

    }

    @Override
    public void hideActionLoading() {

    }

    @Override
    public void showActionError(String errorMsg) {
        releaseOrderPresenter();
    }

    public void onStart() {

    }

    public void onStop() {

    }

    @Override
    public void showSuccess(String msg) {
        // A finished bill submit lowers actionLoads, and the last one unsubscribes the action
        // presenter.
        releaseOrderPresenter();
    }

    @Override
    public void showError(String msg) {
        releaseTablePresenter();
    }
    /**
     * Set by loadBillDetail and cleared when billLoads reaches zero. A later load replaces it even
     * while an earlier one is pending.
     */
    private BillDetailContract billPresenter;

    private ActionPresenter orderPresenter;

    /**
     * Counts bill loads still waiting for showBillDetail or showToast.
     */
    private int billLoads;

    /**
     * Counts bill actions still waiting for a success or error callback, including loads that
     * failed before submitting.
     */
    private int actionLoads;

    /** Releases the action presenter once no other bill action is pending. */
    private void releaseOrderPresenter() {
        if (--actionLoads == 0) {
            orderPresenter.unsubscribe();
            orderPresenter=null;
        }
    }

    /**
     * Both presenters are recreated on every call, and the counters are raised before the request
     * so that any callback sees the new counts.
     */
    public void loadBillDetail(String bid) {

        billPresenter=new BillDetailPresenter(this);
        orderPresenter=new TableItemPresenterImpl(this);
        billLoads++;
        actionLoads++;

        billPresenter.loadBillDetail(bid);
    }
    private BookDetailPresenter bookPresenter;
    private ResultPresenter tablePresenter;
    /**
     * Counts takeout loads still waiting for showBookDetail or showBookDetailError.
     */
    private int bookLoads;
    /**
     * Counts takeout accepts still pending. It is raised per load, and a failed load lowers it in
     * showBookDetailError.
     */
    private int resultLoads;

    /** Releases the book presenter once no other takeout load is pending. */
    private void releaseBookPresenter() {
        if (--bookLoads == 0) {
            bookPresenter.unsubscribe();
            bookPresenter=null;
        }
    }

    /** Releases the takeout accept presenter once no other takeout accept is pending. */
    private void releaseTablePresenter() {
        if (--resultLoads == 0) {
            tablePresenter.unsubscribe();
            tablePresenter=null;
        }
    }
    /**
     * Mirrors loadBillDetail for takeout orders: it creates both presenters, raises both counters,
     * then requests the order by the given key.
     */
    public void loadBookDetail(String s) {
        bookPresenter=new BookDetailPresenterImpl(this);
        tablePresenter=new ConfirmTakeoutOrderPresenterImpl(this);
        bookLoads++;
        resultLoads++;

        bookPresenter.loadBookDetail(s);
    }
}

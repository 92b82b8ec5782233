/*
 * Renders a takeout order as a text receipt through PrinterHelper's shared stream, printing the
 * whole receipt once per copy. Both methods read the copy count and the split flag from
 * PreferenceUtils. Each copy then sends a fixed sequence of command bytes and formatted text: shop
 * name, title, order number, optional times, item table, total, remark and delivery contact.
 * printTakeoutOrder titles the receipt with typeText and may skip printing by status;
 * printTakeoutOrderWithSource titles it from the order's origin and type.
 * PrinterHelper.setOutputStream must have been called first.
 */
package com.restaurant.diandian.merchant.utils;

import android.app.Activity;
import android.content.Context;

import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;

import java.util.List;

public class TakeoutPrinter {
    public static void printTakeoutOrder(GetTakeoutOrderListResultBean.RowsEntity data, int status, String typeText, Activity activity) {
        if(data==null){
            return;
        }

        // The default of true means an unset preference prints. Because the default is a Boolean,
        // getPreference returns a Boolean here.
        Boolean isAcceptAndPrint = (Boolean) PreferenceUtils.getPreference(activity,
                "isAcceptAndPrint", true);
        //isAcceptAndPrint==false时，status为0或1的订单不打印
       if(!isAcceptAndPrint&&(status==0||status==1)){
           return;
       }
        // For example, printNum 3 with isSeparate true prints one copy.
        Integer printNum = (Integer) PreferenceUtils.getPreference(activity, "printNum", 1);

        Boolean isSeparate = (Boolean) PreferenceUtils.getPreference(activity, "isSeparate", false);//是否分单打印
        //为true的话就分单打印，把打印份数置为1
        if(isSeparate){
            printNum=1;
        }
        List<GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity> foods = data.getItems();
        for (Integer i = 0; i < printNum; i++) {
            // Every copy starts with the init command, so the size and alignment from the previous
            // copy do not carry over.
            PrinterHelper.printBytes(PrinterHelper.initCommand);
            PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);//设置行间距
            PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            // This needs a current user, whose shop name heads each copy.
            PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
            PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
            if (status == 1) {
                //1代表退单,显示退单字样
                PrinterHelper.print(typeText + " " + "(退)" + "\n\n");
            } else {
                PrinterHelper.print(typeText + "\n\n");
            }
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
            //订单编号
            PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", data.getOrderno() + "\n"));
            // Only shop type 1 prints the order and meal times.
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print(PrinterHelper.formatLeftRight("点餐时间", data.getAddtime() + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight("用餐时间", data.getJctime() + "\n"));
                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            }


            //订单内容
            PrinterHelper.print("--------------------------------" + "\n");
            PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
            // The header's "\n" rides on the last column, as the item rows below do.
            PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "小计\n"));
            PrinterHelper.print("--------------------------------" + "\n");
            PrinterHelper.printBytes(PrinterHelper.boldOffCommand);

            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            for (GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity item : foods) {
                // The subtotal is price times quantity, both parsed as doubles; for example,
                // "12.5" × "2" gives 25.0 before formatMoney. A non-numeric value throws
                // NumberFormatException and stops the rest of the receipt. Names longer than 8
                // characters wrap under the item column.
                PrinterHelper.print(PrinterHelper.formatThreeColumns(PrinterHelper.plain(item.getName()),
                        String.valueOf(item.getNum()), ToastUtils.formatMoney(Double.parseDouble(item.getPrice())*(Double.parseDouble(item.getNum()))) + "\n"));
            }

            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print("--------------------------------" + "\n");
            PrinterHelper.print(PrinterHelper.formatLeftRight("总金额",
                    ToastUtils.formatMoney(data.getAmount()) + "\n"));
            PrinterHelper.print("--------------------------------" + "\n");
            //备注
            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            // getComm() is printed as returned, so a null remark appears as the text "null".
            PrinterHelper.print("备注:" + data.getComm() + "\n");
            PrinterHelper.print(data.getAddress() + "\n");
            PrinterHelper.print(data.getLinkman() + "  " + data.getSex() + "\n");
            PrinterHelper.print(data.getLinktel() + "\n");
            // Each copy ends with blank lines that separate it from the next.
            PrinterHelper.print("\n\n\n\n\n");
        }
    }

    public static void printTakeoutOrderWithSource(GetTakeoutOrderListResultBean.RowsEntity data, Context context) {
        if(data==null){
            return;
        }
        // Unlike printTakeoutOrder, this method has no isAcceptAndPrint or status check, so every
        // non-null order prints.
        Integer printNum = (Integer) PreferenceUtils.getPreference(context, "printNum", 1);

        Boolean isSeparate = (Boolean) PreferenceUtils.getPreference(context, "isSeparate", false);//是否分单打印
        if(isSeparate){
            printNum=1;
        }
        List<GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity> foods = data.getItems();
        for (Integer i = 0; i < printNum; i++) {
            PrinterHelper.printBytes(PrinterHelper.initCommand);
            PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);//设置行间距
            PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
            PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
            // The title comes from the order's origin and type, so there is no refund marker like
            // the "(退)" in printTakeoutOrder.
            PrinterHelper.print(ToastUtils.formatSource(data.getOrigin(), data.getType()) + "\n\n");
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
            //订单编号
            PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", data.getOrderno() + "\n"));
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print(PrinterHelper.formatLeftRight("点餐时间", data.getAddtime() + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight("用餐时间", data.getJctime() + "\n"));
                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            }


            //订单内容
            PrinterHelper.print("--------------------------------" + "\n");
            PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
            PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "小计\n"));
            PrinterHelper.print("--------------------------------" + "\n");
            PrinterHelper.printBytes(PrinterHelper.boldOffCommand);

            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            for (GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity item : foods) {
                PrinterHelper.print(PrinterHelper.formatThreeColumns(PrinterHelper.plain(item.getName()),
                        String.valueOf(item.getNum()), ToastUtils.formatMoney(Double.parseDouble(item.getPrice())*(Double.parseDouble(item.getNum()))) + "\n"));
            }

            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print("--------------------------------" + "\n");
            PrinterHelper.print(PrinterHelper.formatLeftRight("总金额",
                    ToastUtils.formatMoney(data.getAmount()) + "\n"));
            PrinterHelper.print("--------------------------------" + "\n");
            //备注
            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            // Only the label is printed here; the order's comment text is not included, unlike in
            // printTakeoutOrder.
            PrinterHelper.print("备注:" + "\n");
            PrinterHelper.print(data.getAddress() + "\n");
            PrinterHelper.print(data.getLinkman() + "  " + data.getSex() + "\n");
            PrinterHelper.print(data.getLinktel() + "\n");
            PrinterHelper.print("\n\n\n\n\n");

        }
    }
}

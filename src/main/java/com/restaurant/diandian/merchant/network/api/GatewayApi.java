/*
 * Describes the merchant app's HTTP calls as a Retrofit service interface. Retrofit turns each
 * annotated method into a request, and an RxJava 1 call adapter wraps it in an rx.Observable. That
 * Observable is cold: nothing is sent until a subscriber attaches, and each new subscription sends
 * a fresh request. Paths have no leading slash, so they resolve relative to the base URL of the
 * Retrofit instance that builds the proxy. Replies come back as a Gson JsonObject or a raw Map,
 * and the caller reads the result fields. Most calls take the session token as an explicit
 * argument, while map-based calls send only the keys the caller puts in.
 */
package com.restaurant.diandian.merchant.network.api;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GatewayApi {

    /**
     * 登录
     *
     * @param code
     * @param password
     * @param sendDate
     * @return
     */
    @POST("member/shopLogin.do")
    Observable<JsonObject> login(@Query("loginName") String code, @Query("pwd") String password, @Query("shopCode") String sendDate);

    /**
     * 账单流水
     *
     * @param params
     * @return
     */
    @POST("main/getBillList.do")
    Observable<JsonObject> getBillList(@QueryMap Map<String, String> params);

    /**
     * 账单流水
     *
     * @param params
     * @return
     */
    @POST("appapi/item/api.do?m=getBillList")
    Observable<JsonObject> getBillListNew(@QueryMap Map<String, String> params);

    /**
     * Takes no token argument, only the numeric shopkey, which is appended after the fixed m=cates
     * query. So shopkey 12 yields appapi/shop.do?m=cates&shopkey=12. The path goes through
     * shop.do, not the shop/api.do route that most appapi calls use. Because the key is a
     * primitive int, it is sent even when it is 0. A caller without a real shop key therefore
     * still makes a request with shopkey=0; the parameter is not dropped.
     */
    @POST("appapi/shop.do?m=cates")
    Observable<JsonObject> getAllMeal(@Query("shopkey") int shopkey);

    /**
     * 设置打印状态
     */
    @POST("main/setPrintState.do")
    Observable<JsonObject> setPrintState(@Query("cfMainkey") String cfMainkey,
                                         @Query("token")String token);

    /**
     * 每日收入统计
     *
     * @param type      1:本月  2:本年  3:本档期  4：本周
     * @param p_sDate
     * @param p_eDate
     * @param sso_token
     * @return
     */
    @POST("main/getShopIncome.do")
    Observable<JsonObject> getShopIncome(@Query("type") int type, @Query("startDate") String p_sDate, @Query("endDate") String p_eDate,
                                         @Query("token") String sso_token);

    /**
     * 每日收入统计
     *
     * @param type      1:本月  2:本年  3:本档期  4：本周
     * @param p_sDate
     * @param p_eDate
     * @param sso_token
     * @return
     */
    @POST("appapi/shop/api.do?m=getShopIncome")
    Observable<JsonObject> getShopIncomeNew(@Query("type") int type, @Query("startDate") String p_sDate, @Query("endDate") String p_eDate,
                                            @Query("token") String sso_token);

    /**
     * 商品热销排行
     *
     * @param dateType  日期类型 1.本年 2.本季 3.本月 4.本周 5.本日
     * @param orderType 1:销售额排行  2:销售量排行
     */
    @POST("main/getItemRankList.do")
    Observable<JsonObject> getItemRankList(@Query("dateType") int dateType, @Query("orderType") int orderType,
                                           @Query("token") String juid);

    /**
     * 用户修改密码
     *
     * @param oldPwd    旧密码
     * @param newPwd    新密码
     * @param sso_token
     * @return
     */
    @POST("member/changePwd.do")
    Observable<JsonObject> changePwd(@Query("pwd") String oldPwd, @Query("newPwd") String newPwd, @Query("token") String sso_token);

    /**
     * 获取账单详情
     */
    @POST("appapi/shop/api.do?m=getBillDetail&isapp=1")
    Observable<JsonObject> getBillDetail(@Query("cfmainkey") String billId, @Query("token") String token);

    /**
     * 员工岗位列表
     *
     * @param p
     * @param sso_token
     * @return
     */
    @POST("main/getPostList.do")
    Observable<JsonObject> getPostList(@Query("enable") int p, @Query("token") String sso_token);

    /**
     * 查询员工列表
     *
     * @param p
     * @param sso_token
     * @return
     */
    @POST("main/getEmployeeList.do")
    Observable<JsonObject> getEmployeeList(@Query("enable") int p, @Query("token") String sso_token);

    /**
     * 增加员工
     */
    @POST("main/addEmployee.do")
    Observable<JsonObject> addEmployee(@Query("name") String p_name,
                                       @Query("enable") int p_enable,
                                       @Query("postkey") int p_roleKey,
                                       @Query("token") String sso_token);

    /**
     * 编辑员工
     */
    @POST("appapi/shop/api.do?m=savEmp")
    @FormUrlEncoded
    Observable<JsonObject> editEmployee(@FieldMap Map<String,String> params);

    /**
     * 删除员工
     *
     * @param p
     * @param sso_token
     * @return
     */
    @POST("appapi/user/api.do?m=delEmployee")
    Observable<JsonObject> delEmployee(@Query("memberkey") int p, @Query("token") String sso_token);

    /**
     * 重置密码
     *
     * @param p
     * @param sso_token
     * @return
     */
    @POST("main/resetPwd.do")
    Observable<JsonObject> resetPwd(@Query("memberkey") int p, @Query("token") String sso_token);

    /**
     * 查询权限列表
     *
     * @param sso_token
     * @return
     */
    @POST("main/getPower.do")
    Observable<JsonObject> getPower(@Query("token") String sso_token);

    /**
     * 增加岗位
     *
     * @param p_postName
     * @param p_enable
     * @param p_powerCodeStr
     * @param sso_token
     * @return
     */
    @POST("main/addPost.do")
    Observable<JsonObject> addPost(@Query("postName") String p_postName,
                                   @Query("enable") int p_enable,
                                   @Query("powerCodeStr") String p_powerCodeStr,
                                   @Query("token") String sso_token);

    /**
     * 修改岗位
     *
     * @param p_postName
     * @param p_enable
     * @param p_powerCodeStr
     * @param sso_token
     * @param p_postKey
     * @return
     */
    @POST("main/editPost.do")
    Observable<JsonObject> editPost(@Query("postkey") int p_postKey,
                                    @Query("postName") String p_postName,
                                    @Query("enable") int p_enable,
                                    @Query("powerCodeStr") String p_powerCodeStr,
                                    @Query("token") String sso_token);

    /**
     * 删除岗位
     *
     * @param p_postKey
     * @param sso_token
     * @return
     */
    @POST("main/delPost.do")
    Observable<JsonObject> delPost(@Query("postkey") int p_postKey, @Query("token") String sso_token);

    /**
     * 获取所有桌位
     *
     * @param sso_token
     * @return
     */
    @POST("appapi/shop/api.do?m=getAppTableList")
    Observable<JsonObject> getTablePosList(@Query("token") String sso_token);



    /**
     * 获取可用的桌位
     *
     * @param sso_token
     * @return
     */
    @POST("appapi/shop/api.do?m=getTablePosListByEmp")
    Observable<JsonObject> getEnableTablePosList(@Query("state")int state,
                                                 @Query("floorid")String floorid,
                                                 @Query("token") String sso_token);

    /**
     * 增加桌位
     *
     * @param params
     * @return
     */
    @POST("main/addTablePos.do")
    Observable<JsonObject> addTablePos(@QueryMap Map<String,String> params);


    /**
     * 修改桌位
     *
     * @param params
     * @return
     */
    @POST("appapi/shop/api.do?m=savTable")
    Observable<JsonObject> editTablePos(@QueryMap Map<String,String> params);


    /**
     * 删除桌位
     *
     * @param p
     * @param sso_token
     * @return
     */
    @POST("main/delTablePos.do")
    Observable<JsonObject> delTablePos(@Query("tableposkey") String p, @Query("token") String sso_token);

    /**
     * 批量添加桌号
     *
     * @param params
     * @return
     */
    @POST("main/batchAddTable.do")
    Observable<JsonObject> batchAddTable(@QueryMap Map<String,String> params);


    /**
     * 获取打印详情
     *
     * @param p
     * @param sso_token
     * @return
     */
    @POST("appapi/item/api.do?m=getMealDetail")
    Observable<JsonObject> getPrintDetail(@Query("mealkey") String p, @Query("token") String sso_token);

    /**
     * 标签
     *
     * @param sso_token
     * @return
     */
    @POST("appapi/shop.do?m=getTastes")
    Observable<JsonObject> getRemarkTag(@Query("token") String sso_token);

    /**
     * 获取订单信息
     *
     * @param orderno
     * @param sso_token
     * @return
     */
    @POST("appapi/shop/api.do?m=getOrderInfo")
    Observable<JsonObject> getOrderInfo(@Query("orderno") String orderno, @Query("token") String sso_token);

    /**
     * 退菜
     *
     * @param
     * @return
     */
    @POST("appapi/shop/api.do?m=tuicai")
    Observable<JsonObject> retreatFood(@QueryMap Map<String,String> params);


    /**
     * 获取商家信息
     *
     * @param sso_token
     */
    @POST("appapi/shop/api.do?m=getShopDetail")
    Observable<JsonObject> getShopInfo(@Query("token") String sso_token);

    /**
     * 获取商品类别
     *
     * @param sso_token
     */
    @POST("appapi/shop/api.do?m=getItemCategoryList")
    Observable<JsonObject> getItemCategoryList(@Query("token") String sso_token);

    /**
     * 获取可用的商品类别
     *
     * @param sso_token
     */
    @POST("appapi/shop/api.do?m=getEnableItemCategoryList")
    Observable<JsonObject> getEnableItemCategoryList(@Query("token") String sso_token);

    /**
     * 获取商品
     *
     * @param categoryId
     * @param state
     * @param sso_token
     * @return
     */
    @POST("appapi/shop/api.do?m=getItemList")
    Observable<JsonObject> getItemList(@Query("itemcategorykey") int categoryId, @Query("state") String state,
                                       @Query("token") String sso_token);

    /**
     * 获取可用的商品
     *
     * @param categoryId 商品所属分类
     * @param sso_token  token
     * @return
     */
    @POST("appapi/shop/api.do?m=getEnableItemList")
    Observable<JsonObject> getEnableItemList(@Query("itemcategorykey") int categoryId, @Query("token") String sso_token);

    /**
     * 添加商品类别
     *
     * @param itemName
     * @param NO
     * @param state
     * @param sso_token
     */
    @POST("main/addItemCategory.do")
    Observable<JsonObject> addItemCategory(@Query("name") String itemName, @Query("orderNo") String NO,
                                           @Query("enable") int state, @Query("token") String sso_token);

    /**
     * 编辑商品类别
     *
     * @param categoryId
     * @param itemName
     * @param NO
     * @param state
     * @param sso_token
     */
    @POST("main/editItemCategory.do")
    Observable<JsonObject> editItemCategory(@Query("itemcategorykey") int categoryId, @Query("name") String itemName,
                                            @Query("orderNo") String NO, @Query("enable") int state,
                                            @Query("token") String sso_token);


    /**
     * 删除商品类别
     *
     * @param categoryId
     * @param sso_token
     */
    @POST("main/delItemCategory.do")
    Observable<JsonObject> delItemCategory(@Query("itemcategorykey") int categoryId, @Query("token") String sso_token);

    /**
     * 添加菜品
     *
     * @param params 菜品参数
     * @return
     */
    @POST("main/addItem.do")
    @Multipart
    Observable<JsonObject> addItem(@PartMap Map<String, RequestBody> params);

    /**
     * 编辑菜品
     *
     * @param params 菜品参数
     * @return
     */

    @Multipart
    @POST("main/editItem.do")
    Observable<JsonObject> editItem(@PartMap Map<String, RequestBody> params);

    /**
     * 编辑菜品
     *
     * @param params 菜品参数
     * @return
     */
    @FormUrlEncoded
    @POST("appapi/item/api.do?m=saveItem")
    Observable<JsonObject> saveItem(@FieldMap Map<String, String> params);

    /**
     * 删除菜品
     */
    @POST("appapi/item/api.do?m=delItem")
    Observable<JsonObject> delItem(@Query("itemkey") int itemId, @Query("token") String sso_token);

    /**
     * 切换餐厅的状态
     *
     * @param isPosition
     * @param isLockTable
     * @param isPayOnline
     * @param sso_token
     */
    @POST("appapi/shop/api.do?m=editShopSwitch")
    Observable<JsonObject> editShopSwitch(@Query("isPosition") int isPosition, @Query("isLockTable") int isLockTable,
                                          @Query("isPayOnline") int isPayOnline,
                                          @Query("token") String sso_token);

    /**
     * 已取消账单的详情
     *
     * @param cfmainkey 账单id
     * @param token     token
     * @return
     */
    @POST("appapi/shop/api.do?m=getBill")
    Observable<Map> getBillPriceInfo(@Query("cfmealkey") String cfmainkey, @Query("token") String token);


    /**
     * 修改商家信息
     *
     * @param params
     * @return
     */
    @POST("appapi/shop/api.do?m=saveShopSelf")
    @FormUrlEncoded
    Observable<JsonObject> editShopInfo(@FieldMap Map<String, String> params);

    /**
     * 上传图片
     */
    @Multipart
    @POST("appapi/uploadp.do?m=uplodimg")
    Observable<JsonObject> uploadp(@PartMap Map<String, RequestBody> params);

    /**
     * Sends the caller's map as an application/x-www-form-urlencoded body. Each entry is
     * URL-encoded as key=value and joined with &, while the fixed m=updateItemState query stays in
     * the URL. The reply is read as a raw Map instead of a JsonObject, so callers look up result
     * keys by string and cast the values themselves. The field names exist only in the map the
     * caller builds, so nothing here checks that the expected keys are present or spelled right.
     * The server receives exactly the entries that were put in.
     */
    @FormUrlEncoded
    @POST("appapi/item/api.do?m=updateItemState")
    Observable<Map> updateItemState(@FieldMap Map<String,String> params);

    /**
     * 获取同名字图片
     */
    @POST("appapi/item/api.do?m=getSameNamePic")
    Observable<Map> getSameNamePic(@Query("itemname") String itemname);



    /**
     * 清台
     */
    @POST("appapi/shop/api.do?m=clearTable")
    Observable<JsonObject> clearTable(@Query("tableposkey") int tableposkey,
                                      @Query("token") String sso_token);

    /***
     * 拿去账单详情
     *
     * @return
     */
    @POST("appapi/shop/api.do?m=getBill")
    Observable<Map> getTablePosBillDetail(@Query("cfmealkey") String cfmainkey, @Query("token") String sso_token);

    /**
     * Targets m=getAppBill, while getTablePosBillDetail just above sends the same two arguments to
     * m=getBill. Switching between the two changes the server operation, not the parameters. Like
     * the getBill calls, it sends its cfmainkey argument under the query name cfmealkey, so a key
     * of 88 becomes cfmealkey=88. Only the annotation value decides the wire name, so renaming the
     * Java parameter alone leaves the request unchanged. Its reply is parsed into a JsonObject,
     * not the raw Map the getBill variant returns.
     */
    @POST("appapi/shop/api.do?m=getAppBill")
    Observable<JsonObject> getTablePosCurrentBillDetail(@Query("cfmealkey") String cfmainkey, @Query("token") String sso_token);

    /***
     * 获取商品
     */
    @POST("appapi/shop/api.do?m=getShopWareItem")
    Observable<JsonObject> getShopWareItem(@Query("tableposkey") String itemkey, @Query("token") String sso_token);

    /***
     * 订单
     */
    @POST("appapi/shop/api.do?m=submitBill")
    @FormUrlEncoded
    Observable<JsonObject> submitBill(@Field("tableposkey") int tableposkey,
                                      @Field("peopleNum") int tablePeopleNum,
                                      @Field("scTime") String scTime,
                                      @Field("remark") String remark,
                                      @Field("customRemark") String customRemark,
                                      @Field("str") String str,
                                      @Field("token") String sso_token);
    /***
     * 支付
     */
    @POST("appapi/shop/api.do?m=payBill&payway=0")
    Observable<JsonObject> payBill(@Query("tableposkey") int tableposkey, @Query("isClear") int isClear,
                                   @Query("amount") double amount, @Query("realPay") double realPay,
                                   @Query("cfmainkey") String cfmainkey, @Query("token") String sso_token);

    /**
     * 上桌
     */
    @POST("appapi/shop/api.do?m=beginToUse")
    Observable<JsonObject> beginToUse(@Query("tableposkey") int tableposkey,
                                      @Query("peoples") String peoples, @Query("token") String sso_token);

    /**
     * 标记账单异常
     */
    @FormUrlEncoded
    @POST("appapi/shop/api.do?m=flagBill")
    Observable<JsonObject> flagBill(@Field("cfmealkey") String cfmainkey,
                                    @Field("exceptionPlan") int exceptionPlan,
                                    @Field("exceptionRemark") String remark,
                                    @Field("str")String str,
                                    @Field("token") String sso_token);

    /**
     * 一键打印
     */
    @POST("appapi/item/api.do?m=printItem")
    Observable<JsonObject> printItem(@Query("mainkey") String mainkey,
                                   @Query("itemkey") String itemkey,
                                   @Query("type") int type,
                                    @Query("token") String sso_token);

    /**
     * 预约账单详情
     */
    @POST("appapi/shop/api.do?m=getoBookDetail")
    Observable<JsonObject> getoBookDetail(@Query("orderno") String orderno, @Query("token") String sso_token);

    /**
     * 预约单列表
     */
    @POST("appapi/shop/api.do?m=getYudingList")
    Observable<JsonObject> getTakeoutOrderList(@QueryMap Map<String,String> params);

    /**
     * 确认预约账单
     */
    @POST("appapi/shop/api.do?m=yuyueJiedan")
    Observable<JsonObject> confirmTakeoutOrder(@Query("bid") String bid,
                                               @Query("token") String sso_token);
    /**
     * 预约账单退单
     */
    @POST("appapi/shop/api.do?m=yuyueTuidan")
    Observable<JsonObject> chargeBackTakeoutOrder(@Query("bid") String bid,
                                               @Query("token") String sso_token);

    /**
     * 完成菜品的制作
     */
    @POST("appapi/shop/api.do?m=completeItem")
    Observable<JsonObject> completeItem(@Query("cfdetailkey") String cfdetailkey,
                                        @Query("itemkey") String itemkey,
                                               @Query("isComplete") int isComplete,
                                               @Query("token") String sso_token);

    /**
     * 商家店的账单确认上传
     */
    @POST("appapi/shop/api.do?m=getShopAccountByShop")
    Observable<JsonObject> getShopAccountByAgent(@QueryMap Map<String,String> params);

    /**
     * 新增楼层编辑
     */
    @POST("appapi/shop/api.do?m=saveFloor")
    Observable<JsonObject> saveFloor(@Query("floorname") String floorname,@Query("orderno") String orderno,
                                     @Query("ffuwu") String ffuwu,
                                     @Query("state") String state,
                                     @Query("floorid") String floorid,
                                     @Query("token") String sso_token);

    /**
     * 楼层编辑获取列表
     */
    @POST("appapi/shop/api.do?m=getFloorList")
    Observable<JsonObject> getFloorList(@Query("p") String p,
                                        @Query("shopkey") String shopkey,
                                     @Query("token") String sso_token);

    /**
     *  编辑楼层信息（删除楼层）
     */
    @POST("appapi/shop/api.do?m=delFloor")
    Observable<JsonObject> delFloor(@Query("floorid") String floorid,
                                     @Query("token") String sso_token);
    /**
     * 获取订单查询页面的员工列表
     */
    @POST("appapi/pocketapi.do?m=getEmployeeList")
    Observable<JsonObject> getOrderSearchEmployeeList(@Query("token") String sso_token);


}

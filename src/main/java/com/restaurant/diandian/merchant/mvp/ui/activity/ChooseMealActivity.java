/*
 * Runs the order screen where staff pick dishes for a table or a counter order. Dishes load
 * through the meal presenter into a category list and a dish list. Dishes already ordered for the
 * table load through the ware-item presenter and are merged into the cart. The cart is a map from
 * item key to dish (selectedMeals) that the dish adapter and the popup cart adapter hand back and
 * forth through their callbacks. Each side's changes reach the other and the totals. Search by
 * pinyin initials swaps the dish list for matches. Confirming turns the cart and per-dish remarks
 * into a bundle for the bill submission screen.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.ChooseMealAdapter;
import com.restaurant.diandian.merchant.adapter.MealAdapter;
import com.restaurant.diandian.merchant.adapter.MealCategoryAdapter;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.bean.GetShopWareItemResultBean;
import com.restaurant.diandian.merchant.bean.MealBean;
import com.restaurant.diandian.merchant.bean.RemarkBean;
import com.restaurant.diandian.merchant.mvp.contract2.AllMealContract;
import com.restaurant.diandian.merchant.mvp.contract2.ShopWareItemPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.MealPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ShopWareItemPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PinyinUtils;
import com.restaurant.diandian.merchant.utils.RemarkManager;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 下单点菜页面
 */

public class ChooseMealActivity extends BaseActivity implements View.OnClickListener,
        ShopWareItemPresenter.ShopWareItemView, AllMealContract.AllMealView {
    /**
     * Its navigation click closes the screen; it is wired in initData.
     */
    private Toolbar toolbar;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 分类列表
     */
    private ListView categoryListView;
    /**
     * 菜品列表
     */
    private ListView foodListView;
    /**
     * 合计金额
     */
    private TextView totalMoneyView;
    /**
     * 合计数量
     */
    private TextView totalNumView;
    /**
     * 下单按钮
     */
    private Button confirmButton;

    /* 弹出已点菜品窗口时的遮罩 */
    private View maskView;

    /* 底部栏 */
    private RelativeLayout bottomLayout;
    /* 点击底部栏弹出的已点菜品窗口 */
    private PopupWindow popupWindow;

    /**
     * Shown by showLoading and hidden by hideLoading, which also toggle the two lists and the
     * bottom bar in the opposite way.
     */
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    /* 购物车图标 */
    private ImageView shopLogo;
    /* 放大和缩小的动画效果 */
    private ScaleAnimation scaleAnimation;

    /* 代表查询菜单的那个layout */
    private LinearLayout queryLayout;

    /* 接口返回的所有菜品 */
    private GetAllMealResultBean allMealResult;

    /**
     * 备注，KEY-商品key，VALUE-所点备注
     */
    private HashMap<String, RemarkBean> remarkMap;
    /**
     * Loads the items already ordered on the chosen table; created only after the adapters exist
     * because its callbacks write into the dish adapter.
     */
    private ShopWareItemPresenter orderPresenter;
    /**
     * Loads all categories and dishes; its result arrives in showMeals and is kept in
     * allMealResult.
     */
    private AllMealContract mealPresenter;

    /**
     * Read only for shop types 1 and 3; stays null for other types, and then no existing items are
     * loaded and no table goes into the submit bundle.
     */
    private GetEnableTablePosListResultBean.ResultsEntity tableInfo;//点菜的桌台信息

    /**
     * Backs the cart popup list; its listener writes changes back into selectedMeals and the dish
     * adapter.
     */
    private ChooseMealAdapter selectedAdapter;
    /**
     * Its positions line up with allMealResult.getResults(), so a click position indexes that list
     * directly.
     */
    private MealCategoryAdapter categoryAdapter;
    /**
     * Shows either one category's dishes or search results; its cart listener keeps the totals,
     * selectedMeals and the popup list in sync.
     */
    private MealAdapter foodAdapter;

    /**
     * 存放所有购物车里的菜
     * KEY-商品key，VALUE-商品信息
     */
    private Map<String, GetAllMealResultBean.ResultsEntity.CatesEntity> selectedMeals = new HashMap<>();

    /**
     * 查询布局控件
     */
    private EditText queryEdit;
    /**
     * Clears the query; shown only while the query is non-empty.
     */
    private ImageButton deleteButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_meal;
    }

    @Override
    protected void initViews() {
        // Looks up every view and wires the click targets; remarkMap is created here so the popup
        // adapter built later in initAdapters can be given the same map instance.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        categoryListView = (ListView) findViewById(R.id.list_view_category);
        foodListView = (ListView) findViewById(R.id.list_view_food);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        totalNumView = (TextView) findViewById(R.id.tv_total_num);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        maskView = findViewById(R.id.view_mask);//底部菜单弹出背景

        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        bottomLayout.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);
        shopLogo = (ImageView) findViewById(R.id.iv_shop_logo);

        findViewById(R.id.tv_search).setOnClickListener(this);

        queryEdit = (EditText) findViewById(R.id.edit_query);
        //限制输入只能是字母和数字
        queryEdit.setKeyListener(new DigitsKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        deleteButton = (ImageButton) findViewById(R.id.btn_delete_input);
        deleteButton.setOnClickListener(this);
        queryLayout = (LinearLayout) findViewById(R.id.layout_query);
        remarkMap = new HashMap<>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Shop types 1 and 3 work with a table passed in the extras under "data"; type 2 gets a
        // fixed title and no table, and any other type leaves the layout's title.
        if(UserUtils.getCurrentUser().getMember().getShopType()==1 ||
                UserUtils.getCurrentUser().getMember().getShopType()==3){
            tableInfo = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras().getSerializable("data");
            if (null != tableInfo) {
                // isRoom 0 titles the page with the table number plus a suffix, e.g. table 8 gives
                // "8号桌"; any other value shows the table name.
                titleView.setText(tableInfo.getIsRoom() == 0 ? tableInfo.getTableNo() + "号桌" : tableInfo.getTableName());

            }
        }else if(UserUtils.getCurrentUser().getMember().getShopType()==2){
            titleView.setText("快餐商家版");
        }
        // Search binding runs before initAdapters, but its callbacks only fire after a debounce or
        // text change, by which time the adapters exist.
        bindSearchInput();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭页面
                finish();
            }
        });

        // Adapters must exist before either presenter starts, since showMeals and
        // showShopWareItems write into them.
        initAdapters();

        orderPresenter = new ShopWareItemPresenterImpl(this);
        // Existing items are loaded only when a table was passed, keyed by the table position key
        // as a string.
        if (null != tableInfo)
            orderPresenter.loadShopWareItems(tableInfo.getTableposkey() + "");

        mealPresenter = new MealPresenter(this);
        mealPresenter.loadMeals();

        /* 设置动画效果，点击一个菜 shopLogo 缩放一下 */
        scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(false);
    }

    /**
     * 显示所有商品分类，默认选中第一个分类
     *
     * @param getShopResultBean 所有分类及分类下的商品
     */
    @Override
    public void showMeals(GetAllMealResultBean getShopResultBean) {
        allMealResult = getShopResultBean;
        categoryAdapter.setItems(getShopResultBean.getResults());//给分类的adapter设置数据
        // The first category is shown only after the data is stored. showFirstCategory reads
        // allMealResult and skips an empty result list.
        showFirstCategory();
    }

    @Override
    public void showError(String msg) {
        // Presenter errors are only toasted; the loading state is left to the presenter's own
        // hideLoading call.
        ToastUtils.showToast(this, msg);
    }

    public void showMessage(String msg) {

    }

    public void showEmpty() {

    }

    public void showNetError() {

    }

    @Override
    public void showLoading() {
        // Hides both lists and the bottom bar while loading so the cart cannot be opened or
        // submitted before dishes arrive.
        progressBar.setVisibility(View.VISIBLE);
        foodListView.setVisibility(View.GONE);
        categoryListView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    //隐藏进度，显示列表和底部栏
    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        foodListView.setVisibility(View.VISIBLE);
        categoryListView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示过单商品信息.
     */
    @Override
    public void showShopWareItems(GetShopWareItemResultBean result) {
        // A result without a ware item adds nothing to the cart.
        if (null == result.getWareitem())
            return;
        String tempNum = result.getWareitem().getNum();
        // Counts that are empty, zero or negative become 0; e.g. "3" gives 3 and "-1" gives 0.
        int selNum = !TextUtils.isEmpty(tempNum) &&  Integer.parseInt(tempNum) > 0? Integer.parseInt(tempNum) : 0;
        addWareItem(result, selNum);
    }

    //显示第一个分类的菜，需要等所有菜品返回后才调用
    private void showFirstCategory() {
        // Returns without change until dishes have loaded, or if there are no categories; this
        // covers calls from clearing the query before the load finishes.
        if (null == allMealResult || allMealResult.getResults().isEmpty())
            return;
        // Always resets the highlight to category 0, even if another category was chosen before
        // the search.
        categoryAdapter.setSelectedIndex(0);
        categoryAdapter.notifyDataSetChanged();

        // The cart map is handed over before the items so the rows render with their selected
        // counts.
        foodAdapter.setSelectedItems(selectedMeals);
        foodAdapter.setItems(allMealResult.getResults().get(0).getCates());
    }

    /**
     * 弹出备注对话框，确认后保存备注
     *
     * @param warningTxt  备注框上面显示的提示
     * @param selectedKey 带备注的键值
     */
    private void showRemarkDialog(String warningTxt, final String selectedKey) {
        // Starts empty so a key with no saved remark opens a blank dialog.
        String remark = "";
        String customRemark = "";
        //先在备注里面拿出来，看看有没有
        if (null != remarkMap && remarkMap.containsKey(selectedKey)) {
            remark = remarkMap.get(selectedKey).getRemark();
            customRemark = remarkMap.get(selectedKey).getCustomRemark();
        }
        // The dialog is prefilled with any earlier remark for this key, and a confirm replaces the
        // whole entry. A cancel leaves the map untouched.
        RemarkManager.getInstance().showRemarkDialog(ChooseMealActivity.this,remark, customRemark, warningTxt,
                new RemarkManager.RemarkConfirmListener() {
                    @Override
                    public void onConfirm(String remark, String customRemark) {
                        LogUtils.logInfo("ChooseMealActivity", "remark = " + remark + ", customRemark = " + customRemark);
                        //RemarkBean保存着备注和自定义备注
                        RemarkBean remarkBean = new RemarkBean();
                        remarkBean.setRemark(remark);
                        remarkBean.setCustomRemark(customRemark);
                        //放到备注所用的map里
                        remarkMap.put(selectedKey, remarkBean);
                    }
                },false);
    }

    /**
     * @param searchKey 用户在搜索框输入的内容
     */
    private List<GetAllMealResultBean.ResultsEntity.CatesEntity> searchMeals(String searchKey) {

        //首先，把用户输入的信息变成小写，去除掉所有空格
        searchKey = searchKey.replace(" ", "").toLowerCase();
        //放置搜索结果的集合，此时是个空的
        List<GetAllMealResultBean.ResultsEntity.CatesEntity> filterResult = new ArrayList<>();//放置商品的集合
        // Before dishes load, the search returns an empty list and leaves the category list
        // visible.
        if (null == allMealResult)
            return filterResult;

        // During a search the category list is hidden. It comes back when the query is
        // cleared.
        categoryListView.setVisibility(View.GONE);

        //遍历所有分类
        for (GetAllMealResultBean.ResultsEntity result : allMealResult.getResults()) {
            //遍历每个分类下所有商品
            for (GetAllMealResultBean.ResultsEntity.CatesEntity item : result.getCates()) {
                //判断转换后的商品名是否包含用户输入的key
                if (PinyinUtils.getPinyinInitials(item.getName()).contains(searchKey)) {
                    filterResult.add(item);//只存放搜索结果
                }
            }
        }
        return  filterResult;
    }

    /**
     * 根据用户输入的关键字查找商品并显示
     */
    private void applyFilter(String filterText) {
        // Used by the search button; unlike the debounced text stream, this path also runs for an
        // empty query, which then lists all dishes without the categories.
        List<GetAllMealResultBean.ResultsEntity.CatesEntity> filterResult = searchMeals(filterText);
        foodAdapter.setSelectedItems(selectedMeals);
        foodAdapter.setItems(filterResult);
    }

    private void dismissPopup() {
        // Hides the mask here as well as in the dismiss listener, so the mask never stays over the
        // screen after a dismiss.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选中列表.
     *
     * @param anchor 弹窗位置所依据的控件
     */
    private void showMealPopup(View anchor) {
        // A new popup and view are built on each open; the shared selectedAdapter carries the cart
        // contents across opens.
        maskView.setVisibility(View.VISIBLE);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_choose_meal, null);

        ListView popListView = (ListView) popView.findViewById(R.id.pop_list_view_food);
        TextView clearTxt = (TextView) popView.findViewById(R.id.tv_clear);
        // The clear action reaches onClick through the tv_clear case, which empties the cart and
        // closes this popup.
        clearTxt.setOnClickListener(this);

        //宽度铺满，高度包裹内容
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);//可以点击
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不拦截触摸事件
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_choose_bg));

        //设置弹窗的软键盘模式
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Covers dismissals the activity does not start itself, such as a touch outside or back,
        // so the mask is hidden in every case.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
            }
        });
        popListView.setAdapter(selectedAdapter);
        // The cart map goes in before the list is built so each row reads its current count.
        selectedAdapter.setSelectedMeals(selectedMeals);
        selectedAdapter.setItems(getSelectedCates());

        // Anchored to the screen bottom and lifted by the bottom bar's height, so the list sits
        // just above the bar.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
    }

    /**
     *
     * @param wareItem 商品，bean类
     * @param selNum   已点数量
     */
    private void addWareItem(GetShopWareItemResultBean wareItem, int selNum) {
        // Turns one already-ordered table item into a single-item cart entry under its item key.
        // An entry with the same key is replaced, not added to.
        if (null == selectedMeals)
            selectedMeals = new HashMap<>();
        GetAllMealResultBean.ResultsEntity.CatesEntity catesEntity =
                new GetAllMealResultBean.ResultsEntity.CatesEntity();
        catesEntity.setItemkey(wareItem.getWareitem().getItemkey());
        catesEntity.setName(wareItem.getWareitem().getName());  //商品名称
        catesEntity.setSelNum(selNum);
        catesEntity.setWareItem(true);  //设为单品
        try {
            // If the price string is not a number, the stack trace is printed and the entry keeps
            // whatever discount price the new entity starts with.
            catesEntity.setDiscountprice(Double.valueOf(wareItem.getWareitem().getPrice())); //把单价设置一下
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        List<GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity> guigeEntityList = new ArrayList<>();

        // The single spec entry carries only the item's spec id as its standard key.
        GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity guigeEntity = new GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity();
        guigeEntity.setStandardkey(wareItem.getWareitem().getGuigeid());
        guigeEntityList.add(guigeEntity);
        catesEntity.setGuige(guigeEntityList);
        selectedMeals.put(wareItem.getWareitem().getItemkey(), catesEntity);
        // The dish adapter gets the updated map before it recomputes, so its totals include the
        // merged item.
        foodAdapter.setSelectedItems(selectedMeals);//  先把选中状态搞定
        foodAdapter.updateTotal();
    }

    /**
     *itemkey 返回备注
     * @param itemKey 商品key
     */
    private String remarkTextOf(String itemKey) {
        // Returns "" when the key has no remark. Otherwise it returns the two parts joined by one
        // space, e.g. remark "mild" and custom "no onion" give "mild no onion", and an empty
        // custom part leaves a trailing space.
        String text = "";
        if (null != remarkMap && remarkMap.containsKey(itemKey)) {
            RemarkBean remarkBean = remarkMap.get(itemKey);

            text = remarkBean.getRemark() + " " + remarkBean.getCustomRemark();//点的备注和自定义备注
        }
        return text;
    }

    private void initAdapters() {
        categoryAdapter = new MealCategoryAdapter(ChooseMealActivity.this);
        categoryListView.setAdapter(categoryAdapter);
        //这个是分类
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里的position是分类的位置
                categoryAdapter.setSelectedIndex(position);
                categoryAdapter.notifyDataSetChanged();
                foodAdapter.setSelectedItems(selectedMeals);
                //根据选中的分类获取分类下的商品集合
                List<GetAllMealResultBean.ResultsEntity.CatesEntity> products = allMealResult.getResults().get(position).getCates();
                foodAdapter.setItems(products);
            }
        });
        //菜品列表
        foodAdapter = new MealAdapter(this, new MealAdapter.OnCartListener() {
            @Override
            public void onPriceChanged(double totalMoney, int totalTimes,  Map<String, GetAllMealResultBean.ResultsEntity.CatesEntity> selectedFoods) {
                // 更新总价、总份数
                totalMoneyView.setText(ToastUtils.formatPrice(String.valueOf(totalMoney)));
                totalNumView.setText(String.valueOf(totalTimes));
                // The dish adapter's map becomes the activity's cart, and the popup list is
                // rebuilt from it, so both views show the same contents.
                selectedMeals = selectedFoods;
                selectedAdapter.setItems(getSelectedCates());
            }

            @Override
            public void onItemClick(String foodItemName, String itemKey, boolean isSpec) {
                //单品key为itemkey，多规格key以 itemkey; 开头
                if (null != selectedMeals) {
                    if(isSpec){
                        //先判断有没有这个商品的key
                        boolean exist = false;
                        for (Map.Entry<String, GetAllMealResultBean.ResultsEntity.CatesEntity> entry : selectedMeals.entrySet()) {
                            // The ";" keeps item keys that share a prefix apart: for item key
                            // "12", "12;3" counts as ordered but "120;3" does not.
                            if (entry.getKey().startsWith(itemKey + ";")) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist)
                            return;  //这个商品还没点
                    }else {
                        if (!selectedMeals.containsKey(itemKey)){
                            return;
                        }
                    }
                    showRemarkDialog(foodItemName,itemKey);
                }
            }

            @Override
            public void onCartUpdated() {
                //显示动画
                shopLogo.startAnimation(scaleAnimation);
            }

            @Override
            public void onCartRefresh() {
                //清空搜索框
                if (queryEdit.getText().toString().length() > 0)
                    queryEdit.setText("");
            }
        }, shopLogo);

        foodListView.setAdapter(foodAdapter);
        //购物车点过的菜
        selectedAdapter = new ChooseMealAdapter(this,remarkMap, new ChooseMealAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(double totalMoney, int totalTimes, Map<String, GetAllMealResultBean.ResultsEntity.CatesEntity> selectedFoods) {
                // 更新总价、总份数
                totalMoneyView.setText(ToastUtils.formatPrice(String.valueOf(totalMoney)));
                totalNumView.setText(String.valueOf(totalTimes));
                // Changes made in the popup are written back into the cart and the dish adapter,
                // keeping the dish list counts in step with the popup.
                selectedMeals = selectedFoods;//选中的集合
                foodAdapter.setSelectedItems(selectedMeals);
                selectedAdapter.setItems(getSelectedCates());
            }
        });
        // The popup adapter starts with the current cart, which is empty until existing items
        // load.
        selectedAdapter.setItems(getSelectedCates());

        //滑动菜品列表时收起键盘，并让查询布局获取焦点
        foodListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MOVE has no break and falls into ACTION_DOWN: a drag hides the keyboard
                // and then moves focus, while a tap only moves focus.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(queryEdit, InputMethodManager.SHOW_FORCED);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                        // 继续执行 ACTION_DOWN 的处理
                    case MotionEvent.ACTION_DOWN:
                        // Focus moves to the query layout so the edit box loses focus while the
                        // list is touched.
                        queryLayout.setFocusable(true);
                        queryLayout.setFocusableInTouchMode(true);
                        queryLayout.requestFocus();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the list, so scrolling and item taps still
                // work.
                return false;
            }
        });
    }

    /** 将购物车的map集合转换为List集合 选过的 菜品的集合 */
    public List<GetAllMealResultBean.ResultsEntity.CatesEntity> getSelectedCates() {
        // Builds a fresh list on each call; the order follows the HashMap's iteration, not the
        // order in which dishes were added.
        List<GetAllMealResultBean.ResultsEntity.CatesEntity> cates = new ArrayList<>();
        for (Map.Entry<String, GetAllMealResultBean.ResultsEntity.CatesEntity> entry : selectedMeals.entrySet()) {
            cates.add(entry.getValue());
        }
        return cates;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any cart popup left open, e.g. after coming back from the bill screen.
        dismissPopup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Applies the current text at once, without waiting for the debounce.
                applyFilter(queryEdit.getText().toString());
                break;
            case R.id.btn_delete_input:
                queryEdit.setText("");
                // Setting the text to "" also fires afterTextChanged, so the category list is
                // shown and the first category is loaded there as well.
                categoryListView.setVisibility(View.VISIBLE);
                showFirstCategory();
                break;
            case R.id.layout_bottom:
                showMealPopup(bottomLayout);
                break;
            case R.id.tv_clear:
                //点清空按钮的时候
                selectedMeals.clear();
                foodAdapter.setSelectedItems(selectedMeals);
                selectedAdapter.setItems(getSelectedCates());
                totalMoneyView.setText("0.00");
                totalNumView.setText("0");
                dismissPopup();
                break;
            case R.id.btn_confirm:
                // Stops on an empty cart; this guarantees below that the key string has at least
                // one segment to trim.
                if (null == selectedMeals || selectedMeals.size() == 0) {
                    ToastUtils.showToast(this, "您尚未点菜");
                    return;
                }
                //处理订单数据Meal. 返回所点的商品 list
                List<MealBean> meals = new ArrayList<>();
                StringBuilder stringBuilder = new StringBuilder();
                //遍历点过的菜品，KEY-商品key，VALUE-商品信息
                for (Map.Entry<String, GetAllMealResultBean.ResultsEntity.CatesEntity> entry : selectedMeals.entrySet()) {
                    // Stays "0" for every dish whose isstandard is not "1".
                    String guigeKey = "0";
                    MealBean mealBean = new MealBean();
                    // For a dish with isstandard "1", the selected spec supplies the key, name
                    // suffix and price. Any other value sends guige key "0" and the price from
                    // ToastUtils.getPrice.
                    if(null != entry.getValue().getIsstandard()  && "1".equals(entry.getValue().getIsstandard())) {
                        guigeKey = entry.getValue().getSelSpecKey();
                        mealBean.setName(entry.getValue().getName() + "(" + entry.getValue().getSelSpecName() + ")");
                        mealBean.setNum(String.valueOf(entry.getValue().getSelNum()));
                        mealBean.setPrice(ToastUtils.formatPrice(entry.getValue().getSelSpecPrice()));
                        mealBean.setItemkey(entry.getValue().getItemkey());
                        mealBean.setGuigeid(entry.getValue().getSelSpecKey());
                    }else{
                        mealBean.setName(entry.getValue().getName());
                        mealBean.setNum(String.valueOf(entry.getValue().getSelNum()));
                        mealBean.setPrice(ToastUtils.formatPrice(ToastUtils.getPrice(entry.getValue())));
                        mealBean.setItemkey(entry.getValue().getItemkey());
                        mealBean.setGuigeid("0");
                    }
                    // Spec entries keep remarks under their bare item key, so the remark is found
                    // by matching the cart key against each remark key plus ";". For example, cart
                    // key "12;5" picks up remark key "12". Without a match the dish's own zuofa is
                    // sent.
                    if (entry.getValue().isSpec()) {
                        boolean exist = false;
                        for (Map.Entry<String, RemarkBean> itemKeys : remarkMap.entrySet()) {
                            if (entry.getKey().startsWith(itemKeys.getKey() + ";")) {
                                exist = true;
                                mealBean.setZuofa(remarkTextOf(itemKeys.getKey()));
                                break;
                            }
                        }
                        if (!exist)//没有备注就用商品自带的做法
                            mealBean.setZuofa(entry.getValue().getZuofa());
                    } else {
                        String beizhu;
                        // Single items look up their remark by the full cart key and fall back to
                        // the dish's zuofa.
                        if (null != remarkMap && remarkMap.containsKey(entry.getKey()))
                            beizhu = remarkTextOf(entry.getKey());
                        else
                            beizhu = entry.getValue().getZuofa();
                        mealBean.setZuofa(beizhu);
                    }
                    meals.add(mealBean);

                    //拼接 itemkey:数量:规格key;
                    stringBuilder.append(entry.getValue().getItemkey());
                    stringBuilder.append(":");
                    stringBuilder.append(entry.getValue().getSelNum());
                    stringBuilder.append(":");
                    stringBuilder.append(guigeKey);
                    stringBuilder.append(";");
                }
                //跳转到提交订单页面
                Bundle bundle = new Bundle();
                // Only table shop types pass the table on; for type 2 the next screen gets no
                // "data" entry.
                if(UserUtils.getCurrentUser().getMember().getShopType()==1 ||
                        UserUtils.getCurrentUser().getMember().getShopType()==3){
                    bundle.putSerializable("data", tableInfo);
                }
                // Money, count and title are taken from the text on screen, so they are exactly
                // what the user was shown.
                bundle.putString("money", totalMoneyView.getText().toString());
                bundle.putString("num", totalNumView.getText().toString());
                bundle.putString("title", titleView.getText().toString());
                // Removes the trailing ";" from the last segment, turning "12:2:0;15:1:7;" into
                // "12:2:0;15:1:7".
                bundle.putString("str", stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
                bundle.putParcelableArrayList("meal", (ArrayList<? extends Parcelable>) meals);
                // The remark map is passed whole, including remarks for dishes that are no longer
                // in the cart.
                bundle.putSerializable("remark", remarkMap);

                openActivity(SubmitBillActivity.class, bundle);
                break;
        }
    }


    private void bindSearchInput() {
        // Searches 500 ms after typing stops, on the main thread. Empty text is dropped here and
        // handled by the TextWatcher below. switchMap keeps only the latest query's result, and
        // retry resubscribes after an error so the search keeps working.
        RxTextView.textChanges(queryEdit)
                //设置防抖时间
                .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return charSequence.length() > 0;
                    }
                })
                .switchMap(new Func1<CharSequence, Observable<List<GetAllMealResultBean.ResultsEntity.CatesEntity>>>() {
                    @Override
                    public Observable<List<GetAllMealResultBean.ResultsEntity.CatesEntity>> call(CharSequence charSequence) {
                        return Observable.just(searchMeals(charSequence.toString()));
                    }
                }).retry().observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<List<GetAllMealResultBean.ResultsEntity.CatesEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("ChooseMealActivity", "error-->>" + e.getMessage());
                    }

                    @Override
                    public void onNext(List<GetAllMealResultBean.ResultsEntity.CatesEntity> resultsEntityList) {
                        // Results replace the dish list the same way applyFilter does, with the
                        // cart map set first so counts show on the matches.
                        foodAdapter.setSelectedItems(selectedMeals);
                        foodAdapter.setItems(resultsEntityList);
                    }

                });
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button and restores the category view and the first
                // category; any other text shows the clear button.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteButton.setVisibility(View.GONE);
                    categoryListView.setVisibility(View.VISIBLE);
                    showFirstCategory();
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both presenters' pending work before dropping them, so no result is delivered to
        // this finished screen.
        mealPresenter.cancel();
        mealPresenter = null;
        orderPresenter.unsubscribe();
        orderPresenter = null;

    }
}

/*
 * Runs the dish management screen. Categories load first, then the selected category's dishes, and
 * each dish row can be opened for editing or have its state switched. Three presenters feed it:
 * the category presenter fills the left list and triggers a dish load, the item-list presenter
 * fills the right list, and the food-op presenter handles a state change. categoryResult and
 * selectedIndex are the state every load and every edit screen reads. Any child screen returning
 * RESULT_OK reloads the whole chain.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.FoodManagerAdapter;
import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;
import com.restaurant.diandian.merchant.bean.GetItemListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ItemCategoryPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.ItemListContract;
import com.restaurant.diandian.merchant.mvp.contract2.ItemListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.FoodOpPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ItemCategoryPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ItemListPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 菜品管理: categories on the left, the chosen category's dishes on the right, each with its
 * on-sale / sold-out switch.
 */
public class FoodManagerActivity extends BaseActivity implements View.OnClickListener,
        ItemCategoryPresenter.ItemCategoryView, ItemListPresenter.ItemListView, ItemListContract.ItemListView {

    private Toolbar toolbar;
    private ListView categoryListView;
    private ListView foodListView;
    private ProgressBar progressBar;

    private ArrayAdapter<String> categoryAdapter;
    private FoodManagerAdapter foodAdapter;
    private LoadingDialog loadingDialog;

    private ItemCategoryPresenter categoryPresenter;
    private ItemListPresenter itemListPresenter;
    private ItemListContract foodOpPresenter;

    /**
     * Null until the first category load. It supplies the left list's names, the key for each dish
     * load, and the categories handed to edit screens.
     */
    private GetItemCategoryListResultBean categoryResult;
    /**
     * Index into categoryResult's results for the checked row. It survives reloads, so the same
     * position stays selected.
     */
    private int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_manager;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        categoryListView = (ListView) findViewById(R.id.list_view_category);
        foodListView = (ListView) findViewById(R.id.list_view_food);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        findViewById(R.id.btn_add_category).setOnClickListener(this);
        findViewById(R.id.btn_edit_category).setOnClickListener(this);
        findViewById(R.id.btn_add_food).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activated row layout with CHOICE_MODE_SINGLE highlights the checked row, so
        // setItemChecked in loadItems marks the current category.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
        categoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before loadItems, which reads it both to check the row and
                // to pick the category key.
                selectedIndex = position;
                loadItems();
            }
        });

        foodAdapter = new FoodManagerAdapter(this, new FoodManagerAdapter.OnFoodItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FoodManagerActivity.this, FoodEditActivity.class);
                intent.putExtra("isAdd", false);
                // The full category response is sent along with the dish. Request code 100 is the
                // same one onClick uses, and onActivityResult does not tell them apart.
                intent.putExtra("category", categoryResult);
                intent.putExtra("food", foodAdapter.getItems().get(position));
                startActivityForResult(intent, 100);
            }

            @Override
            public void onOpClick(int position) {
                // The row's own dish object is handed over. On completion only showResult's redraw
                // follows; the list is not reloaded.
                foodOpPresenter.updateItemState(foodAdapter.getItems().get(position));
            }
        });
        foodListView.setAdapter(foodAdapter);

        // Each presenter gets this activity as its view. Categories are requested last, after both
        // adapters exist, because showCategories writes into both.
        categoryPresenter = new ItemCategoryPresenterImpl(this);
        itemListPresenter = new ItemListPresenterImpl(this);
        foodOpPresenter = new FoodOpPresenterImpl(this);
        categoryPresenter.loadCategories();
    }

    /**
     * Checks the selected row and requests its dishes. selectedIndex must lie within
     * categoryResult's results or get throws, which showCategories guarantees after each reload.
     */
    private void loadItems() {
        categoryListView.setItemChecked(selectedIndex, true);
        // An empty state lists the dishes on sale and sold out alike.
        itemListPresenter.loadItems(categoryResult.getResults().get(selectedIndex).getItemcategorykey(), "");
    }

    @Override
    public void showCategories(GetItemCategoryListResultBean getItemCategoryListResultBean) {
        // Stored first so that loadItems and onClick read the new response.
        categoryResult = getItemCategoryListResultBean;
        List<String> names = new ArrayList<>();
        for (GetItemCategoryListResultBean.ResultsEntity category : categoryResult.getResults()) {
            names.add(category.getName());
        }
        // Clearing before addAll makes a reload replace the names rather than append them.
        categoryAdapter.clear();
        categoryAdapter.addAll(names);
        // With no categories the dish list is emptied and no dish load is sent, since there is no
        // category key to send.
        if (names.isEmpty()) {
            foodAdapter.setItems(new ArrayList<GetItemListResultBean.ResultsEntity>());
            return;
        }
        // Keeps the selection valid after a reload that shrank the list; for example,
        // selectedIndex 4 with 3 names becomes 0.
        if (selectedIndex >= names.size()) {
            selectedIndex = 0;
        }
        loadItems();
    }

    @Override
    public void showItems(GetItemListResultBean getItemListResultBean) {
        // Replaces the adapter's list. The edit and state clicks on dish rows read from this list
        // by position.
        foodAdapter.setItems(getItemListResultBean.getResults());
    }

    /**
     * The presenter has already flipped the dish's state; the row is redrawn.
     */
    @Override
    public void showResult(Map data) {
        foodAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * This overload opens a modal LoadingDialog instead of the inline progress bar, and touching
     * outside does not close it.
     */
    @Override
    public void showLoading(String message) {
        loadingDialog = LoadingDialog.show(this, message, true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Hides both indicators, so it closes whichever showLoading overload was used. The dialog is
     * nulled so a later call skips it.
     */
    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onClick(View v) {
        // Nothing opens before the categories have loaded.
        if (categoryResult == null) {
            return;
        }
        Intent intent = new Intent();
        // Each branch sets the target screen. Edit category sends the entry at selectedIndex, and
        // add food again receives the full category response.
        switch (v.getId()) {
            case R.id.btn_add_category:
                intent.setClass(this, CategoryEditActivity.class);
                intent.putExtra("isAdd", true);
                break;
            case R.id.btn_edit_category:
                // With an empty list there is no entry at selectedIndex to send, so the edit
                // screen is not opened.
                if (categoryResult.getResults().isEmpty()) {
                    return;
                }
                intent.setClass(this, CategoryEditActivity.class);
                intent.putExtra("isAdd", false);
                intent.putExtra("data", categoryResult.getResults().get(selectedIndex));
                break;
            case R.id.btn_add_food:
                intent.setClass(this, FoodEditActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("category", categoryResult);
                break;
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child finishing with RESULT_OK reloads the
        // categories, and showCategories then reloads the selected category's dishes.
        if (resultCode == RESULT_OK) {
            categoryPresenter.loadCategories();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        categoryPresenter.unsubscribe();
        itemListPresenter.unsubscribe();
    }
}

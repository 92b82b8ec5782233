/*
 * Binds each dish to a row of a selection popup and keeps a shared map of selected dishes in step
 * with each row's minus button, add button and quantity field. A dish's map key is its item key,
 * plus its spec key when its standard flag is "1", plus a random number when it is sold by unit.
 * Each user edit changes the dish's selected count and the map. It then calls refreshItem, which
 * posts a UI update that redraws the quantity and recomputes the totals it reports through
 * SelectionListener. setSelectedMeals must be called before any row control is used, because the
 * click handlers read the map directly.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;
import com.restaurant.diandian.merchant.bean.RemarkBean;
import com.restaurant.diandian.merchant.utils.MathUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ChooseMealAdapter extends BaseListAdapter<GetAllMealResultBean.ResultsEntity.CatesEntity> {
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the adapter;
     * refreshItem uses it to defer row updates.
     */
    private Handler handler;

    /**
     * Shared with the caller, which passes it in through setSelectedMeals; the adapter edits it in
     * place and hands the same instance back to the listener.
     */
    private Map<String, GetAllMealResultBean.ResultsEntity.CatesEntity> selectedMeals;

    /**
     * Looked up by item key only, so every spec of one item shows the same remark.
     */
    private HashMap<String, RemarkBean> remarks;

    private SelectionListener listener;

    /**
     * Wraps both remark parts in angle brackets, e.g. remark "mild" and custom "no onion" give
     * "<mild no onion>"; it returns an empty string when there is no entry for the key.
     */
    private String buildRemarkText(String key) {
        String remarkText = "";
        if (remarks != null && remarks.containsKey(key)) {
            RemarkBean bean = remarks.get(key);
            remarkText = "<" + bean.getRemark() + " " + bean.getCustomRemark() + ">";
        }
        return remarkText;
    }

    public ChooseMealAdapter(Context context, HashMap<String, RemarkBean> remarks, SelectionListener listener) {
        super(context);
        handler = new Handler();
        this.listener = listener;
        this.remarks = remarks;
    }

    /**
     * Only stores the reference; nothing is copied, so the caller and the adapter see the same
     * changes.
     */
    public void setSelectedMeals(Map<String, GetAllMealResultBean.ResultsEntity.CatesEntity> selectedMeals) {
        this.selectedMeals = selectedMeals;
    }

    /**
     * Reuses the row's holder when the view is recycled, then rebinds text and all listeners to
     * this position's dish, because recycled rows still carry the previous dish's closures.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MealViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_choose_meal, parent, false);
            viewHolder = new MealViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.minusButton = (Button) convertView.findViewById(R.id.iv_minus);
            viewHolder.numberEdit = (EditText) convertView.findViewById(R.id.tv_number);
            viewHolder.addButton = (Button) convertView.findViewById(R.id.iv_add);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.layout_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MealViewHolder) convertView.getTag();
        }

        final GetAllMealResultBean.ResultsEntity.CatesEntity meal = items.get(position);

        // Standard items show the chosen spec's name and price; other items take their price from
        // ToastUtils.getPrice.
        if(meal.getIsstandard() != null && "1".equals(meal.getIsstandard())) {
            viewHolder.nameText.setText(meal.getName() + "(" + meal.getSelSpecName() +")");
            viewHolder.priceText.setText("￥" + ToastUtils.formatPrice(meal.getSelSpecPrice()));
        }else {
            viewHolder.nameText.setText(meal.getName());
            viewHolder.priceText.setText("￥" + ToastUtils.formatPrice(ToastUtils.getPrice(meal)));
        }
        // Counted dishes show a whole number (2.0 becomes "2"); by-unit dishes show the float as
        // is, e.g. "1.5".
        viewHolder.numberEdit.setText(meal.getSelebyunit() <= 0 ? ""+(int)meal.getSelNum() : String.valueOf(meal.getSelNum()));
        // Passing false redraws the row without recomputing totals, so binding a row never
        // triggers the listener.
        refreshItem(meal, viewHolder, false);

        viewHolder.minusButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String key;
                // For a counted dish, minus takes one off the count stored in the map, e.g. 2 goes
                // to 1 and the entry is kept.
                if(meal.getSelebyunit() <= 0) {
                    key = meal.getIsstandard() != null && "1".equals(meal.getIsstandard())
                            ? meal.getItemkey() + ";" + meal.getSelSpecKey(): meal.getItemkey() ;

                    double leftNum = selectedMeals.get(key).getSelNum()-1;
                    if(leftNum>0){
                        meal.setSelNum((float)leftNum);
                        selectedMeals.put(key, meal);
                    }else{
                        // When the count would reach zero, an item flagged as ware stays in the
                        // map with count 0; any other dish is removed.
                        if(meal.isWareItem()){
                            meal.setSelNum(0);
                        }else {
                            selectedMeals.remove(key);
                        }
                    }
                }else{
                     // A by-unit dish has no count to lower, so minus drops its whole entry, keyed
                     // with the random number that keeps separate portions apart.
                     key = meal.getItemkey() + ";" + meal.getSelSpecKey()+":"+meal.getRandomnum();
                     selectedMeals.remove(key);
                 }

                refreshItem(meal, viewHolder, true);
            }
        });

        // For by-unit dishes the add button takes the minus drawable and acts as a remove button,
        // while the real minus button is hidden.
        if (meal.getSelebyunit() > 0) { // 数量不允许修改
            viewHolder.numberEdit.setEnabled(false);
            viewHolder.minusButton.setVisibility(View.GONE);
            viewHolder.addButton.setBackgroundResource(R.drawable.selector_btn_food_minus);
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key;
                    if(meal.getSelebyunit() <= 0) {
                        key = meal.getIsstandard() != null && "1".equals(meal.getIsstandard())
                                ? meal.getItemkey() + ";" + meal.getSelSpecKey(): meal.getItemkey() ;

                        double leftNum = selectedMeals.get(key).getSelNum()-1;
                        if(leftNum>0){
                            meal.setSelNum((float)leftNum);
                            selectedMeals.put(key, meal);
                        }else{
                            selectedMeals.remove(key);
                        }
                    }else{
                        key = meal.getItemkey() + ";" + meal.getSelSpecKey()+":"+meal.getRandomnum();
                        selectedMeals.remove(key);
                    }

                    refreshItem(meal, viewHolder, true);
                }
            });
        } else { // 允许修改数量
            viewHolder.numberEdit.setEnabled(true);
            viewHolder.addButton.setBackgroundResource(R.drawable.selector_btn_food_add);
            viewHolder.minusButton.setVisibility(View.VISIBLE);
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a recycled row whose listener runs for a by-unit dish.
                    if(meal.getSelebyunit() > 0) return;

                    String key = meal.getIsstandard() != null && "1".equals(meal.getIsstandard())
                                    ? meal.getItemkey() + ";" + meal.getSelSpecKey(): meal.getItemkey() ;


                    // Starts from 0 when the dish is not yet in the map, so the first tap stores a
                    // count of 1.
                    float currentNum = selectedMeals.containsKey(key) ? selectedMeals.get(key).getSelNum() : 0;
                    float number = currentNum + 1;

                    // Shows minus again, which refreshItem hides when the dish leaves the map.
                    viewHolder.minusButton.setVisibility(View.VISIBLE);
                    meal.setSelNum(number);
                    selectedMeals.put(key, meal);
                    refreshItem(meal, viewHolder, true);
                }
            });
        }

        // Runs when the keyboard action key is pressed in the quantity field, and only for counted
        // dishes.
        viewHolder.numberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (meal.getSelebyunit() <= 0) {
                    String key = meal.getIsstandard() != null && "1".equals(meal.getIsstandard())
                                   ? meal.getItemkey() + ";" + meal.getSelSpecKey()
                                   : meal.getItemkey() ;

                    selectedMeals.get(key).getSelNum();

                    String value = v.getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        // Text that does not parse, such as ".", is ignored; zero or negative
                        // input removes the dish.
                        float number;
                        try {
                            number = Float.parseFloat(value);
                        } catch (NumberFormatException e) {
                            return false;
                        }

                        // A typed value such as 2.5 is stored as given, even for counted dishes,
                        // and is then shown truncated as "2".
                        if(number>0){
                            meal.setSelNum(number);
                            selectedMeals.put(key, meal);
                        }else{
                            selectedMeals.remove(key);
                        }
                        refreshItem(meal, viewHolder, true);
                    }
                }

                // Returning false leaves the event unconsumed, so the default editor action still
                // runs.
                return false;
            }
        });

        // The remark area is set explicitly on both paths so a recycled row does not keep the
        // previous dish's remark.
        if(remarks != null && remarks.containsKey(meal.getItemkey())) {
            viewHolder.remarkLayout.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText(buildRemarkText(meal.getItemkey()));
        }else {
            viewHolder.remarkLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Walks the whole map: money is price times count per entry, added with MathUtils.add, and the
     * number counts entries rather than units, e.g. one dish with count 3 and one with count 1
     * give 2.
     */
    private void updateTotals() {
        double totalMoney = 0.0;
        int totalNumber = 0;
        for (Map.Entry<String, GetAllMealResultBean.ResultsEntity.CatesEntity> entry : selectedMeals
                .entrySet()) {

            // A standard item's spec price is a string and is parsed here.
            if(entry.getValue().getIsstandard() != null && "1".equals(entry.getValue().getIsstandard())) {
                totalMoney = MathUtils.add(totalMoney, Double.parseDouble(entry.getValue().getSelSpecPrice()) * entry.getValue().getSelNum());
            }else {
                totalMoney = MathUtils.add(totalMoney, ToastUtils.getPrice(entry.getValue()) * entry.getValue().getSelNum());
            }

            // Entries flagged as ware add to the money total but not to the number.
            if (!entry.getValue().isWareItem()) {
                totalNumber++;
            }
        }

        // Passes the live map, so the listener sees later edits unless it copies the map.
        listener.onSelectionChanged(totalMoney, totalNumber, selectedMeals);
    }

    /**
     * Posting lets the update run after the current click or bind returns, so it reads the map
     * after the click handler has changed it.
     */
    private void refreshItem(final GetAllMealResultBean.ResultsEntity.CatesEntity meal, final MealViewHolder holder,
                                     final boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(meal.getSelebyunit() <= 0) {
                    String key = meal.getIsstandard() != null && "1".equals(meal.getIsstandard())
                            ? meal.getItemkey() + ";" + meal.getSelSpecKey(): meal.getItemkey() ;

                    // The null check covers rows bound before setSelectedMeals; a dish missing
                    // from the map hides both its quantity field and its minus button.
                    if (selectedMeals != null && selectedMeals.containsKey(key)) {
                        holder.numberEdit.setText(selectedMeals.get(key).getSelebyunit() <= 0
                                ? ""+(int)(selectedMeals.get(key).getSelNum()) : String.valueOf(selectedMeals.get(key).getSelNum()));

                        holder.numberEdit.setVisibility(View.VISIBLE);
                    } else {
                        holder.numberEdit.setVisibility(View.GONE);
                        holder.minusButton.setVisibility(View.GONE);
                    }
                }else{
                    // By-unit dishes are shown from the dish itself rather than from the map,
                    // since their map key includes the random number.
                    holder.numberEdit.setText(meal.getSelebyunit() <= 0 ? ""+(int)meal.getSelNum() : String.valueOf(meal.getSelNum()));
                }

                // Only user edits pass true, so totals are recomputed once per change.
                if(refresh){
                    updateTotals();
                }
            }
        });
    }

    /**
     * Cached on the row view through setTag, so a recycled row does not repeat the view lookups.
     */
    static class MealViewHolder {
        public TextView nameText;
        public TextView priceText;
        public Button minusButton;
        public EditText numberEdit;
        public Button addButton;
        public TextView remarkText;
        public LinearLayout remarkLayout;
    }

    /**
     * Receives the money total, the number of non-ware entries and the live selection map after
     * each change.
     */
    public interface SelectionListener {
        void onSelectionChanged(double totalMoney, int totalNumber, Map<String, GetAllMealResultBean.ResultsEntity.CatesEntity> selectedMeals);
    }
}

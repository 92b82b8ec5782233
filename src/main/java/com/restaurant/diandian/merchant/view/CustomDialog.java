/*
 * Builds a dish-ordering dialog where each spec of a dish is a radio button, the chosen spec sets
 * the price shown, and the quantity area switches between a typed quantity field and plus/minus
 * controls. SpecDialog collects labels, listeners and the spec list through chained setters.
 * create() then inflates the layout, binds views into fields, wires the buttons and calls
 * bindSpecGroup, which adds one button per spec and applies the preset index. Cart quantities and
 * notes are looked up in the adapter's selected-items map under the key itemkey + ";" +
 * standardkey, so reopening the dialog shows stored values. With the label "做法", typing a quantity
 * recomputes the total through MathUtils.compute.
 */
package com.restaurant.diandian.merchant.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.MealAdapter;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean.ResultsEntity.CatesEntity;
import com.restaurant.diandian.merchant.utils.DensityUtils;
import com.restaurant.diandian.merchant.utils.MathUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Plain Dialog subclass with no content of its own; the nested SpecDialog builder constructs it
 * with R.style.Dialog and supplies the whole layout.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builder for the spec/quantity dialog. Call setSpecLabel, setSpecs, setPriceButton and
     * setAddButton before create(): create() calls type.equals, iterates guigeList, and
     * populateSpecs writes into priceView.
     */
    public static class SpecDialog {
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Called by the minus button, which create() wires only when negativeText is set; the call
         * reports BUTTON_NEGATIVE, the same code the plus button sends to negativeListener.
         */
        private DialogInterface.OnClickListener minusListener;

        /**
         * Bound to the positiveButton view in create() only when positiveText is set;
         * styleRadioButton, populateSpecs and the quantity watcher all write the current price
         * into it.
         */
        private TextView priceView;
        private TextView numView;
        /**
         * Plus/minus area; updateNumberView shows it when a cart quantity exists and gives
         * negativeButtonView the opposite visibility.
         */
        private View opView;
        private View negativeButtonView;
        private String positiveText;
        private String negativeText;
        private String title;
        /**
         * Spec label; the value "做法" turns on the typed quantity and note fields and the per-unit
         * price line, while any other value uses the plus/minus controls.
         */
        private String type;

        /**
         * HTML price line rendered into unitView; it is rebuilt for the chosen spec each time a
         * spec is applied.
         */
        private String priceHtml;
        private List<GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity> guigeList;
        private EditText numInput;//点的数量
        private String unit = "";
        private TextView unitView;//菜名的单位
        private EditText methodInput;
        private MealAdapter cart;

        /**
         * Dish that supplies the prices in the quantity watcher when guigeList is empty.
         */
        private CatesEntity selectedCate;

        public SpecDialog(Context context, MealAdapter cart) {
            this.context = context;
            this.cart = cart;
        }

        /**
         * Index of the chosen spec. It doubles as a radio button id, because populateSpecs assigns
         * ids 0, 1, 2... in list order, and the quantity watcher uses it to index guigeList.
         */
        private int selectedIndex = 0;

        /**
         * Styles a spec button and installs its click handler. The handler reads the spec from the
         * view tag, which populateSpecs sets after this call and before the button can be clicked.
         */
        private void styleRadioButton(final RadioButton rdbtn, String s, int id) {
            if (rdbtn == null)
                return;
            rdbtn.setBackgroundResource(R.drawable.radio_group_selector);
            rdbtn.setTextColor(context.getResources().getColor(R.color.gray));
            // A transparent drawable hides the radio circle, so only the selector background marks
            // the checked state.
            rdbtn.setButtonDrawable(new ColorDrawable(0x00000000));
            rdbtn.setId(id);
            rdbtn.setText(s);
            rdbtn.setGravity(Gravity.CENTER);
            rdbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every sibling to gray before the clicked button turns white; the cast
                    // assumes all children of the group are TextViews.
                    if (v.getParent() instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) v.getParent();
                        int count = vg.getChildCount();
                        for (int idx = 0; idx < count; ++idx)
                            ((TextView) vg.getChildAt(idx)).setTextColor(context.getResources().getColor(R.color.gray));
                    }
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.whitecolor));
                    GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity guigeEntity = (GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity) v.getTag();

                    // A discount price above zero is shown instead of the regular price. For
                    // example, sagioprice "18" with sprice "20" shows ￥18 followed by the spec
                    // name in brackets. A null discount falls back to sprice.
                    if (guigeEntity.getSagioprice() != null && Float.parseFloat(guigeEntity.getSagioprice()) > 0f) {
                        priceView.setText("￥" + guigeEntity.getSagioprice() + "(" + rdbtn.getText().toString() + ")");
                    } else {
                        priceView.setText("￥" + guigeEntity.getSprice() + "(" + rdbtn.getText().toString() + ")");
                    }


                    // Button ids equal list positions, so the id becomes the spec index.
                    selectedIndex = ((RadioButton) v).getId();
                    Map<String, CatesEntity> map = cart.getSelectedItems();
                    float selNum = 0;
                    // A cart hit for this key, for example "12;3", restores the stored quantity
                    // and note; a miss clears the note.
                    if (map.containsKey(guigeEntity.getItemkey() + ";" + guigeEntity.getStandardkey())) {
                        selNum = map.get(guigeEntity.getItemkey() + ";" + guigeEntity.getStandardkey()).getSelNum();
                        if (methodInput != null)
                            methodInput.setText(map.get(guigeEntity.getItemkey() + ";" + guigeEntity.getStandardkey()).getZuofa());
                    } else {
                        if (methodInput != null)
                            methodInput.setText("");
                    }
                    // For "做法", the plus/minus controls stay hidden and the quantity field keeps
                    // the cart value or its current text. The per-unit HTML line is then rebuilt
                    // for the new spec.
                    if (type.equals("做法")) {
                        updateNumberView(View.GONE, selNum);
                        if (selNum > 0) {
                            numInput.setText(selNum + "");
                        } else {
                            // Writing the field's own text back fires afterTextChanged, which
                            // reprices the current quantity with the newly selected spec.
                            numInput.setText(numInput.getText());
                        }

                        if (guigeEntity.getSagioprice() != null && Float.parseFloat(guigeEntity.getSagioprice()) > 0f) {
                            priceView.setText("￥" + guigeEntity.getSagioprice() + "(" + rdbtn.getText().toString() + ")");
                            // The discounted line shows the discount price per unit, followed by
                            // the regular price per unit struck through.
                            priceHtml = "<font color='black'>" + unit + " " + guigeEntity.getSagioprice() + "/" + unit + "</font> <font color='grey' style='text-decoration:line-through'>" + guigeEntity.getSprice() + "/" + unit + "</font>";
                            setPrice(priceHtml, unit);
                        } else {
                            priceHtml = "<font color='black'>" + unit + " " + guigeEntity.getSprice() + "/" + unit + "</font>";
                            setPrice(priceHtml, unit);
                        }

                    } else {
                        // For other labels, the plus/minus controls appear only when this spec
                        // already has a positive cart quantity.
                        if (selNum > 0) {
                            updateNumberView(View.VISIBLE, selNum);
                        } else {
                            updateNumberView(View.GONE, selNum);
                        }
                    }
                }
            });
            // The button is 35dp high, converted to pixels, with its width wrapping the text.
            rdbtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 35f)));
        }

        public int getSelectedPosition() {
            return selectedIndex;
        }

        public SpecDialog setMinusListener(DialogInterface.OnClickListener listener) {
            this.minusListener = listener;
            return this;
        }

        public SpecDialog setSpecLabel(String type) {
            this.type = type;
            return this;
        }

        public SpecDialog setPriceButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Stores the HTML and the unit. Once create() has bound unitView, the HTML is rendered
         * immediately; before that, create() renders it from priceHtml.
         */
        public SpecDialog setPrice(String priceHtml, String unit) {
            this.priceHtml = priceHtml;
            this.unit = unit;
            if (unitView != null) {
                unitView.setText(Html.fromHtml(this.priceHtml));
            }
            return this;
        }


        /**
         * selectedIndex is the position that populateSpecs checks initially, matched against the
         * button ids it assigns.
         */
        public SpecDialog setSpecs(List<GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity> guigeList, int selectedIndex) {
            this.guigeList = guigeList;
            this.selectedIndex = selectedIndex;
            return this;

        }

        /**
         * Needs opView, numView and negativeButtonView, which create() binds. The count is shown
         * truncated to an int, so 2.5 shows "2". With the GONE and VISIBLE values passed here,
         * exactly one of the plus/minus area and the negative button is visible.
         */
        public void updateNumberView(final int opNewState, float selNum) {
            opView.setVisibility(opNewState);
            try {
                numView.setText((int) selNum + "");
            } catch (Exception e) {
                numView.setText(selNum + "");
            }

            if (opNewState == View.GONE) {
                negativeButtonView.setVisibility(View.VISIBLE);
            } else {
                negativeButtonView.setVisibility(View.GONE);
            }
        }

        public void bindSpecGroup(View contentView) {
            final RadioGroup gadiogroup = (RadioGroup) contentView.findViewById(R.id.gadiogroup);
            populateSpecs(gadiogroup);
        }

        /**
         * Adds one radio button per spec in list order. The button whose id equals selectedIndex
         * is checked and highlighted, gets its cart quantity, and sets the price. This relies on
         * guigeList and on the views bound earlier in create().
         */
        public void populateSpecs(final RadioGroup gadiogroupp) {
            int id = 0;
            for (GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity entity : guigeList) {
                RadioButton btn = new RadioButton(context);
                styleRadioButton(btn, entity.getStandardname(), id);
                gadiogroupp.addView(btn);

                // 选中项判断是否显示增减按钮
                if (selectedIndex == id) {
                    Map<String, CatesEntity> map = cart.getSelectedItems();
                    float selNum = 0;
                    // Found in the cart: the dialog edits an existing entry.
                    if (map.containsKey(entity.getItemkey() + ";" + entity.getStandardkey())) {
                        //修改购物车
                        selNum = map.get(entity.getItemkey() + ";" + entity.getStandardkey()).getSelNum();
                        if (type.equals("做法")) {
                            updateNumberView(View.GONE, selNum);
                            if (selNum > 0) {
                                numInput.setText(selNum + "");
                            } else {
                                // For "做法", a stored zero quantity, or a spec not yet in the cart,
                                // starts the typed quantity at "1".
                                numInput.setText("1");
                            }
                            methodInput.setText(map.get(entity.getItemkey() + ";" + entity.getStandardkey()).getZuofa());

                        } else {
                            updateNumberView(View.VISIBLE, selNum);
                        }
                    } else {
                        //添加购物车
                        if (type.equals("做法")) {
                            numInput.setText("1");
                        }
                    }

                    // setChecked does not fire the click handler, so the highlight and price for
                    // the preset spec are applied here directly.
                    btn.setTextColor(context.getResources().getColor(R.color.whitecolor));
                    btn.setChecked(true);

                    if (entity.getSagioprice() != null && Float.parseFloat(entity.getSagioprice()) > 0f) {
                        priceView.setText("￥" + entity.getSagioprice() + "(" + btn.getText().toString() + ")");
                        priceHtml = "<font color='black'>" + unit + " " + entity.getSagioprice() + "/" + unit + "</font> <font color='grey' style='text-decoration:line-through'>" + entity.getSprice() + "/" + unit + "</font>";
                        setPrice(priceHtml, unit);
                    } else {
                        priceView.setText("￥" + entity.getSprice() + "(" + btn.getText().toString() + ")");
                        priceHtml = "<font color='black'>" + unit + " " + entity.getSprice() + "/" + unit + "</font>";
                        setPrice(priceHtml, unit);
                    }

                }
                // RadioGroup is a LinearLayout, so the params from addView cast to
                // LinearLayout.LayoutParams; a 20dp right margin spaces the buttons.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
                params.setMargins(0, 0, DensityUtils.dip2px(context, 20f), 0);
                btn.setPadding(45, 20, 40, 25);
                btn.setLayoutParams(params);
                // The click handler reads the spec back from this tag.
                btn.setTag(entity);
                id++;
            }
        }


        /**
         * Needed before any typing in the quantity field when the dish has no specs, because the
         * watcher then prices from selectedCate.
         */
        public void setMeal(CatesEntity selectedCate) {
            this.selectedCate = selectedCate;
        }

        /**
         * The negative button view; it stays null unless create() ran with negativeText set.
         */
        public View getAnchorView() {
            return negativeButtonView;
        }

        public SpecDialog setTitle(String title) {
            this.title = title;
            return this;
        }

        public SpecDialog setAddButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Sets the layout's minimum width to the screen width minus 50dp, binds fields and wires
         * listeners. bindSpecGroup runs last because populateSpecs writes into views bound above.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Touching outside does not dismiss the dialog; only the wired buttons act on it.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.layout_dialog, null);
            WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // For example, if 50dp converts to 150px on a 1080px-wide screen, the minimum width is
            // 930px.
            layout.setMinimumWidth(wm1.getDefaultDisplay().getWidth() - DensityUtils.dip2px(context, 50f));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (type.equals("做法")) {
                layout.findViewById(R.id.zuofatv).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.diannumtv).setVisibility(View.VISIBLE);
                unitView = (TextView) layout.findViewById(R.id.unitiv);
                unitView.setText(Html.fromHtml(priceHtml));
                numInput = (EditText) layout.findViewById(R.id.diannumiv);
                methodInput = (EditText) layout.findViewById(R.id.zuofatv);
                // A leading "." becomes "0.". Once the text holds a dot with two characters after
                // it ("1.25" gives a substring of length 3), further input returns "" and is
                // dropped. Returning null keeps the input unchanged.
                numInput.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "0.";
                        }
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            int mlength = dest.toString().substring(index).length();
                            if (mlength == 3) {
                                return "";
                            }
                        }
                        return null;
                    }
                }});
                numInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // With specs, the price comes from the selected spec. Without specs it
                        // comes from selectedCate, so setMeal must be called first.
                        if (guigeList.size() > 0) {
                            GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity entity = guigeList.get(selectedIndex);
                            float d1 = 0;
                            // An empty field or a lone "." counts as zero instead of reaching
                            // parseFloat.
                            if (s.length() > 0 && !".".equals(s.toString())) {
                                d1 = Float.parseFloat(s.toString());
                            }
                            // The quantity is rounded half up to two decimals and then passed with
                            // the unit price to MathUtils.compute.
                            double d4 = new BigDecimal(d1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


                            if (entity.getSagioprice() != null && Float.parseFloat(entity.getSagioprice()) > 0f) {
                                priceView.setText("￥" + MathUtils.compute(d4, Double.parseDouble(entity.getSagioprice())));
                            } else {
                                priceView.setText("￥" + MathUtils.compute(d4, Double.parseDouble(entity.getSprice())));
                            }
                        } else {
                            float d1 = 0f;
                            if (s.length() > 0 && !".".equals(s.toString())) {
                                d1 = Float.parseFloat(s.toString());
                            }
                            double d4 = new BigDecimal(d1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


                            // Without specs, agioprice is used when it is non-empty and above
                            // zero; otherwise discountprice is used.
                            if (!TextUtils.isEmpty(selectedCate.getAgioprice()) && Float.parseFloat(selectedCate.getAgioprice()) > 0f) {
                                priceView.setText("￥" + MathUtils.compute(d4, Double.parseDouble(selectedCate.getAgioprice())));
                            } else {
                                priceView.setText("￥" + MathUtils.compute(d4, selectedCate.getDiscountprice()));
                            }
                        }

                    }
                });

            } else {
                // With other labels, numInput and methodInput are never bound, so getInputNumber
                // and getZuofa are only usable with the "做法" label.
                layout.findViewById(R.id.zuofatv).setVisibility(View.GONE);
                layout.findViewById(R.id.diannumtv).setVisibility(View.GONE);

            }

            ((TextView) layout.findViewById(R.id.title)).setText(title);

            numView = (TextView) layout.findViewById(R.id.dnumiv);
            opView = layout.findViewById(R.id.opiv);


            // The positive button view doubles as the price display: it starts with positiveText
            // and is overwritten by the selected spec's price. Clicks reach positiveListener
            // through closebtn, not through this view.
            if (positiveText != null) {
                priceView = (TextView) layout.findViewById(R.id.positiveButton);
                Button closebtn = (Button) layout.findViewById(R.id.closebtn);
                priceView.setText(positiveText);

                if (positiveListener != null) {
                    closebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // The plus button and the negative button both send BUTTON_NEGATIVE to
            // negativeListener, and the minus button sends the same code to minusListener, so
            // callers tell plus from minus by which listener fires.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                Button plusBtn = (Button) layout.findViewById(R.id.jiabtn);
                plusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
                Button minusBtn = (Button) layout.findViewById(R.id.jianbtn);
                minusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minusListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });

                negativeButtonView = layout.findViewById(R.id.negativeButton);
                if (negativeListener != null) {
                    ((Button) negativeButtonView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // The spec label appears as the message only when the dish has at least one spec.
            if (type != null) {
                if (guigeList.size() > 0) {
                    ((TextView) layout.findViewById(R.id.message)).setText(type);
                    ((TextView) layout.findViewById(R.id.message)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
                }

            } else if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Runs after every field used by populateSpecs has been bound.
            bindSpecGroup(layout);

            dialog.setContentView(layout);
            return dialog;
        }

        private View customView;

        /**
         * Returns the raw text, possibly empty or ending in "."; numInput exists only for the "做法"
         * label.
         */
        public String getInputNumber() {
            return numInput.getText().toString();
        }

        /**
         * Returns the note text; methodInput exists only for the "做法" label.
         */
        public String getZuofa() {
            return methodInput.getText().toString();
        }
    }

}

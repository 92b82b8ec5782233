/*
 * Binds each meal row of a menu list and keeps a shared cart map in step with the row's add, minus
 * and typed-count controls and with the spec dialog. Plain items are stored under their item key
 * and spec items under "itemkey;standardkey"; items with selebyunit above zero also get ":" plus a
 * random number, so every add makes a separate entry. Each change ends in updateTotal, which sums
 * price times count over the map and reports it through OnCartListener. Adds also run a
 * fly-to-cart animation on an overlay laid over the activity's window. setSelectedItems has to
 * supply the map before any row is clicked, since only refreshHolder checks it for null.
 */
package com.restaurant.diandian.merchant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean.ResultsEntity.CatesEntity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.MathUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.CustomDialog.SpecDialog;

import java.util.List;
import java.util.Map;

public class MealAdapter extends BaseListAdapter<CatesEntity> {

	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructs
	 * the adapter; refreshHolder uses it to defer row updates.
	 */
	private Handler handler = new Handler();
	private OnCartListener listener;
	private Activity activity;
	/**
	 * Rebuilt on each showSpecDialog call; the dialog's button callbacks read it back for the
	 * anchor view, the chosen position and the typed amount.
	 */
	private SpecDialog specDialog = null;
	/**
	 * Index into the current meal's spec list; reset to 0 when a dialog opens and read again from
	 * the dialog on each add or minus click.
	 */
	private int selectedSpec;
	/**
	 * Cart shared with the caller, null until setSelectedItems runs; values are read for selNum,
	 * spec price and isWareItem when totals are computed.
	 */
	private Map<String, CatesEntity> selectedItems;
	private ImageView cartIcon;
	/**
	 * Holds the overlay made by the latest flyToCart call; each call creates a new one.
	 */
	private ViewGroup animContainer;
	private ImageView flyImage;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException; the
	 * activity provides the window for the overlay and the owner of the dialog.
	 */
	public MealAdapter(final Context context, OnCartListener l, ImageView cartImage) {
		super(context);
		this.listener = l;
		this.activity = (Activity) context;
		this.cartIcon = cartImage;
	}

	/**
	 * Places the view at window coordinates by giving it LinearLayout margins, which works because
	 * the overlay holding it is a full-window LinearLayout; the same view is returned.
	 */
	private View positionView(ViewGroup frame, View view, final int[] location) {

		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Adds the view to a fresh overlay at the start location and moves it toward the cart over 500
	 * ms, then hides it and calls onCartUpdated.
	 */
	private void flyToCart(final View view, final int[] location) {
		animContainer = null;
		animContainer = createOverlay();
		animContainer.addView(view);
		View v = positionView(animContainer, view, location);

		int[] cartLoc = new int[2];
		cartIcon.getLocationInWindow(cartLoc);

		// horizontal target is near the left edge, vertical target is the cart icon
		int targetX = 0 - location[0] + 40;
		// Example: a start of (600, 300) with the cart at y 1700 gives targetX -560 and targetY
		// 1400, so the image ends 40 px from the overlay's left edge at the cart's height.
		int targetY = cartLoc[1] - location[1];

		TranslateAnimation fade = new TranslateAnimation(0, targetX, 0, 0);
		fade.setInterpolator(new LinearInterpolator());
		fade.setRepeatCount(0);
		fade.setFillAfter(true);

		// Linear horizontal motion combined with an accelerating vertical one traces a curve that
		// drops faster toward the end.
		TranslateAnimation move = new TranslateAnimation(0, 0, 0, targetY);
		move.setInterpolator(new AccelerateInterpolator());
		move.setRepeatCount(0);
		fade.setFillAfter(true);

		// false keeps each child's own interpolator, and the 500 ms duration set on the set
		// applies to both children.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(move);
		set.addAnimation(fade);
		set.setDuration(500);

		v.startAnimation(set);

		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The image is hidden once the set ends, and only then is the listener told that
				// the cart changed.
				view.setVisibility(View.GONE);
				listener.onCartUpdated();
			}
		});
	}

	/**
	 * Row views looked up once per inflated row and kept as that view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView recommendCount;
		public TextView soldCount;
		public TextView price;
		public TextView agioPrice;
		public Button minusButton;
		public EditText numberInput;
		public Button addButton;
		public LinearLayout numberLayout;
		public LinearLayout specLayout;
		public ImageView setIcon;
		public RelativeLayout clearView;
	}

	/**
	 * Opens a SpecDialog for the meal. Items sold by unit get the label "做法" and an HTML unit
	 * price line, and the rest get "规格". The title price is agioprice when it parses above zero,
	 * otherwise discountprice; a non-numeric agioprice makes Float.parseFloat throw.
	 */
	private void showSpecDialog(final CatesEntity meal, View v) {
		// Every dialog starts on the first spec; setSpecs below receives this 0.
		selectedSpec = 0;
		LogUtils.logInfo("imtest", "imtest" + meal.toString());
		final List<com.restaurant.diandian.merchant.bean.GetAllMealResultBean.ResultsEntity.CatesEntity.GuigeEntity> specs = meal
				.getGuige();

		String mUnitName = "规格";
		specDialog = new SpecDialog(activity, this);
		if (meal.getSelebyunit() > 0) {
			mUnitName = "做法";
			// Example: unit "kg", discountprice 30 and agioprice 25 give a black "kg 25/kg"
			// followed by a grey struck-through "30/kg"; without a positive agioprice only "kg
			// 30/kg" is shown.
			String unitDescribe = "<font color='black'>" + meal.getUnit() + " "
					+ meal.getDiscountprice() + "/" + meal.getUnit() + "</font>";
			if (!TextUtils.isEmpty(meal.getAgioprice()) && Float.parseFloat(meal.getAgioprice()) > 0) {
				unitDescribe = "<font color='black'>"
						+ meal.getUnit()
						+ " "
						+ meal.getAgioprice()
						+ "/"
						+ meal.getUnit()
						+ "</font> <font color='grey' style='text-decoration:line-through'>"
						+ meal.getDiscountprice() + "/" + meal.getUnit() + "</font>";
			}
			specDialog.setPrice(unitDescribe, meal.getUnit());
		}

		String dialogTitle = "" + meal.getDiscountprice();
		if (!TextUtils.isEmpty(meal.getAgioprice()) && Float.parseFloat(meal.getAgioprice()) > 0) {
			dialogTitle = meal.getAgioprice();
		}
		specDialog.setMeal(meal);
		specDialog
				.setTitle(meal.getName())
				.setSpecLabel(mUnitName)
				.setAddButton("加入购物车", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fly animation starts from the dialog's anchor before any branch
						// runs, so it plays even when nothing ends up added.
						final int[] startLocation = new int[2];
						specDialog.getAnchorView().getLocationInWindow(startLocation);
						flyImage = new ImageView(activity);
						flyImage.setBackgroundResource(R.mipmap.running_image);
						flyToCart(flyImage, startLocation);
						// With specs and plain counting, one is added to the "itemkey;standardkey"
						// entry and the dialog stays open. With selebyunit above zero, with or
						// without specs, the typed amount becomes a new random-keyed entry and the
						// dialog closes. With no specs and no unit selling, nothing changes.
						if (specs.size() > 0) {
							selectedSpec = specDialog.getSelectedPosition();
							float num = 0;
							if (selectedItems.containsKey(meal.getItemkey() + ";"
									+ specs.get(selectedSpec).getStandardkey())) {
								num = selectedItems.get(meal.getItemkey() + ";"
										+ specs.get(selectedSpec).getStandardkey()).getSelNum();
							}
							if (meal.getSelebyunit() <= 0) {
								num++;
								// A fresh entity replaces the stored one, carrying only the count,
								// the chosen spec fields, key, name and isstandard; the list's
								// meal object is left untouched.
								CatesEntity newMeal = new CatesEntity();
								newMeal.setSelNum(num);
								newMeal.setSelSpecName(specs.get(selectedSpec).getStandardname());
								newMeal.setSelSpecPrice(ToastUtils.getSpecPrice(specs.get(selectedSpec)));
								newMeal.setSelSpecKey(specs.get(selectedSpec).getStandardkey());
								newMeal.setItemkey(meal.getItemkey());
								newMeal.setName(meal.getName());
								newMeal.setIsstandard(meal.getIsstandard());
								newMeal.setSpec(true);
								selectedItems
										.put(meal.getItemkey() + ";"
												+ specs.get(selectedSpec).getStandardkey(), newMeal);
								// 0 is View.VISIBLE, so the dialog's number view shows the new
								// count.
								specDialog.updateNumberView(0, num);
							} else {
								// Empty or missing input, or a lone ".", counts as 0 and adds
								// nothing, but the dialog still closes.
								String chongnum = specDialog.getInputNumber();
								float selnum = 0;
								if (chongnum != null && !"".equals(chongnum) && !".".equals(chongnum)) {
									selnum = Float.parseFloat(chongnum);
								}
								if (selnum > 0) {
									CatesEntity newMeal = new CatesEntity();

									newMeal.setZuofa(specDialog.getZuofa());
									newMeal.setSelNum(selnum);
									newMeal.setSelSpecName(specs.get(selectedSpec).getStandardname());
									newMeal.setSelSpecPrice(ToastUtils.getSpecPrice(specs.get(selectedSpec)));
									newMeal.setSelSpecKey(specs.get(selectedSpec).getStandardkey());
									newMeal.setItemkey(meal.getItemkey());
									newMeal.setName(meal.getName());
									newMeal.setSelebyunit(meal.getSelebyunit());
									newMeal.setIsstandard(meal.getIsstandard());
									newMeal.setSpec(true);
									// The value lies in [1,000,000, 10,000,000). For example,
									// Math.random() 0.5 yields 5500000.0, stored under
									// "itemkey;standardkey:5500000.0", so repeated adds of the
									// same spec stay separate entries.
									double random = (1 + ( Math.random() * 9)) * 1000000;
									String randomNum = String.valueOf(random);
									newMeal.setRandomnum(randomNum);
									selectedItems
											.put(meal.getItemkey() + ";"
													+ specs.get(selectedSpec).getStandardkey() + ":" +randomNum, newMeal);
								}
								dialog.dismiss();
							}
						} else {
							if (meal.getSelebyunit() > 0) {
								String chongnum = specDialog.getInputNumber();
								float num = 0;
								if (chongnum != null && !"".equals(chongnum) && !".".equals(chongnum)) {
									num = Float.parseFloat(chongnum);
								}
								if (num > 0) {
									CatesEntity newMeal = new CatesEntity();
									newMeal.setZuofa(specDialog.getZuofa());
									newMeal.setSelNum(num);
									newMeal.setSelebyunit(meal.getSelebyunit());
									newMeal.setAgioprice(meal.getAgioprice());
									newMeal.setDiscountprice(meal.getDiscountprice());
									newMeal.setUnit(meal.getUnit());
									newMeal.setItemkey(meal.getItemkey());
									newMeal.setName(meal.getName());
									newMeal.setSelebyunit(meal.getSelebyunit());
									newMeal.setIsstandard(meal.getIsstandard());
									newMeal.setSpec(true);
									double random = (1 + ( Math.random() * 9)) * 1000000;
									String randomNum = String.valueOf(random);
									newMeal.setRandomnum(randomNum);
									// With no specs the key uses the meal's own selSpecKey in
									// place of a standard key.
									selectedItems
											.put(meal.getItemkey() + ";"
													+ meal.getSelSpecKey() + ":" +randomNum, newMeal);
								}
								dialog.dismiss();
							}
						}
						// Runs after every add click, including the cases that added nothing.
						updateTotal();
					}
				}).setMinusListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the "itemkey;standardkey" entry is touched, so random-suffixed
						// entries are not found here. Example: a stored count of 1 drops to 0, so
						// the entry is removed and the number view hidden.
						selectedSpec = specDialog.getSelectedPosition();
						float num2 = 0;
						if (selectedItems.containsKey(meal.getItemkey() + ";"
								+ specs.get(selectedSpec).getStandardkey())) {
							num2 = selectedItems.get(meal.getItemkey() + ";"
									+ specs.get(selectedSpec).getStandardkey()).getSelNum();
						}
						if (num2 > 0) {
							num2--;
						}
						if (num2 <= 0) {
							specDialog.updateNumberView(View.GONE, num2);
							selectedItems.remove(meal.getItemkey() + ";"
									+ specs.get(selectedSpec).getStandardkey());
						} else {
							specDialog.updateNumberView(0, num2);
							CatesEntity newMeal = new CatesEntity();
							newMeal.setSelNum(num2);
							newMeal.setSelSpecName(specs.get(selectedSpec).getStandardname());
							newMeal.setSelSpecPrice(ToastUtils.getSpecPrice(specs.get(selectedSpec)));
							newMeal.setSelSpecKey(specs.get(selectedSpec).getStandardkey());
							newMeal.setItemkey(meal.getItemkey());
							newMeal.setName(meal.getName());
							newMeal.setIsstandard(meal.getIsstandard());
							selectedItems.put(
									meal.getItemkey() + ";" + specs.get(selectedSpec).getStandardkey(),
									newMeal);
						}
						updateTotal();
					}
				}).setSpecs(specs, selectedSpec).setPriceButton("￥" + dialogTitle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		specDialog.create().show();
	}

	/**
	 * Posts the row update to the handler, so it runs after the current call returns. Only the
	 * plain item-key entry is read, so spec and unit entries show no count in the row. The count
	 * is truncated to an int for display, so 2.5 shows as 2. refresh true also recalculates
	 * totals.
	 */
	private void refreshHolder(final CatesEntity meal, final ViewHolder holder, final boolean refresh) {
		handler.post(new Runnable() {

			public void run() {

				if (selectedItems != null && selectedItems.containsKey("" + meal.getItemkey())) {
					float count = selectedItems.get("" + meal.getItemkey()).getSelNum();
					try {
						holder.numberInput.setText("" + (int) count);
					} catch (Exception ex) {
						holder.numberInput.setText("" + count);
					}
					holder.numberInput.setVisibility(View.VISIBLE);
					holder.minusButton.setVisibility(View.VISIBLE);
				} else {
					holder.numberInput.setVisibility(View.GONE);
					holder.minusButton.setVisibility(View.GONE);
				}
				if (refresh) {
					updateTotal();
				}
			}
		});
	}

	/**
	 * Returns the live map itself, not a copy.
	 */
	public Map<String, CatesEntity> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Keeps the caller's map by reference, so every later add and remove changes it directly; rows
	 * are then rebound to show the new counts.
	 */
	public void setSelectedItems(Map<String, CatesEntity> selectedItems) {
		this.selectedItems = selectedItems;
		notifyDataSetChanged();
	}

	/**
	 * Sums price times count over all entries: isstandard "1" entries use their parsed
	 * selSpecPrice, the rest ToastUtils.getPrice. Example: a spec entry at "12.5" with count 2
	 * plus a plain one priced 8 with count 3 give 49.0 and a count of 2, since totalCount counts
	 * entries, not units. A null map throws here.
	 */
	public void updateTotal() {
		double totalPrice = 0.0;
		int totalCount = 0;
		for (Map.Entry<String, CatesEntity> item : selectedItems.entrySet()) {
			if (item.getValue().getIsstandard() != null && "1".equals(item.getValue().getIsstandard())) {
				totalPrice = MathUtils.add(totalPrice, Double.parseDouble(item.getValue().getSelSpecPrice())
						* item.getValue().getSelNum());
			} else {
				totalPrice = MathUtils.add(totalPrice, ToastUtils.getPrice(item.getValue()) * item.getValue().getSelNum());
			}
			// Ware items add to the price but not to the count.
			if (!item.getValue().isWareItem()) {
				totalCount++;
			}
		}
		// onPriceChanged always comes before onCartRefresh.
		listener.onPriceChanged(totalPrice, totalCount, selectedItems);
		listener.onCartRefresh();
	}

	/**
	 * Appends a full-size transparent LinearLayout to the activity's decor view and returns it as
	 * the layer for the flying image.
	 */
	private ViewGroup createOverlay() {
		ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout frame = new LinearLayout(context);
		frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		frame.setId(Integer.MAX_VALUE);
		frame.setBackgroundResource(android.R.color.transparent);
		window.addView(frame);
		return frame;
	}

	/**
	 * Reuses a recycled row's holder, then rebinds every value and listener for this position,
	 * since the listeners capture this row's meal.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_meal_food, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.iv_icon);
			holder.clearView = (RelativeLayout) view.findViewById(R.id.iv_clear);
			holder.setIcon = (ImageView) view.findViewById(R.id.iv_meal_set);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.recommendCount = (TextView) view.findViewById(R.id.tv_recommend_num);
			holder.soldCount = (TextView) view.findViewById(R.id.tv_sell_num);
			holder.price = (TextView) view.findViewById(R.id.tv_money);
			holder.agioPrice = (TextView) view.findViewById(R.id.tv_agioprice);
			holder.minusButton = (Button) view.findViewById(R.id.iv_minus);
			holder.numberInput = (EditText) view.findViewById(R.id.tv_number);
			holder.addButton = (Button) view.findViewById(R.id.iv_add);
			holder.numberLayout = (LinearLayout) view.findViewById(R.id.layout_choose_num);
			holder.specLayout = (LinearLayout) view.findViewById(R.id.layout_choose_spec);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ViewHolder viewHolder = holder;
		final CatesEntity meal = items.get(position);

		Glide.with(context).load(ToastUtils.getImageUrl(meal.getThumb())).centerCrop().crossFade().into(holder.image);
		holder.name.setText(meal.getName());
		holder.recommendCount.setText(meal.getRecommentnum() + "人推荐");

		holder.soldCount.setText("已点" + meal.getSoldnum() + "份");

		// An empty agioprice, or one that formats to "0.00", shows only discountprice; otherwise
		// agioprice becomes the main price and discountprice is shown struck through with a ￥
		// prefix.
		if (TextUtils.isEmpty(meal.getAgioprice()) ||
				"0.00".equals(ToastUtils.formatPrice(meal.getAgioprice() + ""))) {
			holder.agioPrice.setVisibility(View.GONE);
			holder.price.setText(ToastUtils.formatPrice(meal.getDiscountprice() + ""));
		} else {
			holder.agioPrice.setVisibility(View.VISIBLE);
			holder.agioPrice.setText("￥"
					+ ToastUtils.formatPrice(meal.getDiscountprice() + ""));
			holder.agioPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.price.setText(ToastUtils.formatPrice(meal.getAgioprice() + ""));
		}
		// false: binding only updates the count views and does not notify the listener.
		refreshHolder(meal, holder, false);

		holder.minusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes an entry exists, which holds while the minus button is visible, because
				// refreshHolder shows it only then. A count of 1 becomes 0 and removes the entry.
				float number = selectedItems.get("" + meal.getItemkey()).getSelNum() - 1;
				if (number > 0) {
					// The list's own meal object is stored as the cart value, so its selNum serves
					// as both row data and cart count.
					meal.setSelNum(number);
					selectedItems.put("" + meal.getItemkey(), meal);
				} else {
					selectedItems.remove("" + meal.getItemkey());
				}
				refreshHolder(meal, viewHolder, true);
			}
		});

		holder.addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unit-sold items go through the dialog to get an amount; others add one at once,
				// so a stored count of 2 becomes 3.
				if (meal.getSelebyunit() > 0) {
					showSpecDialog(meal, v);
				} else {
					final int startLocation[] = new int[2];
					v.getLocationInWindow(startLocation);
					flyImage = new ImageView(activity);
					flyImage.setBackgroundResource(R.mipmap.running_image);
					flyToCart(flyImage, startLocation);
					float number = 0;
					if (selectedItems.containsKey("" + meal.getItemkey())) {
						number = selectedItems.get("" + meal.getItemkey()).getSelNum();
					}
					number += 1;
					meal.setSelNum(number);
					selectedItems.put("" + meal.getItemkey(), meal);
					refreshHolder(meal, viewHolder, true);
				}
			}
		});
		// Spec or unit-sold items show the spec selector instead of the number row, and lose the
		// selector as well unless state is "1".
		if ((meal.getIsstandard() != null && "1".equals(meal.getIsstandard())) || meal.getSelebyunit() > 0) {
			holder.specLayout.setVisibility(View.VISIBLE);
			holder.numberLayout.setVisibility(View.GONE);
			if(meal.getState() == null || !"1".equals(meal.getState())){
				holder.specLayout.setVisibility(View.GONE);
			}
		} else {
			holder.specLayout.setVisibility(View.GONE);
			holder.numberLayout.setVisibility(View.VISIBLE);
		}
		// Only rows with state "1" get an add button; the others show clearView in its place.
		if(meal.getState() != null && "1".equals(meal.getState())){
			holder.clearView.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		} else {
			holder.clearView.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
		}
		if(meal.getIsset() == 1){
			holder.setIcon.setVisibility(View.VISIBLE);
		} else {
			holder.setIcon.setVisibility(View.GONE);
		}

		holder.specLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSpecDialog(meal, v);
			}
		});

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the name, the item key and the ToastUtils.isHotItem result for the
				// tapped image.
				listener.onItemClick(meal.getName(), meal.getItemkey(), ToastUtils.isHotItem(meal));
			}
		});

		holder.numberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// Any editor action replaces the count with the typed value. Non-numeric text throws;
		// empty text or 0 removes the entry.
		holder.numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The animation plays on every editor action, even when the typed value removes
				// the entry.
				final int startLocation[] = new int[2];
				v.getLocationInWindow(startLocation);
				flyImage = new ImageView(activity);
				flyImage.setBackgroundResource(R.mipmap.running_image);
				flyToCart(flyImage, startLocation);
				float number = 0;
				if (selectedItems.containsKey("" + meal.getItemkey())) {
					number = selectedItems.get("" + meal.getItemkey()).getSelNum();
				}
				String typed = v.getText().toString();
				number = TextUtils.isEmpty(typed) ? 0 : Float.parseFloat(typed);
				if (number > 0) {
					meal.setSelNum(number);
					selectedItems.put("" + meal.getItemkey(), meal);
				} else {
					selectedItems.remove("" + meal.getItemkey());
				}
				refreshHolder(meal, viewHolder, true);
				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});
		return view;
	}

	/**
	 * The listener passed to the constructor must be non-null, since updateTotal, the animation
	 * end and image taps call it without checks.
	 */
	public interface OnCartListener {
		/**
		 * 当购物车中的商品总价发生变化时回调
		 * 
		 * @param totalPrice
		 *            所有已选中的商品总价
		 * @param totalCount
		 *            已选中的商品条目数（不含 isWareItem 的条目）
		 */
		void onPriceChanged(double totalPrice, int totalCount, Map<String, CatesEntity> list);

		/**
		 * 当商品图片被点击时回调
		 * 
		 * @param name
		 *            商品名称
		 * @param uid
		 *            商品的唯一ID
		 */
		void onItemClick(String name, String uid, boolean showHotItem);

		/**
		 * 在 onPriceChanged 之后回调
		 */
		void onCartRefresh();

		/**
		 * 加入购物车的动画结束时回调
		 */
		void onCartUpdated();
	}
}

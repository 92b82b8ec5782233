/*
 * AlertDialog that shows a progress bar with a percentage and current and maximum sizes. The
 * constructor calls init(), which inflates view_progress and caches its views. setMaxValue should
 * come before setProgressValue, since the percentage divides by the stored max.
 */
package com.restaurant.diandian.merchant.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.utils.ToastUtils;

public class ProgressDialog extends AlertDialog {

	TextView percentText;
	TextView maxText;
	TextView currentText;
	ProgressBar progressBar;
	View contentView;
	Context context;
	int max;

	public ProgressDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.view_progress, null);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.pb_progress);
		percentText = (TextView) contentView
				.findViewById(R.id.tv_percent_progress);
		maxText = (TextView) contentView.findViewById(R.id.tv_max_progress);
		currentText = (TextView) contentView
				.findViewById(R.id.tv_current_progress);
		setView(contentView);
		// Not cancelable, so the back key does not dismiss it while progress runs.
		setCancelable(false);
		percentText.setText("0%");
	}

	public void setProgressValue(int value) {
		// Integer math truncates: with max 400 and value 133, the result is 33%. When max is 0, it
		// divides by 1, so the raw value is shown as the percentage.
		int progress = value * 100 / (max == 0 ? 1 : max);
		progressBar.setProgress(value);
		percentText.setText(progress + "%");
		// The value is multiplied by 1024 before ToastUtils.formatSize, the same scaling
		// setMaxValue applies to the maximum.
		currentText.setText(ToastUtils.formatSize(value*1024)+"/");
	}

	public void setIconTitleMessage(int redId, String title, String message) {
		setIcon(redId);
		setTitle(title);
		setMessage(message);
	}

	public void setMaxValue(int maxValue) {
		max=maxValue;
		progressBar.setMax(max);
		maxText.setText(ToastUtils.formatSize(maxValue*1024));
	}
}

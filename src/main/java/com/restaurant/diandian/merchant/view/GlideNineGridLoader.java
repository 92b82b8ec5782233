/*
 * Loads images for LGNineGrideView. One shared loader creates center-cropped ImageViews and fills
 * them through Glide with center-crop and a cross-fade, after passing each URL through
 * ToastUtils.getImageUrl.
 */
package com.restaurant.diandian.merchant.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.restaurant.diandian.merchant.utils.ToastUtils;

public class GlideNineGridLoader implements LGNineGrideView.ImageLoader{

	private GlideNineGridLoader(){
		
	}
	private static GlideNineGridLoader instance;
	/**
	 * The instance is created on the first call and reused afterwards; the private constructor
	 * leaves this method as the only way to get one.
	 */
	public static GlideNineGridLoader getInstance(){
		if(instance==null){
			if(instance==null){
				instance=new GlideNineGridLoader();
			}
		}
		return  instance;
	}

	@Override
	public void displayImage(Context context, String url, ImageView imageView) {
		// Each URL passes through ToastUtils.getImageUrl before Glide loads it.
		Glide.with(context).load(ToastUtils.getImageUrl(url)).centerCrop()
		.crossFade().into(imageView);
		
	}

	@Override
	public ImageView createImageView(Context context) {
		ImageView iv=new ImageView(context);
		  iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return iv;
	}

}

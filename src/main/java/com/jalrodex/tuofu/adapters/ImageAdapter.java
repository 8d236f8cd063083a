/*
 * Supplies a Gallery with one SmartImageView per URL in imagelist. Each view loads its image
 * through setImageUrl and gets the theme's gallery item background, read once in the constructor.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.utiles.SmartImageView;

public class ImageAdapter extends BaseAdapter { 
	private Context mcontext;
	private String[] imagelist;
	int mGalleryItemBackground;
	
	public ImageAdapter(Context context,String[] imagelist){
		mcontext=context;
		this.imagelist=imagelist;
		// Reads the Gallery styleable attributes from the context's theme, to take the item
		// background resource id.
		TypedArray typeArray=context.obtainStyledAttributes(R.styleable.Gallery);
		// 0 is used when the theme defines no item background.
		mGalleryItemBackground=typeArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
	}

	@Override
	public int getCount() {
		// One item per URL, so a null array throws here.
		return imagelist.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is ignored, so each item starts a
		// fresh image load.
		SmartImageView imageview=new SmartImageView(mcontext);
		imageview.setImageUrl(imagelist[position], io.vov.vitamio.R.drawable.ic_launcher, io.vov.vitamio.R.drawable.ic_launcher);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Gallery.LayoutParams sizes are in pixels, so every item is 130 by 100 pixels regardless
		// of screen density.
		imageview.setLayoutParams(new Gallery.LayoutParams(130,100));
		imageview.setBackgroundResource(mGalleryItemBackground);
		return imageview;
	}

}

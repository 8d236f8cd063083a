/*
 * Shows an avatar image from the file path in the "icon" extra, scaled to the screen width, and
 * closes when the image is tapped. The file is first read for its size only; a sample size is
 * chosen from that size, and the file is decoded again at reduced size. A matrix then scales the
 * bitmap by the same factor on both axes.
 */
package com.jalrodex.tuofu.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;

//查看设置头像
public class LookIcon extends Activity {
    ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookicon);
		Intent intent=getIntent();
		//获取路径  查看头像
		String path= (String) intent.getSerializableExtra("icon");
		
		image=(ImageView) findViewById(R.id.im);
		
		 BitmapFactory.Options opts = new BitmapFactory.Options();

		 // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns
		 // no pixels.
		 opts.inJustDecodeBounds = true;

		 BitmapFactory.decodeFile(path, opts);
		 // Integer ratio of image width to screen width, at least 1. A 2160-wide image on a
		 // 1080-wide screen gives 2. A 500-wide image gives 0, which is raised to 1. The decoder
		 // rounds values down to a power of two, so 3 acts as 2.
		 opts.inSampleSize = Math.max(1, opts.outWidth / getWindowManager().getDefaultDisplay().getWidth());
		 opts.inJustDecodeBounds = false;
		 Bitmap avatar = BitmapFactory.decodeFile(path, opts);
		
		 int outHeight = avatar .getHeight();
		 int outWidth = avatar .getWidth();
		 //获取手机分辨率
		 Display display = getWindowManager().getDefaultDisplay(); 
		  windowHeight = display.getHeight(); 
		  windowWidth = display.getWidth();
		  
		 System.out.println("图片的宽度"+outWidth);
		 System.out.println("图片的高度"+outHeight);
		 
		 int widthRatio = outWidth / windowWidth;
		 //图片宽度除屏幕宽度
		 int heightRatio = outHeight / windowHeight;
		 //图片高度除屏幕高度
		 System.out.println("水平缩放比例"+widthRatio);
		 System.out.println("垂直缩放比例"+heightRatio);
		 //图片按屏幕宽度缩放
		 int width = avatar.getWidth();
		 int height = avatar.getHeight();
		 // 计算缩放比例
		 float scaleWidth = ((float) windowWidth) / width;
		 float scaleHeight = ((float) windowHeight) / height;
		 // 取得想要缩放的matrix参数
		 Matrix matrix = new Matrix();
		 // Using the width factor on both axes keeps the aspect ratio. A 1080x1440 bitmap on a
		 // 720-wide screen scales by about 0.667 to 720x960, whatever the screen height.
		 matrix.postScale(scaleWidth, scaleWidth);
		 // 得到新的图片
		 Bitmap newbm = Bitmap.createBitmap(avatar, 0, 0, width, height,
		       matrix, true);
		 image.setImageBitmap(newbm);
		//点击图片关闭页面
		 image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Screen size in pixels, set in onCreate from the default display.
	 */
	private int windowHeight;
	private int windowWidth;
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(LookIcon.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(LookIcon.this);
	}
		
}

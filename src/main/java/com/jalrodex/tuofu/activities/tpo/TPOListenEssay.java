/*
 * Shows the picture, title and translation of one listening passage, reading TPOListening's
 * selection and TPONumber's static lists. onCreate binds the views in init first, since the image
 * load and adapterImage use icon, then picks text indices from the passage name.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.utiles.SmartImageView;

public class TPOListenEssay extends Activity {

	private TextView title,fanyi;
	private SmartImageView icon;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpolisteningessay);
		init();
		// Six images per number: number 3 with second 2 gives (3-1)*6 + (2-1) = 13.
		icon.setImageUrl(TPONumber.audioicon.get((TPOListening.number-1)*6+(TPOListening.second-1)).getUrl(), R.drawable.default_live, R.drawable.default_live);
		adapterImage();
		// Titles sit at 4k+1 and translations at 4k+3, k running 0 to 5 in the order
		// Conversation1, Lecture1, Lecture2, Conversation2, Lecture3, Lecture4; an unmatched name
		// leaves the layout's text.
		if("Conversation1".equals(TPOListening.getdata)){
			title.setText(TPONumber.audio.get(1));
			fanyi.setText(TPONumber.audio.get(3));	
		}else if("Conversation2".equals(TPOListening.getdata)){
			title.setText(TPONumber.audio.get(13));
			fanyi.setText(TPONumber.audio.get(15));
		}else if("Lecture1".equals(TPOListening.getdata)){
			title.setText(TPONumber.audio.get(5));
			fanyi.setText(TPONumber.audio.get(7));	
		}else if("Lecture2".equals(TPOListening.getdata)){
			title.setText(TPONumber.audio.get(9));
			fanyi.setText(TPONumber.audio.get(11));	
		}else if("Lecture3".equals(TPOListening.getdata)){
			title.setText(TPONumber.audio.get(17));
			fanyi.setText(TPONumber.audio.get(19));	
		}else if("Lecture4".equals(TPOListening.getdata)){
			title.setText(TPONumber.audio.get(21));
			fanyi.setText(TPONumber.audio.get(23));	
		}
	}
	
	
	private void init() {
		title = (TextView) findViewById(R.id.listenessay);
		fanyi = (TextView) findViewById(R.id.listenfanyi);
		icon = (SmartImageView) findViewById(R.id.audioicon);
	}

	
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

	}
	/**
	 * Sets the image to full screen width at a 484:362 ratio, truncated by the int cast, e.g. 1080
	 * wide gives 807 high. The cast needs icon to sit in a LinearLayout.
	 */
	void adapterImage(){
		Display disp = getWindowManager().getDefaultDisplay();
		int iconWidth = disp.getWidth();
		int iconHeight =(int) (disp.getWidth()*362/484f);
		
		Log.i("whh",iconWidth+"        "+iconHeight);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
		// 图片按屏幕宽度等比缩放
		linearParams.height =  iconHeight;
		linearParams.width =iconWidth;
		icon.setLayoutParams(linearParams); 
	}

}

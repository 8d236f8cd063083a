/*
 * Shows one writing exam's record: the exam title from the launching Intent is looked up through
 * DBFrDBaseToApp.selectedWriteFromDB, and the resulting WritesInfo is handed to FinePointAdapter
 * for the list. onCreate's order matters: views must be found before executeData attaches the
 * adapter, and receiveMessage must run before executeData because the lookup uses exam_title. The
 * back icon and the back key both close the screen.
 */
package com.jalrodex.tuofu.activities.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.FinePointAdapter;
import com.jalrodex.tuofu.db.DBFrDBaseToApp;
import com.jalrodex.tuofu.dbInfo.WritesInfo;

public class FinePointActivity extends Activity {
	private ImageView tv_back;
	private ListView lv_fine_point;
	private FinePointAdapter finePointAdapter;
	private String exam_title,exam_item;
	private WritesInfo writeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fine_point_layout);
		initView();
		receiveMessage();
		executeData();
		onClick();
	}
	private void initView() {
		tv_back = (ImageView) findViewById(R.id.find_point_layout_tv_back);
		lv_fine_point = (ListView) findViewById(R.id.fine_point_listview);
	}
	private void receiveMessage() {
		Intent intent = getIntent();
		// The key is spelled "write_exam_tilte", matching what WriteClassDeteailActivity puts in
		// its Intent, so both sides must change together.
		exam_title = intent.getStringExtra("write_exam_tilte");
		exam_item = intent.getStringExtra("write_item");
	}
	private void executeData() {
		writeInfo = DBFrDBaseToApp.selectedWriteFromDB(exam_title);
		// When the lookup finds nothing, no adapter is attached and the list stays empty.
		if (writeInfo!=null) {
			finePointAdapter = new FinePointAdapter(this,writeInfo);
			lv_fine_point.setAdapter(finePointAdapter);
			finePointAdapter.notifyDataSetChanged();
		}
	}
	private void onClick() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_fine_point.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen finishes on back, and the event still goes to super, which handles back the
		// same way.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

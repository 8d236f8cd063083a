/*
 * Shows a fixed list of five writing categories. Tapping one opens WriteClassDeteailActivity with
 * the tapped label as "write_item", which that screen uses as its database lookup key.
 */
package com.jalrodex.tuofu.activities.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.WriteClassAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 写作分类显示界面
 */
public class WriteClassActivity extends Activity {
	private ImageView iv_back;
	private ListView listView;
	private List<String> list;
	private WriteClassAdapter writeClassAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_class_layout);
		initView();
		onClick();
	}
	private void initView() {
		listView= (ListView) findViewById(R.id.write_class_layout_listview);
		iv_back= (ImageView) findViewById(R.id.write_class_layout_tv_back);
		// The list must be filled before the adapter is built, because the adapter is given this
		// list.
		initList();
		writeClassAdapter= new WriteClassAdapter(this,list);
		listView.setAdapter(writeClassAdapter);
		writeClassAdapter.notifyDataSetChanged();
	}
	/**
	 * Each label is passed unchanged to DBFrDBaseToApp.findClassAllInfo by the detail screen, so
	 * editing a label's text changes the key that is queried.
	 */
	private void initList() {
		list= new ArrayList<String>();
		list.add("隐藏绝对词");
		list.add("比较类");
		list.add("绝对词");
		list.add("今昔对比");
		list.add("三选一");
	}
	private void onClick() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent= new Intent(WriteClassActivity.this,WriteClassDeteailActivity.class);
				// The position indexes the list directly, because the adapter shows this same list
				// with no header rows.
				intent.putExtra("write_item",list.get(position));
				startActivity(intent);
			}
		});
	}
}

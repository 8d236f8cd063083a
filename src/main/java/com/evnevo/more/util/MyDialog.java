/*
 * Builds confirm-style AlertDialogs from custom layouts, wiring a caller-supplied listener to the
 * yes view and a dismiss listener to the no view. Each show method replaces the public dlg field
 * with the new dialog, so callers such as CheckVersion close it through dlg. One variant also
 * finishes an Activity on no; showPd only configures a ProgressDialog passed in and does not show
 * it.
 */
package com.evnevo.more.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;

public class MyDialog {

	private Context context;
	public AlertDialog dlg;

	public MyDialog(Context context) {
		this.context = context;
	}

	public void showDg(View.OnClickListener pos, String content_s, int type) {
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		LayoutInflater inflaterOnliane = LayoutInflater.from(context);
		View viewOnliane = inflaterOnliane.inflate(R.layout.common_test_dialog,
				null);
		dlg.setContentView(viewOnliane);
		TextView yes = (TextView) viewOnliane.findViewById(R.id.test_yes);
		TextView no = (TextView) viewOnliane.findViewById(R.id.test_no);
		TextView content = (TextView) viewOnliane
				.findViewById(R.id.my_dl_tv_title_1);
		// A null or empty text keeps the layout's default title text.
		if (content_s != null && content_s.length() > 0) {
			content.setText(content_s);
		}
		
		yes.setOnClickListener(pos);
		// The no listener reads the dlg field when clicked, so it dismisses whichever dialog this
		// MyDialog showed last.
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	
	public void showDgScore(View.OnClickListener pos, String content_s, String yes_s,String no_s) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		LayoutInflater inflaterOnliane = LayoutInflater.from(context);
		View viewOnliane = inflaterOnliane.inflate(R.layout.common_test_dialog,
				null);
		dlg.setContentView(viewOnliane);
		TextView yes = (TextView) viewOnliane.findViewById(R.id.test_yes);
		TextView no = (TextView) viewOnliane.findViewById(R.id.test_no);
		TextView content = (TextView) viewOnliane
				.findViewById(R.id.my_dl_tv_title_1);
		TextView title = (TextView) viewOnliane
				.findViewById(R.id.my_dl_tv_title);
		title.setText("去评分");
		if (content_s != null && content_s.length() > 0) {
			content.setText(content_s);
		}
		yes.setText(yes_s);
		no.setText(no_s);
		
		yes.setOnClickListener(pos);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	public void showDgLogin(View.OnClickListener pos, String information) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.common_call_net_dialog_reset,
				null);
		dlg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView info = (TextView) view.findViewById(R.id.my_dl_tv_title);
		info.setText(information);
		yes.setOnClickListener(pos);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Blocking variant: back cannot cancel it, and no both dismisses it and finishes the given
	 * Activity.
	 */
	public void showDg(View.OnClickListener pos, String information,
			final Activity activity) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.common_call_net_dialog_reset,
				null);
		dlg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView info = (TextView) view.findViewById(R.id.my_dl_tv_title);
		info.setText(information);
		yes.setOnClickListener(pos);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				activity.finish();
			}
		});
	}

	/**
	 * Only sets the message and makes the dialog non-cancelable; the caller must still call show.
	 */
	public void showPd(String msg, ProgressDialog pd) {
		pd.setCancelable(false);
		pd.setMessage(msg);
	}

}

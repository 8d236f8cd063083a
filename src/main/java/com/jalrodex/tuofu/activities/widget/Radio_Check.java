/*
 * Static helpers that colour answer choices on a TPO answer screen and record the chosen values in
 * a per-page list of answer lists. changeBtn and changeCheck attach listeners that write into data
 * at index page; the reset methods restore the default colour and uncheck the buttons. showBtn,
 * showBtnTrue, showBtnTrue_blue, hiteBtn and save_pre_result each set a left icon and a text
 * colour, differing only in the colour used.
 */
package com.jalrodex.tuofu.activities.widget;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：用于实现radiobutton的点击时改变字体颜色，并相应字段保存到List集合中去。 radiobutton颜色重置
 * 
 */
public class Radio_Check {

	/**
	 * Only r1 gets a listener; r2 to r4 are just recoloured. When r1 becomes checked, data at page
	 * is replaced by a one-item list, e.g. value "B" and page 2 make data.get(2) equal ["B"]. data
	 * must already hold an entry at page, or set throws IndexOutOfBoundsException. Unchecking
	 * leaves data as it is.
	 */
	public static void changeBtn(final Context context, final RadioButton r1,
			final RadioButton r2, final RadioButton r3, final RadioButton r4,
			final List<List<String>> data, final int page, final String value) {
		r1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					r1.setTextColor(context.getResources().getColor(
							R.color.tpo_daan_jirxi_color));
					r2.setTextColor(context.getResources().getColor(
							R.color.tpo_daan_default_color));
					r3.setTextColor(context.getResources().getColor(
							R.color.tpo_daan_default_color));
					r4.setTextColor(context.getResources().getColor(
							R.color.tpo_daan_default_color));

					// Replacing the entry rather than adding to it keeps exactly one answer per
					// page for single-choice questions.
					List<String> d = new ArrayList<String>();
					d.add(value);
					Log.i("fwr", "Context------" + value + "       " + page);

					data.set(page, d);
				}
			}
		});

	};

	/**
	 * The listeners from changeBtn act only on a checked state, so unchecking here changes colours
	 * and checks but not data.
	 */
	public static void resetBtn(final Context context, final RadioButton r1,
			final RadioButton r2, final RadioButton r3, final RadioButton r4) {
		r1.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		r2.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		r3.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		r4.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		r1.setChecked(false);
		r2.setChecked(false);
		r3.setChecked(false);
		r4.setChecked(false);
	}

	/**
	 * Multiple choice: checking appends value to data.get(page) and unchecking removes its first
	 * occurrence, so that list must exist and be modifiable. If value is absent on uncheck,
	 * indexOf returns -1 and remove(-1) throws.
	 */
	public static void changeCheck(final Context context, final CheckBox cb,
			final List<List<String>> data, final int page, final String value) {
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb.setTextColor(context.getResources().getColor(
							R.color.tpo_daan_jirxi_color));
					data.get(page).add(value);
				} else {
					cb.setTextColor(context.getResources().getColor(
							R.color.tpo_daan_default_color));
					// indexOf gives an int, so the remove(int) overload is used and deletes by
					// position, not by value.
					data.get(page).remove(data.get(page).indexOf(value));
				}
			}
		});

	};

	/**
	 * 阅读复选框重置
	 * 
	 * @param context
	 * @param c0
	 * @param c1
	 * @param c2
	 * @param c3
	 * @param c4
	 * @param c5
	 * @param c6
	 */
	public static void resetCheck(final Context context, final CheckBox c0,
			final CheckBox c1, final CheckBox c2, final CheckBox c3,
			final CheckBox c4, final CheckBox c5, final CheckBox c6) {

		// Unchecking a box that is checked and bound by changeCheck fires its listener, so its
		// value is also removed from that page's list, e.g. ["A","C"] becomes ["C"] when the box
		// for "A" is reset.
		c0.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c0.setChecked(false);
		c1.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		;
		c1.setChecked(false);
		c2.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c2.setChecked(false);
		c3.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c3.setChecked(false);
		c4.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c4.setChecked(false);
		c5.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c5.setChecked(false);
		c6.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c6.setChecked(false);
	}

	/**
	 * 听力复选框重置
	 * 
	 * @param context
	 * @param c0
	 * @param c1
	 * @param c2
	 * @param c3
	 */
	public static void resetCheckListen(final Context context,
			final CheckBox c0, final CheckBox c1, final CheckBox c2,
			final CheckBox c3) {

		// Same as resetCheck for the four listening boxes, including the removal from data through
		// any bound listener.
		c0.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c0.setChecked(false);
		c1.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		;
		c1.setChecked(false);
		c2.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c2.setChecked(false);
		c3.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));
		c3.setChecked(false);

	}

	public static void showBtn(Context context, TextView choose, int res) {

		// Uses the drawable's own size and clears the top, right and bottom drawables.
		choose.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(res), null, null, null); // 画在左边
		choose.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_jirxi_color));
	}

	/**
	 * 改变正确选项的图标和字体颜色
	 * 
	 * @param context
	 * @param choose
	 * @param res
	 */
	public static void showBtnTrue(Context context, TextView choose, int res) {

		choose.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(res), null, null, null); // 画在左边
		// Same as showBtn except for the colour marking the correct option.
		choose.setTextColor(context.getResources().getColor(
				R.color.tpo_true_color));

	}
	
	
	public static void showBtnTrue_blue(Context context, TextView choose, int res) {

		choose.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(res), null, null, null); // 画在左边
		choose.setTextColor(context.getResources().getColor(
				R.color.daantextcolorblue));

	}

	public static void hiteBtn(Context context, TextView choose, int res) {

		// Restores the default colour with the given icon, used for options shown as not chosen.
		choose.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(res), null, null, null); // 画在左边
		choose.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_default_color));

	}

	/**
	 * 在保存预览时，调用此方法使其选中保存颜色
	 * 
	 * @param context
	 * @param choose
	 * @param res
	 * @param result
	 */
	public static void save_pre_result(Context context, TextView choose,
			int res, String result) {

		// Has the same effect as showBtn: the given icon on the left and the selected colour.
		choose.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(res), null, null, null); // 画在左边
		choose.setTextColor(context.getResources().getColor(
				R.color.tpo_daan_jirxi_color));

	}

}

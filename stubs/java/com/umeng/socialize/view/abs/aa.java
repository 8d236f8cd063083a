// Stand-in for the share and sign-in SDK (Umeng Social): the user centre, one row a platform
// (icon, account name, switch). Turning a switch on binds the platform (ad, which reports to ae),
// turning it off unbinds it (aj, which reports to ak). The names are those the SDK's obfuscated
// code in src/main/java uses.
package com.umeng.socialize.view.abs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.view.controller.UserCenterController;
import com.umeng.socialize.view.wigets.SwitchImageView;

public class aa extends LinearLayout {

	/** A platform's row. */
	static class a {
		SwitchImageView a;
		TextView b;
		ImageView c;
	}

	/** shown while a bind runs */
	final View a;
	final Map<SnsPlatform, a> s = new HashMap<SnsPlatform, a>();
	final UserCenterController controller = new UserCenterController();

	public aa(Context context, List<SnsPlatform> platforms) {
		super(context);
		setOrientation(VERTICAL);
		a = new ProgressBar(context);
		a.setVisibility(View.GONE);
		addView(a);
		for (final SnsPlatform p : platforms) {
			final a row = new a();
			LinearLayout line = new LinearLayout(context);
			row.c = new ImageView(context);
			row.b = new TextView(context);
			row.a = new SwitchImageView(context);
			line.addView(row.c);
			line.addView(row.b);
			line.addView(row.a);
			addView(line);
			s.put(p, row);
			row.a.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (row.a.a) {
						return;
					}
					if (row.a.isSelected()) {
						a(aa.this, row.a, false);
						new aj(aa.this, p).a();
					} else {
						a(aa.this, row.a, true);
						new ad(aa.this, row.a, p, row.b).a();
					}
				}
			});
		}
		a();
	}

	/** Shows each platform's icon, account name and switch as its account stands. */
	void a() {
		for (Map.Entry<SnsPlatform, a> e : s.entrySet()) {
			SnsPlatform p = e.getKey();
			a row = e.getValue();
			boolean bound = p.mAccount != null;
			row.c.setImageResource(bound ? p.mIcon : p.mGrayIcon);
			row.b.setText(bound ? p.mAccount.getUserName() : p.mName);
			a(this, row.a, bound);
		}
	}

	/** Sets a switch on or off. */
	static void a(aa centre, SwitchImageView switchView, boolean on) {
		switchView.setSelected(on);
	}
}

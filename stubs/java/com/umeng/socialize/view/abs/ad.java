// Stand-in for the share and sign-in SDK (Umeng Social): a bind from a user centre row; ae takes
// its result.
package com.umeng.socialize.view.abs;

import android.widget.TextView;

import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.view.wigets.SwitchImageView;

class ad {
	final aa a;
	private final SwitchImageView switchView;
	private final SnsPlatform platform;
	private final TextView name;

	ad(aa centre, SwitchImageView switchView, SnsPlatform platform, TextView name) {
		this.a = centre;
		this.switchView = switchView;
		this.platform = platform;
		this.name = name;
	}

	void a() {
		switchView.a = true;
		a.controller.bind(platform, new ae(this, switchView, platform, name));
	}
}

// Stand-in for the share and sign-in SDK (Umeng Social): an unbind from a user centre row; ak takes
// its result.
package com.umeng.socialize.view.abs;

import com.umeng.socialize.bean.SnsPlatform;

class aj {
	final aa a;
	private final SnsPlatform platform;

	aj(aa centre, SnsPlatform platform) {
		this.a = centre;
		this.platform = platform;
	}

	void a() {
		a.controller.unbind(platform, new ak(this, platform));
	}
}

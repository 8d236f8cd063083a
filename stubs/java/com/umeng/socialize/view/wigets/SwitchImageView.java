// Stand-in for the share and sign-in SDK (Umeng Social): the on/off switch of a platform in the
// user centre; on is the view's selected state.
package com.umeng.socialize.view.wigets;

import android.content.Context;
import android.widget.ImageView;

public class SwitchImageView extends ImageView {

	/** true while a bind started from this switch waits for its result */
	public boolean a;

	public SwitchImageView(Context context) {
		super(context);
	}
}

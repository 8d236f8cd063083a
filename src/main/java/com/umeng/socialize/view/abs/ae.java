/*
 * Receives start and completion callbacks for one SnsPlatform, together with its SwitchImageView
 * and TextView. The start callback makes parent.a.a visible. On completion it hides that view
 * again and clears imageView.a. On SUCCESS it sets the mapped holder's icon to mIcon, shows the
 * account name when there is one, and calls parent.a.a().
 */
package com.umeng.socialize.view.abs;

import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.view.controller.UserCenterController;
import com.umeng.socialize.view.wigets.SwitchImageView;

class ae implements UserCenterController.ASYNCListener {
    final ad parent;
    private final SwitchImageView imageView;
    private final SnsPlatform platform;
    private final TextView textView;

    ae(ad parent, SwitchImageView imageview, SnsPlatform snsPlatform, TextView textView) {
        this.parent = parent;
        this.imageView = imageview;
        this.platform = snsPlatform;
        this.textView = textView;
    }

    @Override
    public void a() {
        this.parent.a.a.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(com.umeng.socom.net.o.a status) {
        this.parent.a.a.setVisibility(View.GONE);
        this.imageView.a = false;
        // Any status other than SUCCESS skips the icon and name update and calls aa.a with false.
        if (status == com.umeng.socom.net.o.a.SUCCESS) {
            this.parent.a.s.get(this.platform).c.setImageResource(this.platform.mIcon);
            if (this.platform.mAccount != null) {
                this.textView.setText(this.platform.mAccount.getUserName());
            }
            this.parent.a.a();
            return;
        }
        aa.a(this.parent.a, this.imageView, false);
    }
}

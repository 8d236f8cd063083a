/*
 * Completion listener for one SnsPlatform; its start callback does nothing. On SUCCESS it sets the
 * platform's mapped holder image to mGrayIcon, otherwise it passes holder.a to aa.a with true.
 */
package com.umeng.socialize.view.abs;

import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.view.controller.UserCenterController;

class ak implements UserCenterController.ASYNCListener {
    final aj parent;
    private final SnsPlatform platform;

    ak(aj parent, SnsPlatform snsPlatform) {
        this.parent = parent;
        this.platform = snsPlatform;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(com.umeng.socom.net.o.a status) {
        aa.a platformItemHolder = this.parent.a.s.get(this.platform);
        // A platform with no entry in parent.a.s leaves nothing to update.
        if (platformItemHolder != null) {
            if (status == com.umeng.socom.net.o.a.SUCCESS) {
                platformItemHolder.c.setImageResource(this.platform.mGrayIcon);
            } else {
                aa.a(this.parent.a, platformItemHolder.a, true);
            }
        }
    }
}

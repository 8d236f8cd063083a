// Stand-in for the share and sign-in SDK (Umeng Social): the page WeChat returns to after a share
// or sign-in. No WeChat app is reachable here, so it does nothing.
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

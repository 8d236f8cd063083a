/*
 * Declares no members; all its behaviour is inherited from WXCallbackActivity.
 */
package com.jalrodex.tuofu.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}

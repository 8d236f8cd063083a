// Stand-in for the share and sign-in SDK (Umeng Social): a share to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}

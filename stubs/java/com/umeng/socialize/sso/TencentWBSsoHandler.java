// Stand-in for the share and sign-in SDK (Umeng Social): sign-in through Tencent Weibo.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}

// Stand-in for the share and sign-in SDK (Umeng Social): the platforms a share goes to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, RENREN, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}

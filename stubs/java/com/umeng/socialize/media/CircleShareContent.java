// Stand-in for the share and sign-in SDK (Umeng Social): a share to the WeChat circle.
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {

	public CircleShareContent(UMImage image) {
		setShareImage(image);
	}
}

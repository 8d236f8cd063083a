// Stand-in for the share and sign-in SDK (Umeng Social): a share to QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}

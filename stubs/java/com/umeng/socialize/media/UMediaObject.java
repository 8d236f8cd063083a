// Stand-in for the share and sign-in SDK (Umeng Social): anything set as the media of a share.
package com.umeng.socialize.media;

public interface UMediaObject {
}

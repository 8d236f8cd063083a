// Stand-in for the share and sign-in SDK (Umeng Social): the shared item a result belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {
}

// Stand-in for the share and sign-in SDK (Umeng Social): the kind of service asked for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}

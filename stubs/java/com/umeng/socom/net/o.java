// Stand-in for the share and sign-in SDK (Umeng Social): holds the result of a request, under the
// names the SDK's obfuscated code uses.
package com.umeng.socom.net;

public class o {

	public enum a {
		SUCCESS
	}
}

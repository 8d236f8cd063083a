/*
 * Declares one callback that takes any Object and returns any Object.
 */
package com.jalrodex.tuofu.utiles;

public interface CallBackInterface {
	public abstract Object callBack(Object val);
}

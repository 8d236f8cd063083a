/*
 * Maps an interface to its implementation by name and instantiates it through reflection.
 */
package com.jalrodex.tuofu.utiles;

/**
 * 取接口的实现：包名.impl.接口名Impl
 */
public class BeanFactory {

	public static <T> T getImpl(Class<T> clazz) {
		try {
			String name = clazz.getPackage().getName() + ".impl."
					+ clazz.getSimpleName() + "Impl";
			// For example, com.jalrodex.tuofu.engine.UserEngine becomes
			// com.jalrodex.tuofu.engine.impl.UserEngineImpl. The class needs a public no-argument
			// constructor, and any failure returns null.
			return clazz.cast(Class.forName(name).newInstance());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

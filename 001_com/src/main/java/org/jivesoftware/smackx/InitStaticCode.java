/*
 * Forces the static initializers of three Smack classes to run by loading each one, with
 * initialization, through the context's class loader. A class that cannot be found becomes an
 * IllegalStateException.
 */
package org.jivesoftware.smackx;

import android.content.Context;

import org.jivesoftware.smack.ReconnectionManager;

public class InitStaticCode {

	public static void initStaticCode(Context ctx) {
		ClassLoader cl = ctx.getClass().getClassLoader();
		try {
			Class.forName(ServiceDiscoveryManager.class.getName(), true, cl);
			Class.forName(XHTMLManager.class.getName(), true, cl);
			Class.forName(ReconnectionManager.class.getName(), true, cl);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Could not init static class blocks", e);
		}
	}
}

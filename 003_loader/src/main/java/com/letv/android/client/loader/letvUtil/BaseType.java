/*
 * An empty marker type that bounds what every Parser may return.
 */
package com.letv.android.client.loader.letvUtil;

public interface BaseType {
	
}

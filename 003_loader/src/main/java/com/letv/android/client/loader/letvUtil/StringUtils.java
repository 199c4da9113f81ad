/*
 * Builds request parameter lists that leave out absent pairs and pairs whose value is null.
 */
package com.letv.android.client.loader.letvUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class StringUtils {

	/** The pairs that are there and have a value, in their order. */
	public static List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		// Never null: a null array or no pairs give an empty list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (nameValuePairs != null) {
			for (NameValuePair pair : nameValuePairs) {
				if (pair != null && pair.getValue() != null) {
					params.add(pair);
				}
			}
		}
		return params;
	}
}

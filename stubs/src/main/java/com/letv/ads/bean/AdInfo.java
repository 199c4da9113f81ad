// Stand-in for the ad SDK's ad answer (com.letv.ads.bean.AdInfo): the list of ads for one query.
package com.letv.ads.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<AdElementMime> adLists = new ArrayList<AdElementMime>();
}

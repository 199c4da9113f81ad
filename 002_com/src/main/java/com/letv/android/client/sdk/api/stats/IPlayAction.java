/*
 * Action names used as the act value and as the switch cases in PlayActionStats.
 */
package com.letv.android.client.sdk.api.stats;

public interface IPlayAction {

	String INIT = "init";
	String PLAY = "play";
	String TIME = "time";
	String BLOCK = "block";
	String EBLOCK = "eblock";
	String FINISH = "finish";
	String END = "end";
	String BG = "bg";
	String TG = "tg";
	String PA = "pa";
	String DRAG = "drag";
	String CP = "cp";

}

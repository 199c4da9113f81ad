package com.letv.android.client.loader.letvUtil;

/**
 * Base of the parsers of the video API's JSON answers; each reads its own fields from the answer.
 */
public abstract class LetvMainParser<T extends BaseType> implements Parser<T> {
}

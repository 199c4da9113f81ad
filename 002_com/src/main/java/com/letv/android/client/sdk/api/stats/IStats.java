/*
 * Empty interface that declares no constants or methods of its own.
 */
package com.letv.android.client.sdk.api.stats;

public interface IStats {

}

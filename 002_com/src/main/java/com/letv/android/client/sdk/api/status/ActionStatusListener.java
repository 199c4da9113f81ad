package com.letv.android.client.sdk.api.status;

/**
 * Callback interface through which an updated ActionStatus is handed to its implementer.
 */
public interface ActionStatusListener {
    void onChange(ActionStatus actionStatus);
}

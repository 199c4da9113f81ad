/*
 * Callback for a feedback post: success on HTTP 200, failure otherwise.
 */
package com.letv.android.client.sdk.api.feedback;

/**
 * 反馈信息
 */
public interface IFeedBackListener {

    void feedBackSuccess(); // 反馈成功

    void feedBackFailure(); // 反馈失败
}

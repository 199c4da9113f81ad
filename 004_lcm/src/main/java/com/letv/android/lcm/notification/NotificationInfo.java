/*
 * Plain holder for one pushed notification: NoticeManager.parseNotifationInfo fills it from the
 * push JSON, and NoticeManager.sendNotification reads it to build the posted notification and its
 * click broadcast. It has no logic or checks, so a field the JSON leaves out keeps its Java
 * default of 0 or null.
 */
package com.letv.android.lcm.notification;

import android.graphics.Bitmap;

/**
 * One pushed notification as NoticeManager parses and shows it.
 */
public class NotificationInfo {

    /**
     * Sent back in the click broadcast as EXTRA_MSG_ID; it is a long, while the posted
     * notification is looked up by its int cast in NoticeManagerTest.
     */
    private long msgId;
    private String title;
    private String desc;
    /**
     * NoticeManagerTest expects types 0 to 7 to become the notification's defaults bit mask as
     * they are, -1 to become DEFAULT_ALL and 8 to become 0.
     */
    private int noticeType;
    private String soundUri;
    /**
     * Chooses which uri the click carries: per NoticeManagerTest, 1 the intent uri, 2 the web uri,
     * 3 the scheme, and 0 or 4 none.
     */
    private int action;
    private String intentUri;
    private String webUri;
    private String webIcon;
    private String scheme;
    private Bitmap bitmap;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public String getWebUri() {
        return webUri;
    }

    public void setWebUri(String webUri) {
        this.webUri = webUri;
    }

    public void setWebIcon(String webIcon) {
        this.webIcon = webIcon;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

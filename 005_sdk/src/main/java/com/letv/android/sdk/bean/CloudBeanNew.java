/*
 * Holds one shared set of string fields that describe a cloud video: app, platform, video id,
 * name, four video URLs and a uuid. The instance is created when the class loads and is returned
 * by _getinstace, so callers that go through it read and write the same fields. Every field starts
 * as an empty string, and each setter stores whatever it is given, including null.
 */
package com.letv.android.sdk.bean;

public class CloudBeanNew {

    /**
     * Defaults are empty strings, so getters return "" until set. PlayCenter.setCloudData can
     * still store null here for any key missing from its map.
     */
    private String ap = "";//	你应用的名称和版本号
    private String ch = "";//	应用平台
    private String vid = "";// 视频vid
    private String videoName = "";
    private String video_1 = "";
    private String video_2 = "";
    private String video_3 = "";
    private String video_4 = "";
    private String uuid = "";

    public String getVideo_3() {
        return video_3;
    }

    public void setVideo_3(String video_3) {
        this.video_3 = video_3;
    }

    public String getVideo_4() {
        return video_4;
    }

    public void setVideo_4(String video_4) {
        this.video_4 = video_4;
    }


    /**
     * Built eagerly when the class loads. The implicit public constructor still lets other code
     * create separate instances.
     */
    private static final CloudBeanNew mCloudBeanNew = new CloudBeanNew();

    public static CloudBeanNew _getinstace() {
        return mCloudBeanNew;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideo_1() {
        return video_1;
    }

    public void setVideo_1(String video_1) {
        this.video_1 = video_1;
    }

    public String getVideo_2() {
        return video_2;
    }

    public void setVideo_2(String video_2) {
        this.video_2 = video_2;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

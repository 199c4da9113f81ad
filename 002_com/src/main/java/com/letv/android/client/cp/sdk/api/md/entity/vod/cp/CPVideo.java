/*
 * Holds the result of a SAAS point-play info request and exposes it through the video holder
 * interface. CPVideoRequest feeds the response JSON to fromJson, which copies the top-level
 * fields, parses the nested data and then derives the cover config from the player info. Most
 * holder getters read through data and its video info, so they need a response that carried a data
 * object. The uu and vu values are not in the JSON and are set with their setters afterwards.
 * Parcelable support writes and reads every field, including uu and vu, in one fixed order.
 */
package com.letv.android.client.cp.sdk.api.md.entity.vod.cp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.letv.android.client.cp.sdk.api.md.entity.vod.CPVideoHolder;
import com.letv.android.client.sdk.api.md.entity.action.CoverConfig;
import com.letv.android.client.sdk.api.md.entity.action.WaterConfig;
import com.letv.android.client.sdk.api.md.entity.vod.cloud.Video;
import com.letv.android.client.sdk.api.md.entity.vod.saas.Data;
import com.letv.android.client.sdk.api.md.entity.vod.saas.Medialist;
import com.letv.android.client.sdk.api.md.entity.vod.saas.Playerinfo;
import com.letv.android.client.sdk.api.md.entity.vod.saas.Watermark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * SAAS点播信息实体对象
 *
 */
public class CPVideo implements Parcelable, CPVideoHolder {

    /**
     * Creator used by Parcel to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CPVideo> CREATOR = new Parcelable.Creator<CPVideo>() {

        @Override
        public CPVideo createFromParcel(Parcel in) {
            return new CPVideo(in);
        }

        @Override
        public CPVideo[] newArray(int size) {
            return new CPVideo[size];
        }
    };

    protected int code;

    protected String message;

    protected Data data;

    protected int timestamp;

    private CoverConfig coverConfig;

    private String uu;

    private String vu;

    public CPVideo() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them: code, message, data, timestamp,
     * coverConfig, uu, vu; changing one side without the other misaligns every later field.
     */
    protected CPVideo(Parcel in) {
        code = in.readInt();
        message = in.readString();
        data = in.readParcelable(Data.class.getClassLoader());
        timestamp = in.readInt();
        coverConfig = in.readParcelable(CoverConfig.class.getClassLoader());
        uu = in.readString();
        vu = in.readString();
    }

    /**
     * optInt yields 0 for a missing key, so a response without "code" counts as success in
     * isError. A missing "message" becomes an empty string.
     */
    public static CPVideo fromJson(JSONObject json) {
        CPVideo info = new CPVideo();
        info.code = json.optInt("code");
        info.message = json.optString("message");
        // Without a "data" object, data stays null and parseCover returns at once, so coverConfig
        // also stays null.
        if(json.optJSONObject("data")!=null)
         info.data = Data.fromJson(json.optJSONObject("data"));
        info.timestamp = json.optInt("timestamp");
        // Must run after data is set, because the cover config is built from data's player info.
        parseCover(info);
        return info;
    }

    protected static void parseCover(CPVideo data) {
        if (data.getData() == null) {
            return;
        }
        Playerinfo playerInfo = data.getData().getPlayerInfo();
        if (playerInfo == null)
            return;
        // A new config is made only when player info exists; otherwise coverConfig keeps its
        // earlier value.
        data.coverConfig = new CoverConfig();

        // The logo is set only when its picture is non-empty; the loading picture and watermarks
        // below carry no link, so they get an empty string there.
        if (!TextUtils.isEmpty(playerInfo.getLogo().getPic()))
            data.coverConfig.setLogoConfig(new WaterConfig(playerInfo.getLogo().getPic(), playerInfo.getLogo().getUrl(), playerInfo
                    .getLogo().getPos()));

        if (!TextUtils.isEmpty(playerInfo.getLoadingpic())) {
            data.coverConfig.setLoadingConfig(new WaterConfig(playerInfo.getLoadingpic(), "", ""));
        }

        List<WaterConfig> waterMarks = new ArrayList<WaterConfig>();
        // Watermarks with an empty URL are dropped. For example, three entries with one blank URL
        // give a list of two. The list is set even when it ends up empty.
        for (Watermark wm : playerInfo.getWatermark()) {
            if (!TextUtils.isEmpty(wm.getUrl()))
                waterMarks.add(new WaterConfig(wm.getUrl(), "", wm.getPosition()));
        }
        data.coverConfig.setWaterMarks(waterMarks);

    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Any non-zero code counts as an error: 0 gives false, while 1 or -1 give true.
     */
    public boolean isError() {
        return code != 0 ? true : false;
    }

    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public CoverConfig getCoverConfig() {
        return coverConfig;
    }

    /**
     * Maps each media entry's vtype to its definition in list order. If two entries share a vtype,
     * the later definition wins but the key keeps its first position.
     */
    @Override
    public LinkedHashMap<String, String> getVtypes() {
        LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
        List<Medialist> list = getData().getVideoInfo().getMedialist();
        Medialist info = null;
        for (Iterator<Medialist> iterator = list.iterator(); iterator
                .hasNext();) {
            info = iterator.next();
            temp.put(info.getVtype(), info.getDefinition());
        }
        return temp;
    }

    @Override
    public String getUrl(String vtype) {
        List<Medialist> list = getData().getVideoInfo().getMedialist();
        Medialist info = null;
        for (Iterator<Medialist> iterator = list.iterator(); iterator
                .hasNext();) {
            info = iterator.next();
            // Returns the first URL of the first entry whose vtype matches and whose URL list is
            // non-empty. Entries with a null or empty list are skipped, and null is returned if no
            // entry qualifies.
            if (info.getVtype().equals(vtype) && info.getUrllist() != null && info.getUrllist().size() > 0) {
                return info.getUrllist().get(0).getUrl();
            }
        }
        return null;
    }

    /**
     * 当前视频是否支持下载
     */
    @Override
    public boolean isDownload(){
        // Only the exact string "1" counts as true; null, "0" or any other value gives false.
        // isPano uses the same rule.
        return "1".equals(getData().getVideoInfo().getIsdownload());
    }

    @Override
    public boolean isPano() {
        return "1".equals(getData().getVideoInfo().getPa());
    }

    /**
     * 获取默认码率
     */
    @Override
    public String getDefaultVtype(){
        return getData().getVideoInfo().getDefaultvtype();
    }

    /**
     * Reads the field directly rather than through getData, with the same result.
     */
    @Override
    public String getTitle() {
        return data.getVideoInfo().getName();
    }

    @Override
    public Video getCloudVideo() {
        // A SAAS video has no cloud video counterpart, so this is always null.
        return null;
    }

    @Override
    public CPVideo getSaasVideo() {
        // The entity is its own SAAS video.
        return this;
    }

    @Override
    public String getArk() {
        return getData().getVideoInfo().getArk();
    }

    /**
     * 视频时长
     */
    @Override
    public String getVideoDuration() {
        return getData().getVideoInfo().getDuration();
    }

    /**
     * 视频ID
     */
    @Override
    public String getVideoId() {
        return getData().getVideoInfo().getVid();
    }

    /**
     * 自动播放，固定返回 "1"
     */
    @Override
    public String getAutoPlay() {
        return "1";
    }

    /**
     * 用户ID
     */
    @Override
    public String getUserId() {
        return getData().getUserInfo().getUserId();
    }

    /**
     * 频道ID
     */
    @Override
    public String getCid() {
        return getData().getVideoInfo().getCid();
    }

    @Override
    public String getPid() {
        return getData().getVideoInfo().getPid();
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    @Override
    public String getUU() {
        return uu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    @Override
    public String getVU() {
        return vu;
    }

    /**
     * 业务线
     */
    @Override
    public String getBusinessline() {
        return getData().getVideoInfo().getBusinessline();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.timestamp);
        dest.writeParcelable(this.coverConfig, flags);
        dest.writeString(this.uu);
        dest.writeString(this.vu);
    }
}

/*
 * Turns swipes, long presses and volume keys on the player's gesture layout into changes of the
 * music stream volume, the window brightness and the lock state, and shows matching overlay views.
 * create() runs first. findGestrueView binds and hides the overlays, seeds the two seekbars, fixes
 * brightness at 0.8 and registers the controller as gesture callback; then the subclass hooks
 * readArguments and initLayout run, then curVolume reports the system volume. Volume changes go
 * through setSoundVolume, which writes the system stream and refreshes the seekbar, while
 * brightness goes through setBrightness on the window attributes. isLock is flipped by long press
 * and is readable by subclasses.
 */
package com.letv.android.sdk.play.Controller;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.play.bean.ShackVideoInfo;
import com.letv.android.sdk.play.utils.LetvPlayGestureLayout;
import com.letv.android.sdk.play.utils.UIs;
import com.letv.android.sdk.utils.LetvUtil;
import com.letv.component.player.utils.LogTag;

public abstract class PlayController implements
        BasePlayActivity.OnRelevantStateChangeListener, LetvPlayGestureLayout.LetvPlayGestureCallBack {

    private BasePlayActivity activity;
    /**
     * Starts as PLAY_DEFAULT and changes only through setLaunchMode; the PLAY_* constants below
     * are its values.
     */
    private int launchMode = PLAY_DEFAULT;
    public static final int PLAY_DEFAULT = 0;
    public static final int PLAY_ALBUM = 1;
    public static final int PLAY_VIDEO = 2;
    public static final int PLAY_LIVE = 3;
    public static final int PLAY_DOWNLOAD = 3;

    /**
     * 播放音频管理
     */
    private final AudioManager audioManager;

    /**
     * 普通画质
     */
    public static final int PLAY_LEVEL_NORMAL = 0;
    /**
     * 高清画质
     */
    public static final int PLAY_LEVEL_HIGH = 1;
    /**
     * //原图画质
     * */
    public static final int PLAY_LEVEL_ORGINAL = 2;
    /**
     * 超清
     * */
    public static final int PLAY_LEVEL_SUPER_HIGH = 3;
    /**
     * 播放的清晰度设置
     * */
    public int mPlayLevel;

    /**
     * Overlay views found inside the gesture layout by findGestrueView; hidden at start and again
     * whenever the finger lifts.
     */
    private View brightnessLayout;
    private View volumeLayout;

    private ProgressBar brightnessSeekbar;
    private ProgressBar volumeSeekbar;

    /**
     * Visible exactly while isLock is true, toggled by LockRegulate.
     */
    private View lockBar;

    /**
     * 是否加锁播放
     * */
    protected boolean isLock;

    private View progressLayout;
    private TextView progressTextView;
    private TextView totalTextView;

    /**
     * Only stores the activity and the audio service; views are not looked up until create(). A
     * MODE_INVALID audio mode is reset to MODE_NORMAL, and a null service skips that step.
     */
    public PlayController(final BasePlayActivity activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.getMode() == AudioManager.MODE_INVALID) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }

    /**
     * Order matters: the gesture views are bound before the subclass hooks run, and curVolume
     * comes last so the UI built in initLayout receives the starting volume, e.g. 7 of 15.
     */
    public void create() {
        findGestrueView();
        readArguments();
        initLayout();
        /**
         * 初始化时设置播放器的音量
         * */
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        curVolume(maxVolume, curVolume);
    }

    /**
     * Every lookup goes through the activity's gesture layout; the overlay and lock views are
     * dereferenced at once, so that layout must contain them.
     */
    private void findGestrueView() {
        brightnessLayout = activity.getPlayGestrue().findViewById(
                R.id.brightness_layout);
        volumeLayout = activity.getPlayGestrue().findViewById(R.id.volume_layout);

        brightnessSeekbar = (ProgressBar) activity.getPlayGestrue()
                .findViewById(R.id.brightness_verseekbar);
        volumeSeekbar = (ProgressBar) activity.getPlayGestrue().findViewById(
                R.id.volume_verseekbar);

        lockBar = activity.getPlayGestrue().findViewById(R.id.lock);

        progressLayout = activity.getPlayGestrue().findViewById(
                R.id.progress_layout);

        progressTextView = (TextView) activity.getPlayGestrue().findViewById(
                R.id.progress);
        totalTextView = (TextView) activity.getPlayGestrue().findViewById(
                R.id.total);

        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);

        lockBar.setVisibility(View.GONE);

        progressLayout.setVisibility(View.GONE);

        // Seekbars take raw units, 0 to the stream maximum for volume and 0 to 255 for brightness;
        // brightness is read here, before setBrightness below changes it.
        initVolume(getMaxSoundVolume(), getCurSoundVolume());
        initBrightness(getMaxBrightness(), getCurBrightness());

        // Brightness is forced to 0.8 so the fractions passed to the gesture layout below start
        // from that level, while the brightness seekbar keeps the value read just before.
        setBrightness(0.8f);
        // The gesture layout works in fractions of 0 to 1, so each value is divided by its
        // maximum; the float cast avoids integer division, e.g. 7 / 15 gives 0.47 instead of 0.
        activity.getPlayGestrue().initializeData(
                (float) getCurSoundVolume() / getMaxSoundVolume(),
                (float) getCurBrightness() / getMaxBrightness());
        activity.getPlayGestrue().setLetvPlayGestureCallBack(this);
    }

    /**
     * play开始的状态，是播放专辑还是直接的播放
     * */
    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    public int getLaunchMode() {
        return this.launchMode;
    }

    /**
     * 初始化页面的参数
     * */
    protected abstract void readArguments();

    protected abstract void initLayout();

    public BasePlayActivity getActivity() {
        return activity;
    }

    /**
     * 处理音量键的加减
     * */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int currentVolume;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Steps by one from the system volume. setSoundVolume ignores values out of range,
                // so curVolume gets the system volume as it is after the step.
                // Returning true consumes the key.
                currentVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                currentVolume++;
                int maxVolume = setSoundVolume(currentVolume);
                curVolume(maxVolume, getCurSoundVolume());
                return true;
            // Same as volume up but one step down; at 0 the value -1 is out of range, so the
            // volume stays at 0 and curVolume still reports it.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                currentVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                currentVolume--;
                maxVolume = setSoundVolume(currentVolume);
                curVolume(maxVolume, getCurSoundVolume());
                return true;
            default:
                break;
        }
        // Any other key is not consumed and is left to the caller.
        return false;
    }

    /**
     * 音量改变的时候，更新UI
     * */
    public abstract void curVolume(int max, int cur);

    /**
     * 最大音量
     * */
    public int getMaxSoundVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 当前音量
     * */
    public int getCurSoundVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 最大亮度值
     * */
    public int getMaxBrightness() {
        // Brightness uses a fixed 0 to 255 scale, matching the factor in getCurBrightness and
        // onLeftScroll.
        return 255;
    }

    /**
     * 当前亮度值
     * */
    public int getCurBrightness() {
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        // Converts the window's brightness fraction to the 0 to 255 scale by truncation, e.g. 0.8
        // gives 204.
        return (int) (wl.screenBrightness * 255);
    }

    /**
     * 初始化音量控件的UI参数
     * */
    public void initVolume(int volumeMax, int volumeCurr) {
        // Null-checked, so the call does nothing before findGestrueView or after onDestroy.
        if (volumeSeekbar != null) {
            volumeSeekbar.setMax(volumeMax);
            volumeSeekbar.setProgress(volumeCurr);
        }
    }

    /**
     * 初始化亮度控件的UI参数
     * */
    public void initBrightness(int max, int cur) {
        if (brightnessSeekbar != null) {
            brightnessSeekbar.setMax(max);
            brightnessSeekbar.setProgress(cur);
        }
    }

    /**
     * 设置声音
     * */
    public int setSoundVolume(int value) {
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogTag.e("maxValue:" + maxVolume);
        LogTag.e("value:" + value);

        // Out-of-range values are dropped with no change; flags 0 shows no system volume panel.
        // volumeRegulate(false, ...) hides the volume overlay and moves the seekbar.
        if (value >= 0 && value <= maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            volumeRegulate(false, value);
        }
        // The maximum is returned even when nothing was set, so callers can pass it straight on to
        // curVolume.
        return maxVolume;
    }

    /**
     * 设置亮度，调用后 seekbar的值将不会改变
     * */
    public void setBrightness(float value) {
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        // Values under 0.01, negatives included, are raised to 0.01, so the window brightness
        // never reaches 0; no seekbar is touched here.
        if (value < 0.01f) {
            wl.screenBrightness = 0.01f;
        } else {
            wl.screenBrightness = value;
        }
        activity.getWindow().setAttributes(wl);
    }

    /**
     * 亮度轻扫点击的时候，UI相应的改变
     * */
    public void brightnessRegulate(boolean animate, int value) {
        // animate true shows the overlay and false hides it; the seekbar progress is set in both
        // cases.
        if (animate) {
            if (brightnessLayout.getVisibility() != View.VISIBLE) {
                brightnessLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (brightnessLayout.getVisibility() == View.VISIBLE) {
                brightnessLayout.setVisibility(View.GONE);
            }
        }
        if (brightnessSeekbar != null) {
            brightnessSeekbar.setProgress(value);
        }
    }

    /**
     * 音量轻扫点击的时候，UI相应的改变
     * */
    public void volumeRegulate(boolean animate, int value) {
        if (animate) {
            if (volumeLayout.getVisibility() != View.VISIBLE) {
                volumeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (volumeLayout.getVisibility() == View.VISIBLE) {
                volumeLayout.setVisibility(View.GONE);
            }
        }
        if (volumeSeekbar != null) {
            volumeSeekbar.setProgress(value);
        }
    }

    /**
     * 快进和快退功能的UI
     * */
    public void progressRegulate(int progress, int duration) {
        // Only shows the overlay, which stays until onTouchEventUp hides it; both values are
        // formatted by LetvUtil.stringForTime.
        if (progressLayout != null) {
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
        if (progressTextView != null) {
            progressTextView.setText(LetvUtil.stringForTime(progress));
        }
        if (totalTextView != null) {
            totalTextView.setText(LetvUtil.stringForTime(duration));
        }
    }

    /**
     * Reached by long press; the toast tells which state was entered.
     */
    public void LockRegulate() {
        isLock = !isLock;
        lockBar.setVisibility(isLock ? View.VISIBLE : View.GONE);
        if (isLock) {
            UIs.showToast("屏幕已锁定，长按解锁");
        } else {
            UIs.showToast("屏幕已解定，长按加锁");
        }
    }

    @Override
    public void onDoubleFingersDown() {
    }

    @Override
    public void onDoubleFingersUp() {
    }

    @Override
    public void onSingleTapUp() {
        // While locked these return before any handling.
        if (isLock) {
            return;
        }
    }

    @Override
    public void onDoubleTap() {
        if (isLock) {
            return;
        }
    }

    @Override
    public void onRightScroll(float volumePer) {
        // Maps the swipe fraction to a stream step by truncation, e.g. 0.5 of 15 gives 7.
        int max = getMaxSoundVolume();
        int newVlaue = (int) (max * volumePer);
        // A positive fraction that truncates to 0 is raised to 1, e.g. 0.05 of 15 gives 0.75 and
        // then 1, so any position above the bottom keeps some sound.
        if (volumePer > 0 && newVlaue == 0) {
            newVlaue = 1;
        }
        // setSoundVolume hides the volume overlay through volumeRegulate(false, ...), so
        // volumeRegulate(true, ...) must come after it to keep the overlay visible during the
        // swipe.
        setSoundVolume(newVlaue);
        volumeRegulate(true, newVlaue);
        curVolume(max, newVlaue);
    }

    @Override
    public void onLeftScroll(float lightPer) {
        // The window gets the raw fraction, floored at 0.01 by setBrightness, while the seekbar
        // gets it on the 0 to 255 scale, e.g. 0.5 gives 127.
        int max = getMaxBrightness();
        int newVlaue = (int) (max * lightPer);
        setBrightness(lightPer);
        brightnessRegulate(true, newVlaue);
    }

    @Override
    public void onLandscapeScroll(float factor) {
    }

    @Override
    public void onLandscapeScrollFinish(float factor) {
    }

    @Override
    public void onTouchEventUp() {
        // Ends every swipe by hiding the three overlays; lockBar is left alone because it follows
        // isLock.
        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLongPress() {
        LockRegulate();
    }

    /**
     * true表示已被锁屏
     * **/
    public boolean isLock() {
        return isLock;
    }

    /**
     * 调整播放的清晰度
     * */
    public abstract void format();

    /**
     * 时间的改变
     * */
    public abstract void onTimeChange();

    /**
     * 网络状态的改变
     * */
    public abstract void onNetChange();

    /**
     * 电量改变
     * */
    public abstract void onBatteryChange(int level, int scale);

    /**
     * Drops references to the activity and views; afterwards methods that use them without a null
     * check, such as LockRegulate, onTouchEventUp or setBrightness, must not be called.
     */
    public void onDestroy() {
        activity = null;
        brightnessLayout = null;
        volumeLayout = null;
        brightnessSeekbar = null;
        volumeSeekbar = null;

        lockBar = null;
        progressLayout = null;
        progressTextView = null;
        totalTextView = null;
    }

    /**
     * 屏幕的方向的改变
     */
    public abstract void changeDirection(boolean isLand);

    /**
     * 登录成功后的处理
     */
    public abstract void onActivityResultLoginSuccess();

    /**
     * 支付成功后的处理
     */
    public abstract void onActivityResultPaySuccess();

    public abstract ShackVideoInfo getShackVideoInfo();

}

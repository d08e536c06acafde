/*
 * Plays a rewarded video ad full screen and drives the overlays around it: a skip capsule with a
 * countdown, a bottom promo bar, a reward popup and an end card. The ad's Info is taken out of the
 * shared InfoCache, or from the instance kept across a configuration change, and the local video
 * path comes from the launch intent. The heartbeat runnable, the VideoView listeners and the skip
 * listener are all built with this activity. Their shared timeline is
 * getEffectivePlaybackPositionMs, which never goes backwards and bridges a Home/resume gap. The
 * countdown, milestone reports, reward grant and popup all read it. Touches anywhere outside the
 * skip capsule are recorded and can fire the promo click, and lifecycle callbacks pause, restart
 * and tear down playback and the heartbeat.
 */
package com.zensatec.opensdk.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zensatec.opensdk.ClickCallback;
import com.zensatec.opensdk.ClickDispatcher;
import com.zensatec.opensdk.EventReporter;
import com.zensatec.opensdk.EventReporterFactory;
import com.zensatec.opensdk.ImageLoadListener;
import com.zensatec.opensdk.ImageLoader;
import com.zensatec.opensdk.InfoCache;
import com.zensatec.opensdk.InfoEvent;
import com.zensatec.opensdk.KeyBuilder;
import com.zensatec.opensdk.PlaybackCountdownRunnable;
import com.zensatec.opensdk.PreferenceHelper;
import com.zensatec.opensdk.R;
import com.zensatec.opensdk.ReportHelper;
import com.zensatec.opensdk.SeekAfterResumeRunnable;
import com.zensatec.opensdk.SkipClickListener;
import com.zensatec.opensdk.StatsTracker;
import com.zensatec.opensdk.ValueEncoder;
import com.zensatec.opensdk.VideoCompletionListener;
import com.zensatec.opensdk.VideoErrorListener;
import com.zensatec.opensdk.VideoPreparedListener;
import com.zensatec.opensdk.core.Info;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 激励视频播放页：VideoView + 胶囊跳过 + 底部推广条 + 尾帧 + 奖励弹窗。
 */
public class JzRewardVideoActivity extends Activity {

    /**
     * Intent extra holding the local video path. initData fails and the screen closes when it is
     * empty.
     */
    public static final String KEY_VIDEO_PATH = "win_key_reward_video_path";
    /**
     * Saved-state key for the playback position. onSaveInstanceState writes it only when the
     * position is above zero.
     */
    private static final String STATE_VIDEO_POSITION_MS = "win_jz_state_video_position_ms";

    /**
     * Effective playback position, in ms, at which maybeShowRewardPopupByPlayback opens the popup,
     * and only for force-click ads.
     */
    private static final long REWARD_POPUP_AT_PLAYBACK_MS = 5000L;
    /** 播放心跳间隔（ms）。 */
    private static final long PLAYBACK_TICK_MS = 33L;

    /**
     * Assigned in handle(), so it is null if handle never ran or failed before that point; every
     * method that uses it checks for null first.
     */
    public VideoView mVideoView;
    public Info mInfo;
    private String mPid;
    private String mVideoPath;
    /**
     * Raw screen coordinates and wall-clock times of the last down and the last up/cancel outside
     * the skip capsule. They stay 0 until the first touch and are serialized by toMap.
     */
    private long mTouchDownTimeMs;
    private long mTouchUpTimeMs;
    private int mTouchDx;
    private int mTouchDy;
    private int mTouchUx;
    private int mTouchUy;
    /**
     * The same points relative to the top-left of the video view, or of the content view when
     * there is no video view, together with that view's size.
     */
    private int mTouchViewDx;
    private int mTouchViewDy;
    private int mTouchViewUx;
    private int mTouchViewUy;
    private int mTouchViewWidth;
    private int mTouchViewHeight;

    private Context mContext;
    /**
     * Set once by postRewardIfNeeded and never cleared, so the reward is granted at most once per
     * activity instance and the capsule then shows the claimed label.
     */
    private boolean isRewarded = false;

    private LinearLayout mSkipCapsule;
    private TextView mSkipCountdownTv;
    private View mSkipDivider;
    private TextView mSkipLabelTv;
    private LinearLayout mBottomPromoBar;
    public ImageView mBottomPromoIcon;
    private TextView mBottomPromoTitle;
    private TextView mBottomPromoCta;
    private View mEndCardOverlay;
    private ImageView mEndCardIcon;
    private TextView mEndCardTitle;
    private TextView mEndCardDesc;
    private TextView mEndCardTry;
    private ImageView mPopOverlyIcon;
    /**
     * Set true in showRewardPopup and never reset, so the popup opens at most once per activity
     * instance even after it is dismissed.
     */
    private boolean mRewardPopupShown;
    private View mRewardPopupOverlay;
    /** 由 {@link #startPlaybackSyncedRewardCountdown()} 新建。 */
    public Runnable mPlaybackCountdownRunnable;
    /** 播放心跳 post 用 anchor。 */
    public View mPlaybackTickAnchor;
    /** 上次显示的剩余秒数，用于避免重复更新胶囊文案 */
    public int mLastSkipCountdownRemainShown = Integer.MIN_VALUE;
    /** onPause 时因生命周期暂停了播放 */
    private boolean mPausedByLifecycle;
    /** Home/上划时的真实播放位置（ms），返回前台 seek 用 */
    private int mLifecyclePauseVideoPositionMs = -1;
    /** 仅在本轮生命周期 resume 后才允许清除 pause 位置钳制。 */
    private boolean mCanClearLifecyclePositionHold = true;
    /**
     * 播放位置单调基线，供 {@link #getEffectivePlaybackPositionMs()} 使用。
     */
    public int mPlaybackPositionFloorMs = -1;

    /** onPrepared 时待 seek 的位置（ms）。 */
    public int mPendingSeekOnPreparedMs = -1;

    /**
     * elapsedRealtime captured in onResume. A value of 0 turns off the time compensation in
     * getEffectivePlaybackPositionMs.
     */
    private long mLifecycleResumeElapsedRealtime;
    /** 当前视频是否已上报开始播放 */
    public boolean mVideoStartUrlReported;

    /**
     * Picks the first argument that is neither null nor empty; for example (null, "", "Game")
     * gives "Game", and all three empty gives "".
     */
    private static CharSequence firstNonEmpty(String a, String b, String c) {
        if (!TextUtils.isEmpty(a)) {
            return a;
        }
        if (!TextUtils.isEmpty(b)) {
            return b;
        }
        if (!TextUtils.isEmpty(c)) {
            return c;
        }
        return "";
    }

    /** 加密失败时沿用原值。 */
    private static String encodeSafely(String value) {
        try {
            return ValueEncoder.encode(value);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Does nothing for a missing view or an empty URL, so the default icon set by
     * setupBottomPromoBar stays in place; the listener is built with this activity.
     */
    private void loadBottomPromoIcon(String iconUrl) {
        if (mBottomPromoIcon == null) {
            return;
        }
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        ImageLoader loader = new ImageLoader(new ImageLoadListener(this));
        loader.load(iconUrl, false);
    }

    /** 尾帧应用图标：优先 info.icon 网络图，失败占位；否则默认 win_default_app_icon。 */
    private void loadEndCardIconWithGlide() {
        // Glide refuses to start a load for a destroyed activity, so the isDestroyed check must
        // come before Glide.with.
        if (mEndCardIcon == null || mInfo == null || isDestroyed()) {
            return;
        }
        RequestManager rm = Glide.with(this);
        final String iconUrl = mInfo.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            rm.load(iconUrl)
                    .placeholder(R.drawable.win_default_app_icon)
                    .error(R.drawable.win_default_app_icon)
                    .into(mEndCardIcon);
        } else {
            // Passes the drawable id as an Integer so Glide loads it as a resource rather than as
            // a URL string.
            rm.load(Integer.valueOf(R.drawable.win_default_app_icon)).into(mEndCardIcon);
        }
    }

    /** 奖励弹窗应用图标：与 {@link #loadEndCardIconWithGlide()} 同为 info.icon + 默认图。 */
    private void loadPopOverlyIcon() {
        // Called by showRewardPopup before that method checks whether the popup is already shown,
        // so the icon can be requested again on a repeat call.
        if (mPopOverlyIcon == null || mInfo == null || isDestroyed()) {
            return;
        }
        RequestManager rm = Glide.with(this);
        final String iconUrl = mInfo.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            rm.load(iconUrl)
                    .placeholder(R.drawable.win_default_app_icon)
                    .error(R.drawable.win_default_app_icon)
                    .into(mPopOverlyIcon);
        } else {
            rm.load(Integer.valueOf(R.drawable.win_default_app_icon)).into(mPopOverlyIcon);
        }
    }

    /** 当前有效播放位置（ms）：结合生命周期暂停位置与单调基线，避免回退。 */
    public final int getEffectivePlaybackPositionMs() {
        // Without a video view the position is 0. Otherwise the live player position is raised by
        // the lifecycle hold and then by the monotonic floor, and the result becomes the new
        // floor.
        if (mVideoView == null) {
            return 0;
        }
        int cur;
        try {
            // Any exception from the player counts as position 0, and the hold or floor then lifts
            // the value back up.
            cur = mVideoView.getCurrentPosition();
        } catch (Exception e) {
            cur = 0;
        }
        // A held value of 0 or more means playback was paused by onPause and the player may report
        // a lower position until it catches up.
        int held = mLifecyclePauseVideoPositionMs;
        if (held >= 0) {
            // Once resumed and the real position has reached the hold, the hold and the resume
            // timestamp are cleared, so later calls use the live position alone.
            if (mCanClearLifecyclePositionHold && cur >= held) {
                mLifecyclePauseVideoPositionMs = -1;
                mLifecycleResumeElapsedRealtime = 0L;
            }
            // The hold flag is false between onPause and onResume, so a backgrounded screen
            // reports exactly the paused position. After resume the held value grows with elapsed
            // time; for example, paused at 12000 and resumed 1500 ms ago while the player still
            // reports 300 gives 13500.
            if (mCanClearLifecyclePositionHold && mLifecycleResumeElapsedRealtime > 0L) {
                // Home 后恢复时按 resume 流逝时间补偿。
                long elapsed = SystemClock.elapsedRealtime() - mLifecycleResumeElapsedRealtime;
                // Guards against a negative difference; the value should only grow, but clamping
                // keeps the stitched position from dropping below the hold.
                if (elapsed < 0L) {
                    elapsed = 0L;
                }
                long stitched = held + elapsed;
                // Clamps before the int cast so a very long elapsed time cannot wrap to a negative
                // position.
                if (stitched > Integer.MAX_VALUE) {
                    stitched = Integer.MAX_VALUE;
                }
                try {
                    int d = mVideoView.getDuration();
                    // Caps the stitched value at the clip duration when the duration can be read,
                    // so it never runs past the end of the video.
                    if (d > 0 && stitched > d) {
                        stitched = d;
                    }
                } catch (Exception ignored) {
                }
                held = (int) stitched;
            }
            cur = Math.max(cur, held);
        }
        // Keeps the result monotonic: with a floor of 8000 and a computed 7900, 8000 is returned;
        // any higher value becomes the new floor.
        if (mPlaybackPositionFloorMs >= 0 && cur < mPlaybackPositionFloorMs) {
            cur = mPlaybackPositionFloorMs;
        } else {
            mPlaybackPositionFloorMs = cur;
        }
        return cur;
    }

    /**
     * Whole seconds left of the vvt countdown: with 15 s in total and 12400 ms played, 12 s have
     * passed and 3 remain. The result never goes below 0 and is 0 when there is no Info or no
     * countdown.
     */
    private int getSkipCountdownRemainSec() {
        if (mInfo == null || mSkipCountdownTotalSec <= 0) {
            return 0;
        }
        int curMs = getEffectivePlaybackPositionMs();
        int curSec = curMs / 1000;
        return Math.max(0, mSkipCountdownTotalSec - curSec);
    }

    /** 跳过倒计时总秒数（取自 vvt）。 */
    private int mSkipCountdownTotalSec;

    /**
     * Wall-clock time of the last promo click that was opened. It is handed to
     * ClickDispatcher.canClick to gate repeat clicks and starts at 0.
     */
    private long mPromoClickPreTime;
    private boolean mRewardPosted;

    private ClickCallback webClickHandler;

    /** 25%/50%/75% 进度是否已上报。 */
    private boolean mPlayProgressReported25;
    private boolean mPlayProgressReported50;
    private boolean mPlayProgressReported75;

    /**
     * 在播放进行中、完整时长可读时，于 25%/50%/75% 各上报一次进度。
     * 依赖 {@link VideoView#getDuration()}，不可读则不上报。
     */
    public final void maybeReportPlayProgressMilestones() {
        // Integer cross-multiplication in long avoids dividing by the duration and avoids
        // overflow. With duration 30000, a position of 7500 passes 25% because 7500×4 ≥ 30000.
        if (mInfo == null || mVideoView == null) {
            return;
        }
        int dr = mVideoView.getDuration();
        if (dr <= 0) {
            return;
        }
        int cur = getEffectivePlaybackPositionMs();
        // Each flag is set before reporting, so a report that throws is not retried. When one tick
        // jumps past several thresholds, all of them fire in the same call in 25/50/75 order.
        if (!mPlayProgressReported25 && cur * 4L >= dr) {
            mPlayProgressReported25 = true;
            try {
                ReportHelper.reportProgress(mInfo, 403, "");
                if (mInfo != null && !TextUtils.isEmpty(mInfo.getVv_ins_urls())) {
                    ReportHelper.reportUrls(mInfo.getVv_ins_urls());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!mPlayProgressReported50 && cur * 2L >= dr) {
            mPlayProgressReported50 = true;
            try {
                ReportHelper.reportProgress(mInfo, 402, "");
                if (mInfo != null && !TextUtils.isEmpty(mInfo.getVv_ins_urls())) {
                    ReportHelper.reportUrls(mInfo.getVv_ins_urls());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 75% check: for duration 30000 it fires from 22500, since 22500×4 = 90000 = 30000×3.
        if (!mPlayProgressReported75 && cur * 4L >= dr * 3L) {
            mPlayProgressReported75 = true;
            try {
                ReportHelper.reportProgress(mInfo, 404, "");
                if (mInfo != null && !TextUtils.isEmpty(mInfo.getVv_ins_urls())) {
                    ReportHelper.reportUrls(mInfo.getVv_ins_urls());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 重置 25/50/75 进度上报标记。 */
    public final void resetPlayProgressMilestones() {
        // Clears only the three milestone flags; the start-report flag and the reward state are
        // left as they are.
        mPlayProgressReported25 = false;
        mPlayProgressReported50 = false;
        mPlayProgressReported75 = false;
    }

    /** 启动激励视频播放页。 */
    public static void startActivity(Context context, Info info, String pid, String videoPath) {
        // Silently does nothing for a null context or Info or an empty path. Only pid, id and
        // traceid travel in the intent, so initData can only succeed if the Info is already in
        // InfoCache under KeyBuilder.build(traceid, id, pid); this method does not put it there.
        if (context == null || info == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        Intent intent = new Intent(context, JzRewardVideoActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("id", info.getId());
        intent.putExtra("traceid", info.getTraceid());
        intent.putExtra(KEY_VIDEO_PATH, videoPath);
        // NEW_TASK lets callers pass a non-activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_layout_activity_jz_reward_video);
        mContext = getApplicationContext();

        // On failure this reports "infoNull" and closes the screen before any view, listener or
        // playback is set up.
        if (!initData()) {
            EventReporterFactory.get(mContext).error(new InfoEvent(mInfo), "infoNull").send();

            if (mInfo != null) {
                StatsTracker.track(mInfo.getId() + mPid, "VIDEO_SHOW_FAIL", "infoNull");
            }
            finish();
            return;
        }
        // A recreated screen resumes from the saved position once the player is prepared. A saved
        // value of 0 or less is ignored, and playback then starts from the beginning.
        if (savedInstanceState != null) {
            int saved = savedInstanceState.getInt(STATE_VIDEO_POSITION_MS, -1);
            if (saved > 0) {
                mPendingSeekOnPreparedMs = saved;
                // 重建时从保存位置继续播放，视为开始播放已上报。
                mVideoStartUrlReported = true;
            }
        }
        // If handle throws, errors are reported but the screen is not finished, so it may stay
        // open with some views unbound. mInfo is non-null here because initData returned true.
        try {
            handle();
        } catch (Exception e) {
            EventReporterFactory.get(mContext).error(new InfoEvent(mInfo), "handleError").send();

            StatsTracker.track(mInfo.getId() + mPid, "VIDEO_SHOW_FAIL", "handleError");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live player position rather than the effective one; the lifecycle hold is used
        // only when there is no video view.
        int pos = mVideoView != null ? mVideoView.getCurrentPosition() : mLifecyclePauseVideoPositionMs;
        if (pos > 0) {
            outState.putInt(STATE_VIDEO_POSITION_MS, pos);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the taken Info to the next instance after a configuration change, where initData
        // reads it back instead of the emptied cache.
        return mInfo;
    }

    /**
     * Returns true only when an Info was obtained and a video path is present. Any exception while
     * reading the intent or cache yields false.
     */
    private boolean initData() {
        try {
            Intent intent = getIntent();
            mPid = intent.getStringExtra("pid");
            String id = intent.getStringExtra("id");
            String traceid = intent.getStringExtra("traceid");
            mVideoPath = intent.getStringExtra(KEY_VIDEO_PATH);
            InfoCache cache = InfoCache.getInstance();
            String key = KeyBuilder.build(traceid, id, mPid);
            // The Info is removed from the shared cache, not just read, so it can be taken only
            // once. A second launch with the same traceid/id/pid key finds nothing and fails
            // initData. A screen recreated after a configuration change keeps the Info it took.
            mInfo = (Info) getLastNonConfigurationInstance();
            if (mInfo == null) {
                // Removal happens under the InfoCache class lock so two screens cannot both obtain
                // the same Info, as long as every writer of infoMap locks on the same class.
                synchronized (InfoCache.class) {
                    mInfo = (Info) cache.infoMap.remove(key);
                }
            }
            return mInfo != null && !TextUtils.isEmpty(mVideoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private void handle() {
        if (mInfo != null) {
            // The page-show report for xn above 0 is also sent from onResume, which runs right
            // after onCreate, so both calls are made on the first display.
            if (mInfo.getXn() > 0) {
                ReportHelper.reportPageShow(this);
            }
        }
        setOrientation(mInfo);
        // Root view that the heartbeat runnable is posted on; the video view is used when this is
        // null.
        mPlaybackTickAnchor = findViewById(R.id.win_jz_reward_root);
        mVideoView = findViewById(R.id.win_reward_native_videoview);

        mSkipCapsule = findViewById(R.id.win_jz_skip_capsule);
        mSkipCountdownTv = findViewById(R.id.win_jz_skip_countdown);
        mSkipDivider = findViewById(R.id.win_jz_skip_divider);
        mSkipLabelTv = findViewById(R.id.win_jz_skip_label);
        mBottomPromoBar = findViewById(R.id.win_jz_bottom_promo_bar);
        mBottomPromoIcon = findViewById(R.id.win_jz_bottom_promo_icon);
        mBottomPromoTitle = findViewById(R.id.win_jz_bottom_promo_title);
        mBottomPromoCta = findViewById(R.id.win_jz_bottom_promo_cta);
        mEndCardOverlay = findViewById(R.id.win_jz_end_card_overlay);
        mEndCardIcon = findViewById(R.id.win_jz_end_card_icon);
        mEndCardTitle = findViewById(R.id.win_jz_end_card_title);
        mEndCardDesc = findViewById(R.id.win_jz_end_card_desc);
        mEndCardTry = findViewById(R.id.win_jz_end_card_try);
        mPopOverlyIcon = findViewById(R.id.win_jz_reward_popup_icon);

        // The capsule and promo bar read the views found above, so these calls must come after the
        // findViewById block.
        setupSkipCapsule();
        setupBottomPromoBar();

        mRewardPopupOverlay = findViewById(R.id.win_jz_reward_popup_overlay);

        // Listeners are attached before the path is set so that prepare, error and completion
        // callbacks from the first load are not missed.
        mVideoView.setOnErrorListener(new VideoErrorListener(this));
        mVideoView.setOnPreparedListener(new VideoPreparedListener(this));
        mVideoView.setOnCompletionListener(new VideoCompletionListener(this));

        mVideoView.setVideoPath(mVideoPath);
        mVideoView.requestFocus();
        // VideoView accepts start before it is prepared and begins playback once preparation
        // completes.
        mVideoView.start();
        //展示上报
        EventReporter reporter = EventReporterFactory.get(mContext);
        String infoPid = mInfo != null ? mInfo.getPid() : null;
        try {
            // Builds the show event body: event "as", an encoded timestamp and the pid, plus
            // encoded traceid and cid and the type when Info is present. If the JSON build throws,
            // the reporter is sent without this body.
            JSONStringer stringer = new JSONStringer().object();
            stringer.key("e").value("as").key("timeis").value(encodeSafely(String.valueOf(System.currentTimeMillis())));
            stringer.key("pid").value(infoPid);
            if (mInfo != null) {
                stringer.key("traceid").value(encodeSafely(mInfo.getTraceid()))
                        .key("cid").value(encodeSafely(mInfo.getId()))
                        .key("type").value(mInfo.getType());
            }
            reporter.jsonStringer = stringer;
        } catch (JSONException e) {
            // 构造失败时不带事件体发送
        }
        reporter.send();

        StatsTracker.track(mInfo.getId() + mPid, "is_display", null);
        if(mInfo != null) {
            // Stores false under a key made of the ad id and the current time, so each display
            // writes a new key.
            String key = mInfo.getId() + ":" + System.currentTimeMillis();
            PreferenceHelper.save(mContext,key,  false);
        }

        ReportHelper.reportDisplay(mInfo);
    }

    /** API 26/27 上不设置屏幕方向。 */
    private void setOrientation(Info info) {
        // The requested orientation is applied only below API 26 or from API 28 up; on 26 and 27
        // the activity keeps its manifest or default orientation.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 25 || sdk >= 28) {
            setRequestedOrientation(ReportHelper.getOrientation(info, mPid));
        }
    }

    private void setupSkipCapsule() {
        if (mInfo == null || mSkipLabelTv == null) {
            return;
        }
        // A negative vvt is clamped to 0, which hides the countdown text and divider in
        // updateSkipCountdownUi.
        mSkipCountdownTotalSec = Math.max(0, mInfo.getVvt());
        if (mSkipCapsule != null) {
            mSkipCapsule.setVisibility(View.VISIBLE);
        }
        // Touches on the visible capsule are not recorded and do not trigger the promo click in
        // dispatchTouchEvent, so tapping skip cannot also open the ad.
        mSkipLabelTv.setOnClickListener(new SkipClickListener(this));
        mSkipLabelTv.setEnabled(true);
        updateSkipCountdownUi(true);
    }

    private void onPromoAdClick(int clickType) {
        if (mInfo == null) {
            return;
        }
        // ClickDispatcher.canClick decides from the Info and the last click time whether this
        // click may proceed.
        if (!ClickDispatcher.canClick(mInfo, mPromoClickPreTime)) {

            return;
        }
        String url = pickPromoClickUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The click time is recorded only after a target URL exists, so rejected or URL-less taps
        // do not push back the next allowed click.
        mPromoClickPreTime = System.currentTimeMillis();
        // toMap is rebuilt for each use below, and each copy carries the same touch values from
        // the current gesture.
        ClickDispatcher.openUrl(this, url, mInfo, new ClickCallback(this), toMap().toString());
        //点击上报
        EventReporterFactory.get(mContext).click(new InfoEvent(mInfo), null).put("desc", toMap().toString()).send();
        ReportHelper.reportPromoClick(mInfo, toMap().toString(), clickType);
    }

    /**
     * Prefers the download URL, then the landing page, then the open link; the open link may be
     * null or empty, and the caller then drops the click.
     */
    private String pickPromoClickUrl() {
        if (mInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(mInfo.getDlUrl())) {
            return mInfo.getDlUrl();
        }
        if (!TextUtils.isEmpty(mInfo.getLpUrl())) {
            return mInfo.getLpUrl();
        }
        return mInfo.getOpen();
    }

    /**
     * Converts raw screen coordinates into view-relative ones: a raw point (540, 1200) on a view
     * placed at (0, 100) gives (540, 1100).
     */
    private void fillTouchViewRelative(MotionEvent ev, boolean isDown) {
        View v = mVideoView != null ? mVideoView : findViewById(android.R.id.content);
        // With no view the size is zeroed but the relative coordinates keep their previous values.
        if (v == null) {
            mTouchViewWidth = 0;
            mTouchViewHeight = 0;
            return;
        }
        mTouchViewWidth = v.getWidth();
        mTouchViewHeight = v.getHeight();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        if (isDown) {
            mTouchViewDx = rawX - loc[0];
            mTouchViewDy = rawY - loc[1];
        } else {
            mTouchViewUx = rawX - loc[0];
            mTouchViewUy = rawY - loc[1];
        }
    }

    /**
     * Only down and up/cancel are recorded; moves are ignored. A cancel fills the up fields just
     * as an up does.
     */
    private void recordTouchCoordinatesForMap(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchDx = (int) ev.getRawX();
            mTouchDy = (int) ev.getRawY();
            mTouchDownTimeMs = System.currentTimeMillis();
            fillTouchViewRelative(ev, true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchUx = (int) ev.getRawX();
            mTouchUy = (int) ev.getRawY();
            mTouchUpTimeMs = System.currentTimeMillis();
            fillTouchViewRelative(ev, false);
        }
    }

    /**
     * Every touch passes through here before any child view. Touches outside the visible skip
     * capsule, including those on the popup or end card, are recorded and may fire the promo
     * click, and all events are still passed on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isTouchInsideView(mSkipCapsule, ev)) {
            return super.dispatchTouchEvent(ev);
        }
        recordTouchCoordinatesForMap(ev);
        handleGlobalClick(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hit test in screen coordinates with inclusive edges. A null view or one that is not VISIBLE
     * never counts as hit, so a hidden capsule does not shield touches.
     */
    private boolean isTouchInsideView(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();

        return x >= location[0]
                && x <= (location[0] + view.getWidth())
                && y >= location[1]
                && y <= (location[1] + view.getHeight());
    }

    /**
     * Click type 2 fires on the down, type 1 on the up, and any other type never fires; a cancel
     * never fires. For type 2 the up fields in toMap still hold the previous gesture's values, or
     * 0.
     */
    private void handleGlobalClick(MotionEvent ev) {
        if (mInfo == null) {
            return;
        }

        int clickType = mInfo.getClickType();
        int action = ev.getActionMasked();
        boolean trigger = false;
        if (clickType == 2 && action == MotionEvent.ACTION_DOWN) {
            trigger = true;
        } else if (clickType == 1 && action == MotionEvent.ACTION_UP) {
            trigger = true;
        }
        if (trigger) {
            onPromoAdClick(clickType);
        }
    }

    @Override
    public void onDestroy() {
        // Hides the popup without restarting the video, because the screen is going away.
        dismissRewardPopupIfNeeded(false);
        super.onDestroy();
        try {
            // Clears the hold, resume timestamp and floor so that no position state survives on
            // this instance after teardown.
            mLifecyclePauseVideoPositionMs = -1;
            mLifecycleResumeElapsedRealtime = 0L;
            mPlaybackPositionFloorMs = -1;
            stopPlaybackCountdown();
            // Sends a final event for the Info; a null Info is passed through to InfoEvent as it
            // is.
            EventReporterFactory.get(mContext).add(new InfoEvent(mInfo)).send();
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                mVideoView.setOnCompletionListener(null);
                mVideoView.setOnPreparedListener(null);
                mVideoView.setOnErrorListener(null);
            }
            // A screen recreated after a configuration change goes on with the app's callback.
            if (mInfo != null && !isChangingConfigurations()) {

                StatsTracker.track(mInfo.getId() + mPid, "is_dismiss", null);

                String key = mInfo.getId() + mPid;
                // The callback entry is removed under the StatsTracker class lock, keyed by ad id
                // plus pid, the same key used for tracking.
                synchronized (StatsTracker.class) {
                    StatsTracker.callbacks.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the video is actually playing. A video already paused by the reward popup
     * leaves mPausedByLifecycle false, so onResume does not restart it behind the popup.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mLifecyclePauseVideoPositionMs = mVideoView.getCurrentPosition();
            mVideoView.pause();
            mPausedByLifecycle = true;
            // Stops the hold from being cleared while backgrounded, so the effective position
            // stays at the paused value until onResume.
            mCanClearLifecyclePositionHold = false;
            stopPlaybackCountdown();
        }
    }

    /**
     * After a lifecycle pause, this queues a seek to the paused position for the next prepare and
     * starts the stitching clock. It then reopens the hold and restarts both playback and the
     * heartbeat.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mInfo != null) {
            if (mInfo.getXn() > 0) {
                ReportHelper.reportPageShow(this);
            }
        }
        if (mPausedByLifecycle) {
            if (mVideoView != null) {
                mPendingSeekOnPreparedMs = mLifecyclePauseVideoPositionMs;
                mLifecycleResumeElapsedRealtime = SystemClock.elapsedRealtime();
                mCanClearLifecyclePositionHold = true;
                mVideoView.start();
                startPlaybackSyncedRewardCountdown();
            }
            mPausedByLifecycle = false;
        }
    }

    /** 播放满 {@link #REWARD_POPUP_AT_PLAYBACK_MS} 且需强制点击时弹出奖励弹窗。 */
    public final void maybeShowRewardPopupByPlayback() {
        // For example, at an effective position of 5000 ms on a force-click ad the popup opens
        // once; before 5000, or for other ads, nothing happens. Exceptions are swallowed so the
        // heartbeat caller keeps running.
        if (mRewardPopupShown || mVideoView == null) {
            return;
        }
        try {
            if (getEffectivePlaybackPositionMs() >= REWARD_POPUP_AT_PLAYBACK_MS
                    && mInfo != null && mInfo.isForceClick()) {
                showRewardPopup();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Marks the popup as shown, stops the heartbeat so the countdown and reward checks freeze,
     * pauses the video and reveals the overlay. It does nothing while the screen is finishing.
     */
    private void showRewardPopup() {
        loadPopOverlyIcon();
        if (mRewardPopupShown) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        mRewardPopupShown = true;
        stopPlaybackCountdown();
        if (mVideoView != null) {
            try {
                mVideoView.pause();
            } catch (Exception ignored) {
            }
        }
        if (mRewardPopupOverlay != null) {
            mRewardPopupOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only acts when the overlay is visible. With resumeVideo true it restarts the video and the
     * heartbeat and redraws the capsule.
     */
    private void dismissRewardPopupIfNeeded(boolean resumeVideo) {
        if (mRewardPopupOverlay == null || mRewardPopupOverlay.getVisibility() != View.VISIBLE) {
            return;
        }
        mRewardPopupOverlay.setVisibility(View.GONE);
        if (!resumeVideo || isFinishing() || mVideoView == null) {
            return;
        }
        mPausedByLifecycle = false;
        resumeVideoAfterRewardPopup();
        // Resetting the last shown value makes the next non-forced capsule update redraw even if
        // the remaining seconds have not changed.
        mLastSkipCountdownRemainShown = Integer.MIN_VALUE;
        startPlaybackSyncedRewardCountdown();
        updateSkipCountdownUi(true);
    }

    /** 弹窗关闭后恢复播放。 */
    private void resumeVideoAfterRewardPopup() {
        if (isFinishing()) {
            return;
        }
        if (mVideoView == null) {
            return;
        }
        try {
            mVideoView.start();
        } catch (Exception ignored) {
        }
    }

    private void scheduleSeekAfterResume(int positionMs) {
        if (mVideoView != null && positionMs > 0) {
            mVideoView.post(new SeekAfterResumeRunnable(this, positionMs));
        }
    }

    /** 仅发奖励；不自动展示「领取奖励」弹窗。 */
    public final boolean postRewardIfNeeded(int curMs) {
        if (isRewarded) {
            return false;
        }
        if (curMs < 0) {
            return false;
        }
        if (curMs < mInfo.getVvt() * 1000) {
            return false;
        }
        // The flag is set before any reporting, so a failed report cannot cause a second grant.
        isRewarded = true;
        try {
            ReportHelper.reportReward(mInfo, 500, mInfo.getExtraInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventReporter reporter = EventReporterFactory.get(mContext);
        String infoPid = mInfo != null ? mInfo.getPid() : null;
        long vvamount = mInfo.getVvamount();
        try {
            // Reward event body with event "vvss", an encoded timestamp, pid, encoded traceid and
            // cid and type, plus the vvamount as desc.
            JSONStringer stringer = new JSONStringer().object();
            stringer.key("e").value("vvss").key("timeis").value(encodeSafely(String.valueOf(System.currentTimeMillis())));
            stringer.key("pid").value(infoPid);
            if (mInfo != null) {
                stringer.key("traceid").value(encodeSafely(mInfo.getTraceid()))
                        .key("cid").value(encodeSafely(mInfo.getId()))
                        .key("type").value(mInfo.getType());
            }
            reporter.jsonStringer = stringer;
            reporter.put("desc", vvamount);
        } catch (JSONException e) {
            // 构造失败时不带事件体发送
        }
        reporter.send();
        StatsTracker.track(mInfo.getId() + mPid, "VIDEO_USER_EARNED_REWARD", mInfo.getVvamount());
        return true;
    }

    /**
     * 启动随当前播放位置运行的心跳（跳过倒计时、发奖等）。
     */
    public final void startPlaybackSyncedRewardCountdown() {
        // Stops any earlier heartbeat first, so at most one runnable created here is pending at a
        // time; the new one is posted on the root anchor, or on the video view when there is no
        // anchor.
        if (mInfo == null || mVideoView == null) {
            return;
        }
        stopPlaybackCountdown();
        final View anchor = mPlaybackTickAnchor != null ? mPlaybackTickAnchor : mVideoView;
        mPlaybackCountdownRunnable = new PlaybackCountdownRunnable(this);
        anchor.post(mPlaybackCountdownRunnable);
    }

    /** 撤销播放心跳。 */
    public final void stopPlaybackCountdown() {
        // Removes the runnable from both views because it may have been posted on either one, then
        // drops the reference so a repeat call does nothing.
        if (mPlaybackCountdownRunnable == null) {
            return;
        }
        if (mPlaybackTickAnchor != null) {
            mPlaybackTickAnchor.removeCallbacks(mPlaybackCountdownRunnable);
        }
        if (mVideoView != null) {
            mVideoView.removeCallbacks(mPlaybackCountdownRunnable);
        }
        mPlaybackCountdownRunnable = null;
    }

    @Override
    public void onBackPressed() {
        // The default back action, which finishes the screen, runs only when cb is exactly 0; any
        // other cb value or a missing Info makes back do nothing here.
        if (mInfo != null && mInfo.getCb() == 0) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is consumed whenever cb is negative.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mInfo != null && mInfo.getCb() < 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onRewardPopupAnywhereTapped() {
    }

    /**
     * The title falls back from app name to title to download name. The CTA uses btndesc or the
     * default download label, and the icon shows the default drawable until the network image
     * loads.
     */
    private void setupBottomPromoBar() {
        if (mInfo == null || mBottomPromoBar == null) {
            return;
        }
        CharSequence t = firstNonEmpty(mInfo.getAppName(), mInfo.getTitle(), mInfo.getDl_name());
        if (mBottomPromoTitle != null) {
            mBottomPromoTitle.setText(t);
        }
        if (mBottomPromoCta != null) {
            if (!TextUtils.isEmpty(mInfo.getBtndesc())) {
                mBottomPromoCta.setText(mInfo.getBtndesc());
            } else {
                mBottomPromoCta.setText(R.string.win_jz_bottom_promo_download);
            }
        }
        if (mBottomPromoIcon != null) {
            mBottomPromoIcon.setImageResource(R.drawable.win_default_app_icon);
            if (!TextUtils.isEmpty(mInfo.getIcon())) {
                loadBottomPromoIcon(mInfo.getIcon());
            }
        }
    }

    /**
     * 展示尾帧：应用名、描述与图标。
     */
    public final void showEndCardOverlay() {
        // Fills the end card with the same title chain as the promo bar and the description or its
        // fallback string. It then loads the icon and shows the overlay, and does nothing while
        // finishing or without the overlay view.
        if (isFinishing() || mInfo == null || mEndCardOverlay == null) {
            return;
        }
        CharSequence t = firstNonEmpty(mInfo.getAppName(), mInfo.getTitle(), mInfo.getDl_name());
        if (mEndCardTitle != null) {
            mEndCardTitle.setText(t);
        }
        if (mEndCardDesc != null) {
            if (!TextUtils.isEmpty(mInfo.getDesc())) {
                mEndCardDesc.setText(mInfo.getDesc());
            } else {
                mEndCardDesc.setText(R.string.win_jz_end_card_desc_fallback);
            }
        }
        loadEndCardIconWithGlide();
        mEndCardOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * 胶囊：未到 vvt 显示倒计时，到时或已发奖显示「已领取」。
     */
    public final void updateSkipCountdownUi(boolean force) {
        // A vvt of 0 or less hides the countdown and divider. Once rewarded, or once the remainder
        // reaches 0, the claimed label is shown. Otherwise the remaining seconds are drawn, only
        // when they change unless force is set; for example, 3 s shown twice in a row redraws
        // once.
        if (mSkipCountdownTv == null || mInfo == null) {
            return;
        }
        if (mSkipCountdownTotalSec <= 0) {
            mSkipCountdownTv.setVisibility(View.GONE);
            if (mSkipDivider != null) {
                mSkipDivider.setVisibility(View.GONE);
            }
            return;
        }
        mSkipCountdownTv.setVisibility(View.VISIBLE);
        if (mSkipDivider != null) {
            mSkipDivider.setVisibility(View.VISIBLE);
        }
        if (isRewarded) {
            mSkipCountdownTv.setText("已领取");
            return;
        }
        int remain = getSkipCountdownRemainSec();
        if (!force && remain == mLastSkipCountdownRemainShown) {
            return;
        }
        mLastSkipCountdownRemainShown = remain;
        if (remain <= 0) {
            mSkipCountdownTv.setText("已领取");
        } else {
            mSkipCountdownTv.setText(getString(R.string.win_jz_skip_countdown_fmt, remain));
        }
    }

    /**
     * Builds a new map on each call from the latest recorded gesture. The view-relative values and
     * view size are added through ValueEncoder.putTouchFields.
     */
    public HashMap toMap() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("dx", mTouchDx);
        data.put("dy", mTouchDy);
        data.put("dts", mTouchDownTimeMs);
        data.put("ux", mTouchUx);
        data.put("uy", mTouchUy);
        data.put("uts", mTouchUpTimeMs);
        ValueEncoder.putTouchFields(data, mTouchViewDx, mTouchViewDy, mTouchViewUx, mTouchViewUy, mTouchViewWidth, mTouchViewHeight);
        return data;
    }
}

/*
 * Builds a bottom playback bar from one of three inflated layouts, chosen by an integer styled
 * attribute, and turns its buttons and seek bars into calls to replaceable callback properties.
 * The host pushes PlaybackState snapshots into updateState. That call rewrites the title,
 * duration, play/pause icon and mute icon every time, but changes position and volume only when
 * allowsProgress on the matching DownloadTimeoutWatcher accepts the value. The view never calls a
 * player itself, so every playback effect comes from the callbacks the host assigns.
 */
package com.solvifen.app.feature.voice.music

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.solvifen.app.R
import app.media.support.DownloadTimeoutWatcher
import app.media.support.PlaybackState
import app.startup.ThemeAttrs
import java.util.Locale

/**
 * 底部迷你播放控制栏视图（原生 View 版本）
 *
 * 支持三种布局风格，通过自定义属性选择，未设置时使用紧凑型布局。
 */
class MusicMiniPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /** 默认布局风格，0 = compact */
        internal const val DEFAULT_VALUE = 0

        /**
         * Drops the sub-second remainder and splits what is left into minutes and seconds: 125_900
         * ms is 125 s, shown as "02:05". Minutes are not wrapped into hours, so 3_725_000 ms shows
         * as "62:05".
         */
        private fun formatTime(ms: Long): String {
            val totalSec = ms / 1000
            val min = totalSec / 60
            val sec = totalSec % 60
            return String.format(Locale.US, "%02d:%02d", min, sec)
        }
    }

    // ──────────────────────────── 回调接口 ────────────────────────────

    var onPlayPause: () -> Unit = {}
    var onPrevious: () -> Unit = {}
    var onNext: () -> Unit = {}
    /**
     * Gets the progress bar's value when a drag ends. Because updateState sets that bar's max to
     * the duration, the value is a position in milliseconds.
     */
    var onSeek: (Int) -> Unit = {}
    var onVolumeChange: (Int) -> Unit = {}

    // ──────────────────────────── View 引用 ────────────────────────────

    private val titleView: TextView
    private val positionView: TextView
    private val durationView: TextView
    private val progressSeekBar: SeekBar
    private val playPauseButton: ImageView
    private val volumeSeekBar: SeekBar
    private val shuffleButton: ImageView

    // ──────────────────────────── 状态 ────────────────────────────

    private var trackTitle: String? = null

    /** 标题 + 进度 ticker */
    private val titleTicker = DownloadTimeoutWatcher(1_500, 2_500L)

    /** 音量条节流 */
    private val volumeThrottle = DownloadTimeoutWatcher(0, 800L)

    init {
        // With no attributes the array is null and style becomes null, so the when below falls
        // through to the compact layout. Index 0 is the first entry of ThemeAttrs.idsBadgeStyle,
        // and the array is recycled right after that single read.
        val attr = attrs?.let {
            context.obtainStyledAttributes(
                it, ThemeAttrs.idsBadgeStyle, 0, 0
            )
        }

        val style = attr?.getInt(0, DEFAULT_VALUE)
        attr?.recycle()

        // 1 selects medium and 2 selects large; 0, any other number and a missing attribute all
        // give compact.
        val layoutRes = when (style) {
            1 -> R.layout.view_music_mini_player_medium
            2 -> R.layout.view_music_mini_player_large
            else -> R.layout.view_music_mini_player_compact
        }

        // Inflates into this FrameLayout, so the lookups below search the chosen layout. Each of
        // the three layouts needs every id looked up here, because a missing view makes
        // construction fail.
        LayoutInflater.from(context).inflate(layoutRes, this, true)

        // 查找通用控件（所有布局都有）
        titleView = findViewById(R.id.tvTitle)
        positionView = findViewById(R.id.tvPosition)
        durationView = findViewById(R.id.tvDuration)
        progressSeekBar = findViewById(R.id.seekBar)
        playPauseButton = findViewById(R.id.ivPlayPause)

        val ivPrev = findViewById<ImageView>(R.id.ivPrevious)
        val ivNext = findViewById<ImageView>(R.id.ivNext)
        volumeSeekBar = findViewById(R.id.seekBarVolume)
        val ivRepeat = findViewById<ImageView>(R.id.ivRepeat)
        val ivPlaylist = findViewById<ImageView>(R.id.ivPlaylist)
        shuffleButton = findViewById(R.id.ivShuffle)

        isClickable = true
        isFocusable = true

        // 按钮点击只触发回调，具体逻辑由使用方处理
        setupButton(playPauseButton) { onPlayPause() }
        setupButton(ivPrev) { onPrevious() }
        setupButton(ivNext) { onNext() }
        // onRepeat, onPlaylist and onShuffle are declared below this init block. These lambdas
        // read them only when a click arrives, after construction has given them their defaults.
        setupButton(ivRepeat) { onRepeat() }
        setupButton(ivPlaylist) { onPlaylist() }
        setupButton(shuffleButton) { onShuffle() }

        // SeekBar 监听
        progressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Reporting only on release fires onSeek once per drag instead of once for every
            // intermediate value.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onSeek(seekBar.progress)
            }
        })

        // 音量 SeekBar（停止拖动时才回调）
        volumeSeekBar.max = 100
        volumeSeekBar.progress = 80
        volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // 拖动中不回调
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onVolumeChange(seekBar.progress)
            }
        })
    }

    // ──────────────────────────── 对外 API ────────────────────────────

    /** 设置所有回调 */
    @Suppress("LongParameterList")
    fun setCallbacks(
        onPlayPause: () -> Unit,
        onPrevious: () -> Unit,
        onNext: () -> Unit,
        onSeek: (Int) -> Unit,
        onVolumeChange: (Int) -> Unit,
        onShuffle: () -> Unit,
        onRepeat: () -> Unit,
        onPlaylist: () -> Unit
    ) {
        // Overwrites all eight callbacks, including the three declared further down, so any set
        // earlier through the individual properties are replaced.
        this.onPlayPause = onPlayPause
        this.onPrevious = onPrevious
        this.onNext = onNext
        this.onSeek = onSeek
        this.onVolumeChange = onVolumeChange
        this.onShuffle = onShuffle
        this.onRepeat = onRepeat
        this.onPlaylist = onPlaylist
    }

    var onShuffle: () -> Unit = {}
    var onRepeat: () -> Unit = {}
    var onPlaylist: () -> Unit = {}

    /** 更新播放状态 */
    fun updateState(state: PlaybackState) {
        // ── 标题 + ticker ──────────────────────────────────────────────────────
        if (trackTitle != state.title) {
            // Text and titleTicker.pending are reset together, and only when the title actually
            // differs; a repeated title leaves both alone.
            titleView.text = state.title
            trackTitle = state.title
            titleTicker.pending = null
        }
        // 始终保持跑马灯滚动开启
        titleView.isSelected = true

        // ── 时长 ───────────────────────────────────────────────────────────────
        durationView.text = formatTime(state.durationMs)

        // ── 进度（节流：同步实时播放进度到 UI） ────────────────────────────────
        val progressMs = state.positionMs.toInt()
        // Max, bar position and position text change together, and only when allowsProgress
        // accepts this position. A 0 ms duration gives max 1, so the bar always has a range. A
        // position of 90_000 against a 60_000 duration is clamped to 60_000 on the bar, while the
        // text still reads "01:30".
        if (titleTicker.allowsProgress(progressMs)) {
            progressSeekBar.max = state.durationMs.toInt().coerceAtLeast(1)
            progressSeekBar.progress = progressMs.coerceIn(0, progressSeekBar.max)
            positionView.text = formatTime(state.positionMs)
        }

        // ── 播放/暂停按钮 ───────────────────────────────────────────────────────
        playPauseButton.setImageResource(
            if (state.isPlaying) R.drawable.ic_rounded_pause_24dp
            else R.drawable.icon_media_play_grilled
        )

        // ── 静音状态 ────────────────────────────────────────────────────────────
        shuffleButton.setImageResource(
            if (state.isMuted) R.drawable.icon_volume_off_grilled else R.drawable.icon_volume_on_grilled
        )

        // ── 音量（节流） ────────────────────────────────────────────────────────
        if (volumeThrottle.allowsProgress(state.volume)) {
            // The gate sees the raw value, while the bar gets a clamped one: 130 shows as 100.
            volumeSeekBar.progress = state.volume.coerceIn(0, 100)
        }
    }

    // ──────────────────────────── 内部工具 ────────────────────────────

    private fun setupButton(view: ImageView, action: () -> Unit) {
        view.isClickable = true
        view.isFocusable = true
        // Returning false leaves the touch unconsumed, so normal click handling still runs the
        // action.
        view.setOnTouchListener { _, _ -> false }
        view.setOnClickListener {
            action()
        }
    }

    /**
     * A marquee TextView scrolls only while it is selected. Here selection follows window
     * visibility, and the next updateState sets it back to true.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // 窗口重新可见时重启跑马灯
        if (visibility == View.VISIBLE) {
            titleView.isSelected = true
        } else {
            // 窗口隐藏时停止跑马灯
            titleView.isSelected = false
        }
    }
}

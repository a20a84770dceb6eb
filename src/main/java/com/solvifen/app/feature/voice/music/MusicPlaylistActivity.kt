/*
 * Shows the local track list with search, an empty state and a mini player, keeping them in step
 * with MusicLibrary and AudioMixingManager. applySearchFilter is the central refresh: it reloads
 * tracks, switches between the empty and list views, and passes the filtered list to the adapter
 * through a generation-checked coroutine. It then calls updateMiniPlayer, which the player
 * listener also calls while the activity is between onResume and onPause. updateMiniPlayer rebinds
 * only the rows whose highlight changed and shows or hides the mini player. Insets lift the mini
 * player above the keyboard and system bars, and the list's bottom padding follows it.
 */
package com.solvifen.app.feature.voice.music

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.BaseActivity
import com.solvifen.app.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.media.support.AudioMixingManager
import app.media.support.MusicLibrary
import app.media.support.PlaybackState
import app.media.support.PlaylistSupplier
import app.media.support.TrackDragCallback
import app.media.support.TrackListAdapter
import app.state2.PermissionRequest
import app.cybeza.VoiceSessionController

/**
 * 音乐歌单 Activity
 */
class MusicPlaylistActivity : BaseActivity() {

    // ── 本地歌曲库（Lazy 初始化，需要时创建）─────────────────────
    private val libraryLazy: Lazy<MusicLibrary> = lazy { MusicLibrary(this) }
    val musicLibrary: MusicLibrary get() = libraryLazy.value
    /**
     * The supplier's result is cast to TrackListAdapter, so any other type fails on first access.
     * Every caller reaches this one instance through getAdapter.
     */
    private val adapterLazy: Lazy<TrackListAdapter> = lazy { PlaylistSupplier(this, 2).invoke() as TrackListAdapter }

    /** 运行时权限请求 */
    private val permissionRequester = PermissionRequest(
        this,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_AUDIO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
    )

    // ── View 引用 ──
    private lateinit var emptyRoot: View
    private lateinit var listRoot: View
    private lateinit var totalView: android.widget.TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var miniPlayer: MusicMiniPlayerView
    private lateinit var scanButton: View
    private lateinit var searchButton: View
    private lateinit var addLocalButton: View
    private lateinit var searchContainer: View
    lateinit var searchEdit: EditText

    /**
     * Bottom offset for the list padding while the mini player is hidden or not yet measured. The
     * mini player's insets listener sets it to the XML bottom margin.
     */
    private var hiddenBottomOffset = 0

    /** RecyclerView 的 XML 基础 bottom padding，用于在 mini player 隐藏时保持原始间距 */
    private var basePaddingBottom = 0
    var itemTouchHelper: ItemTouchHelper? = null

    // ── 播放器状态监听 ──
    private val playerListener: (PlaybackState?) -> Unit = { state -> updateMiniPlayer(state) }

    /** 程序清空搜索框时置位，使搜索监听忽略这一次文本变化 */
    internal var clearingSearch = false

    /** 搜索输入变化时重新过滤 */
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Ignored while applySearchFilter empties the box itself and while the empty state is
        // showing. Otherwise every edit causes a full reload and filter.
        override fun afterTextChanged(s: Editable?) {
            if (clearingSearch) return
            if (emptyRoot.isVisible) return
            applySearchFilter()
        }
    }

    /**
     * 根据搜索关键字过滤 adapter
     */
    internal fun applySearchFilter() {
        // Tracks are reloaded on every call, so the empty state and the total follow the library's
        // current contents, not the adapter's copy.
        val library = libraryLazy.value
        val tracks = library.loadTracks()
        val isEmpty = tracks.isEmpty()
        val query = searchEdit.text?.toString().orEmpty().trim()
        val filtered = if (query.isBlank()) {
            tracks
        } else {
            // Case-insensitive substring test on the trimmed query: " Rain " matches "Purple
            // Rain". A track with a null title survives only a blank query.
            val lower = query.lowercase()
            tracks.filter {
                it.title.orEmpty().lowercase().contains(lower, false)
            }
        }

        // ── 空列表 ↔ 列表与搜索 ────────────────────────────────
        // 空列表时只展示 empty state，有歌曲时展示列表、添加和搜索按钮
        emptyRoot.isVisible = isEmpty
        listRoot.isVisible = isEmpty.not()
        addLocalButton.isVisible = isEmpty.not()
        searchButton.isVisible = isEmpty.not()
        if (isEmpty) {
            searchContainer.isVisible = false
            // The flag wraps setText because the watcher runs synchronously inside it and would
            // otherwise call back into this method.
            if (searchEdit.text?.isEmpty() == false) {
                // 置位 flag，让搜索监听忽略这一次清空
                clearingSearch = true
                searchEdit.setText("")
                clearingSearch = false
            }
        }

        // ── 过滤结果 → adapter ─────────────────────────────────
        if (isEmpty.not()) {
            // The total counts all loaded tracks, not only those that pass the filter.
            totalView.text = getString(R.string.music_playlist_total, tracks.size.toString())
            val adapter = getAdapter()
            val oldList = adapter.tracks.toList()
            val newList = filtered.toList()
            // Equal lists skip the update. Otherwise the generation is bumped and the previous job
            // cancelled before a new one starts. The coroutine compares its captured generation
            // with the current one, so only the latest submission replaces the adapter contents.
            if (oldList != newList) {
                adapter.updateGeneration += 1L
                adapter.player?.cancel(null)
                adapter.player = null
                val generation = adapter.updateGeneration
                adapter.player = adapter.scope.launch {
                    // 只应用最新一次提交的列表
                    if (generation != adapter.updateGeneration) return@launch
                    adapter.tracks.clear()
                    adapter.tracks.addAll(newList)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // ── mini player ──────────────────────────────────────────────
        updateMiniPlayer(AudioMixingManager.currentState())
    }

    /**
     * 通知 mini player 新状态。
     * state = null 表示当前没有播放，隐藏 mini player。
     */
    private fun updateMiniPlayer(state: PlaybackState?) {
        // Highlighting follows AudioMixingManager.currentTrack and playing rather than the state
        // argument, so it is refreshed even when state is null.
        val adapter = getAdapter()
        val currentTrack = AudioMixingManager.currentTrack
        val nextId = currentTrack?.id
        val nextPlaying = AudioMixingManager.playing

        // 仅在实际发生变化时通知 adapter 更新高亮
        val prevId = adapter.currentId
        val prevPlaying = adapter.playing
        // Only affected rows are rebound. Switching from track a at position 2 to track b at
        // position 5 notifies 2 and 5; pausing a notifies 2 once. A track missing from the list
        // has index -1 and is skipped.
        if (prevId != nextId || prevPlaying != nextPlaying) {
            adapter.currentId = nextId
            adapter.playing = nextPlaying
            val tracks = adapter.tracks
            val prevPos = if (prevId != null) tracks.indexOfFirst { it.id == prevId } else -1
            val nextPos = if (nextId != null) tracks.indexOfFirst { it.id == nextId } else -1
            if (prevPos >= 0) adapter.notifyItemChanged(prevPos)
            if (nextPos >= 0 && nextPos != prevPos) adapter.notifyItemChanged(nextPos)
            // 同一曲目仅播放状态变化时也需要刷新
            if (nextPos >= 0 && nextPos == prevPos && prevPlaying != nextPlaying) {
                adapter.notifyItemChanged(nextPos)
            }
        }

        // Visibility and padding change only on a transition; repeated states for a visible player
        // just update its contents.
        val shouldShow = state != null
        val isVisible = miniPlayer.visibility == View.VISIBLE
        if (isVisible != shouldShow) {
            miniPlayer.visibility = if (shouldShow) View.VISIBLE else View.GONE
            updateRecyclerPadding()
        }

        if (state != null) {
            miniPlayer.updateState(state)
        }
    }

    /**
     * mini player 显示/隐藏时动态调整 RecyclerView 的 paddingBottom，
     * 在 XML 原始 paddingBottom 基础上追加偏移，保持列表尾部与 mini player 间距不变。
     */
    private fun updateRecyclerPadding() {
        // A visible, measured player reserves its height plus its current bottom margin. Before
        // the first layout, or while hidden, hiddenBottomOffset is used instead. Example: base 16,
        // height 120 and margin 60 give 196; hidden with offset 12 gives 28.
        val playerHeight = if (miniPlayer.visibility == View.VISIBLE) {
            if (miniPlayer.height > 0) {
                miniPlayer.height + (miniPlayer.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            } else {
                hiddenBottomOffset
            }
        } else {
            hiddenBottomOffset
        }
        val target = basePaddingBottom + playerHeight
        if (recyclerView.paddingBottom != target) {
            recyclerView.setPadding(
                recyclerView.paddingLeft, recyclerView.paddingTop,
                recyclerView.paddingRight, target
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_playlist)

        val activityRoot = findViewById<View>(R.id.activity_root_content)
        val toolbar = findViewById<Toolbar>(R.id.rl_toolbar_top)

        // ── 沉浸式系统栏 ────────────────────────────────────────────────────────────
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // ── 其他设置 ─────────────────────────────────────────────────────────────────
        window.setStatusBarColor(Color.TRANSPARENT)
        WindowInsetsControllerCompat(window, toolbar).isAppearanceLightStatusBars = true
        // The root takes system bar insets on the top and sides only; the bottom inset goes into
        // the mini player's margin instead.
        ViewCompat.setOnApplyWindowInsetsListener(activityRoot) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            insets
        }

        setSupportActionBar(toolbar)
        supportActionBar?.show()

        findViewById<View>(R.id.iv_back_common).setOnClickListener { finish() }

        // ── 搜索 ──
        searchButton = findViewById(R.id.iv_search_common)
        addLocalButton = findViewById(R.id.tv_add_local)
        searchContainer = findViewById(R.id.rl_search_content)
        searchEdit = findViewById(R.id.editPost)
        // Hides the keyboard on any editor action and returns false, leaving the action
        // unconsumed.
        searchEdit.setOnEditorActionListener { _, _, _ ->
            WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
            false
        }
        // Closing the search row also clears its text, which makes the watcher refilter back to
        // the full list.
        searchButton.setOnClickListener {
            val willShow = !searchContainer.isVisible
            searchContainer.isVisible = willShow
            val controller = WindowCompat.getInsetsController(window, searchEdit)
            if (willShow) {
                searchEdit.requestFocus()
                controller.show(WindowInsetsCompat.Type.ime())
            } else {
                controller.hide(WindowInsetsCompat.Type.ime())
                searchEdit.setText("")
            }
        }

        // ── 添加本地音乐 ──
        addLocalButton.setOnClickListener {
            // ensurePermission receives two actions: opening LocalMusicScanActivity and re-running
            // applySearchFilter.
            permissionRequester.ensurePermission({ startActivity(Intent(this, LocalMusicScanActivity::class.java)) }, { applySearchFilter() })
        }

        // ── 视图 ──
        emptyRoot = findViewById(R.id.layout_empty)
        scanButton = findViewById(R.id.btn_scan)
        listRoot = findViewById(R.id.layout_list)
        totalView = findViewById(R.id.tv_total)
        recyclerView = findViewById(R.id.rv_tracks)
        miniPlayer = findViewById(R.id.miniPlayer)

        // ── 列表设置 ───────────────────────────────────────────────────────────────
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = getAdapter()

        // ── Mini player 底部 offset ──
        val miniPlayerParams = miniPlayer.layoutParams as ViewGroup.MarginLayoutParams
        // Captured once, before any insets arrive, so the listener below always adds insets to
        // this XML base and never to its own earlier result.
        val marginBottom = miniPlayerParams.bottomMargin

        // 记录 RecyclerView 的 XML 基础 paddingBottom，用于后续动态调整时保持原始间距
        basePaddingBottom = recyclerView.paddingBottom

        // With a 12 px margin and a 48 px navigation bar the margin becomes 60; when the keyboard
        // is up, its bottom inset is added as well.
        ViewCompat.setOnApplyWindowInsetsListener(miniPlayer) { view, insets ->
            val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime())
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // mini player 隐藏时的 offset（仅 XML margin，用于 updateRecyclerPadding 计算）
            hiddenBottomOffset = marginBottom
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = (marginBottom + imeInset.bottom + statusBar.bottom)
            }
            insets
        }

        // Mini player 布局变化后重新计算 RecyclerView 底部间距
        miniPlayer.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            if (view.isVisible) {
                // Runs after each layout of a visible player, when its measured height is first
                // available to updateRecyclerPadding.
                updateRecyclerPadding()
            }
        }

        // ── 初始化状态 ──
        permissionRequester.ensurePermission({}, {
            // Fills the list at start; onResume runs applySearchFilter again as well.
            applySearchFilter()
        })

        // ── 拖拽排序 ───────────────────────────────────────────────────────────────
        val callback = TrackDragCallback(this)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(recyclerView)

        // ── 扫描按钮 ────────────────────────────────────────────────────────────────
        scanButton.setOnClickListener {
            permissionRequester.ensurePermission({ startActivity(Intent(this, LocalMusicScanActivity::class.java)) }, { applySearchFilter() })
        }

        // ── 搜索输入监听 ────────────────────────────────────────────────────────────
        searchEdit.addTextChangedListener(searchWatcher)

        // ── mini player 回调 ──
        miniPlayer.setCallbacks(
            onPlayPause = { AudioMixingManager.togglePlayPause() },
            onPrevious = { AudioMixingManager.playPrevious() },
            onNext = { AudioMixingManager.playNext() },
            onSeek = { progress -> AudioMixingManager.seekTo(progress) },
            onVolumeChange = { volume ->
                AudioMixingManager.setVolume(volume)
            },
            onShuffle = { AudioMixingManager.toggleMute() },
            onRepeat = {},
            onPlaylist = {
                // Already in playlist; no-op
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Nothing reaches the activity while it is paused, so after re-adding the listener,
        // applySearchFilter refreshes both the list and the mini player.
        VoiceSessionController.acquireAuxForeground()
        AudioMixingManager.addListener(playerListener)
        // 从其他页面返回或权限授予后重新刷新列表，
        // applySearchFilter 内同时调用 updateMiniPlayer(currentState())
        applySearchFilter()
    }

    override fun onPause() {
        super.onPause()
        // Removal by equality matches because playerListener is the single lambda instance that
        // onResume added.
        AudioMixingManager.listeners.removeAll { it == playerListener }
    }

    override fun onStop() {
        VoiceSessionController.releaseAuxForeground()
        super.onStop()
    }

    /**
     * 释放前台占用，并取消 adapter 的列表更新协程
     */
    override fun onDestroy() {
        VoiceSessionController.releaseAuxForeground()
        // Cancels the pending list job and then the adapter's whole scope, so no update coroutine
        // outlives the activity.
        getAdapter().let { adapter ->
            adapter.player?.cancel(null)
            adapter.player = null
            adapter.scope.cancel()
        }
        super.onDestroy()
    }

    // ── 适配器 Lazy 初始化 ─────────────────────────────────────────────────────────
    fun getAdapter() = adapterLazy.value


    companion object {
        const val STABLE = 0
    }
}

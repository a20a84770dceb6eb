/*
 * Shows a screen that lists the members a family can be handed to, lets the user search them, pick
 * one and confirm. Typed text waits 350 ms before it becomes searchQuery, while the keyboard's
 * search key applies it at once. Either path calls loadCandidates, which cancels any running load
 * and launches a TransferCandidatesLoader coroutine. The other methods redraw the views from the
 * shared fields candidates, searchQuery, selectedCandidate and hasNext. handleMyState may close
 * the page, and finish then returns RESULT_OK when ownershipChanged is set.
 */
package com.solvifen.app.feature.family.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.family.FamilyApi
import app.core.refresh.BaseActivity
import app.core.refresh.DividerItemDecoration
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto
import app.ui.binding.MultiStateBinding
import app.dispatch4.MultiTypeDispatcher
import app.callbacks2.LambdaDispatcher
import app.family.ui.FamilyListAdapter
import app.family.ui.TransferCandidatesLoader
import app.family.ui.TransferOwnershipClickListener
import app.text.NicknameFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.loading.LoadingOverlayHelper
import navigation.FamilyPageNavigator

/**
 * 家族转让页：搜索家族候选成员，选择一名成员作为转让对象。
 */
class TransferOwnershipActivity : BaseActivity() {

    // ====== 状态变量 ======
    var candidatesJob: Job? = null
    /**
     * Set in onCreate before the first load. clearSelectionIfMissing resets its checked row
     * through setSelectedUserId(0).
     */
    lateinit var adapter: FamilyListAdapter

    /**
     * Read from the "family_id" extra. Any value of zero or less finishes the page at once, so
     * later code such as handleMyState's comparison only sees a positive id.
     */
    var familyId: Int = 0
    var extraIntA: Int? = null
    var extraIntB: Int? = null

    /**
     * Null means nothing is chosen, and updateSelectedView then disables the confirm view
     * subtitleText.
     */
    var selectedCandidate: FamilyTransferCandidateDto? = null
    var isLoading: Boolean = false
    /**
     * When false, updateLoadMoreState hides the load-more footer.
     */
    var hasNext: Boolean = false
    /**
     * Lazy, so the API object is only built on its first use, such as in handleMyState.
     */
    internal val familyApi by lazy { FamilyApi(this) }
    /**
     * Cancelled on every text change and in clearSearch, so only the last edit within 350 ms
     * starts a load.
     */
    var debounceJob: Job? = null
    var timeoutJob: Job? = null
    /**
     * Set by handleMyState just before it closes the page. finish reads it to decide whether to
     * send a result.
     */
    var ownershipChanged: Boolean = false

    /**
     * The emptiness of this list drives the count label, the empty state and the check on whether
     * the selection still exists.
     */
    val candidates = ArrayList<FamilyTransferCandidateDto>()
    /**
     * Holds trimmed text, and an empty string means no filter. It picks the count wording and
     * which empty state is shown.
     */
    var searchQuery: String = ""
    var currentPage: Int = 1

    lateinit var binding: MultiStateBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = MultiStateBinding.inflate(layoutInflater)
        setContentView(binding.view)
        familyId = intent.getIntExtra("family_id", 0)
        // 防御：若家族 ID 非法，直接关闭页面
        if (familyId <= 0) {
            finish()
            return
        }

        // A tap on progressBar acts like the back button.
        binding.progressBar.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomLayout) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The bottom padding becomes the system bar inset, which keeps bottomLayout above the
            // navigation bar. The insets are returned unconsumed.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemBars.bottom)
            insets
        }

        // A tap on a candidate selects it (LambdaDispatcher kind 25: the screen's selection, the
        // adapter's checked row and the confirm hint).
        adapter = FamilyListAdapter(LambdaDispatcher(this, 25))
        (binding.scrollView as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.scrollView as RecyclerView).adapter = adapter
        // 分割线：起始缩进为三项尺寸之和
        val insetStartPx = resources.getDimension(2131166302) +
            resources.getDimension(2131166300) +
            resources.getDimension(2131166301)
        (binding.scrollView as RecyclerView).addItemDecoration(
            DividerItemDecoration(
                this,
                insetStartPx,
                resources.getDimension(2131166302)
            )
        )

        // 列表滚动时隐藏键盘并清除搜索框焦点
        (binding.scrollView as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView can call onScrolled with 0,0 after a layout pass, so the keyboard
                // is only hidden on real movement.
                if (dx != 0 || dy != 0) {
                    hideKeyboard()
                }
            }
        })

        (binding.rootView as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                debounceJob?.cancel()
                val text = s?.toString().orEmpty().trim()
                // Clearing the box reloads at once, with no delay, and the search is reset to
                // empty.
                if (text.isBlank()) {
                    searchQuery = ""
                    loadCandidates()
                    return
                }
                // Typing "a" then "b" quickly: the job for "a" is cancelled by the next edit, so
                // one load runs for "ab" after 350 ms.
                debounceJob = lifecycleScope.launch {
                    delay(350L)
                    searchQuery = text
                    loadCandidates()
                }
            }
        })
        (binding.rootView as EditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key skips the debounce and loads right away. Returning true consumes
                // the action.
                val text = (binding.rootView as EditText).text?.toString().orEmpty()
                searchQuery = text.trim()
                loadCandidates()
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            false
        }
        binding.headerLayout.setOnClickListener { clearSearch() }

        // subtitleText is the confirm view. updateSelectedView enables it only while a candidate
        // is selected.
        binding.subtitleText.setOnClickListener(TransferOwnershipClickListener(this, 1))
        // Runs before any data arrives, so confirm starts disabled.
        updateSelectedView()
        loadCandidates()
    }

    override fun isSwipeEnabled(): Boolean = false

    override fun finish() {
        // The result is set only when ownershipChanged is true; otherwise this method sets none.
        if (ownershipChanged) {
            setResult(RESULT_OK, Intent().putExtra("transfer_ownership_changed", true))
        }
        super.finish()
    }

    /**
     * 清空搜索框；若当前有搜索词，则重置并重新加载候选列表。
     */
    fun clearSearch() {
        debounceJob?.cancel()
        hideKeyboard()
        // setText("") fires afterTextChanged, which sets searchQuery to "" and reloads. For
        // example, with "ab" in the box, the watcher reloads and the next check returns, so only
        // one load runs.
        if (!(binding.rootView as EditText).text.isNullOrEmpty()) (binding.rootView as EditText).setText("")
        if (searchQuery.isEmpty()) return
        searchQuery = ""
        loadCandidates()
    }

    /**
     * 隐藏软键盘并清除搜索框焦点。
     */
    fun hideKeyboard() {
        // The current focus gives a window token, and the search box is the fallback when nothing
        // has focus.
        val view = currentFocus ?: (binding.rootView as EditText)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        (binding.rootView as EditText).clearFocus()
    }

    /**
     * 从第一页重新加载候选列表。
     */
    fun loadCandidates() {
        candidatesJob?.cancel()
        // Every reload starts over from page 1, and the cancel above leaves at most one load job
        // running.
        currentPage = 1
        // Running in lifecycleScope, the load is cancelled when the activity is destroyed.
        candidatesJob = lifecycleScope.launch(
            block = TransferCandidatesLoader(this@TransferOwnershipActivity),
        )
    }

    /**
     * 根据已选成员刷新底部提示文本与确认按钮状态。
     */
    fun updateSelectedView() {
        val selected = selectedCandidate
        if (selected == null) {
            (binding.refreshLayout as TextView).setText(2131887161)
            binding.subtitleText.isEnabled = false
            return
        }
        // The nickname is decoded and trimmed, and a blank result falls back to a default name
        // string.
        var name = NicknameFormatter.decodeText(selected.nick_name).trim()

        name = if (name.isBlank()) getString(2131886655) else name
        (binding.refreshLayout as TextView).text = getString(2131887162, name)
        binding.subtitleText.isEnabled = true
    }

    /** With no next page the load-more footer goes; a page load shows it again while it runs. */
    fun updateLoadMoreState() {
        // This only hides the footer and never shows it.
        if (!hasNext) (binding.skeletonView as View).visibility = View.GONE
    }

    /**
     * 更新候选人数标签；有搜索词时使用搜索结果文案。
     */
    fun updateTopCountLabelWithSearch(count: Int) {
        val message = if (searchQuery.isEmpty()) getString(2131887154, count.toString())
        else getString(2131887159, count.toString())
        (binding.profileCard as TextView).text = message
        // Visibility follows the candidates list, not the count argument.
        val emptyCandidates = candidates.isEmpty()
        (binding.profileCard as TextView).visibility = if (emptyCandidates) View.GONE else View.VISIBLE
        (binding.avatarFrame as View).visibility = if (emptyCandidates || searchQuery.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 列表为空时展示对应的空态：加载失败、搜索无结果或无候选成员。
     */
    fun updateFamilyListEmptyState(isQuerry: Boolean) {
        if (candidates.isNotEmpty()) {
            binding.footerLayout.visibility = View.GONE
            return
        }

        binding.footerLayout.visibility = View.VISIBLE
        // The checks run in a fixed order: isQuerry first, then an active search, then the plain
        // no-candidates state.
        if (isQuerry) {
            (binding.avatarSection as ImageView).setImageResource(2131232623)
            (binding.actionSection as TextView).setText(2131887152)
            (binding.statsSection as TextView).setText(2131887151)
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.setText(2131886637)
            binding.titleText.setOnClickListener(TransferOwnershipClickListener(this, 3))
            return
        }
        if (searchQuery.isNotEmpty()) {
            (binding.avatarSection as ImageView).setImageResource(2131232481)
            (binding.actionSection as TextView).setText(2131887156)
            (binding.statsSection as TextView).setText(2131887155)
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.setText(2131887145)
            binding.titleText.setOnClickListener(TransferOwnershipClickListener(this, 4))
            return
        }

        (binding.avatarSection as ImageView).setImageResource(2131232368)
        (binding.actionSection as TextView).setText(2131887150)
        (binding.statsSection as TextView).setText(2131887149)
        // The no-candidates state has no action, so the listener is removed along with hiding the
        // button.
        binding.titleText.visibility = View.GONE
        binding.titleText.setOnClickListener(null)
    }

    /**
     * 取消超时任务并隐藏加载遮罩。
     */
    fun cancelTimeoutAndHideLoading() {
        // The timeout is cancelled first so it cannot fire after the overlay is already hidden.
        timeoutJob?.cancel()
        LoadingOverlayHelper.hideLoading((binding.badgeSection as MultiTypeDispatcher).primary as View?)
    }

    /**
     * 重新拉取我的家族状态；若已不属于该家族或无转让权限，则跳转家族页并关闭本页。
     *
     * @return 页面已关闭时返回 true
     */
    suspend fun handleMyState(): Boolean {
        // Any failure becomes null, and the method then returns false, leaving the page open.
        val myState: FamilyMyStateResponseDto? = runCatching { familyApi.api.getMyFamilyState() }.getOrNull()
        if (myState == null) return false
        familyApi.cacheMyState(myState)
        val sameFamily = myState.family_id == familyId
        // The page closes when the user is now in another family or has lost the transfer right.
        if (!sameFamily || !myState.can_transfer_ownership) {
            FamilyPageNavigator.openFamilyPage(this, myState)
            // Set before finish so the caller receives RESULT_OK with
            // "transfer_ownership_changed".
            ownershipChanged = true
            finish()
            return true
        }
        return false
    }

    /**
     * 已选成员不在当前候选列表中时清除选择。
     */
    fun clearSelectionIfMissing() {
        val selected = selectedCandidate ?: return
        // Matching is by user_id, so a reloaded list with new objects for the same user keeps the
        // selection.
        val exists = candidates.any { it.user_id == selected.user_id }
        if (exists) return
        selectedCandidate = null
        // 0 is passed to the adapter to mean no checked row.
        adapter.setSelectedUserId(0)
        updateSelectedView()
    }

    companion object {
        const val NONE = 0
    }
}

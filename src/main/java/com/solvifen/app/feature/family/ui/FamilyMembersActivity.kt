package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.LambdaDispatcher
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.family.FamilyApi
import app.family.ui.FamilyMemberAdapter
import app.family.ui.FamilyMemberModel
import app.family.ui.FamilyMembersCallback
import app.family.ui.FamilyMembersClickListener
import app.family.ui.FamilyMembersInsetsListener
import app.family.ui.FamilyMembersRefreshJob
import app.session2.UserSession2
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyMemberItemDto
import com.solvifen.app.core.ui.PullRefreshLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The members of the family given by the "family_id" extra (opened from the family detail page).
 * Tapping a member opens the member action sheet (LambdaDispatcher kind 22); the requests entry
 * shows to those who may see join requests. On leaving, RESULT_OK with "family_members_changed"
 * tells the detail page that the members changed.
 */
class FamilyMembersActivity : BaseActivity() {
    lateinit var binding: FamilyMembersBinding
    internal val viewModel: FamilyApi by lazy { FamilyMembersCallback(this, 0).invoke() as FamilyApi }
    var familyId = 0
    val myUserId: Int by lazy { UserSession2.getUserId(this) ?: 0 }

    /** The viewer's rights in this family, set by each reload (FamilyMembersRefreshJob). */
    var isAdmin = false
    var isOwner = false
    var canManage = false

    /** Set when a change was made here; the result then tells the caller to reload. */
    var membersChanged = false
    var refreshJob: Job? = null
    var requestCounter = 0
    lateinit var memberAdapter: FamilyMemberAdapter
    lateinit var pullRefreshController: PullRefreshController

    /** The header's and the list's own padding, kept from the first insets pass. */
    var pendingSelection: Int? = null
    var pendingOffset: Int? = null

    private val resultCallback = FamilyMembersInsetsListener(this)
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), resultCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        familyId = intent.getIntExtra("family_id", 0)
        if (familyId <= 0) {
            finish()
            return
        }
        binding = FamilyMembersBinding.bind(layoutInflater.inflate(R.layout.activity_family_members, null))
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, resultCallback)
        ViewCompat.requestApplyInsets(binding.root)
        binding.backButton.setOnClickListener(FamilyMembersClickListener(this, 0))
        binding.primaryText.setOnClickListener(FamilyMembersClickListener(this, 1))
        memberAdapter = FamilyMemberAdapter(LambdaDispatcher(this, 22))
        binding.membersList.layoutManager = LinearLayoutManager(this)
        binding.membersList.adapter = memberAdapter
        @Suppress("UNCHECKED_CAST")
        pullRefreshController = setupPullRefreshDefault(
            binding.pullRefresh,
            binding.membersList,
            binding.refreshIndicator,
            FamilyMembersCallback(this, 1) as () -> Boolean,
            { },
            FamilyMembersCallback(this, 2) as () -> Unit,
        )
        loadMembers(initialLoad = true, showErrorToast = true)
    }

    /** Reloads the viewer's state and the member list; only the latest request updates the page. */
    fun loadMembers(initialLoad: Boolean, showErrorToast: Boolean) {
        val requestId = ++requestCounter
        if (initialLoad) setLoadingVisible(true)
        lifecycleScope.launch(block = FamilyMembersRefreshJob(this, initialLoad, requestId, showErrorToast))
    }

    /** Reloads after a member was changed from the action sheet. */
    fun loadMyFamilyState() {
        membersChanged = true
        loadMembers(initialLoad = false, showErrorToast = false)
    }

    fun clearCachesAndReload() {
        state.FamilyMembersCache.entry = null
        loadMembers(initialLoad = false, showErrorToast = false)
    }

    /** A refused member action: the server's error key as text. */
    fun handleLoadError(errorKey: String?) {
        Toast.makeText(this, AppUtils.getFamilyErrorMessage(this, errorKey), Toast.LENGTH_SHORT).show()
    }

    fun setLoadingVisible(visible: Boolean) {
        binding.loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The adapter's rows for the members the server sent, in their order. */
    fun toMemberItems(members: List<FamilyMemberItemDto>): List<FamilyMemberModel> = members.map {
        FamilyMemberModel(
            it.user_id, it.nick_name, it.head_image, it.is_leader, it.is_admin, it.role, it.can_kick, it.sex,
            it.birthday, it.user_level, it.receiver_level, it.noble_icon, it.noble_level, it.daily_top_rank ?: 0,
            it.is_app_admin, it.weekly_points,
        )
    }

    override fun finish() {
        if (membersChanged) setResult(RESULT_OK, Intent().putExtra("family_members_changed", true))
        super.finish()
    }

    class FamilyMembersBinding(
        val root: View,
        val headerLayout: LinearLayout,
        val backButton: View,
        val primaryText: TextView,
        val pullRefresh: PullRefreshLayout,
        val membersList: RecyclerView,
        val refreshIndicator: View,
        val secondaryText: TextView,
        val loadingView: ProgressBar,
    ) {
        companion object {
            fun bind(root: View) = FamilyMembersBinding(
                root,
                root.findViewById(R.id.headerLayout),
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.primaryText),
                root.findViewById(R.id.pullRefresh),
                root.findViewById(R.id.membersList),
                root.findViewById(R.id.refreshIndicator),
                root.findViewById(R.id.secondaryText),
                root.findViewById(R.id.loadingView),
            )
        }
    }
}

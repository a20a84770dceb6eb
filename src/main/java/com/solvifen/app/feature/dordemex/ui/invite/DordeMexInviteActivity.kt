/*
 * Builds the invite screen. onCreate inflates the layout and checks every required view, then
 * packs the views into a ScreenBinding2 and styles the header, rows, tabs and bottom bar from the
 * role and the status style that InviteRoleProvider supplies. On the first creation for a given
 * view model, it seeds DordeMexInviteViewModel from the repository cache and asks for fresh
 * counts; each onRestart asks again. Search text goes to vm.search, and observeInviteState runs in
 * the lifecycle scope; renderHome binds a Home and always finishes by calling renderForm with the
 * current search state. Tab taps do nothing while the view model is busy, and opening
 * DordeMexInvitesActivity is throttled through the click time shared in ClickThrottle.
 */
package com.solvifen.app.feature.dordemex.ui.invite

import app.click.ClickThrottle
import com.solvifen.app.R
import agency.AgencyEndpoint
import agency.AgencyRole
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.ui.binding.AvatarRowBinding
import bindings.FooterRowBinding
import app.agency.bindIconTint
import app.ui.binding.HeaderBinding
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.ImageTextRowBinding
import app.ui.binding.ScreenBinding2
import app.ui.binding.TopicItemBinding
import com.solvifen.app.core.network.model.DordeMexEntryDto
import com.solvifen.app.core.network.model.DordeMexInvitesDto
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import dordemex.invite.InviteRoleProvider
import dordemex.invite.DordeMexInviteTarget
import dordemex.invite.DordeMexInviteViewModel
import dordemex.invite.FoundInvite
import dordemex.invite.Home
import dordemex.invite.InviteSearchState
import dordemex.invite.observeInviteState
import dordemex.invite.SentInvite
import android.widget.Toast
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.text.NicknameFormatter
import app.agency.StatusBarController
import app.agency.DateFormats
import app.agency.InviteStyle
import app.agency.applyBottomPadding
import app.agency.bindTextInput
import app.agency.setStartDrawable
import app.agency.setupHeader
import app.dispatch4.ComponentHolder
import app.dispatch4.ToolbarBinding

class DordeMexInviteActivity : BaseActivity() {

    /**
     * Created in onCreate from the footer row binding; being lateinit, any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var statusBarController: StatusBarController
    /**
     * Assigned in onCreate before any rendering, so renderHome or renderForm called earlier would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: ScreenBinding2

    // ===== Role =====
    val roleDelegate = lazy(InviteRoleProvider(this, 0))
    /**
     * The lazy delegate computes the value once, on first access; the cast throws
     * ClassCastException if the provider yields anything other than an AgencyRole.
     */
    val role get() = roleDelegate.value as AgencyRole
    /**
     * Decides the role text, the list row icon, the home template words and how renderForm names
     * the master.
     */
    private val isBroker get() = role == AgencyRole.BROKER

    // ===== ViewModel =====
    private val vm: DordeMexInviteViewModel by viewModels()
    val viewModel: DordeMexInviteViewModel get() = vm

    // ===== Status style =====
    private val initialStatus by lazy { InviteRoleProvider(this, 1).invoke() as InviteStyle }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The inflate call has no parent, and the root is cast to LinearLayout below, so the
        // layout's root must be a LinearLayout.
        val view = layoutInflater.inflate(R.layout.activity_dordemex_invite, null, false)

        // Fails at creation with the resource name of any missing id, so a broken layout cannot
        // leave a null view to surface later.
        fun <T : View> requireView(id: Int): T =
            view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Arguments are positional, so their order must match the ScreenBinding2 constructor;
        // later code reads them back through the binding's own property names.
        binding = ScreenBinding2(
            view as LinearLayout,
            requireView<LinearLayout>(R.id.dordemex_invite_tabs),
            AvatarRowBinding.bind(requireView<View>(R.id.dordemex_invite_state_section)),
            requireView<TextView>(R.id.dordemex_invite_role),
            requireView<TextView>(R.id.dordemex_invite_action),
            // The header only has to be present; it is not kept in the binding
            run {
                // run returns its last expression, so only the panels layout reaches the binding.
                requireView<LinearLayout>(R.id.dordemex_invite_panels_header)
                requireView<LinearLayout>(R.id.dordemex_invite_panels)
            },
            ToolbarBinding.bind(requireView<View>(R.id.dordemex_invite_toolbar_section)),
            requireView<LinearLayout>(R.id.dordemex_invite_status),
            requireView<ImageView>(R.id.dordemex_invite_status_icon),
            requireView<TextView>(R.id.dordemex_invite_status_title),
            requireView<TextView>(R.id.dordemex_invite_status_content),
            TopicItemBinding.bind(requireView<View>(R.id.dordemex_invite_list_section)),
            TopicItemBinding.bind(requireView<View>(R.id.dordemex_invite_grid_section)),
            TopicItemBinding.bind(requireView<View>(R.id.dordemex_invite_banner_section)),
            FooterRowBinding.bind(requireView<View>(R.id.dordemex_invite_footer1)),
            HeaderBinding.bind(requireView<View>(R.id.dordemex_invite_page_section)),
            requireView<LinearLayout>(R.id.dordemex_invite_container_layout),
            requireView<TextView>(R.id.dordemex_invite_title),
            requireView<TextView>(R.id.dordemex_invite_subtitle),
            requireView<TextView>(R.id.dordemex_invite_title1),
            requireView<DordeMexSkeletonLayout>(R.id.dordemex_invite_skeleton),
            requireView<TextView>(R.id.dordemex_invite_status1_text),
            requireView<TextView>(R.id.dordemex_invite_status2_text),
            requireView<TextView>(R.id.dordemex_invite_status3_text),
            requireView<LinearLayout>(R.id.dordemex_invite_status3),
            requireView<NestedScrollView>(R.id.dordemex_invite_container),
            ComponentHolder.bindSearchBox(requireView<View>(R.id.dordemex_invite_profile_section)),
            HeaderBinding.bind(requireView<View>(R.id.dordemex_invite_bar1)),
            requireView<TextView>(R.id.dordemex_invite_status1),
            // The header only has to be present; it is not kept in the binding
            run {
                // As above, only status4_text is passed on; the header is only looked up.
                requireView<LinearLayout>(R.id.dordemex_invite_status_header)
                requireView<TextView>(R.id.dordemex_invite_status4_text)
            },
            requireView<LinearLayout>(R.id.dordemex_invite_status2),
            requireView<TextView>(R.id.dordemex_invite_item0_text),
            requireView<TextView>(R.id.dordemex_invite_item1_text),
            requireView<TextView>(R.id.dordemex_invite_item2_text),
            requireView<LinearLayout>(R.id.dordemex_invite_nav_capture),
            requireView<TextView>(R.id.dordemex_invite_footer_text),
            ImageTextItemBinding.bindPrimary(requireView<View>(R.id.dordemex_invite_item0)),
            ImageTextItemBinding.bindPrimary(requireView<View>(R.id.dordemex_invite_item1)),
            ImageTextItemBinding.bindPrimary(requireView<View>(R.id.dordemex_invite_item2)),
            requireView<LinearLayout>(R.id.dordemex_invite_outline_linear),
            ImageTextRowBinding.bindPrimary(requireView<View>(R.id.dordemex_invite_footer2)),
        )

        setContentView(view)

        // pageSection is cast to ToolbarBinding here, so that slot must hold the toolbar section
        // bound above.
        setupHeader(
            binding.pageSection as ToolbarBinding,
            this,
            getString(R.string.dordemex_invite_title_list),
            null,
        )
        // applyBottomPadding receives the NestedScrollView that wraps the content.
        applyBottomPadding(binding.scrollContainer as NestedScrollView)

        // The controller wraps the ImageTextRowBinding bound from footer2.
        statusBarController = StatusBarController(binding.footerSection3 as ImageTextRowBinding)

        // The avatar takes the none-status drawable, tinted with the colour of the initial status
        // style.
        bindIconTint(
            binding.avatarView,
            R.drawable.dordemex_invite_status_none,
            initialStatus.color
        )

        // Each of the three items gets an icon, a label and a tint from
        // initialStatus.color.iconColor.
        bindStatusItem(binding.infinityLoop as ImageTextItemBinding, R.drawable.ic_right_arrow, R.string.dordemex_invite_admins)
        bindStatusItem(binding.footerSection1 as ImageTextItemBinding, R.drawable.ic_invite, R.string.dordemex_invite_participate_split_top)
        bindStatusItem(binding.footerSection2 as ImageTextItemBinding, R.drawable.badge_heart, R.string.dordemex_invite_counter_winch)

        // Copy text（create-only）
        (binding.badgeView3 as TextView).text = formatCount(R.plurals.dordemex_invite_violation)
        (binding.badgeView2 as TextView).text = formatCount(R.plurals.dordemex_invite_diamond)

        // Start icons（create-only）
        setStartDrawable(binding.badgeView1 as TextView, R.drawable.dordemex_invite_recharge, 15f, R.color.shadow_dark)
        // All three badge texts share a 15f start icon in shadow_dark.
        setStartDrawable(binding.badgeView3 as TextView, R.drawable.ic_upload_ok, 15f, R.color.shadow_dark)
        setStartDrawable(binding.badgeView2 as TextView, R.drawable.ic_sort_ok, 15f, R.color.shadow_dark)

        // Role text（create-only）
        binding.titleText.setText(
            if (isBroker) R.string.dordemex_invite_role_broker
            else R.string.dordemex_invite_role_admin
        )

        // Tab click（create-only）
        binding.tabLayout.setOnClickListener { onTabFriend() }

        // Only this row hides its divider, because last is true.
        bindRow((binding.pageTwoSection as TopicItemBinding), R.drawable.ic_role1, R.string.dordemex_invite_vibrate, last = true)
        // The list row's icon depends on the role, but its label does not.
        bindRow((binding.listSection as TopicItemBinding), if (isBroker) R.drawable.ic_role2 else R.drawable.ic_anchor, R.string.user_agent, last = false)
        bindRow((binding.gridSection as TopicItemBinding), R.drawable.ic_upload_ok, R.string.dordemex_invite_form, last = false)
        (binding.gridSection as TopicItemBinding).subtitle.text = formatCount(R.plurals.dordemex_invite_top1)

        // Status tab
        (binding.sectionState as AvatarRowBinding).barView.apply {
            // The bar view takes the status style first, and then a white 19f start icon.
            setText(R.string.dordemex_invite_title_menu3)
            initialStatus.applyTo(this)
            setStartDrawable(this, R.drawable.ic_invite, 19f, android.R.color.white)
            setOnClickListener { onTabStatus() }
        }

        // Tabs(Chip) setting
        binding.followText.apply {
            // The chip takes the same initial style as the bar view above.
            initialStatus.applyTo(this)
            setStartDrawable(this, R.drawable.dordemex_invite_status_none, 19f, android.R.color.white)
            setOnClickListener { onTabRequests() }
        }
        // One ColorStateList colours both the text and the compound drawable, so the two change
        // state together.
        binding.fansText.apply {
            setBackgroundResource(initialStatus.backgroundRes)
            val cl = ContextCompat.getColorStateList(context, initialStatus.tintRes)
            setTextColor(cl)
            compoundDrawableTintList = cl
            setOnClickListener { onTabActs() }
        }

        // Keep the bottom bar clear of the system bars
        val bottomBar = (binding.sectionState as AvatarRowBinding).root
        // Read once, before the listener exists, so each insets pass adds to the layout's own
        // padding: 16 plus a 48 bar gives 64 on every pass, not 112 on the second.
        val paddingBottom = bottomBar.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(bottom = paddingBottom + bars.bottom)
            // The insets are returned as they came, so the bottom bar's children still receive
            // them.
            insets
        }

        // ===== Seed the VM from cached data once =====
        val viewModel = vm
        // The started flag lives in the ViewModel, which viewModels() keeps across recreation, so
        // a rotated activity skips this seeding.
        val broker = isBroker
        if (!viewModel.started) {
            viewModel.started = true
            viewModel.isBroker = broker
            val repository = viewModel.repository
            // If the cache holds no value, the nullable cast yields null and the home stays
            // unseeded; a value of another type makes the cast throw.
            val entry = repository.cache.getCached(AgencyEndpoint.entry)?.value as DordeMexEntryDto?
            if (entry != null) {
                viewModel.updateHome(entry)
            }
            val invites = repository.cache.getCached(AgencyEndpoint.invites)?.value as DordeMexInvitesDto?
            if (invites != null) {
                // Only the pending count is copied from the cached invites; every other home field
                // is left as it is.
                viewModel.homeState.update { it.copy(pending = invites.counts.pending) }
            }
            // Counts are refreshed whether or not either cache lookup hit.
            viewModel.refreshCounts()
        }

        // ===== search（EditText）=====
        val initial = intent.getStringExtra("query")?.trim().orEmpty()
        // The text field starts with the trimmed query extra, or with empty text when there is
        // none; 600L goes to bindTextInput with vm::search as the target.
        bindTextInput(binding.profileSection as ComponentHolder, getString(R.string.dordemex_invite_hidden_widget1), initial, 600L, vm::search)
        // A non-blank query extra is searched at once, so results come without waiting for the
        // input binding; a blank or absent extra starts no search.
        intent.getStringExtra("query")?.trim()?.takeIf { it.isNotEmpty() }?.let { vm.search(it) }

        // ===== StateFlow 購読 =====
        lifecycleScope.launch {
            // Collection is tied to the activity's lifecycle scope, so it stops when the activity
            // is destroyed; observeInviteState collects only while the screen is STARTED.
            observeInviteState()
        }
    }

    /** Binds a home state: the role template and the pending counts, then the search state's part. */
    fun renderHome(hs: Home) {
        // Both subtitle counts below are read from hs.pending.
        val top = hs.pending
        val menu = hs.pending
        // When agencyName is null, the role label takes its place.
        val name = hs.agencyName ?: (if (isBroker) "Broker" else "Admin")
        val desc = if (isBroker) "Agent" else "Admin"
        val action = getString(if (isBroker) R.string.dordemex_invite_agent_invited else R.string.dordemex_invite_invite_this)

        // The name fills two slots of the template: for a broker with agency "Acme", the slots get
        // Acme, Agent, Acme and the agent-invited text.
        binding.subtitleText.text = getString(R.string.dordemex_invite_role_template, name, desc, name, action)

        (binding.pageTwoSection as TopicItemBinding).subtitle.text = "$top"
        (binding.listSection as TopicItemBinding).subtitle.text = "$menu"
        (binding.gridSection as TopicItemBinding).subtitle.text = formatCount(R.plurals.dordemex_invite_top1)
        // The current search state is re-bound after the home, so the bottom bar matches both.
        renderForm(vm.searchState.value)
    }

    /** Binds a search state: the target it holds, and the bottom bar or the status block. */
    fun renderForm(state: InviteSearchState) {
        // With no master in the view model, only the visibility below changes.
        vm.master?.let { m ->
            val fromPending = state is SentInvite
            // Only a broker with a SentInvite state sees the decoded nickname; every other case
            // shows the master's displayId.
            val display = if (isBroker && fromPending) displayNameOf(m) else m.displayId
            (binding.sectionState as AvatarRowBinding).barView.text = display
            binding.fansText.text = formatCount(R.plurals.dordemex_invite_top1)
        }
        // The bottom bar shows for a sent or found invite, and the action layout shows in every
        // other state, so exactly one of the two is visible.
        val show = state is SentInvite || state is FoundInvite
        (binding.sectionState as AvatarRowBinding).root.isVisible = show
        binding.actionLayout.isVisible = !show
    }

    override fun onRestart() {
        super.onRestart()
        // Counts are fetched again each time the activity returns from being stopped.
        vm.refreshCounts()
    }

    private fun formatCount(@PluralsRes resId: Int): String {
        // The count is fixed at 24, so the quantity string takes the plural form for 24 and
        // inserts DateFormats.formatAmount(24).
        val value = 24
        return resources.getQuantityString(resId, value, DateFormats.formatAmount(value.toLong()))
    }

    /**
     * Sets the item's icon, tints it with the initial status colour, and sets its label.
     */
    private fun bindStatusItem(item: ImageTextItemBinding, @DrawableRes iconRes: Int, @StringRes labelRes: Int) {
        with(item) {
            icon.apply {
                setImageResource(iconRes)
                imageTintList = android.content.res.ColorStateList.valueOf(getColor(initialStatus.color.iconColor))
            }
            label.setText(labelRes)
        }
    }

    // ===== UX handling ==========================================================

    private fun isBusy(): Boolean { return vm.loading || vm.enabled }

    /**
     * This tab opens the invites list, just as the requests chip does.
     */
    private fun onTabFriend() {
        if (isBusy()) return
        openInvites()
    }

    /**
     * This tab shows a short toast and opens nothing.
     */
    private fun onTabStatus() {
        if (isBusy()) return
        Toast.makeText(this, getString(R.string.dordemex_invite_future_expire), Toast.LENGTH_SHORT).show()
    }

    private fun onTabRequests() {
        if (isBusy()) return
        openInvites()
    }

    /**
     * vm.handleActs gets false for every state other than SentInvite.
     */
    private fun onTabActs() {
        if (isBusy()) return
        // Passes true when the invite to the master is already sent (pending).
        vm.handleActs(vm.searchState.value is SentInvite)
    }

    /**
     * The role extra carries role.role from the lazily resolved AgencyRole.
     */
    private fun openInvites() {
        val role = role
        val intent = Intent(this, DordeMexInvitesActivity::class.java)
            .putExtra("role", role.role)
        // Ignore a tap that follows the previous one within 600 ms
        val now = SystemClock.elapsedRealtime()
        // The last click time is shared through ClickThrottle, so a tap here within 600 ms of a
        // tap recorded there is ignored too, and the reverse.
        if (now - ClickThrottle.lastClickTime < 600L) return
        // Only a tap that gets through stores its time. With a last time of 10000, a tap at 10450
        // gives 450 and is dropped, while a tap at 10700 opens the list and stores 10700.
        ClickThrottle.lastClickTime = now
        startActivity(intent)
    }

    companion object {
        /**
         * Shows the divider unless last is true, then sets the avatar icon and the title.
         */
        fun bindRow(row: TopicItemBinding, @DrawableRes iconRes: Int, @StringRes labelRes: Int, last: Boolean) {
            with(row) {
                divider.visibility = if (last) View.GONE else View.VISIBLE
                avatar.setImageResource(iconRes)
                title.setText(labelRes)
            }
        }

        /**
         * Uses the decoded nickname, and falls back to displayId when decoding gives an empty
         * string.
         */
        fun displayNameOf(entry: DordeMexInviteTarget): String {
            val name = NicknameFormatter.decodeText(entry.name)
            return name.ifEmpty { entry.displayId }
        }

        const val INITIAL_TAB = 0
    }
}

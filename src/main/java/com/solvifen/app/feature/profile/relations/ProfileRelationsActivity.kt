/*
 * Shows one user's relation lists as ViewPager2 pages under a hand-built row of text tabs with a
 * sliding indicator. The pages are either friends, following and fans, or visitors alone. Callers
 * build the launch intent with createRelationsIntent, and onCreate reads it back: the requested
 * type chooses the pages and the starting one, and the count extras fill extraCounts. onCreate
 * binds the views by hand, lays out edge to edge, creates one tab per page and attaches the
 * listeners. highlightTab, updateTitle and updateIndicator all read the shared pages and tabViews
 * state, so pages must be set and the tabs built before they do any work. closeSearch resets the
 * search field, and showJoinPasscodeDialog opens a code entry dialog whose accepted code opens a
 * room.
 */
package com.solvifen.app.feature.profile.relations

import androidx.viewbinding.ViewBindings
import app.ui.MultiAdapter
import app.badge.LayoutChangeHandler
import app.broker.agency.EditorActionHandler
import app.buffer.TypedBuffer
import app.core.refresh.BaseActivity
import app.joincode.CodeEntryDialog
import app.dordemex.brokers.BrokerBackPressCallback
import app.network.ApiClient
import app.network.LantaRenApi
import app.profile.relations.ProfileRelationsPagerAdapter
import app.profile.relations.ProfileRelationsToolbarClickListener
import app.profile.relations.RelationType
import app.profile.relations.UiMarker
import app.ui.animation2.OnLayoutChangeDispatcher
import app.ui.binding.PanelBinding
import ui.sheet.DialogShowHelper
import app.util.AppHelpers
import app.vip.center.PageChangeCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.dispatch3.VoiceBubbleManager
import app.passcode.JoinCodeModel
import app.voice.room.DispatchingTextWatcher
import app.voice.room.MultiClickListener
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import java.util.Locale

class ProfileRelationsActivity : BaseActivity(),
    UiMarker {

    /**
     * Read from "extra_owner_user_id" in onCreate and left at 0 when that extra is absent.
     */
    var ownerUserId: Int = 0

    /**
     * Set once in onCreate. Its order fixes both the pager positions and the tab indices, and
     * updateTitle must not run before it is set.
     */
    lateinit var pages: List<RelationType>

    lateinit var binding: PanelBinding

    /**
     * Filled only from the launch intent, and only with non-negative values, so a missing key
     * means no count was passed for that type.
     */
    private val extraCounts: HashMap<RelationType, Int> = HashMap()

    /**
     * Read by updateTitle, which prefers it over extraCounts for every type except VISITORS.
     */
    private val liveCounts: HashMap<RelationType, Int> = HashMap()

    /**
     * Holds one tab per page, in the same order as pages. It stays empty when there is a single
     * page, so highlightTab and updateIndicator then change nothing.
     */
    private val tabViews: ArrayList<TextView> = ArrayList()

    /**
     * The client is only created on first access.
     */
    val viewModel: LantaRenApi by lazy { ApiClient.lantaRenApi() }

    val callback: BrokerBackPressCallback =
        BrokerBackPressCallback(this, 5, false)

    companion object {

        val defaultPages: List<RelationType> =
            listOf(
                RelationType.FRIENDS,
                RelationType.FOLLOWING,
                RelationType.FANS,
            )

        // Relation type paired with the intent extra that carries its initial count.
        val countExtras: List<Pair<RelationType, String>> =
            listOf(
                Pair(RelationType.FRIENDS, "extra_friends_count"),
                Pair(RelationType.FOLLOWING, "extra_following_count"),
                Pair(RelationType.FANS, "extra_fans_count"),
                Pair(RelationType.VISITORS, "extra_visitors_count"),
            )

        /** Opens [ownerUserId]'s relations on the [type] page, with the [counts] known so far. */
        fun createRelationsIntent(
            context: android.content.Context,
            type: RelationType,
            ownerUserId: Int,
            counts: Map<RelationType, Int>,
        ): android.content.Intent {
            // These keys must match the ones onCreate reads back.
            val intent = android.content.Intent(context, ProfileRelationsActivity::class.java)
                .putExtra("extra_relation_type", type)
                .putExtra("extra_owner_user_id", ownerUserId)
            for ((relation, key) in countExtras) {
                // A type missing from counts gets no extra, so onCreate reads its -1 default and
                // skips it. A count of 0 is still sent.
                counts[relation]?.let { intent.putExtra(key, it) }
            }
            return intent
        }
    }

    /**
     * Clears the field's text and focus, shows the other section again and disables callback, so
     * back presses are no longer routed to it.
     */
    fun closeSearch() {
        hideKeyboard()
        (binding.sectionThree as EditText).setText(null as CharSequence?)
        (binding.sectionThree as EditText).clearFocus()
        binding.infoView.visibility = View.GONE
        (binding.slotThree as View).visibility = View.VISIBLE
        callback.isEnabled = false
    }

    /**
     * hideSoftInputFromWindow needs the search field's window token. The lookup returns null if
     * the service is unavailable, and then nothing happens.
     */
    fun hideKeyboard() {
        getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow((binding.sectionThree as EditText).windowToken, 0)
    }

    /**
     * Interpolates the indicator's center between the tab at position and the next one. Example:
     * with listView left 20, a tab at left 0 and width 100 has center 70, and a next tab at left
     * 100 and width 120 has center 180. An offset of 0.5 gives 125, and an indicator 30 wide gets
     * translationX 110. On the last tab, next falls back to current, so the indicator stays put.
     */
    fun updateIndicator(positionOffset: Float, position: Int) {
        val tabViews = tabViews
        val current: TextView = tabViews.getOrNull(position)
            ?: return

        val next: TextView =
            tabViews.getOrNull(position + 1)
                ?: current

        // Tab lefts are relative to listView, so the container's own left is added to both
        // centers.
        val listOffset = binding.listView.left

        val k = (current.left + listOffset).toFloat() + current.width / 2.0f

        val targetCenter = (next.left + listOffset).toFloat() + next.width / 2.0f

        val centerX = (targetCenter - k) * positionOffset + k

        val indicator: View = binding.slotOne as View
        indicator.translationX = centerX - indicator.width / 2.0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent. The root is attached later by setContentView.
        val inflate = layoutInflater.inflate(2131558498, null, false)

        // Looks up a child of the inflated layout, failing like generated view bindings do.
        fun findRequiredView(id: Int): View =
            ViewBindings.findChildViewById(inflate, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(id)
                )

        // Any missing id throws here, before binding is assigned.
        val avatarSection = findRequiredView(2131361908) as LinearLayout
        val sectionOne = findRequiredView(2131362207) as ImageView
        val sectionTwo = findRequiredView(2131362208) as ImageView
        val iconView = findRequiredView(2131362209) as ImageView
        val sectionThree = findRequiredView(2131362776) as EditText
        val pagerView = findRequiredView(2131363070) as ImageView
        val chipsLayout = findRequiredView(2131363817) as ViewPager2
        val rootLayout = inflate as LinearLayout
        val infoView = findRequiredView(2131364332) as LinearLayout
        val actionView = findRequiredView(2131364632) as FrameLayout
        val slotOne = findRequiredView(2131364640)
        val listView = findRequiredView(2131364653) as LinearLayout
        // Looked up only so a missing view fails early. It is not kept in the binding.
        findRequiredView(2131364799) as FrameLayout
        val slotTwo = findRequiredView(2131364801)
        val slotThree = findRequiredView(2131364802) as LinearLayout
        val titleText = findRequiredView(2131365488) as TextView

        binding = PanelBinding(
            rootLayout,
            avatarSection,
            sectionOne,
            sectionTwo,
            iconView,
            sectionThree,
            pagerView,
            chipsLayout,
            infoView,
            actionView,
            slotOne,
            listView,
            slotTwo,
            slotThree,
            titleText,
        )

        setContentView(rootLayout)

        // Content draws behind the system bars, and the insets listener on avatarSection below is
        // what receives them.
        WindowCompat.setDecorFitsSystemWindows(
            window,
            false
        )

        // The transparent status bar is paired with the light-status-bar flag set next, which
        // darkens the icons.
        window.statusBarColor = Color.TRANSPARENT

        // The compat controller picks its implementation by API level.
        WindowInsetsControllerCompat(window, binding.rootLayout).isAppearanceLightStatusBars = true

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.avatarSection as View,
            MultiAdapter(12)
        )

        // From API 33 the typed lookup is used. Older versions read the raw Serializable and keep it
        // only when it is a RelationType.
        val relationType: RelationType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("extra_relation_type", RelationType::class.java)
        } else {
            val serializableArg =
                intent.getSerializableExtra("extra_relation_type")

            if (serializableArg is RelationType) serializableArg else null
        }

        // Falls back to FOLLOWING when the extra is missing or holds another type.
        val defaultValue: RelationType =
            relationType ?: RelationType.FOLLOWING

        ownerUserId =
            intent.getIntExtra(
                "extra_owner_user_id",
                0
            )

        // The -1 default marks an absent extra. Zero counts are kept.
        for ((type, key) in countExtras) {
            val intInt =
                intent.getIntExtra(
                    key,
                    -1
                )

            if (intInt >= 0) {
                extraCounts.put(type, intInt)
            }
        }

        val currentType =
            RelationType.VISITORS

        // A VISITORS launch shows only that page. Any other type gets the three default pages, so
        // for example FANS starts at index 2.
        pages = if (defaultValue == currentType) {
            listOf(currentType)
        } else {
            defaultPages
        }

        binding.iconView.setOnClickListener(ProfileRelationsToolbarClickListener(this, 0))

        // The pager icon and the action view are only shown when there is more than one page to
        // switch between.
        binding.pagerView.visibility = if (pages.size > 1) View.VISIBLE else View.GONE

        binding.actionView.visibility = if (pages.size > 1) View.VISIBLE else View.GONE

        binding.pagerView.setOnClickListener(ProfileRelationsToolbarClickListener(this, 1))

        (binding.sectionOne as View).setOnClickListener(ProfileRelationsToolbarClickListener(this, 2))

        (binding.sectionTwo as View).setOnClickListener(ProfileRelationsToolbarClickListener(this, 3))

        (binding.sectionThree as EditText).addTextChangedListener(DispatchingTextWatcher(this, 12))

        (binding.sectionThree as EditText).setOnEditorActionListener(EditorActionHandler(this, 3))

        // A type that is not in pages gives -1, which is coerced to the first page.
        val index = pages.indexOf(defaultValue).coerceAtLeast(0)

        (binding.chipsLayout as ViewPager2).adapter = ProfileRelationsPagerAdapter(this)

        // Tabs and the indicator exist only with several pages. The offscreen limit of size minus
        // 1 (2 for three pages) keeps every page attached.
        if (pages.size > 1) {
            (binding.chipsLayout as ViewPager2).offscreenPageLimit = pages.size - 1

            // Both dimensions are in pixels, so the text size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it twice.
            val horizontalPadding = resources.getDimensionPixelSize(2131166286)

            val textSize = resources.getDimension(2131166287)

            pages.forEachIndexed { tabIndex, type ->
                val tab = TextView(this)
                tab.text = getString(AppHelpers.relationTitleRes(type))
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tab.gravity = Gravity.CENTER
                tab.includeFontPadding = false
                tab.maxLines = 1
                tab.setPadding(
                    horizontalPadding,
                    0,
                    horizontalPadding,
                    0,
                )
                // The tab's index is passed to the listener, matching its position in pages.
                tab.setOnClickListener(MultiClickListener(this, tabIndex, 8))
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                (binding.listView as LinearLayout).addView(tab, lp)
                tabViews.add(tab)
            }

            binding.listView.addOnLayoutChangeListener(OnLayoutChangeDispatcher(this, 9))

            val tabContainer: View = binding.listView
            // Tab lefts and widths are only valid after layout. If the container is already laid
            // out, the indicator is placed now, otherwise on the next layout change.
            if (tabContainer.isLaidOut && !tabContainer.isLayoutRequested) {
                updateIndicator(
                    0.0f,
                    (binding.chipsLayout as ViewPager2).currentItem
                )
            } else {
                tabContainer.addOnLayoutChangeListener(LayoutChangeHandler(this, 1))
            }
        }

        (binding.chipsLayout as ViewPager2).setCurrentItem(index, false)

        (binding.chipsLayout as ViewPager2).registerOnPageChangeCallback(PageChangeCallback(this, 3))

        // Applies the tab styling and the title for the starting page.
        highlightTab(index)
        updateTitle()

        // Passing this as the lifecycle owner ties the callback's registration to the activity.
        onBackPressedDispatcher.addCallback(this, callback)
    }

    fun showJoinPasscodeDialog(
        ownerId: Int,
        roomId: Int,
        ownerName: String?,
        ownerAvatarUrl: String?,
    ) {
        // The mode is always JOIN. Name and avatar are added only when not blank, and they are
        // trimmed.
        val newInstance = CodeEntryDialog()
        val arguments = Bundle()
        arguments.putString("mode", "JOIN")
        if (!ownerName.isNullOrBlank()) {
            arguments.putString("owner_name", ownerName.trim())
        }
        if (!ownerAvatarUrl.isNullOrBlank()) {
            arguments.putString("owner_avatar_url", ownerAvatarUrl.trim())
        }
        newInstance.setArguments(arguments)

        // ownerId holds the room and roomId the viewer (loadProfileRelations passes them so). An
        // accepted code opens the room with it, as the deep-link passcode prompt does.
        newInstance.model = JoinCodeModel(ownerId, roomId) { code ->
            VoiceBubbleManager.openPasswordRoom(this, ownerId, code, null, 0)
        }

        newInstance.callback = TypedBuffer(this, ownerId, 10)

        // The tag names the dialog in the fragment manager.
        DialogShowHelper.show(
            newInstance,
            supportFragmentManager,
            "ProfileRelationsJoinPasscode",
        )
    }

    /**
     * Each tab gets either the selected or the normal style, so a position with no tab leaves
     * every tab unselected.
     */
    fun highlightTab(position: Int) {
        val selectedColor = getColor(2131100844)

        val normalColor = getColor(2131100867)

        tabViews.forEachIndexed { index, tab ->
            val selected =
                index == position

            tab.setTextColor(if (selected) selectedColor else normalColor)
            tab.typeface =
                if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.isSelected = selected
        }
    }

    /**
     * Returns without change when the pager position has no page.
     */
    fun updateTitle() {
        val relationType = pages.getOrNull(
            (binding.chipsLayout as ViewPager2).currentItem
        ) ?: return

        val string = getString(AppHelpers.relationTitleRes(relationType))
        val extraCountValue = extraCounts.get(relationType)
        val liveCountValue = liveCounts.get(relationType)

        // VISITORS takes the larger of the two sources, while other types take the live count
        // first. Example: extra 5 and live 3 gives 5 for VISITORS but 3 for FANS.
        val count =
            if (relationType == RelationType.VISITORS) {
                Math.max(extraCountValue ?: 0, liveCountValue ?: 0)
            } else {
                liveCountValue ?: extraCountValue ?: 0
            }

        // A count of zero shows the bare title. Locale.US keeps the number's formatting the same
        // on every device locale.
        binding.titleText.text = if (count > 0) {
            String.format(
                Locale.US,
                getString(2131888824),
                string,
                count,
            )
        } else {
            string
        }
    }

}

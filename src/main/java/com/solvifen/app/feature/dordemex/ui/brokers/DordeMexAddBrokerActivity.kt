/*
 * Builds one screen as an activity. onCreate inflates a layout and resolves each required child
 * into a DordeMexBinding. It then wires the header, back handling, insets, a search input, a 0 to
 * 100 slider, several click targets and three tip rows. Shared state lives in
 * DordeMexBrokersViewModel, which viewModelLazy resolves on first read, and that first read
 * happens when the search input is bound. One coroutine runs per activity instance in
 * lifecycleScope, while two loaders run in the view model's scope and start only on the first
 * onCreate that finds isPending false. nonBlankOrDefault and buildBrokerMessage are string helpers
 * that read only resources and their arguments.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.agency.StatusBarController
import app.agency.DateFormats
import app.agency.bindTextInput
import app.agency.applyBottomPadding
import app.agency.getTintedDrawable
import app.agency.setStartDrawable
import app.agency.setupHeader
import agency.ErrorKey
import androidx.core.view.ViewCompat
import app.core.refresh.BaseActivity
import app.mirolix.BadgeTone
import app.ui.follow.InsetPaddingListener
import app.dordemex.brokers.ActivityAccessor
import app.dordemex.brokers.AddBrokerStep
import app.dordemex.brokers.BrokerActionClickListener
import app.dordemex.brokers.BrokerBackPressCallback
import app.dordemex.brokers.BrokerCandidatesLoader
import app.dordemex.brokers.BrokerSliderListener
import app.dordemex.brokers.ExampleTargetLoader
import app.dordemex.brokers.LifecycleStartedCollector
import app.dordemex.brokers.DordeMexBrokersViewModel
import app.dordemex.brokers.DordeMexCandidate
import app.user.UserNameCache
import app.ui.window.AgencyRowBinder
import app.ui.binding.AvatarBinding
import app.ui.binding.AvatarRowBinding
import app.ui.binding.DordeMexBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.ImageTextRowBinding
import app.ui.binding.TopicItemBinding
import app.ui.binding.TripleTextBinding
import app.dispatch4.ComponentHolder
import app.dispatch4.ToolbarBinding
import app.voice.room.ActionFunction1
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.google.android.material.slider.Slider
import kotlinx.coroutines.launch

/**
 * binding must be assigned in onCreate before anything reads it; the other fields are nullable or
 * lazy and can be read earlier.
 */
class DordeMexAddBrokerActivity : BaseActivity() {
    /**
     * Assigned once in onCreate, after every child lookup has succeeded; if a lookup throws it
     * stays unassigned, and reading it then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DordeMexBinding
    /**
     * ViewModelLazy creates or fetches the view model on the first read of value and caches it for
     * later reads. The three lambdas supply the store, the factory and the creation extras, each
     * by invoking an ActivityAccessor with a different integer and casting the result. A result of
     * the wrong type fails with ClassCastException only at that first read.
     */
    val viewModelLazy = ViewModelLazy(DordeMexBrokersViewModel::class, { ActivityAccessor(this, 1)() as ViewModelStore }, { ActivityAccessor(this, 0)() as ViewModelProvider.Factory }, { ActivityAccessor(this, 2)() as CreationExtras })
    /**
     * Created in onCreate from binding.imageTextRow and stays null until then.
     */
    var statusBarController: StatusBarController? = null
    var listAdapter: AddBrokerStep? = null

    /**
     * The order matters here. The binding is built and set as content before any listener or view
     * model use, and the early return at the end must stay last so that only the loader launches
     * are skipped on later creations.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent and attachToRoot false, so the root's own layout_ attributes
        // are not applied at this point; setContentView attaches the root afterwards.
        val root = layoutInflater.inflate(R.layout.activity_my_agency_add_broker, null, false)
        val rootResources = root.resources
        // Each argument looks up one required child under root by id. A missing id throws
        // NullPointerException naming the resource, and a view of another type throws
        // ClassCastException at the cast. Included layouts are wrapped by their own bind
        // functions. The argument order must match the DordeMexBinding constructor, so a new view
        // has to go in at the matching position.
        val binding =
            DordeMexBinding(
                root as LinearLayout,
                ViewBindings.findChildViewById(root, 2131361892) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131361892)}"
                ),
                ViewBindings.findChildViewById(root, 2131361893) as ImageView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131361893)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131361953)?.let(AvatarRowBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131361953)}"
                ),
                ViewBindings.findChildViewById(root, 2131362041) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362041)}"
                ),
                ViewBindings.findChildViewById(root, 2131362043) as ImageView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362043)}"
                ),
                ViewBindings.findChildViewById(root, 2131362047) as ImageView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362047)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131362522)?.let(HeaderBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362522)}"
                ),
                ViewBindings.findChildViewById(root, 2131362523) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362523)}"
                ),
                ViewBindings.findChildViewById(root, 2131362524) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362524)}"
                ),
                ViewBindings.findChildViewById(root, 2131362525) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362525)}"
                ),
                ViewBindings.findChildViewById(root, 2131362526) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362526)}"
                ),
                ViewBindings.findChildViewById(root, 2131362659) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362659)}"
                ),
                ViewBindings.findChildViewById(root, 2131362660) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362660)}"
                ),
                ViewBindings.findChildViewById(root, 2131362661) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362661)}"
                ),
                ViewBindings.findChildViewById(root, 2131362662) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362662)}"
                ),
                ViewBindings.findChildViewById(root, 2131362782) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362782)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131362783)?.let(TripleTextBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362783)}"
                ),
                ViewBindings.findChildViewById(root, 2131362784) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362784)}"
                ),
                ViewBindings.findChildViewById(root, 2131362786) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362786)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131362787)?.let(TripleTextBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362787)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131362866)?.let(AvatarBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362866)}"
                ),
                ViewBindings.findChildViewById(root, 2131362934) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362934)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131362935)?.let(HeaderBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362935)}"
                ),
                ViewBindings.findChildViewById(root, 2131362936) as ImageView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362936)}"
                ),
                ViewBindings.findChildViewById(root, 2131362937) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362937)}"
                ),
                ViewBindings.findChildViewById(root, 2131362938) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362938)}"
                ),
                ViewBindings.findChildViewById(root, 2131362939) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362939)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131362944)?.let(AvatarBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131362944)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131363013)?.let(ToolbarBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363013)}"
                ),
                ViewBindings.findChildViewById(root, 2131363469) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363469)}"
                ),
                ViewBindings.findChildViewById(root, 2131363470) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363470)}"
                ),
                ViewBindings.findChildViewById(root, 2131363590) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363590)}"
                ),
                ViewBindings.findChildViewById(root, 2131363648) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363648)}"
                ),
                ViewBindings.findChildViewById(root, 2131363754) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363754)}"
                ),
                ViewBindings.findChildViewById(root, 2131363802) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363802)}"
                ),
                ViewBindings.findChildViewById(root, 2131363803) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363803)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131363894)?.let(HeaderBinding::bind) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363894)}"
                ),
                ViewBindings.findChildViewById(root, 2131363896) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363896)}"
                ),
                ViewBindings.findChildViewById(root, 2131363897) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363897)}"
                ),
                ViewBindings.findChildViewById(root, 2131363898) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363898)}"
                ),
                ViewBindings.findChildViewById(root, 2131363899) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363899)}"
                ),
                ViewBindings.findChildViewById(root, 2131363915) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363915)}"
                ),
                ViewBindings.findChildViewById(root, 2131363916) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363916)}"
                ),
                ViewBindings.findChildViewById(root, 2131363917) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363917)}"
                ),
                ViewBindings.findChildViewById(root, 2131363918) as DordeMexSkeletonLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131363918)}"
                ),
                ViewBindings.findChildViewById(root, 2131364224) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364224)}"
                ),
                ViewBindings.findChildViewById(root, 2131364226) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364226)}"
                ),
                ViewBindings.findChildViewById(root, 2131364227) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364227)}"
                ),
                ViewBindings.findChildViewById(root, 2131364238) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364238)}"
                ),
                ViewBindings.findChildViewById(root, 2131364316) as NestedScrollView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364316)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131364327)?.let(ComponentHolder::bindSearchBox) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364327)}"
                ),
                ViewBindings.findChildViewById(root, 2131364347) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364347)}"
                ),
                ViewBindings.findChildViewById(root, 2131364478) as Slider? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364478)}"
                ),
                ViewBindings.findChildViewById(root, 2131364479) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364479)}"
                ),
                ViewBindings.findChildViewById(root, 2131364480) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364480)}"
                ),
                ViewBindings.findChildViewById(root, 2131364481) as TextView? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364481)}"
                ),
                ViewBindings.findChildViewById(root, 2131364583) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364583)}"
                ),
                ViewBindings.findChildViewById(root, 2131364584) as LinearLayout? ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364584)}"
                ),
                ViewBindings.findChildViewById<View>(root, 2131364779)?.let(ImageTextRowBinding::bindPrimary) ?: throw NullPointerException(
                    "Missing required view with ID: ${rootResources.getResourceName(2131364779)}"
                )
            )
        this.binding = binding
        // Content is set only after every lookup has succeeded, so a missing view fails before
        // anything is shown.
        setContentView(binding.rootLayout)
        // onAction is null here, and the toolbar's second view gets its own click listener just
        // below. Casting that view to ImageView throws ClassCastException if it is of another
        // type.
        setupHeader(
            header = binding.toolbar,
            activity = this,
            title = getString(R.string.title_add_broker),
            onAction = null
        )
        (binding.toolbar.second as ImageView).setOnClickListener(
            BrokerActionClickListener(this, 0)
        )
        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed and no manual removal is needed.
        onBackPressedDispatcher.addCallback(
            this,
            BrokerBackPressCallback(this, 0)
        )
        applyBottomPadding(binding.scrollView)
        // The summary row's bottom padding is read once here and passed to InsetPaddingListener
        // together with 5; later changes to that padding are not seen by the listener.
        val summaryRoot = binding.avatarRow.root
        ViewCompat.setOnApplyWindowInsetsListener(
            summaryRoot,
            InsetPaddingListener(summaryRoot.paddingBottom, 5)
        )
        // Created on each onCreate, so a recreated activity gets a new controller tied to its own
        // imageTextRow.
        statusBarController = StatusBarController(binding.imageTextRow)
        // getViewModel()::lookup is a bound reference, so the view model is resolved right here
        // during onCreate, and every query goes to that instance's lookup.
        bindTextInput(
            holder = binding.componentHolder,
            hint = getString(R.string.page_title_portal_bid),
            onQuery = getViewModel()::lookup
        )
        // All three labels get the same 15.0f orange coin icon at the start.
        // setCompoundDrawablesRelative uses the drawable's existing bounds, unlike the
        // WithIntrinsicBounds variant, so the icon's size depends on the bounds getTintedDrawable
        // leaves on it.
        listOf(binding.textView20, binding.textView21, binding.textView22).forEach { textView ->
            val context = textView.context
            textView.setCompoundDrawablesRelative(
                getTintedDrawable(context, R.drawable.ic_outline_coins, 15.0f, R.color.ui_orange),
                null, null, null
            )
        }
        // The same start-icon treatment for single labels, with size and color chosen per label:
        // 14.0f orange, 15.0f red and 17.0f amber.
        setStartDrawable(binding.textView7, R.drawable.ic_outline_coins, 14.0f, R.color.ui_orange)
        setStartDrawable(binding.textView23, R.drawable.ic_icn_coins, 15.0f, R.color.ui_red)
        setStartDrawable(binding.textView17, R.drawable.ic_icn_arrow_right, 17.0f, R.color.ui_amber)
        // BrokerActionClickListener receives only this activity and an integer, and each target
        // gets its own value (0, 10, 1, 2 and 3 across this method). That integer is therefore the
        // only thing that tells the targets apart.
        binding.textView17.setOnClickListener(BrokerActionClickListener(this, 10))
        // avatar2 gets a purple badge tone, an icon and a label; avatar1 gets the same treatment
        // below in amber.
        AgencyRowBinder.bindTabStrip(binding.avatar2, BadgeTone.PURPLE, R.drawable.master_broker, getString(R.string.info_my_agency_team))
        // Three error keys are turned into text through ActionFunction1 with 13 and joined with
        // newlines, one line per key in list order. If the keys give A, B and C, the label reads
        // A, newline, B, newline, C. A result that is not a String throws ClassCastException.
        binding.textView14.setText(
            listOf(
                ErrorKey.ALREADY_BROKER,
                ErrorKey.OWNS_OTHER_AGENCY,
                ErrorKey.OWNER_CANNOT_BE_BROKER
            ).joinToString("\n") { key -> ActionFunction1(this, 13).invoke(key) as String }
        )
        // These three labels mark 0, 50 and 100, which are the start, middle and end of the slider
        // range set below. If valueFrom or valueTo change, these labels must change with them.
        binding.textView24.setText(DateFormats.wrapInIsolate(DateFormats.formatAmount(0)))
        binding.textView25.setText(DateFormats.wrapInIsolate(DateFormats.formatAmount(50)))
        binding.textView26.setText(DateFormats.wrapInIsolate(DateFormats.formatAmount(100)))
        binding.slider.setValueFrom(0.0f)
        binding.slider.setValueTo(100.0f)
        // Material Slider requires valueTo minus valueFrom to be a multiple of stepSize, and it
        // checks this when it draws. Here 100 / 10 gives 11 positions (0, 10, up to 100), while a
        // step of 30 would throw IllegalStateException.
        binding.slider.setStepSize(10.0f)
        binding.slider.addOnChangeListener(BrokerSliderListener(this))
        binding.imageView2.setOnClickListener(BrokerActionClickListener(this, 1))
        binding.imageView3.setOnClickListener(BrokerActionClickListener(this, 2))
        AgencyRowBinder.bindTabStrip(
            binding.avatar1,
            BadgeTone.AMBER,
            R.drawable.master_pending_invites,
            getString(R.string.info_my_agency_pending)
        )
        binding.linearLayout1.setOnClickListener(BrokerActionClickListener(this, 3))
        // Each pair holds a drawable and a string resource. The loop below builds one row per pair
        // in this order, so a new tip only needs a new pair here.
        val tipRows = listOf(
            Pair(R.drawable.box_package, R.string.topic_gift_payout),
            Pair(R.drawable.ic_icn_list_user, R.string.topic_request_status),
            Pair(R.drawable.master_pending_invites, R.string.topic_pending)
        )
        // Converts 7 dp to pixels, truncated by toInt: at density 2.625 it is 18.375, which gives
        // 18. It is applied below as the title's top padding.
        val paddingStart = (7 * resources.displayMetrics.density).toInt()
        tipRows.forEach { pair ->
            val iconRes = pair.first
            val labelRes = pair.second
            // Each row's binding is created with linearLayout12 as the parent; the loop itself
            // never calls addView.
            val item = TopicItemBinding.inflate(layoutInflater, binding.linearLayout12)
            // The divider and subtitle take no space rather than
            // just being hidden.
            item.divider.setVisibility(View.GONE)
            item.subtitle.setVisibility(View.GONE)
            val icon = item.avatar
            val context = icon.context
            icon.setImageResource(iconRes)
            // The icon and its background use two fixed color resources, each wrapped in a
            // single-color state list so the tint is the same in every view state.
            icon.imageTintList = ColorStateList.valueOf(context.getColor(2131100034))
            icon.backgroundTintList = ColorStateList.valueOf(context.getColor(2131100036))
            item.title.setText(labelRes)
            // setPadding replaces all four sides, so any start, end or bottom padding from the row
            // layout becomes 0 and only the top gets the computed value.
            item.title.setPadding(0, paddingStart, 0, 0)
        }
        // Launched in lifecycleScope, so it is cancelled when this activity is destroyed and
        // launched again by each new instance, for example after a configuration change.
        lifecycleScope.launch { LifecycleStartedCollector(this@DordeMexAddBrokerActivity).collect() }
        val vm = getViewModel()
        // Loading is started only once per view model instance
        if (vm.isPending) return
        // The flag is set before the launches and is never cleared here. A recreated activity that
        // shares this view model returns at the check above, so the loaders are not restarted even
        // if one of them ended early or failed.
        vm.isPending = true
        // Both loaders run in viewModelScope, so they keep running across activity recreation and
        // stop only when the view model is cleared. They are launched separately and have no
        // ordering between them.
        vm.viewModelScope.launch { BrokerCandidatesLoader(vm).load() }
        vm.viewModelScope.launch { ExampleTargetLoader(vm).load() }
    }

    /**
     * Returns the value after UserNameCache.normalize, or the placeholder string when that gives
     * an empty string. Only isEmpty is checked, so a normalized result made only of spaces is
     * returned as is.
     */
    fun nonBlankOrDefault(value: String): String {
        val normalized = UserNameCache.normalize(value)
        return if (normalized.isEmpty()) {
            getString(R.string.common_placeholder)
        } else {
            normalized
        }
    }

    /**
     * Every call goes through viewModelLazy: the first call creates or retrieves the instance, and
     * later calls return the cached one.
     */
    fun getViewModel(): DordeMexBrokersViewModel = viewModelLazy.value

    /**
     * Builds one line of text for a candidate. The displayId, passed through wrapInIsolate, is
     * formatted into R.string.field_name, and a joined date is added through R.string.field_label
     * only when joinedAt is present.
     */
    fun buildBrokerMessage(candidate: DordeMexCandidate): String {
        val candidateName = DateFormats.wrapInIsolate(candidate.displayId)
        val baseMessage = getString(R.string.field_name, candidateName)
        val joinedAt = candidate.joinedAt
        // Only null skips the date. A joinedAt of 0 is still converted by epochSecondsToDate and
        // shown as a date.
        return if (joinedAt != null) {
            // The date is formatted with DateFormats.dateFormat and passed through wrapInIsolate,
            // the same as the name, before it goes into the joined text.
            val joinedDate = DateFormats.wrapInIsolate(
                DateFormats.epochSecondsToDate(joinedAt).format(DateFormats.dateFormat)
            )
            // The base message and the joined text are passed to field_label as format arguments
            // in that order, with the base message first.
            getString(R.string.field_label, baseMessage, getString(R.string.info_joined_with_name, joinedDate))
        } else {
            // Without a join time, the result is just the name-only message built from field_name.
            baseMessage
        }
    }
}

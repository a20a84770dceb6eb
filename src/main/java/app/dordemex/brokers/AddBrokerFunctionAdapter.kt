/*
 * Turns each value from a flow into screen updates for a four-step add-broker flow, or into an
 * error message, depending on the `kind` passed in. With kind 0, each value is an
 * `AddBrokerUiState`, and `emit` redraws the activity from it. It rebuilds the step bar, shows
 * only the panel for the current step, fills that panel, then sets up the shared footer buttons.
 * Button taps are sent back as `AddBrokerEvent`s through `getViewModel().onEvent`, so what the
 * screen shows always comes from the next state that arrives. Any other kind treats each value as
 * a `Failed` event and passes its error to the activity's status bar controller.
 */
package app.dordemex.brokers

import agency.ErrorKey
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import app.buffer.AgeCalculator
import app.dordemex.common.InfoRow
import app.dordemex.common.bindFooter
import app.dordemex.common.forceLtr
import app.dordemex.common.formatPercent
import app.dordemex.common.formatStepNumber
import app.dordemex.common.renderDetails
import app.dordemex.common.renderRevenue
import app.dordemex.common.setTextOrGone
import app.dordemex.common.setValueText
import app.ui.binding.HeaderBinding
import app.ui.window.AgencyRowBinder
import app.util.formatNumber
import app.util.getMemberCodeText
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector
import support.SqlCipherLoader

/**
 * The `kind` value picks the branch in both `getFunctionDelegate` and `emit`: 0 is the state
 * renderer, and any other value is the failure handler. One instance is bound to one activity and
 * one kind, and holds no other state. The only state kept between renders is the activity's own
 * `listAdapter` field, which remembers the step that was last drawn.
 */
internal class AddBrokerFunctionAdapter(private val activity: DordeMexAddBrokerActivity, private val kind: Int) : FlowCollector<Any?>,
    FunctionAdapter {
    /**
     * Reports which activity method this collector stands for: `render` when kind is 0, otherwise
     * `onEvent`. `equals` and `hashCode` are built on this value, so it must stay consistent with
     * the branch `emit` takes for the same kind.
     */
    override fun getFunctionDelegate(): kotlin.Function<*> {
        return when (kind) {
            0 -> AdaptedFunctionReference(2, activity, DordeMexAddBrokerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/brokers/DordeMexAddBrokerUi;)V", 4)
            else -> AdaptedFunctionReference(2, activity, DordeMexAddBrokerActivity::class.java, "onEvent", "onEvent(Lcom/solvifen/app/feature/dordemex/ui/brokers/DordeMexAddBrokerViewModel\$Event;)V", 4)
        }
    }

    /**
     * Must run on the main thread, because every path touches views. For kind 0, a value that is
     * not an `AddBrokerUiState` throws `ClassCastException` at the first cast. Each call redraws
     * the whole step from scratch instead of applying changes, so a state can arrive twice in a
     * row without harm.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> with(activity) {
                val state = value as AddBrokerUiState
                val member = state.selected
                val agreed = state.agreed
                val percent = state.percent
                val created = state.created
                val busy = state.busy
                // The step bar is hidden once the flow reaches DONE, and the rebuild below is
                // skipped. Any views left in it from the previous step just stay hidden.
                binding.linearLayout14.isVisible = state.step != AddBrokerStep.DONE
                if (state.step != AddBrokerStep.DONE) {
                    // Rebuilds the step indicator: a numbered badge and a title per step, joined by lines
                    val stepBar = binding.linearLayout15
                    // There are three labels, one for each step before DONE. The step's ordinal is
                    // used as an index into this list, so the ordinals of MEMBER, PERCENT and
                    // CONFIRM need to line up with this order.
                    val labels = listOf(
                        getString(R.string.my_agency_add_broker_step_queue),
                        getString(R.string.my_agency_add_broker_step_percent),
                        getString(R.string.my_agency_add_broker_step_confirm)
                    )
                    // Example with ordinal 1: badge 0 is done (0 < 1), badge 1 is active (1 == 1),
                    // and badge 2 is pending. The line before badge 1 gets the done colour (1 <=
                    // 1). The line before badge 2 gets the divider colour.
                    val current = state.step.ordinal
                    val context = stepBar.context
                    val density = context.resources.displayMetrics.density
                    // All children are cleared before rebuilding. Without this, every render would
                    // add another set of badges and lines.
                    stepBar.removeAllViews()
                    stepBar.orientation = LinearLayout.HORIZONTAL
                    stepBar.gravity = Gravity.CENTER_VERTICAL
                    labels.forEachIndexed { index, label ->
                        val done = index < current
                        val active = index == current
                        // A connector line goes before every item except the first. Three labels
                        // therefore give three items and two lines.
                        if (index > 0) {
                            val line = View(context)
                            val lineBackground = GradientDrawable()
                            lineBackground.cornerRadius = density
                            lineBackground.setColor(
                                context.getColor(
                                    if (index <= current) R.color.color_my_agency_step_done else R.color.color_my_agency_divider
                                )
                            )
                            line.background = lineBackground
                            // With zero width and a weight of 1, the lines split the leftover row
                            // width equally. Each is 2dp tall with 6dp of space on both sides,
                            // converted to pixels by truncating.
                            val lineParams = LinearLayout.LayoutParams(0, (2 * density).toInt(), 1f)
                            val margin = (6 * density).toInt()
                            lineParams.marginStart = margin
                            lineParams.marginEnd = margin
                            stepBar.addView(line, lineParams)
                        }
                        // The title colour has three states: done, active, or pending. The badge
                        // fill below uses the same three-way choice, but with step colours.
                        val labelColor = if (done) {
                            R.color.color_my_agency_role_staff
                        } else if (active) {
                            R.color.color_my_agency_role_owner
                        } else {
                            R.color.color_my_agency_text_tertiary
                        }
                        val badge = TextView(context)
                        badge.gravity = Gravity.CENTER
                        badge.includeFontPadding = false
                        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        val typeface = Typeface.DEFAULT_BOLD
                        badge.typeface = typeface
                        val badgeBackground = GradientDrawable()
                        badgeBackground.shape = GradientDrawable.OVAL
                        badgeBackground.setColor(
                            context.getColor(
                                if (done) {
                                    R.color.color_my_agency_step_done
                                } else if (active) {
                                    R.color.color_my_agency_step_current
                                } else {
                                    R.color.color_my_agency_step_pending
                                }
                            )
                        )
                        badge.background = badgeBackground
                        // Pending badges get tertiary-coloured text to match their title. Done and
                        // active badges get white text on a coloured fill.
                        badge.setTextColor(
                            context.getColor(
                                if (!done && !active) R.color.color_my_agency_text_tertiary else android.R.color.white
                            )
                        )
                        // A done badge shows a check icon instead of its number. The text is
                        // cleared so the number can't show through the foreground drawable.
                        if (done) {
                            badge.text = null
                            val check = context.getDrawable(R.drawable.ic_broker_check)?.mutate()?.also {
                                val size = (context.resources.displayMetrics.density * 13f).toInt()
                                it.setBounds(0, 0, size, size)
                                it.setTint(context.getColor(android.R.color.white))
                            }
                            // The inset centres a 13dp check inside the 24dp badge. At density 2
                            // this is (48 - 26) / 2 = 11px on each side. At density 2.625 it is
                            // (63 - 34) / 2 = 14px, because the division truncates. If the
                            // drawable can't be loaded, the foreground is simply null.
                            badge.foreground = check?.let {
                                InsetDrawable(it, ((24 * density).toInt() - (13 * density).toInt()) / 2)
                            }
                        } else {
                            // Step numbers start at 1 for display, so index 0 shows "1". The
                            // foreground is cleared because a badge never keeps its check when it
                            // isn't done.
                            badge.text = formatStepNumber(index + 1)
                            badge.foreground = null
                        }
                        val item = LinearLayout(context)
                        item.orientation = LinearLayout.HORIZONTAL
                        item.gravity = Gravity.CENTER_VERTICAL
                        // The badge is 24dp square. Its OVAL background therefore draws a circle.
                        val badgeSize = (24 * density).toInt()
                        item.addView(badge, LinearLayout.LayoutParams(badgeSize, badgeSize))
                        val title = TextView(context)
                        title.text = label
                        title.maxLines = 1
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
                        title.typeface = typeface
                        title.setTextColor(context.getColor(labelColor))
                        val titleParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        titleParams.marginStart = (6 * density).toInt()
                        item.addView(title, titleParams)
                        stepBar.addView(item)
                    }
                }
                // Exactly one of these four panels is visible for any step value. The `when` below
                // then fills only that panel and leaves the hidden ones untouched.
                binding.linearLayout6.isVisible = state.step == AddBrokerStep.MEMBER
                binding.linearLayout10.isVisible = state.step == AddBrokerStep.PERCENT
                binding.linearLayout3.isVisible = state.step == AddBrokerStep.CONFIRM
                binding.linearLayout4.isVisible = state.step == AddBrokerStep.DONE
                when (state.step) {
                    AddBrokerStep.MEMBER -> with(binding) {
                        // The lookup state is compared by identity against the `SearchingState`
                        // and `EmptyLookup` singletons. A `Found` carries a user and an optional
                        // reason. The member card shows for any `Found`, but its confirmed parts
                        // only show when the reason is null.
                        val lookup = state.lookup
                        val found = lookup as? Found
                        linearLayout11.isVisible = lookup == SearchingState
                        textView15.isVisible = lookup == EmptyLookup
                        linearLayout8.isVisible = found != null
                        linearLayout9.isVisible = found != null && found.reason == null
                        avatar2.root.isVisible = found != null && found.reason == null
                        if (found != null) {
                            val user = found.user
                            // `nonBlankOrDefault` stands in for a blank name here and in every
                            // other place a name is shown. This keeps the avatar placeholder and
                            // the title text the same.
                            val displayName = nonBlankOrDefault(user.name)
                            AgencyRowBinder.bindAvatarPlaceholder(
                                15f,
                                user.userId,
                                header2,
                                displayName,
                                user.avatar
                            )
                            textView11.text = displayName
                            textView10.text =
                                buildBrokerMessage(user)
                            imageView4.isVisible = found.reason == null
                        }
                        // Error text comes first from a `Found` reason. The NOT_ACTIVE_MEMBER key
                        // gets its own broker-specific message, and any other key is looked up
                        // through `AgeCalculator.getErrorStringResId`. If there is no `Found`
                        // reason, a `Missing` lookup gets the same special case or
                        // `AgeCalculator.getErrorMessage`. Any other case gives null.
                        val error = found?.reason?.let {
                            if (it == ErrorKey.NOT_ACTIVE_MEMBER) getString(R.string.err_broker_not_active_member) else getString(
                                AgeCalculator.getErrorStringResId(it)
                            )
                        }
                            ?: (lookup as? Missing)?.let { missing ->
                                if (missing.error.key == ErrorKey.NOT_ACTIVE_MEMBER) {
                                    getString(R.string.err_broker_not_active_member)
                                } else {
                                    AgeCalculator.getErrorMessage(activity, missing.error)
                                }
                            }
                        // A null error hides the message and deactivates the search field's
                        // primary view. Any text both shows the message and marks the field
                        // activated.
                        textView9.isVisible = error != null
                        textView9.text = error
                        (componentHolder.primary as View).isActivated = error != null
                        // Compared with ==, so a null `found` gives false, and the inactive-member
                        // avatar and note stay hidden.
                        val inactive = found?.reason == ErrorKey.NOT_ACTIVE_MEMBER
                        avatar1.root.isVisible = inactive
                        textView14.isVisible = inactive
                        linearLayout13.isVisible = lookup == SearchingState
                        // A null candidate list means it is still loading, so the skeleton is
                        // shown. An empty list means it loaded with no results, so the empty text
                        // is shown. A non-empty list hides both.
                        skeletonLayout.isVisible = state.candidates == null
                        textView13.isVisible =
                            state.candidates != null && state.candidates.isEmpty()
                        val candidates = state.candidates.orEmpty()
                        val list = linearLayout7
                        // Existing rows are reused rather than rebuilt. Extra rows are removed
                        // from the end, and missing rows are inflated and added. For example, 5
                        // rows and 3 candidates removes 2 rows, while 1 row and 3 candidates
                        // inflates 2 more. After this, the child count equals the candidate count.
                        while (list.childCount > candidates.size) list.removeViewAt(list.childCount - 1)
                        while (list.childCount < candidates.size) {
                            val item = layoutInflater.inflate(
                                R.layout.item_broker_candidate,
                                list,
                                false
                            )
                            list.addView(item)
                            // Called once right after inflating so the new row goes through
                            // `SqlCipherLoader.bindSqlCipherViews` before the binding loop below
                            // reads its slots.
                            SqlCipherLoader.bindSqlCipherViews(item)
                        }
                        // Every row is rebound by position on each render, so a reused row never
                        // keeps another candidate's data or click listener.
                        candidates.forEachIndexed { index, candidate ->
                            val candidateBinding =
                                SqlCipherLoader.bindSqlCipherViews(list.getChildAt(index))
                            val candidateName = nonBlankOrDefault(candidate.name)
                            // Selection is matched by `userId`, not by object identity. A
                            // candidate object rebuilt with the same id still shows as selected.
                            val selected = member != null && member.userId == candidate.userId
                            (candidateBinding.second as View).isVisible = index > 0
                            AgencyRowBinder.bindAvatarPlaceholder(
                                15f,
                                candidate.userId,
                                candidateBinding.fourth as HeaderBinding,
                                candidateName,
                                candidate.avatar
                            )
                            (candidateBinding.third as TextView).text = candidateName
                            (candidateBinding.fifth as TextView).text =
                                buildBrokerMessage(candidate)
                            // The selected row shows the checked radio background with a check
                            // image. Other rows show the add background, and image resource 0
                            // clears any check left from an earlier render.
                            val candidateAction = candidateBinding.sixth as ImageView
                            val actionRes =
                                if (selected) R.drawable.ic_radio_checked_broker else R.drawable.ic_broker_add
                            candidateAction.setBackgroundResource(actionRes)
                            candidateAction.setImageResource(
                                if (selected) R.drawable.ic_broker_check else 0
                            )
                            (candidateBinding.seventh as View).isSelected = selected
                            (candidateBinding.seventh as View).setOnClickListener {
                                // A tap only sends `CandidateSelected`. The check mark moves only
                                // when the next state arrives with a new `selected` member.
                                getViewModel().onEvent(
                                    AddBrokerEvent.CandidateSelected(
                                        candidate
                                    )
                                )
                            }
                        }
                    }

                    AddBrokerStep.PERCENT -> with(binding) {
                        // The PERCENT and CONFIRM panels are only filled when a member is
                        // selected. With a null member they stay visible, but show whatever they
                        // held before.
                        if (member != null) {
                            val name = nonBlankOrDefault(member.name)
                            AgencyRowBinder.bindAvatarPlaceholder(
                                14f,
                                member.userId,
                                header3,
                                name,
                                member.avatar
                            )
                            textView18.text = name
                            textView16.text = getMemberCodeText(activity, member.displayId)
                            // The percentage text is wrapped in `forceLtr` so the number and
                            // percent sign keep their order in right-to-left layouts. The same
                            // wrapping is used wherever a percentage or code is put into text.
                            textView19.text = forceLtr(formatPercent(percent))
                            // The slider is only written when its value differs from the state.
                            // This keeps a render that follows a slider change from writing the
                            // same value back into it.
                            if (slider.value != percent.toFloat()) {
                                slider.value = percent.toFloat()
                            }
                            // Stepping down is blocked at 0 and stepping up at 100. A disabled
                            // button is dimmed to 40% opacity, so it is clear which end has been
                            // reached.
                            imageView2.isEnabled = percent > 0
                            imageView3.isEnabled = percent < 100
                            imageView2.alpha = if (imageView2.isEnabled) 1f else 0.4f
                            imageView3.alpha = if (imageView3.isEnabled) 1f else 0.4f
                            textView1.text =
                                getString(R.string.my_agency_add_broker_label_broker, forceLtr(formatPercent(percent)))
                            // The owner's share is always 100 minus the broker's. For example, a
                            // 35% broker share shows the owner at 65%.
                            textView12.text =
                                getString(R.string.my_agency_add_broker_label_owner, forceLtr(formatPercent(100 - percent)))
                            val example = state.example
                            linearLayout5.isVisible = example != null
                            if (example != null) {
                                textView8.text = getString(
                                    R.string.my_agency_add_broker_revenue_title,
                                    forceLtr(example.title)
                                )
                                textView7.text =
                                    getString(
                                        R.string.my_agency_add_broker_active_days,
                                        formatNumber(activity, example.agencyCents)
                                    )
                                // Splits the example amount by the chosen broker percentage
                                val agencyCents = example.agencyCents
                                // For zero or negative amounts the broker gets nothing. A negative
                                // amount becomes 0 for the owner too, and 0 stays 0. For a
                                // positive amount, the broker's share is the rounded percentage
                                // and the owner gets the rest, so the two always add up to
                                // `agencyCents`. Example: 35% of 1000 gives 350 and 650.
                                val split = if (agencyCents <= 0L) {
                                    RevenueSplit(0L, if (agencyCents < 0L) 0L else agencyCents)
                                } else {
                                    // `Math.rint` rounds halves to the even neighbour. So 50% of 1
                                    // cent is 0.5, which becomes 0, and the owner keeps the cent.
                                    // The percentage is clamped to 0..100 first, and the result is
                                    // clamped to 0..agencyCents, so neither share can go negative.
                                    val brokerCents = Math.rint(percent.coerceIn(0, 100) / 100.0 * agencyCents)
                                        .toLong()
                                        .coerceIn(0L, agencyCents)
                                    RevenueSplit(brokerCents, agencyCents - brokerCents)
                                }
                                renderRevenue(
                                    tripleText1,
                                    getString(R.string.my_agency_broker_revenue),
                                    formatNumber(activity, split.brokerCents),
                                    null,
                                    R.color.color_my_agency_role_staff
                                )
                                renderRevenue(
                                    tripleText2,
                                    getString(R.string.my_agency_owner_revenue),
                                    formatNumber(activity, split.ownerCents),
                                    null,
                                    R.color.color_my_agency_role_owner
                                )
                                // The value text size is set after `renderRevenue` has filled both
                                // rows, so the two amounts match at 15sp.
                                tripleText1.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                                tripleText2.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                            }
                        }
                    }

                    AddBrokerStep.CONFIRM -> with(binding) {
                        if (member != null) {
                            val name = nonBlankOrDefault(member.name)
                            AgencyRowBinder.bindAvatarPlaceholder(
                                22f,
                                member.userId,
                                header1,
                                name,
                                member.avatar
                            )
                            textView3.text = name
                            textView2.text = getString(
                                R.string.my_agency_add_broker_code,
                                forceLtr(member.displayId)
                            )
                            // The details list is built again on every render. The agency row is
                            // only added when the agency name is non-null, so there are either
                            // three or four rows. A colour of 0 in `InfoRow` is used for rows
                            // without a specific accent colour.
                            renderDetails(
                                linearLayout2,
                                buildList {
                                    state.agency.name?.let {
                                        add(
                                            InfoRow(
                                                getString(R.string.my_agency_field_agency),
                                                it,
                                                0,
                                                28
                                            )
                                        )
                                    }
                                    add(
                                        InfoRow(
                                            getString(R.string.my_agency_add_broker_step_percent),
                                            getString(
                                                R.string.my_agency_add_broker_percent_detail,
                                                forceLtr(formatPercent(percent))
                                            ),
                                            R.color.color_my_agency_role_owner,
                                            24
                                        )
                                    )
                                    add(
                                        InfoRow(
                                            getString(R.string.my_agency_account_bank),
                                            getString(R.string.my_agency_tab_coming_soon),
                                            0,
                                            28
                                        )
                                    )
                                    add(
                                        InfoRow(
                                            getString(R.string.my_agency_add_broker_cancel_condition_title),
                                            getString(R.string.my_agency_add_broker_cancel_condition_value),
                                            R.color.color_my_agency_text_tertiary,
                                            8
                                        )
                                    )
                                }
                            )
                            // The agreement box takes both its background and its check image from
                            // `agreed`. Image resource 0 removes the check when consent is
                            // withdrawn.
                            imageView1.setBackgroundResource(if (agreed) R.drawable.bg_my_agency_agreement_accepted else R.drawable.bg_my_agency_agreement_rejected)
                            imageView1.setImageResource(if (agreed) R.drawable.ic_broker_check else 0)
                            linearLayout1.isSelected = agreed
                        }
                    }

                    AddBrokerStep.DONE -> with(binding) {
                        // Nothing is drawn on the DONE panel until the created broker is in the
                        // state.
                        if (created != null) {
                            textView6.text = getString(
                                R.string.my_agency_add_broker_done_title,
                                nonBlankOrDefault(created.name)
                            )
                            val code = created.code
                            // An empty code hides the text. Its copy icon and click handler are
                            // still attached, but they can't be reached while it is hidden.
                            textView4.isVisible = code.isNotEmpty()
                            setValueText(textView4, code)
                            // The icon is mutated before it is tinted, so the colour change
                            // applies only to this instance. It is 12dp square with explicit
                            // bounds, which `setCompoundDrawablesRelative` needs.
                            val copyIcon = getDrawable(R.drawable.ic_copy)?.mutate()?.also {
                                val size = (resources.displayMetrics.density * 12f).toInt()
                                it.setBounds(0, 0, size, size)
                                it.setTint(getColor(R.color.color_my_agency_text_tertiary))
                            }
                            textView4.setCompoundDrawablesRelative(null, null, copyIcon, null)
                            textView4.contentDescription = getString(R.string.content_description_copy)
                            // Copies the code as plain text, with the code also used as the clip
                            // label. A missing clipboard service is ignored.
                            textView4.setOnClickListener {
                                val clipboard = textView4.context.getSystemService(ClipboardManager::class.java)
                                clipboard?.setPrimaryClip(ClipData.newPlainText(code, code))
                            }
                            // Screen readers announce the click action as "copy", matching what a
                            // tap does. The null command keeps the existing click listener as the
                            // handler.
                            ViewCompat.replaceAccessibilityAction(
                                textView4,
                                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                                textView4.context.getString(R.string.action_copy),
                                null
                            )
                            setTextOrGone(textView5, created.note)
                        }
                    }
                }
                // The footer is reconfigured completely on every step. Each branch resets the
                // primary text, enabled state, listener and compound drawables, so nothing from
                // the previous step carries over.
                val footer = binding.avatarRow
                val primaryActionButton = footer.barView
                when (state.step) {
                    AddBrokerStep.MEMBER -> {
                        // Passing a null label to `bindFooter` hides the back/secondary action on
                        // the first step. Next is enabled only when a member is picked and no
                        // request is running.
                        bindFooter(footer, null, 12)
                        primaryActionButton.text = getString(R.string.my_agency_add_broker_next)
                        primaryActionButton.isEnabled = member != null && !busy
                        primaryActionButton.setOnClickListener {
                            getViewModel().onEvent(AddBrokerEvent.ContinueToPercent)
                        }
                        primaryActionButton.setCompoundDrawablesRelative(
                            null,
                            null,
                            null,
                            null
                        )
                    }

                    AddBrokerStep.PERCENT -> {
                        val secondaryActionButton = footer.labelView
                        // On PERCENT, Back is always available and Next is never disabled. Any
                        // percentage from 0 to 100 is accepted.
                        bindFooter(footer, getString(R.string.my_agency_add_broker_status_back), 12)
                        secondaryActionButton.setOnClickListener {
                            getViewModel().onEvent(
                                AddBrokerEvent.Back
                            )
                        }
                        primaryActionButton.text = getString(R.string.my_agency_add_broker_next)
                        primaryActionButton.isEnabled = true
                        primaryActionButton.setOnClickListener {
                            getViewModel().onEvent(
                                AddBrokerEvent.ContinueToConfirm
                            )
                        }
                        primaryActionButton.setCompoundDrawablesRelative(
                            null,
                            null,
                            null,
                            null
                        )
                    }

                    AddBrokerStep.CONFIRM -> {
                        val secondaryActionButton = footer.labelView
                        bindFooter(footer, getString(R.string.my_agency_add_broker_status_back), 12)
                        secondaryActionButton.setOnClickListener {
                            getViewModel().onEvent(
                                AddBrokerEvent.Back
                            )
                        }
                        // On CONFIRM both buttons are locked while `busy`. Create also needs a
                        // selected member and the agreement accepted.
                        secondaryActionButton.isEnabled = !busy
                        primaryActionButton.text = getString(R.string.my_agency_add_broker_status_create)
                        primaryActionButton.isEnabled =
                            member != null && agreed && !busy
                        primaryActionButton.setOnClickListener {
                            getViewModel().onEvent(AddBrokerEvent.Create)
                        }
                        val context = primaryActionButton.context
                        // Only the Create button shows a leading icon: a white check, 17dp square.
                        // Every other step passes four nulls to clear it.
                        primaryActionButton.setCompoundDrawablesRelative(
                            context.getDrawable(R.drawable.ic_broker_check)?.mutate()?.also {
                                val size =
                                    (17f * context.resources.displayMetrics.density).toInt()
                                it.setBounds(0, 0, size, size)
                                it.setTint(context.getColor(android.R.color.white))
                            },
                            null,
                            null,
                            null
                        )
                    }

                    AddBrokerStep.DONE -> {
                        val secondaryActionButton = footer.labelView
                        // After creation, the secondary button opens the broker list and the
                        // primary button closes the activity. Neither depends on `busy`.
                        bindFooter(footer, getString(R.string.my_agency_add_broker_view_members), 4)
                        secondaryActionButton.isEnabled = true
                        secondaryActionButton.setOnClickListener {
                            getViewModel().onEvent(
                                AddBrokerEvent.OpenBrokerList
                            )
                        }
                        primaryActionButton.text = getString(R.string.my_agency_add_broker_back_agency)
                        primaryActionButton.isEnabled = true
                        primaryActionButton.setOnClickListener {
                            finishAfterTransition()
                        }
                        primaryActionButton.setCompoundDrawablesRelative(
                            null,
                            null,
                            null,
                            null
                        )
                    }
                }
                // Applied after the per-step `when`, so the busy dimming holds for all four steps,
                // on top of each step's enabled state.
                primaryActionButton.alpha = if (busy) 0.6f else 1f
                // Scroll and keyboard handling only run when the step changes. Re-renders within
                // the same step keep the user's scroll position and keyboard.
                if (listAdapter != state.step) {
                    listAdapter = state.step
                    binding.scrollView.scrollTo(0, 0)
                    // Leaving the member step hides the soft keyboard, using the window token of
                    // the search holder's tertiary view.
                    if (state.step != AddBrokerStep.MEMBER) {
                        val search = binding.componentHolder
                        val manager =
                            (search.primary as View).context.getSystemService(InputMethodManager::class.java)
                        manager?.hideSoftInputFromWindow(
                            (search.tertiary as View).windowToken,
                            0
                        )
                    }
                }
            }

            else -> {
                // A null value throws `NoWhenBranchMatchedException`, and a non-`Failed` value
                // fails the cast. If the status bar controller is null, the error is dropped
                // without being shown.
                val event = value as Failed? ?: throw NoWhenBranchMatchedException()
                activity.statusBarController?.showError(event.error)
            }
        }
    }

    /**
     * Two collectors are equal when both are function adapters and their delegates compare equal.
     * So two instances for the same activity and kind match, even though they are separate
     * objects.
     */
    override fun equals(other: Any?): Boolean {
        return other is FlowCollector<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the delegate, the same value `equals` compares, so equal collectors always give equal
     * hash codes.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

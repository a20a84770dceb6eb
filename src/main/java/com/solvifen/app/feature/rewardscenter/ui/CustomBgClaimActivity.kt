/*
 * Shows the claim flow for a custom room background bought or gifted to the user, with three step
 * indicators, a status pill, a rejection reason, a preview image and one primary action button.
 * onCreate reads the ids from the launching intent, draws the parts that depend only on kind and
 * days, binds a default screen and then starts refreshClaim. The refresh coroutine, the pull
 * gesture and the upload callback all lead back to refreshClaim and bindScreen. bindScreen stores
 * each screen it draws in the screen field, and startPrimary and openBackgroundPreview read that
 * field. progressState is shared state: while it is set, the button shows a spinner and ignores
 * taps.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.reward.upload.ClaimScreenUtils
import app.reward.upload.ClaimState
import app.reward.upload.ClaimStatus
import app.reward.upload.CustomBgClaimScreen
import claim.ProgressLabel
import app.reward.upload.StepLook
import app.reward.upload.activateCustomBgCoroutine
import app.reward.upload.refreshCustomBgCoroutine
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.voice.background.custom.ui.RoomBackgroundPreviewActivity
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.MultiLayoutBinding
import app.billing.purchase.BackgroundUploadController
import app.reward.upload.ClaimUploadCallback
import avatar.upload.ClaimRequest
import android.widget.Toast
import app.media2.GlideHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import avatar.upload.Messages
import app.session2.UserSession2
import app.obvotor.ObvoTorSubmission

class CustomBgClaimActivity : BaseActivity() {

    /**
     * Read from the intent with 0 as the default; startPrimary refuses to start an upload while
     * purchaseId or roomId is still 0 or below.
     */
    internal var purchaseId = 0
    internal var roomId = 0
    /**
     * Defaults to 1 when the extra is absent; only the value 2 selects the purchase texts and
     * icons, and every other value selects the gift ones. It is also sent in the ClaimRequest.
     */
    internal var kind = 1
    /**
     * Validity length in days; a value of 0 or below hides textG.
     */
    private var days = 0
    /**
     * The screen currently drawn. It starts as the empty submission state until a refresh replaces
     * it through bindScreen.
     */
    internal var screen: CustomBgClaimScreen = ClaimScreenUtils.buildSubmissionState(null)
    /**
     * Non-null while an action runs; blocks startPrimary and replaces the button label and icon
     * with this label and the progress bar.
     */
    internal var progressState: ProgressLabel? = null
    /**
     * Kept so each refreshClaim call cancels the previous refresh and only the newest one keeps
     * running.
     */
    private var refreshJob: Job? = null

    /**
     * Built in a property initializer, so it exists before onCreate runs; its callback calls
     * refreshClaim(false) so the screen reloads after the upload flow reports back.
     */
    private val claimLauncher =
        BackgroundUploadController(this, Messages(R.string.custom_bg_action_claim, R.string.custom_bg_action_update, R.string.custom_bg_action_cancel), ClaimUploadCallback(this) { refreshClaim(false) })
    internal lateinit var pullRefresh: PullRefreshController

    internal lateinit var binding: MultiLayoutBinding

    /**
     * The submission that APPLY activates; while it is null, tapping APPLY does nothing.
     */
    internal var latestSubmission: ObvoTorSubmission? = null
    private var pendingId: Int? = null

    companion object {
        private const val EXTRA_PURCHASE_ID = "purchase_id"
        private const val EXTRA_ROOM_ID = "room_id"
        private const val EXTRA_KIND = "kind"
        private const val EXTRA_DAYS = "days"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MultiLayoutBinding.inflate(layoutInflater).also { setContentView(it.root) }

        // A missing room or purchase id stays 0, which refreshClaim and startPrimary treat as
        // invalid.
        purchaseId = intent.getIntExtra(EXTRA_PURCHASE_ID, 0)
        roomId = intent.getIntExtra(EXTRA_ROOM_ID, 0)
        kind = intent.getIntExtra(EXTRA_KIND, 1)
        days = intent.getIntExtra(EXTRA_DAYS, 0)

        binding.iconA.setOnClickListener { finish() }
        binding.rowA.setOnClickListener { startPrimary() }
        binding.layoutB.setOnClickListener { openBackgroundPreview() }
        binding.viewA.setOnClickListener { finish() }
        // pullRefresh must be assigned before refreshClaim runs, because refreshClaim's fallback
        // path calls finishRefresh. The first lambda reports whether the scroll view can still
        // scroll upward (direction -1); the last one refreshes with refresh = true.
        pullRefresh =
            setupPullRefreshDefault(
                binding.refreshLayout,
                binding.layoutA,
                binding.stateLayout.frame,
                { (binding.layoutB as ScrollView).canScrollVertically(-1) },
                { },
                { refreshClaim(true) }
            )

        bindStaticChrome()
        // Draws the default state right away, so the screen is not blank while the first refresh
        // runs.
        bindScreen(screen)
        refreshClaim(false)
    }

    override fun onDestroy() {
        // The isInitialized guard avoids UninitializedPropertyAccessException if onCreate never
        // reached the pullRefresh assignment.
        if (::pullRefresh.isInitialized) pullRefresh.cancelHide()
        super.onDestroy()
    }

    /**
     * Runs once from onCreate, so kind and days are never re-read after later refreshes.
     */
    private fun bindStaticChrome() {
        val isPurchase = kind == 2
        binding.titleA.setText(when(isPurchase) { true -> R.string.custom_bg_purchase_title; else -> R.string.custom_bg_gift_title })
        (binding.iconB as ImageView).setImageResource(when(isPurchase) { true -> R.drawable.ic_badge_vip; else -> R.drawable.ic_story_premium_badge })
        binding.iconC.setImageResource(when(isPurchase) { true ->  R.drawable.ic_history_purchase; else -> R.drawable.ic_dashboard_gift})
        binding.textB.setText(when(isPurchase) {
            true -> R.string.custom_bg_purchase_offer
            else -> R.string.custom_bg_gift_offer_placeholder
        })

        binding.textG.apply {
            when {
                days <= 0 -> visibility = View.GONE
                else -> {
                    // days is both the plural selector and the format argument; with days = 7 the
                    // "other" plural form is formatted with 7.
                    text = context.resources.getQuantityString(R.plurals.custom_bg_valid_days, days, days)
                    // mutate keeps the tint off the shared drawable state. Bounds must be set by
                    // hand because setCompoundDrawablesRelative does not size the drawable: 14dp
                    // at density 3.0 gives 42 × 42 px.
                    val icon = context.getDrawable(R.drawable.ic_time)?.mutate()?.also {
                        val size = (14 * context.resources.displayMetrics.density).toInt()
                        it.setBounds(0, 0, size, size)
                        it.setTint(context.getColor(R.color.material_color_gray_500))
                    }
                    setCompoundDrawablesRelative(icon, null, null, null)
                    visibility = View.VISIBLE
                }
            }
        }

        val isPurchasedType = kind == 2

        with(binding.rowE as LinearLayout) {
            // Cleared first so a repeated call does not append a second set of the four feature
            // rows.
            removeAllViews()
            val ctx = binding.root.context
            val submitIcon = when(isPurchasedType) { true -> R.drawable.ic_history_purchase; else -> R.drawable.ic_dashboard_gift }
            val submitText = when(isPurchasedType) {
                true -> ctx.getString(R.string.custom_bg_submit, 30)
                else -> ctx.getString(R.string.custom_bg_submit_default)
            }

            listOf(
                submitIcon to submitText,
                R.drawable.ic_video_limit to
                ctx.getString(when (isPurchasedType) {
                    true -> R.string.profile_custom_bg_feature_exchange
                    else -> R.string.profile_custom_bg_feature_resubmit
                }),
                R.drawable.ic_wallet_changes to ctx.getString(R.string.profile_custom_bg_feature_purchased),
                R.drawable.ic_image_send to ctx.getString(R.string.profile_custom_bg_feature_preview)
            ).forEach { (icon, label) -> ImageTextItemBinding.inflateInto(LayoutInflater.from(context), this).apply {
                this.icon.setImageResource(icon)
                this.label.text = label
            } }
        }

        // Top padding is forced to 0, and bottom padding covers the taller of the system bars and
        // the keyboard. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            view.updatePadding(top = 0, bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).bottom)
            insets
        }
    }

    /**
     * The primary button: PICK starts the upload flow for this purchase, APPLY activates the approved
     * submission; nothing runs while an action is in progress.
     */
    private fun startPrimary() {
        if (progressState != null) return
        // A missing user id becomes 0, which the PICK check rejects with a toast.
        val userId = UserSession2.getUserId(this) ?: 0
        when (screen.primary.action) {
            ClaimState.PICK ->
                if (userId <= 0 || roomId <= 0 || purchaseId <= 0) Toast.makeText(this, R.string.reward_custom_bg_error, Toast.LENGTH_SHORT).show()
                else claimLauncher.launch(ClaimRequest(roomId, userId, kind, purchaseId))
            ClaimState.APPLY -> {
                val submission = latestSubmission ?: return
                // progressState is set and the screen rebound before the coroutine starts, so the
                // button is disabled at once and further taps stop at the first check.
                progressState = ProgressLabel(R.string.custom_bg_applying)
                bindScreen(screen)
                lifecycleScope.launch { activateCustomBgCoroutine(submission, userId) }
            }
            ClaimState.NONE -> Unit
        }
    }

    private fun openBackgroundPreview() {
        // Does nothing without a preview URL; in that case bindScreen also hides rowC.
        val preview = screen.previewUrl ?: return
        startActivity(
            Intent(this, RoomBackgroundPreviewActivity::class.java).putExtra(
                "room_bg_preview_url",
                preview
            )
        )
    }

    internal fun refreshClaim(refresh: Boolean) {
        refreshJob?.cancel()
        val userId = UserSession2.getUserId(this) ?: 0
        if (userId > 0 && roomId > 0) {
            // The user's latest submission for this purchase; the pull gesture's refresh toasts a failed load and
            // finishes its animation.
            refreshJob = lifecycleScope.launch { refreshCustomBgCoroutine(refresh, userId) }
        } else {
            // Without a user or room, the empty state replaces the current screen. A pull refresh
            // would otherwise keep spinning, since no coroutine runs to end it.
            bindScreen(ClaimScreenUtils.buildSubmissionState(null))
            if (refresh) pullRefresh.finishRefresh()
        }
    }

    /**
     * Stores the screen first so the click handlers act on exactly what is drawn; progressState is
     * read once so the whole pass uses one value.
     */
    internal fun bindScreen(screen: CustomBgClaimScreen) = with(binding) {
        this@CustomBgClaimActivity.screen = screen
        val progress = progressState

        // The three step views are indexed in parallel with screen.steps, stepIconIds and
        // stepLabelIds, so each of those lists must hold at least three entries.
        listOf(stepOne, stepTwo, stepThree).onEachIndexed { i, step ->
            val status = screen.steps[i]
            val tone = ClaimScreenUtils.stepIconIds[i]
            val lbl = ClaimScreenUtils.stepLabelIds[i]

            val ctx = step.root.context

            // Branches on the constant's declaration position, not its name, so reordering
            // ClaimStatus changes the look. A fifth constant throws. Positions 1 and 2 show the
            // step's own icon from stepIconIds, while 0 and 3 use fixed glyphs.
            val stepProps = when (status.ordinal) {
                0 -> StepLook(R.drawable.bg_custom_bg_claim_completed, R.drawable.bg_custom_bg_claim_step_success, android.R.color.white, R.color.material_color_gray_1000)
                1 -> StepLook(R.drawable.bg_custom_bg_claim_active, tone, R.color.material_color_gray_500, R.color.material_color_gray_500)
                2 -> StepLook(R.drawable.bg_custom_bg_claim_upcoming, tone, R.color.material_color_blue_600, R.color.material_color_blue_600)
                3 -> StepLook(R.drawable.bg_custom_bg_claim_expired, R.drawable.ic_custom_bg_status, R.color.material_color_yellow_1000, R.color.material_color_yellow_1000)
                else -> throw NoWhenBranchMatchedException()
            }

            step.frame.setBackgroundResource(stepProps.circle)
            step.icon.apply { setImageResource(stepProps.glyph); imageTintList = ColorStateList.valueOf(ctx.getColor(stepProps.glyphColor)) }
            // Only an UPCOMING step gets a normal-weight label; every other status is bold.
            step.label.apply { setText(lbl); setTextColor(ctx.getColor(stepProps.labelColor)); setTypeface(null, when (status == ClaimStatus.UPCOMING) { true -> Typeface.NORMAL; else -> Typeface.BOLD }) }
        }

        // The two views between the steps take their colors from the second and third step
        // statuses.
        viewC.setBackgroundColor(ClaimScreenUtils.stepColor(root.context, screen.steps[1]))
        viewB.setBackgroundColor(ClaimScreenUtils.stepColor(root.context, screen.steps[2]))

        screen.pill?.let {
            val ctx = root.context
            // Tone position 0 to 2 picks a darker accent for the icon and text, a lighter tint for
            // the pill background, and an icon. Any other position throws.
            val (accent, tint, icon) = when(it.tone.ordinal) {
                0 -> Triple(R.color.material_color_green_1000, R.color.material_color_green_800, R.drawable.ic_wallet_changes)
                1 -> Triple(R.color.material_color_blue_1000, R.color.material_color_blue_800, R.drawable.bg_custom_bg_claim_step_success)
                2 -> Triple(R.color.material_color_yellow_1000, R.color.material_color_yellow_800, R.drawable.ic_custom_bg_status)
                else -> throw NoWhenBranchMatchedException()
            }

            val color = ctx.getColor(accent)
            rowB.backgroundTintList = ColorStateList.valueOf(ctx.getColor(tint))
            (iconE as ImageView).apply { setImageResource(icon); imageTintList = ColorStateList.valueOf(color) }
            textF.apply { setText(it.text); setTextColor(color) }
            rowB.visibility = View.VISIBLE
        } ?: run {
            rowB.visibility = View.GONE
        }

        textE.setText(screen.message)
        // A null reason hides rowD and also sets textD to null, so no stale reason remains behind
        // the hidden row.
        rowD.visibility = screen.reason?.let { View.VISIBLE } ?: View.GONE
        textD.text = screen.reason?.let { root.context.getString(R.string.custom_bg_claim_rejection_reason, it) }

        rowC.visibility = screen.previewUrl?.let { url ->
            // Reload only when the preview URL changed
            if (iconView.getTag(R.id.room_bg) != url) {
                iconView.setTag(R.id.room_bg, url)
                GlideHelper.withAnimatedListener(GlideHelper.fitToView(Glide.with(this@CustomBgClaimActivity).load(url), iconView)).into(iconView as ImageView)
            }
            View.VISIBLE
        } ?: View.GONE
        with(root.context) {
            // The button is enabled only when no action is running and the action is not NONE. For
            // example, APPLY with a progress label set gives a disabled button.
            rowA.setEnabled(if (progress == null) screen.primary.action != ClaimState.NONE else false)
            textC.setText(when (progress) { null -> screen.primary.label; else -> progress.label })

            // Both the label and the icon take their color from the enabled state, white when
            // enabled and gray otherwise. While progress is set, the icon is hidden and the
            // progress bar is shown.
            val color = when (rowA.isEnabled) { true -> android.R.color.white; else -> R.color.material_color_gray_600 }
            textC.setTextColor(getColor(color))
            iconD.setImageResource(screen.primary.icon)
            iconD.imageTintList = ColorStateList.valueOf(getColor(color))
            iconD.visibility = when (progress) { null -> View.VISIBLE; else -> View.GONE }
            progressBar.visibility = when (progress) { null -> View.GONE; else -> View.VISIBLE }
        }
    }

}

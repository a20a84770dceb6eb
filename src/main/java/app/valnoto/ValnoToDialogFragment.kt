/*
 * Shows the audience side of a room's bag: it loads the room's active bags, shows the oldest one
 * with a live countdown, lets the viewer claim it, then swaps the card to a win or lose result.
 * Data flows from loadLuckyBags through loadLuckyBagsOnce into setBagItems, which also publishes a
 * fragment result for the host, and then into updateBagState, which picks an ActionState. Two
 * coroutines tied to the view lifecycle run alongside this: a one-second local countdown and a
 * five-second server poll. The flags loadInFlight, reloadPending, claimInProgress and resultShown
 * are shared by these paths and decide which of them may touch the views.
 */
package app.valnoto

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import app.bootstrap.VoiceChatUtils
import app.session2.UserSession2

import com.solvifen.app.R
import com.solvifen.app.core.network.model.ClaimValnoToResponseDto
import com.solvifen.app.core.network.model.ValnoToActiveItemDto
import com.solvifen.app.core.network.model.ValnoToActiveListDto
import app.network.ApiClient
import app.agency.DateFormats
import app.image.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.fragment.app.DialogFragment

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Audience-facing Lucky Bag status and claim result dialog for the current room.
 */
class ValnoToDialogFragment : DialogFragment() {

    /**
     * States of the action button. WAITING shows the clock and progress fill, READY is the only
     * clickable state, CLAIMING shows the spinner in place of the label, and DISABLED uses the
     * grey background.
     */
    enum class ActionState {
        WAITING,
        READY,
        CLAIMING,
        DISABLED,
    }

    /**
     * Comes from the "room_id" argument. A value of 0 makes loadLuckyBags show a toast on the
     * first load and dismiss the dialog.
     */
    var roomId: Int = 0
    /**
     * The setter gets a different JVM name because the generated setBagItems(List) would clash
     * with the setBagItems function below, which also publishes the entry state.
     */
    @set:JvmName("setBagItemsValue") var bagItems: List<ValnoToActiveItemDto> = emptyList()
    /**
     * Set while a fetch runs. A second request made meanwhile only sets reloadPending, which is
     * replayed once after a successful fetch.
     */
    var loadInFlight: Boolean = false
    var reloadPending: Boolean = false
    /**
     * Id of the bag whose sender, amount and avatar are bound now. The header is rebuilt only when
     * the first item's id differs from it.
     */
    var lastBagId: Int? = null
    /**
     * Stays true after a successful claim. Together with resultShown it stops the countdown and
     * keeps updateBagState off the action button.
     */
    var claimInProgress: Boolean = false
    var resultShown: Boolean = false
    /**
     * Starts as null, so the first setActionState call always applies its full styling.
     */
    var actionState: ActionState? = null

    /**
     * Every animator started through startAnimator. They are all cancelled in onDestroyView,
     * because most of them repeat forever and hold the views.
     */
    val runningAnimators: MutableList<Animator> = mutableListOf()
    /**
     * Kept apart from runningAnimators, so it is cancelled on its own when the header changes,
     * when a new fill starts, and on destroy.
     */
    var progressAnimator: ValueAnimator? = null
    var sweepAnimator: ObjectAnimator? = null

    lateinit var overlayView: View
    lateinit var cardContainer: FrameLayout
    lateinit var progressOverlay: View
    lateinit var waitContent: View
    lateinit var resultContent: View
    lateinit var closeView: ImageView
    lateinit var bagView: ImageView
    lateinit var avatarView: ImageView
    lateinit var senderLineView: TextView
    lateinit var amountView: TextView
    lateinit var splitView: TextView
    lateinit var actionView: FrameLayout
    lateinit var actionProgressView: View
    lateinit var actionOpenView: View
    lateinit var actionSweepView: View
    lateinit var actionClockView: ImageView
    lateinit var actionLabelView: TextView
    lateinit var actionSpinner: ProgressBar
    lateinit var hintView: TextView
    lateinit var resultHeader: View
    lateinit var resultRaysView: ImageView
    lateinit var resultIconView: ImageView
    lateinit var resultConfettiView: ImageView
    lateinit var resultSparkleView: ImageView
    lateinit var resultTitleView: TextView
    lateinit var resultMessageView: TextView
    lateinit var resultAmountRow: LinearLayout
    lateinit var resultAmountView: TextView
    lateinit var resultButton: TextView
    lateinit var resultAddedRow: View

    /**
     * A room id of 0 is not rejected here; loadLuckyBags handles it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = arguments?.getInt("room_id", 0) ?: 0
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.insta_1268, container, false)
    }

    /**
     * sweepAnimator is already in runningAnimators, so only the reference is cleared. The avatar
     * is reloaded with a null source and the icon_head fallback.
     */
    override fun onDestroyView() {
        runningAnimators.forEach { it.cancel() }
        runningAnimators.clear()
        progressAnimator?.cancel()
        progressAnimator = null
        sweepAnimator = null
        ImageLoader.load(avatarView, null, R.drawable.icon_head)
        super.onDestroyView()
    }

    /**
     * Forces a transparent, full-screen window so the overlay view gets taps outside the card. Any
     * dimming then comes from setDimAmount.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setDimAmount(0.42f)
        }

        // The result always works out to min(available width, 300dp), because minWidth can never
        // be larger than maxWidth. For example, at density 3 and 1080px the available width is
        // 1080-144=936 and the card is 900px. At density 2 and 600px the available width is 504
        // and the card is 504px.
        val dm = resources.displayMetrics
        val horizontalMarginPx = (48 * dm.density).roundToInt()
        val availableWidth = (dm.widthPixels - horizontalMarginPx).coerceAtLeast(0)
        val maxWidth = minOf(availableWidth, (300 * dm.density).roundToInt())
        val minWidth = minOf(availableWidth, (280 * dm.density).roundToInt())
        val targetWidth = maxOf(minWidth, maxWidth)
        val lp = cardContainer.layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Layout params are written back only when the width changes, which avoids a relayout on
        // every onStart.
        if (lp.width != targetWidth) {
            lp.width = targetWidth
            cardContainer.layoutParams = lp
        }
    }

    /**
     * Every lateinit view must be bound before anything below runs, because the animations and
     * loadLuckyBags use them at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        overlayView = view.findViewById(R.id.viewOverlay)
        cardContainer = view.findViewById(R.id.flRoot)
        progressOverlay = view.findViewById(R.id.viewLoadingOverlay)
        waitContent = view.findViewById(R.id.llWaitContent)
        resultContent = view.findViewById(R.id.llResultContent)
        closeView = view.findViewById(R.id.ivCloseWaiting)
        bagView = view.findViewById(R.id.ivBag)
        avatarView = view.findViewById(R.id.ivAvatar)
        senderLineView = view.findViewById(R.id.txtSenderMessage)
        amountView = view.findViewById(R.id.tvAmount)
        splitView = view.findViewById(R.id.tvSplitCount)
        actionView = view.findViewById(R.id.flAction)
        actionProgressView = view.findViewById(R.id.viewActionProgress)
        actionOpenView = view.findViewById(R.id.viewActionOpen)
        actionSweepView = view.findViewById(R.id.viewActionSweep)
        actionClockView = view.findViewById(R.id.ivActionClock)
        actionLabelView = view.findViewById(R.id.tvActionLabel)
        actionSpinner = view.findViewById(R.id.pbActionLoading)
        hintView = view.findViewById(R.id.txtBagLimit)
        resultHeader = view.findViewById(R.id.flResultHeader)
        resultRaysView = view.findViewById(R.id.ivResultRays)
        resultIconView = view.findViewById(R.id.ivResultIcon)
        resultConfettiView = view.findViewById(R.id.ivResultSparkle)
        resultSparkleView = view.findViewById(R.id.ivResultSparkleBottom)
        resultTitleView = view.findViewById(R.id.tvResultTitle)
        resultMessageView = view.findViewById(R.id.tvResultMessage)
        resultAmountRow = view.findViewById(R.id.llResultAmount)
        resultAmountView = view.findViewById(R.id.tvResultAmount)
        resultButton = view.findViewById(R.id.vAction)
        resultAddedRow = view.findViewById(R.id.llResultAdded)

        cardContainer.clipToOutline = true
        actionView.clipToOutline = true

        overlayView.setOnClickListener { dismissSafely() }
        closeView.setOnClickListener { dismissSafely() }
        resultButton.setOnClickListener { dismissSafely() }

        // Bound to viewLifecycleOwner, so the listener goes away with the view. A room update from
        // the host triggers a quiet reload.
        parentFragmentManager.setFragmentResultListener("voice_room_lucky_bag_room_updated", viewLifecycleOwner) { _, _ ->
            loadLuckyBags(firstLoad = false)
        }

        startBagFloatAnimation()
        startBagDecorationAnimation(view)
        loadLuckyBags(firstLoad = true)
        // Both loops run in the view's lifecycle scope and end when the view is destroyed. Before
        // that they never return.
        viewLifecycleOwner.lifecycleScope.launch {
            bagCountdownTick()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            progressPollTick()
        }
    }

    /**
     * Polls every five seconds while the scope of viewLifecycleOwner is active. Overlapping calls are merged by
     * the in-flight guard in loadLuckyBags.
     */
    private suspend fun progressPollTick() {
        while (true) {
            delay(5_000L)
            loadLuckyBags(firstLoad = false)
        }
    }

    /**
     * Moves the first bag's counters down by one second on the device, between polls. The next
     * successful fetch replaces them with server values. The loop is paused while a claim runs or
     * the result is shown, and only item 0 is ticked.
     */
    private suspend fun bagCountdownTick() {
        while (true) {
            delay(1000L)
            val cur = bagItems
            if (!claimInProgress && resultShown.not() && cur.isNotEmpty()) {
                updateBagCounts(cur[0].bag_id,
                    cur[0].seconds_until_open - 1,
                    cur[0].seconds_until_expire - 1)
                updateBagState()
            }
        }
    }

    /**
     * Rebuilds the list so that only the item with the matching bag id gets new counters, each
     * clamped at 0. Going through setBagItems means the host receives an entry-state update on
     * every tick.
     */
    fun updateBagCounts(bagId: Int, openInS: Int, expiresIn: Int) {
        if (bagId <= 0 || bagItems.isEmpty()) return
        val clamped = openInS.coerceAtLeast(0)
        val clampedExp = expiresIn.coerceAtLeast(0)
        val updated = bagItems.map {
            if (it.bag_id != bagId) it else it.copy(
                seconds_until_open = clamped,
                seconds_until_expire = clampedExp,
            )
        }
        setBagItems(updated)
    }

    /**
     * The four decoration views pulse out of step, with delays of 0, 500, 900 and 1300 ms. An id
     * that is missing from the layout is skipped.
     */
    private fun startBagDecorationAnimation(root: View) {
        listOf(
            R.id.vBagDecoTopLeft to 0L,
            R.id.vBagDecoTopRight to 500L,
            R.id.vBagDecoBottomLeft to 900L,
            R.id.vBagDecoBottomRight to 1300L,
        ).forEach { (id, delayMs) ->
            root.findViewById<View?>(id)?.let { target ->
                startPulse(target, delayMs)
            }
        }
    }

    /**
     * Moves the bag up and down by 4dp, bouncing back and forth forever.
     */
    private fun startBagFloatAnimation() {
        val dp4 = dpToPx(4f)
        val float = ObjectAnimator.ofFloat(bagView, View.TRANSLATION_Y, -dp4, dp4).apply {
            duration = 1600L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        startAnimator(float)
    }

    /**
     * Fades between full and quarter alpha forever. It is also used for the sparkle on the result
     * screen.
     */
    fun startPulse(target: View, startDelay: Long) {
        val pulse = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0.25f).apply {
            duration = 1100L
            this.startDelay = startDelay
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        startAnimator(pulse)
    }

    /**
     * Registers the animator before starting it, so onDestroyView can cancel it.
     */
    fun startAnimator(animator: ValueAnimator) {
        runningAnimators += animator
        animator.start()
    }

    /**
     * Requires a room id and a user id. Without them it dismisses, with a toast only on the first
     * load. The full-card progress overlay is shown only on the first load; polls update quietly.
     */
    fun loadLuckyBags(firstLoad: Boolean) {
        val ctx: Context = context ?: return
        val uid: Int = UserSession2.currentUserId(ctx) ?: 0
        if (roomId <= 0 || uid <= 0) {
            if (firstLoad) {
                Toast.makeText(ctx, ctx.getString(R.string.ssss_167), Toast.LENGTH_SHORT).show()
            }
            dismissSafely()
            return
        }
        if (loadInFlight) {
            reloadPending = true
            return
        }
        loadInFlight = true
        if (firstLoad) {
            setProgressVisible(true)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            loadLuckyBagsOnce(uid, firstLoad)
        }
    }

    fun setProgressVisible(visible: Boolean) {
        progressOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The label is always written, so each WAITING call can refresh its countdown text. The rest
     * of the styling runs only when the state actually changes.
     */
    fun setActionState(state: ActionState, label: String) {
        actionLabelView.text = label
        if (actionState == state) return
        actionState = state

        // The old click listener is cleared on every state change. updateBagState binds a fresh
        // one every time it lands in READY, so the listener always captures the newest item.
        actionView.setOnClickListener(null)
        actionView.isClickable = state == ActionState.READY

        val isReady = state == ActionState.READY || state == ActionState.CLAIMING
        actionSpinner.visibility = if (state == ActionState.CLAIMING) View.VISIBLE else View.GONE
        actionLabelView.visibility = if (state == ActionState.CLAIMING) View.INVISIBLE else View.VISIBLE
        actionClockView.visibility = if (state == ActionState.WAITING) View.VISIBLE else View.GONE
        actionProgressView.visibility = if (state == ActionState.WAITING) View.VISIBLE else View.GONE
        actionOpenView.visibility = if (isReady) View.VISIBLE else View.GONE

        actionView.setBackgroundResource(
            if (state == ActionState.DISABLED) R.drawable.bg_lucky_bag_action_disabled else R.drawable.bg_lucky_bag_action_open,
        )
        actionView.elevation = if (isReady) dpToPx(2f) else 0f
        actionLabelView.setTextColor(
            when (state) {
                ActionState.DISABLED -> Color.parseColor("#A0A6B1")
                ActionState.WAITING -> Color.parseColor("#EF4F8B")
                else -> Color.WHITE
            },
        )
        actionLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isReady) 17f else 15.5f)

        if (state != ActionState.READY) {
            stopSweep()
            return
        }

        // The sweep is started once per READY state. It is posted so the button's width is known
        // after layout. If the width is still 0, no sweep starts until the state changes again.
        if (sweepAnimator != null) return
        actionSweepView.visibility = View.VISIBLE
        actionSweepView.post {
            val width = actionView.width.toFloat()
            if (width <= 0f) return@post
            // Moves from one full width left of the button to 0.9 of its width to the right, then
            // restarts.
            sweepAnimator = ObjectAnimator.ofFloat(actionSweepView, View.TRANSLATION_X, -width, width * 0.9f).apply {
                duration = 1700L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
                startAnimator(this)
            }
        }
    }

    /**
     * Also removes the animator from runningAnimators, so repeated READY and non-READY switches do
     * not pile up cancelled animators.
     */
    fun stopSweep() {
        val current = sweepAnimator
        if (current != null) {
            current.cancel()
            runningAnimators -= current
        }
        sweepAnimator = null
        actionSweepView.visibility = View.GONE
    }

    /**
     * Returns early once the result is shown. Because of this, the reload after a claim updates
     * only the data and the entry state, and never the card or a dismiss.
     */
    fun updateBagState() {
        val ctx: Context? = context
        if (ctx == null || !isAdded || view == null || resultShown) return

        val item = bagItems.firstOrNull()
        // An empty list means no bag is active, so the dialog closes.
        if (item == null) {
            lastBagId = null
            dismissSafely()
            return
        }

        // Header fields are bound only when the shown bag changes. The progress level is set
        // directly here, without animation, so the fill does not sweep over from the old bag.
        if (lastBagId != item.bag_id) {
            val senderName = senderDisplayName(ctx, item)
            val line = ctx.getString(R.string.ssss_117, senderName)
            val spannable = SpannableString(line)
            // Bolds the first place the name appears in the formatted line. If the format leaves
            // the name out, the line is shown plain.
            val start = line.indexOf(senderName)
            if (start >= 0) {
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + senderName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            senderLineView.text = spannable
            // Uses '.' as the grouping mark, so for example 1234567 is shown as "1.234.567".
            val symbols = DecimalFormatSymbols(Locale.US)
            symbols.groupingSeparator = '.'
            amountView.text = DateFormats.wrapInIsolate(DecimalFormat("#,###", symbols).format(item.gross_diamonds))
            splitView.text = ctx.getString(R.string.ssss_121, item.receiver_limit)
            ImageLoader.load(avatarView, item.sender_head_image, R.drawable.icon_head)
            progressAnimator?.cancel()
            actionProgressView.background.level = progressLevel(item)
            lastBagId = item.bag_id
        }

        // While a claim is running, the button stays in CLAIMING and the hint stays as it is.
        if (claimInProgress) return

        val seconds = item.seconds_until_open.coerceAtLeast(0)
        val remainingSeconds = item.seconds_until_expire.coerceAtLeast(0)
        val viewerUid = UserSession2.currentUserId(ctx) ?: 0
        // The sender is blocked from their own bag only when sender_can_claim is false and a
        // signed-in user id matches the bag's sender.
        if (!item.sender_can_claim && viewerUid > 0 && viewerUid == item.sender_user_id) {
            setActionState(ActionState.DISABLED, ctx.getString(R.string.ssss_133))
            hintView.text = ctx.getString(R.string.ssss_79)
            return
        }
        // Before the bag opens, the fill animates from its current level to the new one over one
        // second, matching the one-second tick, so it moves smoothly.
        if (seconds > 0) {
            setActionState(ActionState.WAITING, ctx.getString(R.string.ssss_100, formatCountdown(seconds)))
            val targetProgress = progressLevel(item)
            val background = actionProgressView.background
            if (background != null) {
                val startProgress = background.level
                if (startProgress != targetProgress) {
                    progressAnimator?.cancel()
                    progressAnimator = ValueAnimator.ofInt(startProgress, targetProgress).apply {
                        duration = 1000L
                        interpolator = LinearInterpolator()
                        addUpdateListener { animation ->
                            background.level = animation.animatedValue as Int
                        }
                        start()
                    }
                }
            }
            hintView.text = ctx.getString(R.string.ssss_120)
        } else if (remainingSeconds > 0 && item.remaining_receivers > 0) {
            setActionState(ActionState.READY, ctx.getString(R.string.ssss_99))
            actionView.setOnClickListener {
                claimBag(item)
            }
            hintView.text = ctx.getString(R.string.ssss_119, item.remaining_receivers, formatCountdown(remainingSeconds))
        } else {
            setActionState(ActionState.DISABLED, ctx.getString(R.string.ssss_133))
            hintView.text = ctx.getString(R.string.ssss_130)
        }
    }

    /**
     * Guards against double taps. A missing user id returns before the flag is set, so the button
     * stays READY.
     */
    private fun claimBag(item: ValnoToActiveItemDto) {
        if (claimInProgress) return
        val ctx: Context = context ?: return
        val uid: Int = UserSession2.currentUserId(ctx) ?: return

        claimInProgress = true
        setActionState(ActionState.CLAIMING, ctx.getString(R.string.ssss_78))
        viewLifecycleOwner.lifecycleScope.launch {
            claimValnoToOnce(item, uid)
        }
    }

    /**
     * Counts as a win only when status is "won" and diamonds_won is above 0. Any other status, and
     * "won" with 0 diamonds, gets the lose styling.
     */
    fun showClaimResult(resultDto: ClaimValnoToResponseDto, senderName: String) {
        val ctx = context ?: return

        resultShown = true
        stopSweep()

        val won = resultDto.status == "won" && resultDto.diamonds_won > 0
        resultHeader.setBackgroundResource(if (won) R.drawable.bg_lucky_bag_result_header_win else R.drawable.bg_lucky_bag_result_header_lose)
        resultRaysView.visibility = if (won) View.VISIBLE else View.GONE
        resultConfettiView.visibility = if (won) View.VISIBLE else View.GONE
        resultSparkleView.visibility = if (won) View.VISIBLE else View.GONE
        resultIconView.setImageResource(
            if (won) R.drawable.ic_lucky_bag_celebration else R.drawable.ic_lucky_bag_empty,
        )

        resultAmountRow.visibility = if (won) View.VISIBLE else View.GONE
        resultAddedRow.visibility = if (won) View.VISIBLE else View.GONE
        if (won) {
            resultTitleView.text = ctx.getString(R.string.ssss_251)
            resultMessageView.text = ctx.getString(R.string.ssss_122, senderName)
            resultButton.text = ctx.getString(R.string.ssss_98)
            resultButton.setBackgroundResource(R.drawable.bg_lucky_bag_result_button_win)
            resultButton.setTextColor(Color.WHITE)
            resultButton.elevation = dpToPx(2f)
            closeView.setBackgroundResource(R.drawable.bg_lucky_bag_close_button_win)
            closeView.setColorFilter(Color.WHITE)
        } else {
            resultTitleView.text = ctx.getString(R.string.ssss_232)
            // The expired-bag text is used only when the status is "unavailable" and no time is
            // left. Other losses get the general message.
            resultMessageView.text = if (resultDto.status == "unavailable" && resultDto.seconds_until_expire <= 0) {
                ctx.getString(R.string.ssss_130)
            } else {
                ctx.getString(R.string.ssss_73)
            }
            resultButton.text = ctx.getString(R.string.ssss_8)
            resultButton.setBackgroundResource(R.drawable.bg_lucky_bag_result_button)
            resultButton.setTextColor(Color.parseColor("#EF4F8B"))
            resultButton.elevation = 0f
            closeView.setBackgroundResource(R.drawable.bg_lucky_bag_close_button)
            closeView.setColorFilter(Color.parseColor("#6B7280"))
        }

        // Measures the result content at the card's exact width with no height limit to get the
        // target height. The card is then pinned to its current height so the change can be
        // animated.
        val fromHeight = cardContainer.height
        resultContent.alpha = 0f
        resultContent.visibility = View.VISIBLE
        val wMeasure = View.MeasureSpec.makeMeasureSpec(cardContainer.width, View.MeasureSpec.EXACTLY)
        val hMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        resultContent.measure(wMeasure, hMeasure)
        val toHeight = resultContent.measuredHeight
        // If the card has not been laid out, the content is swapped at once with no animation.
        if (fromHeight <= 0 || toHeight <= 0) {
            waitContent.visibility = View.GONE
            resultContent.alpha = 1f
        } else {
            val lp = cardContainer.layoutParams
            lp.height = fromHeight
            cardContainer.layoutParams = lp

            // Over 300 ms, moves the card height between the two values and cross-fades the two
            // contents. For example, going from 400px to 520px, it is 460px halfway. The wait
            // content is removed when the animation ends, and the card keeps the final fixed
            // height.
            val result = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300L
                interpolator = DecelerateInterpolator()
                addUpdateListener { m ->
                    val p = m.animatedFraction
                    cardContainer.layoutParams.height = (fromHeight + (toHeight - fromHeight) * p).toInt()
                    cardContainer.requestLayout()
                    waitContent.alpha = 1 - p
                    resultContent.alpha = p
                }
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        waitContent.visibility = View.GONE
                    }
                })
            }
            startAnimator(result)
            resultIconView.scaleX = 0.6f
            resultIconView.scaleY = 0.6f
            resultIconView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(420L)
                .setInterpolator(OvershootInterpolator(2f))
                .start()
        }

        val targetAmount = resultDto.diamonds_won

        // The result icon keeps drifting 3dp up and down for both outcomes.
        val infiniteFloat = ObjectAnimator.ofFloat(resultIconView, View.TRANSLATION_Y, -dpToPx(3f), dpToPx(3f)).apply {
            duration = 1500L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        startAnimator(infiniteFloat)
        if (!won) {
            resultAmountView.text = ""
        } else {
            val rays = ObjectAnimator.ofFloat(resultRaysView, View.ROTATION, 0f, 360f).apply {
                duration = 14_000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
            startAnimator(rays)
            val confetti = ObjectAnimator.ofFloat(resultConfettiView, View.ROTATION, -6f, 6f).apply {
                duration = 2_400L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
            }
            startAnimator(confetti)
            startPulse(resultSparkleView, startDelay = 0L)
            // Counts up from 0 to the amount won over 900 ms. A negative amount is clamped to 0.
            val counter = ValueAnimator.ofInt(0, targetAmount.coerceAtLeast(0)).apply {
                duration = 900L
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    resultAmountView.text = (animation.animatedValue as Int).toString()
                }
            }
            startAnimator(counter)
        }
        if (won) {
            cardContainer.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        }

        // Fetches again so the host's entry state reflects the claimed bag. updateBagState does
        // not touch the visible result, because resultShown is true.
        viewLifecycleOwner.lifecycleScope.launch {
            loadLuckyBags(firstLoad = false)
        }
    }

    /**
     * Tells the host how many bags are active and the first bag's id, or 0 if none.
     * "claimable_bag_ids" holds every positive bag id in the list, whatever each bag's open or
     * expire state.
     */
    fun publishEntryState() {
        if (!isAdded) return
        val parentManager = parentFragmentManager
        val bundle = Bundle().apply {
            putInt("room_id", roomId)
            putInt("active_count", bagItems.size.coerceAtLeast(0))
            putInt(
                "oldest_bag_id",
                bagItems.firstOrNull()?.bag_id ?: 0,
            )
            putIntArray(
                "claimable_bag_ids",
                bagItems.mapNotNull { it.bag_id.takeIf { id -> id > 0 } }.toIntArray(),
            )
        }
        parentManager.setFragmentResult("voice_room_lucky_bag_entry_state", bundle)
    }

    /**
     * Every change to the list must go through here so the host stays in sync.
     */
    fun setBagItems(items: List<ValnoToActiveItemDto>) {
        bagItems = items
        publishEntryState()
    }

    /**
     * Does nothing once the fragment is detached, and drops any exception dismiss throws.
     */
    fun dismissSafely() {
        if (!isAdded) return
        runCatching { dismiss() }
    }

    /**
     * A null, blank or whitespace-only sender name falls back to a generic string.
     */
    fun senderDisplayName(ctx: Context, item: ValnoToActiveItemDto): String {
        return item.sender_name?.trim()?.takeIf { it.isNotBlank() } ?: ctx.getString(R.string.ssss_112)
    }

    /** Elapsed share of the wait until the bag opens, as a drawable level (0..10000). */
    fun progressLevel(item: ValnoToActiveItemDto): Int {
        // The total is clamped to at least 1 to avoid dividing by zero. The product is computed as
        // a Long so it cannot overflow. For example, with created_at 1000, claim_open_at 1060 and
        // 15 seconds left, the elapsed time is 45 of 60, giving 7500.
        val total = (item.claim_open_at - item.created_at).coerceAtLeast(1)
        val remaining = item.seconds_until_open.coerceAtLeast(0)
        val elapsed = (total - remaining).coerceIn(0, total)
        return ((elapsed * 10_000L) / total).toInt()
    }

    fun dpToPx(value: Float): Float = value * resources.displayMetrics.density

    /**
     * loadInFlight is cleared on every path, including when the context is gone. Otherwise later
     * loads would only set reloadPending and never run.
     */
    private suspend fun loadLuckyBagsOnce(uid: Int, firstLoad: Boolean) {
        val context = context ?: run {
            loadInFlight = false
            return
        }

        runCatching {
            fetchActiveBags(uid)
        }.onSuccess { items ->
            loadInFlight = false
            setProgressVisible(false)
            setBagItems(items)
            // With an empty list, updateBagState dismisses the dialog.
            updateBagState()
            if (reloadPending) {
                reloadPending = false
                loadLuckyBags(firstLoad = false)
            }
        }.onFailure { throwable ->
            loadInFlight = false
            setProgressVisible(false)
            // Cancellation is rethrown so the coroutine ends normally when the view goes away.
            // Only the first load reports an error and closes the dialog. A failed poll keeps the
            // old items.
            if (throwable is kotlinx.coroutines.CancellationException) throw throwable
            if (firstLoad) {
                val message = (throwable as? Exception)?.let { errorMessage(it) }
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                dismissSafely()
            }
        }
    }

    /**
     * The network call runs on the IO dispatcher. A null items field becomes an empty list.
     */
    suspend fun fetchActiveBags(uid: Int): List<ValnoToActiveItemDto> {
        val response: ValnoToActiveListDto = withContext(Dispatchers.IO) {
            ApiClient.api.getActiveLuckyBags(roomId, uid, 50)
        }
        return response.items.orEmpty()
    }

    /**
     * Maps known server error codes to specific strings. A null or unknown code falls through to
     * VoiceChatUtils.describeApiError.
     */
    fun errorMessage(error: Exception): String? {
        val context = context ?: return null
        return when (VoiceChatUtils.parseHttpException(error)?.code.orEmpty()) {
            "lucky_bag_not_found" -> context.getString(R.string.ssss_130)
            "sender_claim_not_allowed" -> context.getString(R.string.ssss_79)
            "lucky_bag_claim_in_progress" -> context.getString(R.string.ssss_77)
            else -> VoiceChatUtils.describeApiError(context, VoiceChatUtils.parseHttpException(error))
        }
    }

    companion object {
        /**
         * Minutes are not rolled into hours, so 125 gives "02:05" and 3600 gives "60:00". Callers
         * pass values already clamped at 0.
         */
        fun formatCountdown(seconds: Int): String {
            val minutes = seconds / 60
            val remainder = seconds % 60
            return String.format(Locale.US, "%02d:%02d", minutes, remainder)
        }
    }

    /**
     * On failure, the flag is cleared, a toast shows, and the bags are reloaded so the button
     * state matches the server. On success, claimInProgress is left set and the result screen
     * takes over.
     */
    private suspend fun claimValnoToOnce(item: ValnoToActiveItemDto, uid: Int) {
        val context = context ?: run {
            claimInProgress = false
            return
        }
        val response = runCatching {
            withContext(Dispatchers.IO) {
                ApiClient.api.claimValnoTo(bagId = item.bag_id, userId = uid, roomId = roomId)
            }
        }
        response.onFailure { throwable ->
            claimInProgress = false
            if (throwable is kotlinx.coroutines.CancellationException) throw throwable
            val description = (throwable as? Exception)?.let { errorMessage(it) }
            if (description != null) {
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show()
            }
            loadLuckyBags(firstLoad = false)
        }.onSuccess { claimResult: ClaimValnoToResponseDto ->
            showClaimResult(claimResult, senderDisplayName(context, item))
        }
    }

}

/*
 * Runs a bottom sheet where the user picks a diamond amount and a receiver count for a lucky bag
 * in a voice room, checks both against server-sent options, and shows the wallet balance.
 * onViewCreated binds the views and launches two coroutines on the view lifecycle. One loads the
 * send options, which drive the amount chips, the receiver range and the room-cap flag. The other
 * fetches the balance while a progress overlay is shown. Every edit goes through refreshSummary,
 * which updates the range text, the fee-adjusted net amount, the button alphas and the error line,
 * then calls refreshSendEnabled to gate the send button. A successful send reaches the parent as a
 * fragment result under RESULT_SEND_SUCCESS.
 */
package app.valnoto

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.helpers.AppHelpers
import app.session2.BalanceManager
import app.session2.UserSession2
import app.ui.dialog.PopupHelper
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.vip.center.ActionClickListener
import app.voice.room.BottomSheetShowListener2
import app.voice.room.DispatchingTextWatcher
import app.bootstrap.VoiceChatUtils
import format.DiamondAmounts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.solvifen.app.R
import com.solvifen.app.core.network.model.ValnoToAmountOptionDto
import com.solvifen.app.core.network.model.ValnoToSendOptionsDto
import com.solvifen.app.feature.wallet.WalletActivity
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Bottom sheet for sending a lucky bag in a voice room: amount choice, receiver count, fee-aware
 * validation, balance display and wallet top-up.
 */
class ValnoToSendDialog : AppBottomSheetFragment() {

    /**
     * Read from the arguments in onCreate and 0 when absent; onViewCreated treats a non-positive
     * id as an expired session and dismisses the sheet.
     */
    var roomId = 0
    /**
     * Null until loadSendOptions succeeds. While null, the receiver range falls back to 1–1, the
     * send button stays disabled, and errorMessageFor uses the cap message without a count.
     */
    var sendOptions: ValnoToSendOptionsDto? = null
    /**
     * Never negative once updateBalance has run; seeded from the stored balance in onViewCreated
     * before the fetched one arrives.
     */
    var balance = 0
    /**
     * Diamonds of the chosen option, with 0 meaning nothing chosen; the render and fee code treat
     * a negative value as 0. renderAmounts highlights the chip whose amount equals this value.
     */
    var selectedAmount = 0
    /**
     * The setter is renamed on the JVM because a default setReceiverCount(int) would clash with
     * the public setReceiverCount(Int) method below, which writes the input field rather than this
     * property.
     */
    @set:JvmName("setReceiverCountValue") var receiverCount = 1
    /**
     * While true, refreshSendEnabled keeps the send button disabled whatever else holds.
     */
    var isSending = false
    /**
     * True once the room's active bag count reaches its maximum; this blocks sending and puts the
     * cap message first in refreshSummary.
     */
    var isRoomLimitReached = false
    /**
     * Set by loadWallet only when the wallet activity actually started, and consumed once in
     * onResume.
     */
    var walletReturnPending = false

    // Set while setReceiverCount() writes the input programmatically.
    var isUpdatingReceivers = false

    /**
     * Generated once per fragment instance, so every send attempt from this instance sees the same
     * value.
     */
    val requestId: String = UUID.randomUUID().toString()

    /**
     * These lateinit views are bound in onViewCreated; any method here that touches them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var headerView: View
    lateinit var progressOverlay: View
    lateinit var balanceValue: TextView
    lateinit var rechargeButton: View
    lateinit var heroAmountView: TextView
    lateinit var amountContainer: LinearLayout
    lateinit var receiversRangeView: TextView
    lateinit var receiversInput: AppCompatEditText
    lateinit var minusButton: View
    lateinit var plusButton: View
    lateinit var opensView: TextView
    lateinit var expiresView: TextView
    lateinit var errorView: TextView
    lateinit var sendButton: TextView

    /** Maps a failed request to a user-facing message, or null when the fragment has no context. */
    fun errorMessageFor(e: Exception): String? {
        // Without a context no string can be resolved, so callers receive null and show nothing.
        val context = context ?: return null
        // When the exception yields no parsed code, the empty fallback matches no known code and
        // goes to the generic API description.
        return when (VoiceChatUtils.parseHttpException(e)?.code ?: "") {
            "insufficient_diamonds" -> context.getString(R.string.lucky_bag_error_insufficient_diamonds)
            "room_active_bags_limit_reached" -> {
                // The count-bearing message needs the loaded cap value, so it is used only once
                // options exist.
                val options = sendOptions
                if (options != null) {
                    context.getString(
                        R.string.lucky_bag_error_room_active_bags_limit_reached_count,
                        options.max_active_bags_per_room
                    )
                } else {
                    context.getString(R.string.lucky_bag_error_room_active_bags_limit_reached)
                }
            }
            "invalid_lucky_bag_amount" -> context.getString(R.string.lucky_bag_error_invalid_amount)
            "receiver_limit_exceeds_net_diamonds" ->
                context.getString(R.string.lucky_bag_error_receiver_limit_exceeds_net_diamonds)
            "lucky_bag_send_in_progress" -> context.getString(R.string.lucky_bag_error_send_in_progress)
            "invalid_lucky_bag_room_or_sender" -> context.getString(R.string.lucky_bag_error_invalid_room_or_sender)
            "lucky_bags_disabled" -> context.getString(R.string.lucky_bag_error_disabled)
            "receiver_limit_out_of_range" -> context.getString(R.string.lucky_bag_error_receiver_limit_out_of_range)
            "lucky_bag_create_failed" -> context.getString(R.string.lucky_bag_error_create_failed)
            else -> VoiceChatUtils.describeApiError(context, VoiceChatUtils.parseHttpException(e))
        }
    }

    /** Reports a successful send to the parent fragment manager. */
    fun publishSendSuccess(roomId: Int, bagId: Int, senderCanClaim: Boolean) {
        // parentFragmentManager throws when the fragment is not attached, so a late success after
        // dismissal is dropped.
        if (!isAdded) {
            return
        }
        val result = Bundle()
        result.putInt("lucky_bag_send_room_id", roomId)
        result.putInt("lucky_bag_send_bag_id", bagId)
        result.putBoolean("lucky_bag_send_sender_can_claim", senderCanClaim)
        // Listeners registered on the parent manager for this key receive the room id, bag id and
        // claim flag.
        parentFragmentManager.setFragmentResult(RESULT_SEND_SUCCESS, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives 0, which onViewCreated then rejects.
        roomId = arguments?.getInt(ARG_ROOM_ID).orZero()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_voice_room_lucky_bag_send, container, false)

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so later resumes without a wallet trip do not
        // refresh again.
        if (walletReturnPending) {
            walletReturnPending = false
            val context = context
            if (context != null) {
                BalanceManager.refreshBalanceAsync(context, "voice_lucky_bag.wallet_return", true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; the sheet gets a transparent
        // background and full width.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val window = dialog?.window
        if (window != null) {
            // The window draws behind the system bars, and the navigation bar is made transparent
            // with dark icons.
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
            window.navigationBarColor = Color.TRANSPARENT
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // The window resizes when the soft keyboard opens while the receiver count is being
            // typed.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setOnShowListener(BottomSheetShowListener2(this@ValnoToSendDialog, 1))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressOverlay = view.findViewById(R.id.valnoToProgressOverlay)
        headerView = view.findViewById(R.id.valnoToSendHeader)
        balanceValue = view.findViewById(R.id.valnoToBalanceValue)
        rechargeButton = view.findViewById(R.id.valnoToRechargeButton)
        heroAmountView = view.findViewById(R.id.valnoToHeroAmount)
        amountContainer = view.findViewById(R.id.valnoToAmountContainer)
        receiversRangeView = view.findViewById(R.id.valnoToReceiversRange)
        receiversInput = view.findViewById(R.id.valnoToReceiversInput)
        minusButton = view.findViewById(R.id.valnoToMinus)
        plusButton = view.findViewById(R.id.valnoToPlus)
        opensView = view.findViewById(R.id.valnoToOpensValue)
        expiresView = view.findViewById(R.id.valnoToExpiresValue)
        errorView = view.findViewById(R.id.valnoToSendError)
        sendButton = view.findViewById(R.id.valnoToSendButton)

        // Placeholders until refreshSummary writes the delays from the loaded options.
        opensView.text = getString(R.string.update_later)
        expiresView.text = getString(R.string.update_later)

        rechargeButton.setOnClickListener(SendSheetClickListener(this, 0))
        view.findViewById<View>(R.id.valnoToCloseButton).setOnClickListener(SendSheetClickListener(this, 1))
        minusButton.setOnClickListener(SendSheetClickListener(this, 2))
        plusButton.setOnClickListener(SendSheetClickListener(this, 3))

        receiversInput.addTextChangedListener(DispatchingTextWatcher(this, 3))
        sendButton.setOnClickListener(SendSheetClickListener(this, 4))

        // Options load only for a known user; otherwise sendOptions stays null and sending stays
        // disabled.
        val userId = UserSession2.getUserId(requireContext())
        if (userId != null) {
            viewLifecycleOwner.lifecycleScope.launch { loadSendOptions(userId) }
        }

        val context = context
        if (context != null) {
            // A missing user id becomes 0, which fails the check below.
            val currentUserId = UserSession2.getUserId(context) ?: 0
            if (roomId > 0 && currentUserId > 0) {
                // Show the last known balance of this user until the refreshed one arrives.
                val storedBalance = BalanceManager.loadStoredBalance(context.applicationContext)
                if (storedBalance != null && storedBalance.userId == currentUserId) {
                    balance = storedBalance.diamonds
                    // A fixed US grouping pattern, so 12345 is formatted as "12,345" whatever the
                    // device locale is.
                    val symbols = DecimalFormatSymbols(Locale.US)
                    val formatter = DecimalFormat("#,###", symbols)
                    balanceValue.text = AppHelpers.normalizeArabicDigits(formatter.format(balance))
                }
                // loadBalance hides the overlay again on both success and failure.
                setProgressVisible(visible = true)
                viewLifecycleOwner.lifecycleScope.launch { loadBalance(currentUserId) }
            } else {
                // Without a valid room and user the sheet cannot work, so it warns and closes
                // itself if still attached.
                Toast.makeText(context, context.getString(R.string.status_session_expired), Toast.LENGTH_SHORT).show()
                if (isAdded) {
                    dismiss()
                }
            }
        }
    }

    private suspend fun loadSendOptions(userId: Int) {
        runCatching {
            bagFeeFetcher(this, userId)
        }
            .onSuccess { dto ->
                sendOptions = dto
                // For example, 3 active bags with a maximum of 3 gives true; the flag changes only
                // when options are loaded again.
                isRoomLimitReached = dto.room_active_bag_count >= dto.max_active_bags_per_room
                renderAmounts(dto.amount_options)
                // The same normalisation as elsewhere: a minimum below 1 becomes 1, and a maximum
                // below the minimum becomes the minimum.
                val minimum = maxOf(dto.receiver_count_min, 1)
                val maximum = maxOf(dto.receiver_count_max, minimum)
                // Reset to the minimum only when the current count is outside the returned range.
                if (receiverCount !in minimum..maximum) {
                    receiverCount = minimum
                    setReceiverCount(minimum)
                }
                // Runs even when the count is unchanged, so the range text, delays, cap message
                // and button follow the new options.
                refreshSummary()
            }
            .onFailure { throwable ->
                val message = (throwable as? Exception)?.let { errorMessageFor(it) }
                if (message != null) {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                }
            }
    }

    private suspend fun loadBalance(userId: Int) {
        runCatching { BalanceManager.fetchBalance(requireContext().applicationContext, "voice_lucky_bag_send", force = true) }
            .onSuccess { wallet ->
                if (!isAdded) return
                // A balance for another user (the session changed meanwhile) is not shown.
                if (wallet != null && wallet.userId == userId) updateBalance(wallet.userId, wallet.diamonds)
                // The button state is re-evaluated even when the fetched wallet was not applied.
                refreshSendEnabled()
                setProgressVisible(visible = false)
            }
            .onFailure { throwable ->
                setProgressVisible(visible = false)
                // Same mapping as loadSendOptions; unknown or context-less failures stay silent
                // apart from hiding the overlay.
                val message = (throwable as? Exception)?.let { errorMessageFor(it) }
                if (message != null) {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                }
            }
    }

    fun renderAmounts(amounts: List<ValnoToAmountOptionDto>) {
        // All chips are rebuilt from scratch, so a new selection only shows once this runs again
        // with the list; each chip's listener is given the full list for that.
        val root = amountContainer
        root.removeAllViews()

        // The hero amount shows the selected amount, or 0 when none is selected.
        val heroAmount: Int
        if (selectedAmount < 0) {
            heroAmount = 0
        } else {
            heroAmount = selectedAmount
        }
        val symbols = DecimalFormatSymbols(Locale.US)
        val formatter = DecimalFormat("#,###", symbols)
        heroAmountView.text = AppHelpers.normalizeArabicDigits(formatter.format(heroAmount))

        // With no options, one grey centered placeholder fills the row and no chip can be tapped.
        if (amounts.isEmpty()) {
            val emptyState = TextView(requireContext()).apply {
                text = getString(R.string.lucky_bag_send_no_amounts)
                setTextColor(Color.parseColor("#6B7280"))
                textSize = 13f
                gravity = Gravity.CENTER
            }
            root.addView(emptyState, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            return
        }

        // Chips share the row width equally through weight 1. Each chip whose amount equals
        // selectedAmount is highlighted with the card background, a small elevation and the pink
        // label colour.
        for (amountOption in amounts) {
            val isSelected: Boolean
            if (amountOption.diamonds_amount == selectedAmount) {
                isSelected = true
            } else {
                isSelected = false
            }

            val chipColor: Int
            if (isSelected) {
                chipColor = Color.parseColor("#EF4F8B")
            } else {
                chipColor = Color.parseColor("#6B7280")
            }

            val amountChip = LinearLayout(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                gravity = Gravity.CENTER
                orientation = LinearLayout.HORIZONTAL
                if (isSelected) {
                    setBackgroundResource(R.drawable.card_top_gifter_1st)
                    elevation = dp(2).toFloat()
                }
                // The chip carries the spoken description while the diamond icon is hidden from
                // accessibility, so each chip is announced once.
                contentDescription = DiamondAmounts.describe(amountOption.diamonds_amount)
            }

            val diamondView = ImageView(amountChip.context).apply {
                setImageResource(R.drawable.ic_voice_room_diamond)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            amountChip.addView(diamondView, LinearLayout.LayoutParams(dp(14), dp(14)))

            val amountLabel = TextView(amountChip.context).apply {
                text = DiamondAmounts.format(amountOption.diamonds_amount)
                textSize = 14f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(chipColor)
                includeFontPadding = false
                maxLines = 1
            }

            val labelParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dp(4)
            }
            amountChip.addView(amountLabel, labelParams)
            // The listener receives this chip's option together with the whole list.
            amountChip.setOnClickListener(ActionClickListener(this, amountOption, amounts, 11))
            root.addView(amountChip)
        }
    }

    fun refreshSendEnabled() {
        val lowerBound: Int
        val upperBound: Int
        // The bounds are normalised as in loadSendOptions, and fall back to 1–1 while options are
        // missing.
        val receiverCountMin = sendOptions?.receiver_count_min
        if (receiverCountMin != null && receiverCountMin >= 1) {
            lowerBound = receiverCountMin
        } else {
            lowerBound = 1
        }
        val receiverCountMax = sendOptions?.receiver_count_max
        if (receiverCountMax != null && receiverCountMax >= lowerBound) {
            upperBound = receiverCountMax
        } else {
            upperBound = lowerBound
        }

        // Validation reads the typed text, not receiverCount, so empty or non-numeric input fails
        // it.
        val enteredReceiverCount = receiversInput.text?.toString()?.trim()?.toIntOrNull()
        val isReceiverCountValid = enteredReceiverCount != null && (lowerBound..upperBound).contains(enteredReceiverCount)
        val feePercent = sendOptions?.fee_percent ?: 0.0
        val selectedAmountSnapshot: Int
        if (selectedAmount < 0) {
            selectedAmountSnapshot = 0
        } else {
            selectedAmountSnapshot = selectedAmount
        }
        // For example, an amount of 1000 at a 5.0% fee gives a fee of 50, leaving 950. Up to 950
        // receivers pass, and 951 fails because each receiver needs at least one diamond.
        val distributableAmount = selectedAmountSnapshot - feeOf(feePercent)
        val canDistributableAmountCoverReceivers: Boolean
        if (distributableAmount < 0) {
            canDistributableAmountCoverReceivers = false
        } else {
            canDistributableAmountCoverReceivers = enteredReceiverCount != null && distributableAmount >= enteredReceiverCount
        }

        val canSend: Boolean
        // Every condition must hold at once. No request may be in flight, the options must say
        // sending is enabled, the room must be below its active-bag cap, an amount must be chosen,
        // the typed count must be in range, and the net amount must cover it.
        if (!isSending && !isRoomLimitReached && sendOptions?.is_enabled == true && selectedAmount > 0 && isReceiverCountValid && canDistributableAmountCoverReceivers) {
            canSend = true
        } else {
            canSend = false
        }
        // Called after every summary refresh and after the balance load, so the button always
        // reflects the latest state.
        sendButton.isEnabled = canSend
    }

    fun refreshSummary() {
        val options = sendOptions
        val receiverCountMin = options?.receiver_count_min
        val lowerBound: Int
        if (receiverCountMin != null && receiverCountMin >= 1) {
            lowerBound = receiverCountMin
        } else {
            lowerBound = 1
        }
        val receiverCountMax = options?.receiver_count_max
        val upperBound: Int
        if (receiverCountMax != null && receiverCountMax >= lowerBound) {
            upperBound = receiverCountMax
        } else {
            upperBound = lowerBound
        }
        // For example, "1 – 1" while options are missing, or "2 – 10" once loaded.
        receiversRangeView.text = String.format(Locale.US, "%d – %d", lowerBound, upperBound)

        val feePercent = options?.fee_percent ?: 0.0
        val amount: Int
        if (selectedAmount < 0) {
            amount = 0
        } else {
            amount = selectedAmount
        }
        // The net amount is clamped at 0 for the message check below, unlike refreshSendEnabled,
        // which rejects a negative net amount directly.
        var netAmount = amount - feeOf(feePercent)
        if (netAmount < 0) {
            netAmount = 0
        }

        if (options != null) {
            // Without options the placeholders set in onViewCreated remain.
            opensView.text = formatDelay(options.claim_open_delay_seconds)
            expiresView.text = formatDelay(options.expire_after_seconds)
        }

        val typedReceivers = receiversInput.text?.toString()?.trim()?.toIntOrNull()
        val validTypedReceivers: Int?
        if (typedReceivers != null && typedReceivers in lowerBound..upperBound) {
            validTypedReceivers = typedReceivers
        } else {
            validTypedReceivers = null
        }
        // Empty input counts as the lower bound for the alphas, so the minus button dims; an
        // out-of-range typed number counts as itself.
        val displayedReceivers = typedReceivers ?: lowerBound
        // The property follows the text: the typed number even when it is out of range, and 0 when
        // the text is not a number.
        receiverCount = validTypedReceivers ?: typedReceivers ?: 0

        // At a bound the buttons are only dimmed and stay clickable; adjustReceivers clamps the
        // result anyway.
        val minusAlpha: Float
        if (options != null && displayedReceivers > lowerBound) {
            minusAlpha = 1f
        } else {
            minusAlpha = 0.4f
        }
        minusButton.alpha = minusAlpha

        val plusAlpha: Float
        if (options != null && displayedReceivers < upperBound) {
            plusAlpha = 1f
        } else {
            plusAlpha = 0.4f
        }
        plusButton.alpha = plusAlpha

        // Only one message is shown, checked in this order: room cap, then the receiver range,
        // then net-amount coverage. Before options load, nothing is shown.
        val roomLimitMessage: String?
        if (isRoomLimitReached) {
            roomLimitMessage = getString(R.string.lucky_bag_error_room_active_bags_limit_reached)
        } else if (options == null) {
            roomLimitMessage = null
        } else if (validTypedReceivers == null) {
            roomLimitMessage = getString(R.string.lucky_bag_receiver_limit_range_error, lowerBound, upperBound)
        } else if (netAmount < validTypedReceivers) {
            roomLimitMessage = getString(R.string.lucky_bag_error_receiver_limit_exceeds_net_diamonds)
        } else {
            roomLimitMessage = null
        }

        errorView.text = roomLimitMessage
        if (roomLimitMessage == null) {
            errorView.visibility = View.GONE
        } else {
            errorView.visibility = View.VISIBLE
        }

        // Runs last, so the button agrees with the message just shown.
        refreshSendEnabled()
    }

    fun showInsufficientDialog() {
        val context = context ?: return
        // All texts are resolved up front from the current context; loadWallet is handed to the
        // confirm dialog as its action.
        val insufficientTitle = context.getString(R.string.lucky_bag_insufficient_title)
        val insufficientMessage = context.getString(R.string.lucky_bag_error_insufficient_diamonds)
        val rechargeLabel = context.getString(R.string.gift_insufficient_recharge)
        val cancelLabel = context.getString(R.string.gift_insufficient_cancel)

        PopupHelper.showConfirmDialog(
            { loadWallet() },
            context,
            insufficientTitle,
            insufficientMessage,
            rechargeLabel,
            cancelLabel
        )
    }

    /** Opens the wallet so the user can top up; coming back resumes the sheet and refreshes the balance. */
    fun loadWallet() {
        val context = context ?: return
        // True only when startActivity did not throw, for example when no activity can handle the
        // intent, so onResume refreshes only after a real wallet visit.
        walletReturnPending = runCatching {
            startActivity(WalletActivity.createWalletIntent(context))
        }.isSuccess
    }

    fun adjustReceivers(delta: Int) {
        // Before options load, the plus and minus buttons do nothing.
        val options = sendOptions ?: return
        val receiverCountMin = options.receiver_count_min
        val lowerBound: Int
        if (receiverCountMin < 1) {
            lowerBound = 1
        } else {
            lowerBound = receiverCountMin
        }
        val receiverCountMax = options.receiver_count_max
        val upperBound: Int
        if (receiverCountMax < lowerBound) {
            upperBound = lowerBound
        } else {
            upperBound = receiverCountMax
        }

        // The current value comes from the text, with empty input counted as the lower bound. For
        // example, with a range of 2–10, "10" plus 1 stays 10 and empty plus 1 gives 3.
        val currentReceivers = receiversInput.text?.toString()?.trim()?.toIntOrNull() ?: lowerBound
        receiverCount = (currentReceivers + delta).coerceIn(lowerBound, upperBound)
        // The clamped value is written to both the property and the input, then the summary is
        // refreshed from that text.
        setReceiverCount(receiverCount)
        refreshSummary()
    }

    fun setReceiverCount(value: Int) {
        // The flag covers both setText and setSelection, since each can fire text-change
        // callbacks.
        isUpdatingReceivers = true
        receiversInput.setText(String.format(Locale.US, "%d", value))
        val textLength: Int
        val editableText = receiversInput.text
        if (editableText != null) {
            textLength = editableText.length
        } else {
            textLength = 0
        }
        // Moves the cursor to the end, so further typing appends to the digits.
        receiversInput.setSelection(textLength)
        isUpdatingReceivers = false
    }

    /**
     * For example, at a density of 2.75, dp(14) is 38.5, which rounds to 39; any result below 1,
     * such as dp(0), becomes 1.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt().coerceAtLeast(1)

    fun updateBalance(userId: Int, balance: Int) {
        val context = context ?: return
        val appContext = context.applicationContext ?: return
        // Negative balances are stored and shown as 0.
        this.balance = balance.coerceAtLeast(0)
        // The label is written only while a view exists, since the balance may arrive after the
        // view is gone.
        if (view != null) {
            val symbols = DecimalFormatSymbols(Locale.US)
            val formatter = DecimalFormat("#,###", symbols)
            balanceValue.text = AppHelpers.normalizeArabicDigits(formatter.format(this.balance))
        }

        val storedBalance = BalanceManager.loadStoredBalance(appContext)
        // When the stored balance belongs to the same user, the new diamonds are merged and
        // persisted; otherwise a background refresh is started.
        if (storedBalance != null && storedBalance.userId == userId) {
            BalanceManager.resolveBalance(
                context = appContext,
                userId = userId,
                diamonds = this.balance,
                ticket = null,
                silverCoin = null,
                source = "voice_lucky_bag_send",
                persist = true
            )
        } else {
            BalanceManager.refreshBalanceAsync(appContext, "voice_lucky_bag_send", false)
        }
    }

    fun setProgressVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the overlay takes no layout space when hidden.
        progressOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun formatDelay(seconds: Int): String {
        val safeSeconds: Int
        // Negative delays show as 0 seconds.
        if (seconds < 0) {
            safeSeconds = 0
        } else {
            safeSeconds = seconds
        }
        // Whole minutes use the minutes string, so 120 shows 2 minutes, 90 shows 90 seconds, and 0
        // shows 0 seconds.
        if (safeSeconds >= 60 && safeSeconds % 60 == 0) {
            return getString(R.string.lucky_bag_delay_minutes, safeSeconds / 60)
        }
        return getString(R.string.lucky_bag_delay_seconds, safeSeconds)
    }

    fun feeOf(feePercent: Double): Int {
        val safeAmount: Int
        if (selectedAmount < 0) {
            safeAmount = 0
        } else {
            safeAmount = selectedAmount
        }
        // The fee is taken on selectedAmount, not on any amount passed in. For example, 333 at
        // 2.5% is 8.325, which rounds to 8; a negative percent gives a negative fee, which is
        // returned as 0.
        val feeAmount = (safeAmount * feePercent / 100.0).roundToInt()
        if (feeAmount < 0) {
            return 0
        }
        return feeAmount
    }

    /**
     * Turns a missing argument value into 0.
     */
    private fun Int?.orZero(): Int {
        if (this == null) {
            return 0
        }
        return this
    }

    companion object {
        /**
         * Arguments key read in onCreate for the room id.
         */
        private const val ARG_ROOM_ID = "room_id"
        /**
         * Fragment result key used by publishSendSuccess; listeners register on the parent
         * fragment manager with it.
         */
        internal const val RESULT_SEND_SUCCESS = "voice_room_lucky_bag_send_success"
    }
}

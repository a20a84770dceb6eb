/*
 * Shows greeting recommendations in a four-column grid, lets the user toggle entries and sends a
 * greeting to the chosen users. onViewCreated binds the views, routes the adapter's listener to
 * toggleUser and starts loadRecommendations, which fetches the list for the session user through
 * ApiClient. The confirm button passes selected items to performSend, which posts one sayHi
 * request and then dismisses, reloads or shows an error toast. Both requests run in the view
 * lifecycle scope, are tracked in loadJob and sendJob, and drive a shared progress view that
 * updateSendButton also reads as a busy flag.
 */
package app.greeting

import com.solvifen.app.R
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.session2.UserSession2
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solvifen.app.core.network.model.RandomGreetingSayHiRequestDto
import com.google.android.material.bottomsheet.BottomSheetBehavior
import retrofit2.HttpException
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.SystemBarUtil
import app.network.ApiClient

class RandomGreetingBottomSheet : AppBottomSheetFragment() {

    private var behavior: BottomSheetBehavior<*>? = null

    /**
     * Kept so a new send can cancel the previous one and onDestroyView can cancel both.
     */
    private var loadJob: Job? = null
    internal var sendJob: Job? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use is a null-safe call.
     */
    private var recyclerView: RecyclerView? = null
    private var emptyText: TextView? = null
    private var confirmButton: TextView? = null
    private var progressView: View? = null

    internal val adapter = GreetingAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_random_greeting, container, false)
    }

    override fun onDestroyView() {
        // Cancelling first stops pending requests whose results would otherwise target views about
        // to be cleared.
        loadJob?.cancel()
        sendJob?.cancel()
        super.onDestroyView()
        recyclerView = null
        emptyText = null
        confirmButton = null
        progressView = null
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.window?.let { SystemBarUtil.applyColor(0, it) }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyText = view.findViewById(R.id.tvEmpty)
        confirmButton = view.findViewById(R.id.confirmButton)
        progressView = view.findViewById(R.id.progress)

        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 4)
        recyclerView?.adapter = adapter
        // Selection taps come back to toggleUser, which refreshes the button.
        adapter.listener = this::toggleUser

        confirmButton?.setOnClickListener {
            val selected = adapter.getItems().filter { it.selected }
            // Nothing is sent with no selection; performSend further drops items whose user_id is
            // not positive.
            if (selected.isEmpty()) return@setOnClickListener
            performSend(selected)
        }

        loadRecommendations()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // The window resizes when the soft keyboard opens.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setOnShowListener {
            }
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
        }
    }

    fun loadRecommendations() {
        val userId = UserSession2.getUserId(requireContext())
        // With no positive session user id there is no one to fetch for, so the sheet closes
        // instead of loading.
        if (userId == null || userId <= 0) {
            dismiss()
            return
        }
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            setSendingState(true)
            try {
                val api = ApiClient.randomGreetingApi.value
                val response = api.getGreetingRecommendations(userId)
                // Guards against the fragment being detached while the request was suspended.
                if (isAdded) {
                    adapter.submitList(response.recommendations)
                    updateEmptyState()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine still stops; any other failure shows
                // an empty list.
                if (e is CancellationException) throw e
                if (isAdded) {
                    adapter.submitList(emptyList())
                    updateEmptyState()
                }
            } finally {
                if (isAdded) setSendingState(false)
            }
        }
    }

    private fun updateEmptyState() {
        // An empty list shows the empty text in place of both the grid and the confirm button.
        val isEmpty = adapter.getItems().isEmpty()
        emptyText?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        confirmButton?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        updateSendButton()
    }

    private fun toggleUser(item: GreetingItem) {
        item.selected = !item.selected
        updateSendButton()
    }

    fun updateSendButton() {
        if (!isAdded) return
        // Only selected entries with a positive user_id count: three selected, one with user_id 0,
        // give 2 and the counted label.
        val withUserId = adapter.getItems().count { it.selected && it.dto.user_id > 0 }
        confirmButton?.text = if (withUserId > 0) {
            getString(R.string.random_greeting2_send_count, withUserId)
        } else {
            getString(R.string.random_greeting2_send)
        }
        // A visible progress view means a request is running, so the button stays disabled
        // meanwhile.
        confirmButton?.isEnabled = withUserId > 0 && progressView?.visibility != View.VISIBLE
        confirmButton?.alpha = if (withUserId > 0) 1f else 0.5f
    }

    private fun setSendingState(sending: Boolean) {
        progressView?.visibility = if (sending) View.VISIBLE else View.GONE
        confirmButton?.isEnabled = !sending
    }

    private fun performSend(selected: List<GreetingItem>) {
        // An earlier send still running is cancelled before the new one starts.
        sendJob?.cancel()
        // Non-positive ids are dropped and duplicates removed, so user_ids 5, 0, 5, 7 become 5 and
        // 7.
        val selectedUserIds = selected
            .mapNotNull { it.dto.user_id.takeIf { id -> id > 0 } }
            .distinct()
            .mapTo(ArrayList()) { it }
        // Returns silently with no session user id or no valid target.
        val userId = UserSession2.getUserId(requireContext()) ?: return
        if (selectedUserIds.isEmpty()) return

        sendJob = viewLifecycleOwner.lifecycleScope.launch {
            setSendingState(true)
            try {
                val api = ApiClient.randomGreetingApi.value
                val request = RandomGreetingSayHiRequestDto(
                    target_user_ids = selectedUserIds,
                    client_msg_id_prefix = UUID.randomUUID().toString()
                )
                val response = api.sayHi(userId, request)

                // If the fragment was detached during the call, no toast or dismissal is
                // attempted.
                if (!isAdded) return@launch

                val sent = response.sent_count
                // A positive sent_count closes the sheet after a success toast; zero re-enables
                // the button and reloads recommendations.
                if (sent > 0) {
                    Toast.makeText(requireContext(), getString(R.string.random_greeting2_success, sent), Toast.LENGTH_LONG).show()
                    dismiss()
                } else {
                    setSendingState(false)
                    Toast.makeText(requireContext(), R.string.random_greeting2_no_sent, Toast.LENGTH_LONG).show()
                    loadRecommendations()
                }
            } catch (e: HttpException) {
                setSendingState(false)
                // Status 429 picks the quota-exhausted message, 403 the no-tags message, and any
                // other, such as 500, the generic failure.
                val msgRes = when (e.code()) {
                    429 -> R.string.random_greeting2_quota_exhausted
                    403 -> R.string.random_greeting2_no_tags
                    else -> R.string.random_greeting2_failed
                }
                if (isAdded) {
                    Toast.makeText(requireContext(), msgRes, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown; other errors show a short generic failure toast.
                if (e is CancellationException) throw e
                setSendingState(false)
                if (isAdded) {
                    Toast.makeText(requireContext(), R.string.random_greeting2_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

/*
 * Shows the support chat thread and lets the user send text and image messages. All changes to the
 * shared `thread` state go through applyUpdate, which rebuilds the item list with buildItems and
 * hands it to ChatAdapter. refresh and pollMessages load the thread from SupportRepository and
 * keep the local `pending` list. Sending is optimistic: the message goes into `pending` under a
 * local id before the server call. On success a poll follows; on failure the entry is marked
 * failed. onCreate wires the views and starts the first load, onStart starts realtime, clears
 * notifications and reloads after the first load, and onStop releases realtime.
 */
package com.solvifen.app.feature.support

import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import java.util.TimeZone
import java.util.UUID
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ApiClient
import app.chat.model.SupportChatScreen
import app.realtime.ChatRealtime
import app.session2.SessionEvents
import app.support.chat.ChatAdapter
import app.support.chat.ChatMessage
import app.support.chat.SupportThread
import app.support.chat.MessageRole
import app.util3.AppUtils
import app.session2.UserSession
import app.core.refresh.BaseActivity
import app.upload2.Deps
import app.upload2.MediaUploadService

class SupportChatActivity : BaseActivity() {

    companion object {
        const val initialValue = 0
        // Copies the picked image into a cache file, uploads it and returns the uploaded URL.
        // The cache file is deleted afterwards, whether the upload worked or not.
        suspend fun uploadImage(activity: SupportChatActivity, uri: Uri): String? {
            // Without a signed-in user nothing is staged or uploaded and the caller gets null.
            val userId = UserSession.getUserId(activity) ?: return null
            val resolver = activity.contentResolver
            val mime = resolver.getType(uri)
            // A null or unlisted MIME type falls back to "jpg", so "image/heic" or an unknown type
            // gives "jpg".
            val ext = when (mime) {
                "image/png" -> "png"
                "image/gif" -> "gif"
                "image/webp" -> "webp"
                else -> "jpg"
            }
            // Staging runs on the IO dispatcher, and a null result ends the upload with null.
            val downloaded = withContext(Dispatchers.IO) {
                activity.mediaUpload.stageMedia(uri, ext)
            } ?: return null
            try {
                return activity.mediaUpload.uploadPublicUrl(userId, downloaded.file, downloaded.ext)
            } finally {
                // A cancelled coroutine would throw at withContext before running the block, so
                // NonCancellable is needed for the delete to still run after cancellation during
                // the upload.
                withContext(NonCancellable + Dispatchers.IO) {
                    downloaded.file.delete()
                }
            }
        }
    }

    private lateinit var recyclerView: RecyclerView
    internal lateinit var layoutManager: LinearLayoutManager
    private lateinit var inputField: EditText
    private lateinit var sendButton: View
    private lateinit var loadingView: View
    private lateinit var errorView: View
    private lateinit var adapter: ChatAdapter

    internal var thread = SupportThread(emptyList(), emptyList(), false, null)
    /**
     * Becomes true after the first successful refresh. It decides whether loading and error views
     * are touched, whether onStart reloads, and it is passed to buildItems.
     */
    private var hasLoaded = false
    /**
     * Cancelled at the start of each refresh so only the newest load can apply its result.
     */
    internal var loadJob: Job? = null
    /**
     * Holds the latest image upload and send, and is reassigned on each pick without cancelling
     * the previous one.
     */
    internal var pendingJob: Job? = null

    private val repository: SupportRepository by lazy { SupportRepository() }

    /**
     * Lazy because cacheDir and contentResolver need the activity attached to its context, which a
     * field initializer would run before.
     */
    private val mediaUpload: MediaUploadService by lazy { MediaUploadService(Deps(ApiClient.uploadApi, cacheDir, contentResolver)) }

    /**
     * Registered as a field because activity result callers must be registered before the activity
     * starts. A null uri means the picker was dismissed, and an image message is sent with empty
     * text plus the uploaded URL.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            pendingJob = lifecycleScope.launch {
                val url = uploadImage(this@SupportChatActivity, uri) ?: return@launch
                sendMessage("", url)
            }
        }
    }

    // Reloads the thread; the loading view is only shown until the first load succeeded.
    private fun refresh() {
        loadJob?.cancel()
        // Later refreshes keep the current list on screen instead of showing the loader again.
        if (!hasLoaded) { loadingView.visibility = View.VISIBLE; errorView.visibility = View.GONE }
        loadJob = lifecycleScope.launch {
                val userId = UserSession.getUserId(this@SupportChatActivity) ?: return@launch
                try {
                    val loaded = repository.loadThread(userId)
                    hasLoaded = true
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.GONE
                    // The loaded thread replaces the rest of the state, but `pending` is carried
                    // over so optimistic messages are not dropped.
                    applyUpdate(scrollToBottomForced = false) { current ->
                        loaded.copy(pending = current.pending)
                    }
                } catch (e: CancellationException) {
                    // CancellationException is a RuntimeException, so without this rethrow the
                    // next catch would swallow cancellation.
                    throw e
                } catch (e: RuntimeException) {
                    // Once something has loaded, failed reloads are silent and the existing list
                    // stays.
                    if (!hasLoaded) { loadingView.visibility = View.GONE; errorView.visibility = View.VISIBLE }
                }
        }
    }

    private var pollJob: Job? = null

    /**
     * Unlike refresh, this does not cancel a running load; it returns early if a poll is still
     * active and never touches the loading or error views.
     */
    fun pollMessages() {
        if (pollJob?.isActive == true) return
        pollJob = lifecycleScope.launch {
                val userId = UserSession.getUserId(this@SupportChatActivity) ?: return@launch
                try {
                    val updated = repository.loadThread(userId)
                    applyUpdate(scrollToBottomForced = false) { current ->
                        updated.copy(pending = current.pending)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: RuntimeException) {
                    // Ignore polling errors
                }
        }
    }

    internal fun scrollToBottom() {
        // An empty adapter gives -1, so no scroll is attempted.
        val last = adapter.itemCount - 1
        if (last >= 0) recyclerView.scrollToPosition(last)
    }

    /** Sends the typed message. */
    internal fun sendInput() {
        // Input that is blank after trimming returns early and leaves the field as it is.
        val text = inputField.text?.toString()?.trim() ?: return
        if (text.isEmpty()) return
        inputField.setText("")
        sendMessage(text)
    }

    /**
     * Used for quick actions, which prefill rather than send. The cursor goes to the end, and the
     * text watcher enables the send button.
     */
    private fun fillInput(text: String) {
        inputField.setText(text)
        inputField.setSelection(text.length)
    }

    /**
     * Optimistic send: shows the bubble immediately, then calls the server in the background
     * and marks the message as failed on error.
     */
    internal fun sendMessage(text: String, attachmentURL: String? = null) {
        val createdAt = System.currentTimeMillis()
        // The random local id is how later updates find this exact pending entry again.
        val optimisticID = "android-${UUID.randomUUID()}"
        val message = ChatMessage(null, optimisticID, MessageRole.USER, text, null, createdAt, attachmentURL)

        // Add optimistic message immediately
        applyUpdate(scrollToBottomForced = true) { current ->
            current.copy(pending = current.pending + message)
        }

        lifecycleScope.launch {
            val userId = UserSession.getUserId(this@SupportChatActivity) ?: return@launch
            // The message is read back from the current thread by its id, and the coroutine
            // returns without sending if no such entry exists.
            val pending = thread.pending.firstOrNull { it.localId == optimisticID } ?: return@launch
            try {
                repository.sendMessage(userId, pending.text, pending.attachmentUrl)
                // A poll then fetches the server's version of the thread.
                pollMessages()
            } catch (e: CancellationException) {
                throw e
            } catch (e: RuntimeException) {
                applyUpdate(scrollToBottomForced = false) { current ->
                    current.copy(pending = current.pending.map {
                        // Only the entry with this id is flagged, so other pending messages keep
                        // their state.
                        if (it.localId == optimisticID) it.copy(failed = true) else it
                    })
                }
            }
        }
    }

    /**
     * Apply a state update and recompute the item list. When `scrollToBottomForced` is true OR
     * the user is already at the bottom, auto-scroll after the new messages render.
     */
    fun applyUpdate(
        scrollToBottomForced: Boolean,
        update: (SupportThread) -> SupportThread,
    ) {
        thread = update(thread)
        // Measured before the new items render. If the user had scrolled up to read older
        // messages, a poll result does not move the list, but the user's own send forces the
        // scroll.
        val wasNearBottom = !recyclerView.canScrollVertically(1)

        val items = buildItems(thread, hasLoaded, TimeZone.getDefault())
        // Scrolling waits for the submit callback so the last index already includes the new
        // items.
        adapter.submit(items) {
            if (scrollToBottomForced || wasNearBottom) scrollToBottom()
        }
    }

    /**
     * The base class hook is turned off here; the list's tap detector below hides the keyboard
     * instead.
     */
    override fun shouldHideKeyboardOnOutsideTouch(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_chat)
        // Initialised before the lazy repository and upload service can use the API client.
        ApiClient.init(applicationContext)

        recyclerView = findViewById(R.id.recycler)
        inputField = findViewById(R.id.field)
        sendButton = findViewById(R.id.btn_send)
        loadingView = findViewById(R.id.loading)
        errorView = findViewById(R.id.error)

        // Header and quick action buttons.
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_need_help).setOnClickListener {
            sendMessage("Preciso de ajuda com minha conta.")
        }
        findViewById<View>(R.id.btn_account).setOnClickListener {
            sendMessage("Tenho uma dúvida sobre minha conta.")
        }
        sendButton.setOnClickListener { sendInput() }

        // The send button is only enabled while the input holds non-blank text.
        sendButton.isEnabled = !inputField.text.isNullOrBlank()
        inputField.doAfterTextChanged { editable ->
            val blank = editable?.toString()?.isBlank() != false
            sendButton.isEnabled = !blank
        }
        // IME action "Send" sends the typed text.
        inputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendInput()
                true
            } else {
                false
            }
        }

        // Retry reloads the thread, image picking opens the picker filtered to images, and quick
        // actions only fill the input.
        adapter = ChatAdapter(
            onRetry = { refresh() },
            onPickImage = { imagePicker.launch("image/*") },
            onQuickActionSelected = ::fillInput,
            onNeedHelp = {
                sendMessage(getString(R.string.chat_need_help_default))
            },
            onAccount = {
                sendMessage(getString(R.string.chat_account_default))
            },
        )
        // stackFromEnd keeps a short conversation anchored to the bottom like a chat.
        layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Turns off item animations when the list is resubmitted.
        recyclerView.itemAnimator = null

        // Tapping the message list hides the keyboard.
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(inputField.windowToken, 0)
                // Returning false lets the tap still reach the tapped item.
                return false
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                // The detector only observes, so scrolling and item clicks are never intercepted.
                return false
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            }
        })

        // Keep the composer above the keyboard and the system bars.
        val root = findViewById<View>(R.id.root)
        val footer = findViewById<View>(R.id.composer)
        val footerSpacing = resources.getDimensionPixelSize(R.dimen.chat_composer_spacing)
        // Root gets the status bar height as top padding. The composer's bottom padding is the
        // larger of the keyboard and bottom bar insets plus spacing: with the keyboard at 800, a
        // nav bar at 48 and spacing 16 it is 816, and with the keyboard closed it is 64. CONSUMED
        // stops the insets from being applied again to children.
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                view.paddingLeft, sysBars.top,
                view.paddingRight, view.paddingBottom,
            )
            footer.setPadding(
                footer.paddingLeft, footer.paddingTop,
                footer.paddingRight,
                maxOf(imeBottom, sysBars.bottom) + footerSpacing,
            )
            WindowInsetsCompat.CONSUMED
        }
        // Pick up the initial window insets.
        root.post { root.requestApplyInsets() }

        // Collects until the lifecycle scope is cancelled, and closes the chat on logout.
        lifecycleScope.launch {
            SessionEvents.logoutEvents.collect { finish() }
        }
        // Initial load.
        refresh()
    }

    override fun onStart() {
        super.onStart()
        // Paired with ChatRealtime.release in onStop, so a session exists only while the activity
        // is started.
        ChatRealtime.startSession(this)
        // onStop clears this only if it still holds this screen, so a value set by another screen
        // is kept.
        AppUtils.currentScreen = SupportChatScreen
        val screenName = "support_chat"
        if (screenName.isNotBlank()) {
            val tracker = NotificationManagerCompat.from(this)
            // Cancels notifications tagged with the screen name, under id 0 and one fixed id.
            tracker.cancel(screenName, 0)
            tracker.cancel(screenName, -1544989240)
        }
        // The first start is skipped because onCreate already called refresh; later starts reload
        // the thread.
        if (hasLoaded) {
            refresh()
        }
    }

    override fun onStop() {
        if (AppUtils.currentScreen == SupportChatScreen) {
            AppUtils.currentScreen = null
        }
        ChatRealtime.release()
        super.onStop()
    }
}

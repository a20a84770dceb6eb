/*
 * Runs the private chat with one peer. onCreate reads the peer from the starter's extras, binds
 * the views, gathers the row callbacks into one ChatDeps bundle that the adapter's handlers and
 * the scroll listener share, and ends by starting the first load. The rows live in messages,
 * oldest first; loads, socket events and local edits write that list, and renderMessages hands the
 * adapter a copy of it. onStart launches the outbox retry, the 15 s refresh and the socket
 * collector, and onStop cancels those three, so each start and stop pair runs them once. Most
 * collaborators come from provider objects picked by an integer and cast to the needed type on
 * first use.
 */
package com.solvifen.app.feature.main

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.badge.ProfileRepository
import app.chat.c2c.ChatScreenDeps
import app.chat.deps.ChatDeps
import app.chat.deps.ChatEventHandler
import app.chat.c2c.ChatScreenDepsHolder
import app.chat.media.ImageMessageHelper
import app.chat.media.MessageSendDepsHolder
import app.chat.message.ChatAdapter
import app.chat.message.ChatItem
import app.chat.message.ChatRowItem
import app.chat.message.ProfileHeader
import app.chat.message.TextMessage
import app.chat2.ChatActionProvider
import app.chat2.ChatActivityProvider
import app.chat2.ChatMessageHandler
import app.chat2.ChatMessagesCallback
import app.chat2.ChatMessagesProvider
import app.chat2.ResultMapper
import app.chat2.ChatMessagesSupplier
import app.chat2.ChatStateStore
import app.chat2.DeleteC2CMessageCoroutine
import app.chat2.DeleteMessageLambda
import app.chat2.StringCallback
import app.chat2.UriSendAction
import app.chat2.ChatActionClickListener
import app.chat2.ChatCountCollector
import app.chat2.ChatMessagesPropertyAccessor
import app.chat2.ChatRefs
import app.chat2.CpRequestResponder
import app.chat2.IndexedCallback
import app.chat2.OpenBurnPhotoAction
import app.chat2.ApplyCallPreflightLambda
import app.chat2.PreflightRequestLambda
import app.chat2.onMessageAction
import app.chat2.onMessagesLoaded
import app.chat.deps.ChatToggleHandler
import app.chat4.retryPendingMessages
import app.cytenia.C2CMessageSyncRunnable
import app.cytenia.DelayedRetryJob
import app.logtable.TableScrollListener
import app.media.MediaCoroutine
import app.network.ApiClient
import app.ui.util.LeadVisual
import app.voice.VoicePlayback
import app.realtime.ChatRealtime
import android.view.MotionEvent
import android.widget.Toast
import app.chat4.MessageSender
import app.chatitem.QuotedMessage
import app.core.refresh.BaseActivity
import app.bootstrap.VoiceChatUtils
import app.cytenia.C2CMessageRepository
import androidx.appcompat.app.AlertDialog
import app.friends.ChatRepository
import app.keyboard.KeyboardHelper
import app.layout.segment.showReportSheet
import app.media.edit.ReportTargetC2cMessage
import app.network.C2CChatApi
import app.network.CpApi
import app.network.LantaRenApi
import app.network.UploadApi
import app.session2.UserSession2
import app.util3.AppUtils
import app.voice.VoiceRecordingController
import chat.paidmessage.PaidMessageGuard
import com.solvifen.app.R
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.core.ui.accessibility.AccessibleRecyclerView
import com.solvifen.app.core.ui.accessibility.AccessibleTouchTextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * The private (C2C) chat screen with one peer. Its work is done by the helpers of app.chat2,
 * app.chat and app.cytenia, which read and write the members below; this class holds the
 * screen's state, views and lazily built collaborators, and the starters its callers use.
 */
class ChatMessagesActivity : BaseActivity() {

    // Peer, from the starter's extras (ChatStateStore.createChatIntent).
    @JvmField var peerUserId: Int = 0
    /**
     * Display name from the starter's extra; null when the extra is absent, in which case onCreate
     * and refreshHeader show empty text.
     */
    var peerNickName: String? = null
    var peerHeadImage: String? = null
    var peerOnline: Boolean? = null
    var peerBlocked: Boolean? = null
    var peerFollowed: Boolean? = null
    /**
     * A plain JVM field, so Java callers read and write it directly rather than through accessors.
     */
    @JvmField var switchPending: Boolean = false
    /**
     * Starts from EXTRA_INITIAL_UNREAD_COUNT (0 when the extra is absent) and goes back to 0
     * through clearUnread.
     */
    var unreadCount: Int = 0
    /**
     * Voice room id from EXTRA_RETURN_TO_VOICE_ROOM_ID; 0 when the chat was started without one.
     */
    var roomId: Int = 0
    /**
     * Password from EXTRA_RETURN_TO_VOICE_ROOM_PASSWORD; null when the extra is absent.
     */
    var restorePassword: String? = null

    /** The same peer under the names other helpers read. */
    val peerId: Int get() = peerUserId
    val otherUserId: Int get() = peerUserId
    @get:JvmName("getUserIdValue") val userId: Int get() = peerUserId
    val peerNickname: String? get() = peerNickName
    val userNickname: String? get() = peerNickName
    val peerName: String? get() = peerNickName
    val peerAvatar: String? get() = peerHeadImage
    val peerAvatarUrl: String? get() = peerHeadImage

    // Views (activity_chat_messages).
    lateinit var rootView: View
    lateinit var inputRootView: View
    /**
     * onCreate assigns inputContainer, composer and composerBar the same view object as
     * inputRootView, so all four refer to one view.
     */
    lateinit var inputContainer: View
    lateinit var inputFieldContainer: View
    lateinit var composer: View
    lateinit var composerBar: View
    lateinit var replyBar: View
    lateinit var chatPanel: View
    lateinit var chatSystemBar: View
    lateinit var attachmentPanel: View
    lateinit var etInput: EditText
    /**
     * Shown in place of etInput in voice mode; its touch listener starts a recording on press and
     * ends it on release.
     */
    lateinit var holdToTalk: AccessibleTouchTextView
    lateinit var btnSend: ImageButton
    lateinit var btnMic: ImageButton
    lateinit var btnEmoji: ImageButton
    lateinit var btnMedia: ImageButton
    /**
     * Assigned the same button as btnSend in onCreate, so it carries the same click listener.
     */
    lateinit var sendButton: ImageButton
    lateinit var callButton: View
    /**
     * Nullable because findViewById may find no such view in the layout; Java callers reach it as
     * a plain field.
     */
    @JvmField var actionView: View? = null
    lateinit var mediaPanelView: View
    lateinit var emojiPanelView: View
    lateinit var emojiGrid: RecyclerView
    lateinit var emojiCategories: RecyclerView
    lateinit var voiceOverlayView: View
    lateinit var voiceCardView: View
    lateinit var tvVoiceTimer: TextView
    lateinit var tvVoiceHint: TextView
    lateinit var ivVoiceArrow: ImageView
    lateinit var recyclerView: AccessibleRecyclerView
    lateinit var btnNewMessages: TextView
    /**
     * Assigned the same view as btnNewMessages in onCreate.
     */
    var newMessagesHint: TextView? = null
    lateinit var nameView: TextView
    var nameDefaultColor: Int? = null
    lateinit var loadingView: View
    lateinit var errorView: View
    lateinit var emptyState: View
    @JvmField var activeDialog: AlertDialog? = null

    /** The message list under the names the helpers read. */
    val messageRecycler: AccessibleRecyclerView get() = recyclerView

    // Header and input state.
    var titleText: String = ""
    var subtitleText: String? = null
    var placeholderText: String? = null
    var conversationKey: String? = null
    var draftText: String? = null
    var quotedMessage: QuotedMessage? = null
    var panelOpen: Boolean? = null
    var pendingAction: Runnable? = null
    var keyboardVisible: Boolean? = null
    /**
     * showEmojiPanel and showMediaPanel each set this flag and isMediaPanelVisible to opposite
     * values, so at most one of the two reads true after either call.
     */
    var isEmojiMode: Boolean = false
    var isMediaPanelVisible: Boolean = false
    var sendingMessage: Boolean? = null
    var refreshing: Boolean? = null
    var isBlocked: Boolean? = null
    var profileHeader: ProfileHeader? = null

    // Gift panel.
    var giftPanelVisible: Boolean? = null
    var selectedGiftTab: Int = 0
    /**
     * A Deferred<Nothing> has no value to deliver, so awaiting it can only end by failure or
     * cancellation.
     */
    var giftTabsDeferred: Deferred<Nothing>? = null
    var giftCategoriesDeferred: Deferred<Nothing>? = null
    var voiceGiftsDeferred: Deferred<Nothing>? = null

    // Voice recording and playback.
    var voiceRecording: Boolean? = null
    var voiceLocked: Boolean? = null
    var voiceDragOffset: Float = 0f
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on holdToTalk; a release without a
     * prior press sends nothing.
     */
    var isRecording: Boolean = false
    var voiceCancelMode: Boolean = false
    var voiceDownRawY: Float = 0f
    var pendingStartRecording: Boolean = false
    var voiceRecorder: MediaRecorder? = null
    var voiceFile: File? = null
    var voiceStartElapsedMs: Long = 0L
    var voiceTimerRunnable: Runnable? = null
    var maxDurationRunnable: Runnable? = null
    var mediaRecorder: MediaRecorder? = null
    var recordFile: File? = null
    var recordStartTime: Long = 0L
    var recordCanceled: Boolean? = null
    var recordLocked: Boolean? = null
    var recordTickRunnable: Runnable? = null
    var mediaPlayer: MediaPlayer? = null
    var playingMessageId: Long? = null
    var playbackJob: Job? = null
    var playbackTickerJob: Job? = null
    var typingRunnable: Runnable? = null
    var pollRunnable: Runnable? = null
    var cameraImageUri: Uri? = null

    // History, paging and scroll.
    val messages: MutableList<ChatRowItem> = ArrayList()
    /**
     * Returns the same list object, not a copy, so edits through either name change both.
     */
    val messageList: MutableList<ChatRowItem> get() = messages
    /**
     * A LinkedHashSet, so an id added twice is kept once and iteration follows insertion order.
     */
    val messageIds: MutableSet<Long> = LinkedHashSet()
    val pendingIds: MutableSet<Long> = LinkedHashSet()
    val pendingUpdates: MutableMap<Long, ChatRowItem> = LinkedHashMap()
    val pendingOutgoingTempIds: ArrayDeque<Long> = ArrayDeque()
    var historyPage: Int = 0
    var historyHasMore: Boolean? = null
    var historyLoading: Boolean? = null
    var hasMoreHistory: Boolean? = null
    var lastReadTime: Long = 0L
    /**
     * The oldest id a load-older was last started for. With the oldest row at id 500, one load
     * starts and this becomes 500; further scrolls while the oldest row is still 500 start
     * nothing.
     */
    var lastLoadOlderBeforeMessageId: Long = 0L
    var hasInitialMessages: Boolean = false
    var shouldRestoreScrollOnOpen: Boolean = true
    var hasRestoredScroll: Boolean = false
    var hasPerformedInitialOpenScroll: Boolean = false
    var pendingScrollToBottom: Boolean = false
    /**
     * True at open; the row deps' setUserNearBottom writes it as the list scrolls.
     */
    var userNearBottom: Boolean = true
    var initialScrollBudget: Int = 0
    /**
     * Count behind the new-messages button; scrollToBottom sets it back to 0.
     */
    var unseenNewMessages: Int = 0

    // Jobs.
    var loadJob: Job? = null
    /**
     * While non-null, maybeLoadOlderMessages starts no further load.
     */
    var loadOlderJob: Job? = null
    var autoRefreshJob: Job? = null
    var realtimeJob: Job? = null
    var outboxFlushJob: Job? = null
    var scrollPersistJob: Job? = null
    /**
     * While non-null, tapping a burn photo opens no second viewer.
     */
    var burnPhotoJob: Job? = null
    var deferredScope: Job? = null

    // Collaborators, built on first use by the app.chat2 providers.
    val chatApi: C2CChatApi by lazy { ChatActionProvider(this, 8).invoke() as C2CChatApi }
    val uploadApi: UploadApi by lazy { ChatActionProvider(this, 10).invoke() as UploadApi }
    /**
     * Held as a Lazy object rather than delegated, so callers read .value and nothing is built
     * until they do.
     */
    val lantaRenApi: Lazy<LantaRenApi> = lazy { ChatActionProvider(this, 13).invoke() as LantaRenApi }
    val keyboardHelper: KeyboardHelper by lazy { ChatActionProvider(this, 7).invoke() as KeyboardHelper }
    val paidMessageGuard: PaidMessageGuard by lazy { ChatActionProvider(this, 9).invoke() as PaidMessageGuard }
    val voiceRecordingController: VoiceRecordingController by lazy {
        ChatActionProvider(this, 12).invoke() as VoiceRecordingController
    }
    /**
     * Set in onCreate; renderMessages checks isInitialized, so a redraw before then does nothing.
     */
    lateinit var messageAdapter: ChatAdapter
    val chatAdapter: ChatAdapter get() = messageAdapter
    val imageMessageHelper: ImageMessageHelper by lazy { ChatMessagesSupplier(this, 12).invoke() as ImageMessageHelper }
    val messageSendDeps: MessageSendDepsHolder by lazy { ChatMessagesSupplier(this, 21).invoke() as MessageSendDepsHolder }
    internal val messageSender: MessageSender by lazy { StringCallback(this, 4).invoke() as MessageSender }
    val profileRepository: Lazy<ProfileRepository> = lazy { ChatActivityProvider(this, 10).invoke() as ProfileRepository }
    /**
     * Must be assigned before it is read, otherwise the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatRepository: Lazy<ChatRepository>
    val messageRepository: Lazy<C2CMessageRepository> =
        lazy { ChatActivityProvider(this, 6).invoke() as C2CMessageRepository }
    /**
     * Returns the same Lazy as messageRepository, so both names share one repository instance.
     */
    val messageRepoLazy: Lazy<C2CMessageRepository> get() = messageRepository
    /** The text send's deps (ChatInputAction): the list, the redraw and the server merge of this screen. */
    val chatDepsHolder: Lazy<ChatScreenDepsHolder> = lazy {
        // Built on the first .value. Building it reads chatApi, which forces that lazy too, and
        // gets the ChatDatabase for this context.
        ChatScreenDepsHolder(
            ChatScreenDeps(
                this, lifecycleScope, ChatMessagesProvider(this, 30), chatApi, ChatDatabase.getDatabase(this),
                ChatActionProvider(this, 29), ChatActionProvider(this, 32), ChatActionProvider(this, 33),
                ChatActionProvider(this, 30), ChatActionProvider(this, 4), ChatActionProvider(this, 0),
                ChatMessagesCallback(this, 3), ChatMessagesCallback(this, 5), ChatMessagesCallback(this, 4),
                ResultMapper(this, 5), ChatMessageHandler(this, 15), ResultMapper(this, 6), ChatActionProvider(this, 31),
            ),
        )
    }
    lateinit var depsLazy: Lazy<ChatScreenDepsHolder>
    /**
     * A Retrofit client for CpApi, created the first time .value is read.
     */
    val cpApi: Lazy<CpApi> = lazy { ApiClient.retrofit(this).create(CpApi::class.java) }
    /** Plays the voice rows (the rows' togglePlayVoice). */
    val voicePlayback: VoicePlayback by lazy { VoicePlayback(this) }

    /** Redraws the list from [messages]. */
    fun renderMessages() {
        // A fresh ArrayList is handed over on each call, so later edits to messages do not change
        // the list the adapter already holds.
        if (::messageAdapter.isInitialized) messageAdapter.submitList(ArrayList<ChatItem>(messages))
    }

    /**
     * Uses the adapter's item count rather than messages.size, so the target is the last row
     * drawn. With 12 items it scrolls to position 11; with none it skips the scroll but still
     * clears the pending flag, the unseen count and the button.
     */
    fun scrollToBottom() {
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0) recyclerView.scrollToPosition(count - 1)
        pendingScrollToBottom = false
        unseenNewMessages = 0
        btnNewMessages.visibility = View.GONE
    }

    /**
     * Showing the emoji panel hides the media panel, and the reverse in showMediaPanel, so at most
     * one is visible after either call.
     */
    fun showEmojiPanel() {
        isEmojiMode = true
        isMediaPanelVisible = false
        emojiPanelView.visibility = View.VISIBLE
        mediaPanelView.visibility = View.GONE
    }

    fun showMediaPanel() {
        isMediaPanelVisible = true
        isEmojiMode = false
        mediaPanelView.visibility = View.VISIBLE
        emojiPanelView.visibility = View.GONE
    }

    /**
     * Only the text field, send and mic buttons change; the emoji and media buttons and holdToTalk
     * keep their state.
     */
    fun setInputEnabled(enabled: Boolean) {
        etInput.isEnabled = enabled
        btnSend.isEnabled = enabled
        btnMic.isEnabled = enabled
    }

    fun clearUnread() {
        unreadCount = 0
    }

    /**
     * Drops the id from all three id stores and every row with that id from messages, but does not
     * redraw; a caller that wants the change shown calls renderMessages.
     */
    fun removeFromCache(messageId: Long) {
        messageIds.remove(messageId)
        pendingIds.remove(messageId)
        pendingUpdates.remove(messageId)
        messages.removeAll { it.id == messageId }
    }

    /** Fetches the newest page from the server into the list; a load in progress is replaced. */
    fun reloadMessages() {
        // Cancelling first keeps two page loads from writing the list at once; the replacement
        // starts at once without waiting for the old one to end.
        loadJob?.cancel()
        errorView.visibility = View.GONE
        loadJob = lifecycleScope.launch {
            historyLoading = true
            try {
                // An absent signed-in user id is passed as 0.
                messageRepository.value.syncPage(UserSession2.getUserId(this@ChatMessagesActivity) ?: 0)
                // Runs only when syncPage returned without throwing.
                onMessageAction(peerUserId, 250L)
            } catch (e: CancellationException) {
                // Rethrown so that a cancel from a newer reload or from the lifecycle ends the
                // coroutine instead of being shown as a load error.
                throw e
            } catch (e: Exception) {
                // The error view appears only when there is nothing to show; a failed refresh over
                // rows already shown stays silent.
                if (messages.isEmpty()) errorView.visibility = View.VISIBLE
            } finally {
                // Runs on success, failure and cancel alike, so the loading flag does not stay set
                // after the coroutine ends.
                historyLoading = false
            }
        }
    }

    /**
     * loadMessages and refreshChat are other names for reloadMessages and behave the same.
     */
    fun loadMessages() = reloadMessages()

    fun refreshChat() = reloadMessages()

    /** Redraws the list after a local change. */
    fun refreshMessages() = renderMessages()

    /** Puts [item] in place of the row with [messageId], or appends it, and redraws. */
    fun replaceMessage(messageId: Long, item: ChatRowItem) {
        // If a row with id 42 sits at index 3, index 3 gets the new item; if there is none, the
        // item goes at the end, where the newest rows are. The id set gets item.id, which may
        // differ from messageId.
        val index = messages.indexOfFirst { it.id == messageId }
        if (index >= 0) messages[index] = item else messages.add(item)
        messageIds.add(item.id)
        renderMessages()
    }

    /**
     * Another name for replaceMessage.
     */
    fun updateMessage(messageId: Long, updated: ChatRowItem) = replaceMessage(messageId, updated)

    /** A sent message's local id becomes the server's [newId]. */
    fun replaceMessageId(oldId: Long, newId: Long) {
        // The new id goes into messageIds only if the old one was there. A pending update keyed 5
        // moves to 1001 when 5 becomes 1001; the rows in messages keep their ids here.
        if (messageIds.remove(oldId)) messageIds.add(newId)
        pendingIds.remove(oldId)
        pendingOutgoingTempIds.remove(oldId)
        pendingUpdates.remove(oldId)?.let { pendingUpdates[newId] = it }
    }

    /** The peer has read up to [readId] (0 when only delivered) and received up to [deliveredId]. */
    fun updateReadState(readId: Long, deliveredId: Long) {
        // maxOf keeps the mark from moving back: with 900 stored, a readId of 800 leaves 900; a
        // readId of 0 leaves it alone.
        if (readId > 0L) lastReadTime = maxOf(lastReadTime, readId)
        renderMessages()
    }

    /** Everything shown is read now; the unread counter is settled by the caller. */
    fun markMessagesRead() {
        // Sets the mark to the device's wall-clock time in milliseconds.
        lastReadTime = System.currentTimeMillis()
    }

    /**
     * An absent nickname shows as empty text.
     */
    fun refreshHeader() {
        titleText = peerNickName.orEmpty()
        nameView.text = titleText
    }

    /** Puts the server's copy of a message in place of its row (an opened burn photo). */
    fun upsertMessage(dto: C2CMessageItemDto) = onMessagesLoaded(historyPage, listOf(dto))

    /**
     * Only redraws the list from messages; it fetches nothing.
     */
    fun onCpRequestAnswered() {
        renderMessages()
    }

    /**
     * Function form of the chatApi property; both return the same lazily built client.
     */
    fun chatApi(): C2CChatApi = chatApi

    /**
     * Returns the live list typed as read-only, not a snapshot, so later edits to messages show
     * through it.
     */
    fun getLocalMessages(): List<ChatRowItem> = messages

    fun m(): androidx.fragment.app.FragmentManager = supportFragmentManager

    /**
     * Registered while the activity is being constructed, before it starts, as
     * registerForActivityResult requires. TakePicture reports only success, so cameraImageUri must
     * be set before launching; a taken photo is sent with mode 1, as a gallery photo is.
     */
    val cameraLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
            if (taken) cameraImageUri?.let { UriSendAction(this, UserSession2.getUserId(this) ?: 0, it, 1).invoke() }
        }

    /** The media panel's gallery picks: a photo (mode 1) and a burn photo (mode 0), sent as the signed-in user. */
    val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { UriSendAction(this, UserSession2.getUserId(this) ?: 0, it, 1).invoke() } }
    /**
     * The same picker as pickImageLauncher, but the chosen image is sent with mode 0, the burn
     * photo.
     */
    val pickBurnImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { UriSendAction(this, UserSession2.getUserId(this) ?: 0, it, 0).invoke() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent extras give 0 for the ids and counts and null for the strings.
        peerUserId = intent.getIntExtra(EXTRA_PEER_USER_ID, 0)
        peerNickName = intent.getStringExtra(EXTRA_PEER_NAME)
        peerHeadImage = intent.getStringExtra(EXTRA_PEER_AVATAR)
        unreadCount = intent.getIntExtra(EXTRA_INITIAL_UNREAD_COUNT, 0)
        roomId = intent.getIntExtra(EXTRA_RETURN_TO_VOICE_ROOM_ID, 0)
        restorePassword = intent.getStringExtra(EXTRA_RETURN_TO_VOICE_ROOM_PASSWORD)
        titleText = peerNickName.orEmpty()
        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_chat_messages)
        rootView = findViewById(R.id.chat_root)
        inputRootView = findViewById(R.id.chat_input_root)
        inputContainer = inputRootView
        composer = inputRootView
        composerBar = inputRootView
        inputFieldContainer = findViewById(R.id.chat_input_field_container)
        replyBar = findViewById(R.id.chat_reply_bar)
        chatPanel = findViewById(R.id.chat_panel)
        chatSystemBar = findViewById(R.id.chat_system_bar)
        etInput = findViewById(R.id.etInput)
        holdToTalk = findViewById(R.id.holdToTalk)
        btnSend = findViewById(R.id.btnSend)
        sendButton = btnSend
        // Each tap runs a new provider with selector 24.
        btnSend.setOnClickListener { ChatActionProvider(this, 24).invoke() }
        btnMic = findViewById(R.id.btnMic)
        btnEmoji = findViewById(R.id.btnEmoji)
        btnMedia = findViewById(R.id.btnMedia)
        callButton = findViewById(R.id.chat_call_button)
        actionView = findViewById(R.id.chat_action_view)
        mediaPanelView = findViewById(R.id.chat_media_panel)
        attachmentPanel = mediaPanelView
        btnMedia.setOnClickListener { ChatActionProvider(this, 6).invoke() }
        // Builds a click listener that hides the media panel and clears its flag before launching,
        // so the panel is already closed when the picker returns.
        val pick = { launch: () -> Unit -> View.OnClickListener { mediaPanelView.visibility = View.GONE; isMediaPanelVisible = false; launch() } }
        findViewById<View>(R.id.chat_media_photo).setOnClickListener(pick { pickImageLauncher.launch("image/*") })
        findViewById<View>(R.id.chat_media_burn_photo).setOnClickListener(pick { pickBurnImageLauncher.launch("image/*") })
        findViewById<View>(R.id.chat_media_camera).setOnClickListener(pick { ChatMessagesSupplier(this, 6).invoke() })
        findViewById<View>(R.id.chat_gift_button).setOnClickListener(ChatActionClickListener(this, 1))
        emojiPanelView = findViewById(R.id.chat_emoji_panel)
        emojiGrid = findViewById(R.id.chat_emoji_grid)
        emojiCategories = findViewById(R.id.chat_emoji_categories)
        // The mic switches the input to hold-to-talk and back; holding records (ChatActionProvider 26), letting go sends (28).
        btnMic.setOnClickListener {
            // Voice mode turns on whenever holdToTalk is not VISIBLE (GONE or INVISIBLE), so each
            // tap swaps it with the text field.
            val voiceMode = holdToTalk.visibility != View.VISIBLE
            holdToTalk.visibility = if (voiceMode) View.VISIBLE else View.GONE
            etInput.visibility = if (voiceMode) View.GONE else View.VISIBLE
        }
        // Returning true for every event, ACTION_DOWN included, makes the view keep receiving the
        // move, up and cancel events of the gesture.
        holdToTalk.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { isRecording = true; view.isPressed = true; ChatActionProvider(this, 26).invoke() }
                // An up or cancel without a recording in progress is ignored.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isRecording) {
                    isRecording = false; view.isPressed = false; ChatActionProvider(this, 28).invoke()
                }
            }
            true
        }
        voiceOverlayView = findViewById(R.id.chat_voice_overlay)
        voiceCardView = findViewById(R.id.chat_voice_card)
        tvVoiceTimer = findViewById(R.id.tvVoiceTimer)
        tvVoiceHint = findViewById(R.id.tvVoiceHint)
        ivVoiceArrow = findViewById(R.id.ivVoiceArrow)
        recyclerView = findViewById(R.id.chat_message_list)
        // stackFromEnd keeps a short list against the bottom, next to the input, matching the
        // oldest-first order of messages.
        recyclerView.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        messageAdapter = ChatAdapter()
        recyclerView.adapter = messageAdapter
        // The rows' callbacks. The long-press menu (RowLongClickListener, MessageLongClickListener) hands its row to
        // delete for me, delete for everyone and report, and a photo's to save to the gallery; a voice row plays, a
        // burn photo opens in its viewer and any other photo in the image preview, a CP request and an agency invite
        // are answered, and an avatar opens that user's home. Scrolling up near the top loads the page before the
        // oldest row (C2CMessageSyncRunnable). The other slots' actions stand nowhere in this version (scroll
        // position store, invite and post openers, retry/discard of a failed row), so they do nothing.
        val myUserId = UserSession2.getUserId(this) ?: 0
        // One bundle of callbacks shared by every adapter handler and the scroll listener below,
        // so a change here reaches them all.
        val rowDeps = ChatDeps(
            this, messageAdapter,
            isNearBottom = { ChatActionProvider(this, 14).invoke() as Boolean },
            setUserNearBottom = { userNearBottom = it },
            setInitialScrollBudget = { initialScrollBudget = it },
            hideNewMessagesIndicator = {},
            maybeLoadOlderMessages = {
                val oldest = messages.firstOrNull()?.id ?: 0L
                if (loadOlderJob == null && hasMoreHistory != false && oldest > 0L && oldest != lastLoadOlderBeforeMessageId &&
                    ChatActivityProvider(this, 8).invoke() == true
                ) {
                    // Recorded before launching, so scroll events that arrive while this page
                    // loads do not start it again.
                    lastLoadOlderBeforeMessageId = oldest
                    // The job reference is stored so the loadOlderJob == null check above blocks
                    // further loads.
                    loadOlderJob = lifecycleScope.launch { C2CMessageSyncRunnable(messageRepository.value, myUserId, oldest).run() }
                }
            },
            schedulePersistScrollPosition = {},
            togglePlayVoice = { voicePlayback.toggle(it) },
            showImagePreview = { row ->
                if (!row.isBurnPhoto) {
                    // Only a non-burn photo goes to ImagePreviewActivity, with its URL as
                    // EXTRA_SRC.
                    startActivity(Intent(this, ImagePreviewActivity::class.java).putExtra(ImagePreviewActivity.EXTRA_SRC, row.imageUrl))
                } else if (burnPhotoJob == null) {
                    // A burn photo opens only when no burn job is stored, so a quick double tap
                    // starts one viewer.
                    burnPhotoJob = lifecycleScope.launch { OpenBurnPhotoAction(this@ChatMessagesActivity, row, myUserId).run() }
                }
            },
            onRoomInviteJoin = {}, onSharedPostOpen = {},
            onCpRequestRespond = { row, accept -> lifecycleScope.launch { CpRequestResponder.respond(this@ChatMessagesActivity, row, accept) } },
            onAgencyInviteRespond = { row, accept -> IndexedCallback(this, 0).invoke(row, accept) },
            retrySendMessage = {}, discardFailedMessage = {},
            deleteMessageForMe = { row -> lifecycleScope.launch(block = DeleteC2CMessageCoroutine(this, row, myUserId)) },
            deleteMessageForEveryone = { row -> lifecycleScope.launch { DeleteMessageLambda(this@ChatMessagesActivity, row, myUserId)() } },
            reportMessage = { row ->
                supportFragmentManager.showReportSheet(ReportTargetC2cMessage(peerUserId, row.id, (row as? TextMessage)?.text))
            },
            saveImageToGallery = { row ->
                Toast.makeText(this, R.string.remark_saving, Toast.LENGTH_SHORT).show()
                lifecycleScope.launch { MediaCoroutine(this@ChatMessagesActivity, row.imageUrl).invoke(this) }
            },
            onAvatarClick = { ChatRefs(this, 2).invoke(it) },
        )
        // The integer passed with rowDeps selects which of the handler's actions each adapter slot
        // runs.
        messageAdapter.onItemClick = ChatEventHandler(rowDeps, 0)
        messageAdapter.onPhotoClick = ChatEventHandler(rowDeps, 7)
        messageAdapter.onMessageLongClick = ChatEventHandler(rowDeps, 6)
        messageAdapter.onRequestClick = ChatToggleHandler(rowDeps, 0)
        messageAdapter.onAnswerClick = ChatToggleHandler(rowDeps, 1)
        messageAdapter.onLongPress = ChatEventHandler(rowDeps, 2)
        messageAdapter.onLongPressMenu = ChatEventHandler(rowDeps, 3)
        messageAdapter.onReplyClick = ChatEventHandler(rowDeps, 4)
        messageAdapter.onLongPressReply = ChatEventHandler(rowDeps, 5)
        // The scroll listener shares rowDeps with the row handlers, so its callbacks update the
        // same fields.
        recyclerView.addOnScrollListener(TableScrollListener(rowDeps, 16))
        btnNewMessages = findViewById(R.id.btnNewMessages)
        // The same view as btnNewMessages.
        newMessagesHint = btnNewMessages
        nameView = findViewById(R.id.chat_peer_name)
        nameView.text = titleText
        loadingView = findViewById(R.id.chat_loading)
        errorView = findViewById(R.id.chat_error)
        emptyState = findViewById(R.id.chat_empty)
        // Back returns to the voice room the chat was opened from (StringCallback 5), else closes the chat.
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            // Back is handled entirely by StringCallback 5; the default back action does not run
            // while this callback is enabled.
            override fun handleOnBackPressed() { StringCallback(this@ChatMessagesActivity, 5).invoke() }
        })
        // The header's call button is styled by the server's preflight; a tap asks again and rings the peer when allowed.
        lifecycleScope.launch { ApplyCallPreflightLambda(this@ChatMessagesActivity, myUserId, peerUserId) }
        // Each tap asks for a fresh preflight rather than reusing the one that styled the button.
        callButton.setOnClickListener {
            lifecycleScope.launch {
                // Any failure of the request becomes null, and is treated below like a refusal.
                val preflight = runCatching { PreflightRequestLambda(myUserId, peerUserId) }.getOrNull()
                // A failed request and a refused call show the same toast; only an allowed
                // preflight starts the call, with an absent name or avatar passed as empty text.
                if (preflight == null || !preflight.allowed) {
                    Toast.makeText(this@ChatMessagesActivity, R.string.call_error, Toast.LENGTH_SHORT).show()
                } else {
                    LeadVisual.startOutgoingCall(this@ChatMessagesActivity, peerUserId, peerNickName.orEmpty(), peerHeadImage.orEmpty(), preflight)
                }
            }
        }
        // Called last, after errorView is bound, since the load shows it on failure.
        reloadMessages()
    }

    override fun onStart() {
        super.onStart()
        // An absent signed-in user id becomes 0 for the jobs below.
        val myUserId = UserSession2.getUserId(this) ?: 0
        // Pending sends are retried while the chat shows (retryPendingMessages), and the open chat is refetched
        // every 15 s while the list is at its bottom (DelayedRetryJob).
        outboxFlushJob = lifecycleScope.launch { retryPendingMessages(messageSender, myUserId) }
        // The property accessor hands DelayedRetryJob the autoRefreshJob field by name and getter
        // signature rather than its value.
        val refresh = app.cytenia.ChatScreenDepsHolder(
            app.cytenia.ChatScreenDeps(
                this, lifecycleScope,
                ChatMessagesPropertyAccessor(0, 29, ChatMessagesActivity::class.java, this, "autoRefreshJob", "getAutoRefreshJob()Lkotlinx/coroutines/Job;"),
                ChatMessagesProvider(this, 31), ChatMessagesProvider(this, 32), ChatCountCollector(this),
            ),
        )
        // The job is stored so onStop can cancel it.
        autoRefreshJob = lifecycleScope.launch { DelayedRetryJob(refresh, myUserId).run(this) }
        // A message of this chat from the socket shows at once; the peer's is marked read.
        realtimeJob = lifecycleScope.launch {
            // Every socket event is seen; those of other chats are dropped by the peer check.
            ChatRealtime.messageEvents.collect { event ->
                if (event.peer_user_id != peerUserId) return@collect
                // The message goes through the same merge as a loaded page, then the list is
                // redrawn.
                onMessagesLoaded(historyPage, listOf(event.message))
                renderMessages()
                // Only the peer's messages trigger the read step; the user's own echoes do not.
                if (!event.message.is_self) onMessageAction(peerUserId, 250L)
            }
        }
    }

    /**
     * Cancels exactly the three jobs onStart launches, so the next onStart starts them afresh
     * without duplicates; loadJob and the others end with lifecycleScope when the activity is
     * destroyed.
     */
    override fun onStop() {
        outboxFlushJob?.cancel()
        autoRefreshJob?.cancel()
        realtimeJob?.cancel()
        super.onStop()
    }

    companion object {
        /**
         * Keys under which ChatStateStore.createChatIntent is expected to store the values
         * onCreate reads.
         */
        const val EXTRA_PEER_USER_ID = "extra_peer_user_id"
        const val EXTRA_PEER_NAME = "extra_peer_name"
        const val EXTRA_PEER_AVATAR = "extra_peer_avatar"
        const val EXTRA_INITIAL_UNREAD_COUNT = "extra_initial_unread_count"
        const val EXTRA_RETURN_TO_VOICE_ROOM_ID = "extra_return_to_voice_room_id"
        const val EXTRA_RETURN_TO_VOICE_ROOM_PASSWORD = "extra_return_to_voice_room_password"

        /** Result code of the screen (VipDialogDismissListener reads it as this screen's own). */
        @JvmField var STABLE: Int = 0

        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            peerUserId: Int,
            displayName: String?,
            avatarUrl: String?,
            initialUnreadCount: Int? = null,
            returnToLantaRenId: Int? = null,
            returnToLantaRenPassword: String? = null,
        ): Intent = ChatStateStore.createChatIntent(
            context, peerUserId, displayName, avatarUrl,
            initialUnreadCount, returnToLantaRenId, returnToLantaRenPassword,
        )

        /**
         * For callers that pass an unread count but no voice room to return to.
         */
        @JvmStatic
        fun createIntentDefault(
            context: Context,
            peerUserId: Int,
            displayName: String?,
            avatarUrl: String?,
            initialUnreadCount: Int?,
        ): Intent = createIntent(context, peerUserId, displayName, avatarUrl, initialUnreadCount)

        /** Newest message id shown, or null with no message yet. */
        @JvmStatic
        fun lastMessageId(activity: ChatMessagesActivity): Long? =
            activity.messages.lastOrNull()?.id

        /**
         * Delegates to AppUtils.normalizeMediaUrl; null in is passed through as given.
         */
        @JvmStatic
        fun normalizeMediaUrl(rawUrl: String?): String? = AppUtils.normalizeMediaUrl(rawUrl)

        /** The send deps' `isInsufficientDiamondsError` (ResultMapper 0, 2, 4, 6, 8): the server refused for too few diamonds. */
        @JvmStatic
        fun handleError(e: Exception): Boolean {
            // Only a Retrofit HttpException is inspected; any other exception gives empty text and
            // so false.
            val message = (e as? retrofit2.HttpException)?.let { VoiceChatUtils.extractErrorMessage(it) }.orEmpty()
            // Matches either phrase in any letter case: an error text of INSUFFICIENT DIAMONDS
            // gives true, and a plain timeout gives false.
            return message.contains("insufficient_diamonds", ignoreCase = true) ||
                message.contains("Insufficient diamonds", ignoreCase = true)
        }

        /** The send deps' `c2cSendErrorMessageRes` (ResultMapper 1, 5, 7): the toast of a refused send. */
        @JvmStatic
        fun handleFailure(e: Exception): Int = R.string.c2c_message_send_failed

        /**
         * Falls back to the class's simple name, so an IOException with no message reads
         * IOException.
         */
        @JvmStatic
        fun describeError(e: Exception): String = e.message ?: e.javaClass.simpleName
    }
}

package app.chat.deps

import android.content.Intent
import android.view.Window

import app.chat.message.ChatAdapter
import app.chat2.ChatActionProvider
import app.chat2.ChatActivityFieldAccessor
import app.chat2.ChatMessageHandler
import app.chat2.ChatMessagesCallback
import app.chat2.ChatMessagesPropertyAccessor
import app.chat2.ChatRefs
import app.chat2.IndexedCallback
import app.chat2.StringCallback

import com.solvifen.app.feature.main.ChatMessagesActivity

data class ChatScreenDeps(
    val activity: ChatMessagesActivity,
    val intent: Intent,
    val window: Window,
    val addOnBackPressedCallback: ChatMessageHandler,
    val chatAdapter: ChatAdapter,
    val cancelSlopPx: Float,
    val pickImageLaunch: ChatMessageHandler,
    val pickBurnImageLaunch: ChatMessageHandler,
    val closeScreen: StringCallback,
    val navigateBack: StringCallback,
    val startUserHome: ChatRefs,
    val clearNotificationsForPeer: StringCallback,
    val setupPeerLantaRenChip: StringCallback,
    val loadPeerProfileHeader: StringCallback,
    val loadMessages: StringCallback,
    val isNearBottom: ChatActionProvider,
    val isAtBottom: ChatActionProvider,
    val maybeLoadOlderMessages: ChatActionProvider,
    val schedulePersistScrollPosition: ChatMessageHandler,
    val togglePlayVoice: ChatMessageHandler,
    val showImagePreview: ChatMessageHandler,
    val onRoomInviteJoin: ChatMessageHandler,
    val onSharedPostOpen: ChatMessageHandler,
    val onCpRequestRespond: ChatMessagesCallback,
    val onAgencyInviteRespond: IndexedCallback,
    val retrySendMessage: ChatMessageHandler,
    val discardFailedMessage: ChatMessageHandler,
    val deleteMessageForMe: ChatMessageHandler,
    val deleteMessageForEveryone: ChatMessageHandler,
    val reportMessage: ChatMessageHandler,
    val saveImageToGallery: ChatMessageHandler,
    val resolvePeerHeaderIfMissing: IndexedCallback,
    val requestScrollToBottom: ChatActionProvider,
    val renderMessages: ChatActionProvider,
    val hideNewMessagesIndicator: ChatActionProvider,
    val closeKeyboardIfOpen: ChatActionProvider,
    val showKeyboard: ChatMessageHandler,
    val scrollToBottom: ChatActionProvider,
    val sendCurrentInput: ChatActionProvider,
    val stopVoiceRecordingIfNeeded: ChatActionProvider,
    val startVoiceRecording: ChatActionProvider,
    val stopVoiceRecording: ChatActionProvider,
    val updateVoiceOverlayUi: ChatActionProvider,
    val openCameraCapture: StringCallback,
    val insertEmoji: ChatRefs,
    val performEmojiBackspace: StringCallback,
    val setEmojiMode: IndexedCallback,
    val setMediaPanelVisible: ChatRefs,
    val scheduleMarkConversationRead: IndexedCallback,
    // Intent extra keys
    val extraPeerUserIdKey: String = "extra_peer_user_id",
    val extraPeerNameKey: String = "extra_peer_name",
    val extraPeerAvatarKey: String = "extra_peer_avatar",
    val extraInitialUnreadCountKey: String = "extra_initial_unread_count",
    val peerUserId: ChatMessagesPropertyAccessor,
    val peerName: ChatMessagesPropertyAccessor,
    val peerAvatar: ChatMessagesPropertyAccessor,
    val initialUnreadCount: ChatMessagesPropertyAccessor,
    val initialScrollBudget: ChatMessagesPropertyAccessor,
    val hasRestoredScroll: ChatMessagesPropertyAccessor,
    val userNearBottom: ChatMessagesPropertyAccessor,
    val isEmojiMode: ChatMessagesPropertyAccessor,
    val isMediaPanelVisible: ChatActivityFieldAccessor,
    val isVoiceMode: ChatActivityFieldAccessor,
    val isRecording: ChatActivityFieldAccessor,
    val voiceDownRawY: ChatActivityFieldAccessor,
    val voiceCancelMode: ChatActivityFieldAccessor,
    val pendingStartRecording: ChatActivityFieldAccessor,
    val inputRootView: ChatActivityFieldAccessor,
    val inputFieldContainer: ChatActivityFieldAccessor,
    val etInput: ChatActivityFieldAccessor,
    val holdToTalk: ChatActivityFieldAccessor,
    val btnSend: ChatActivityFieldAccessor,
    val btnMic: ChatActivityFieldAccessor,
    val btnEmoji: ChatActivityFieldAccessor,
    val btnMedia: ChatActivityFieldAccessor,
    val mediaPanelView: ChatActivityFieldAccessor,
    val emojiPanelView: ChatActivityFieldAccessor,
    val emojiGrid: ChatActivityFieldAccessor,
    val emojiCategories: ChatActivityFieldAccessor,
    val voiceOverlayView: ChatActivityFieldAccessor,
    val voiceCardView: ChatActivityFieldAccessor,
    val tvVoiceTimer: ChatActivityFieldAccessor,
    val tvVoiceHint: ChatActivityFieldAccessor,
    val ivVoiceArrow: ChatActivityFieldAccessor,
    val myAvatarUrl: ChatActivityFieldAccessor,
    val loadMyAvatar: StringCallback,
    val recyclerView: ChatActivityFieldAccessor,
    val btnNewMessages: ChatActivityFieldAccessor,
    val tvTitle: ChatActivityFieldAccessor
)

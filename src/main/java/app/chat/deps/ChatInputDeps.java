/*
 * Groups a ChatMessagesActivity, one float and a set of accessor and handler objects into one
 * immutable value that can be passed around as a single argument. The constructor copies each
 * argument, unchecked, into the public final field of the same name, and no field can be
 * reassigned after that. equals, hashCode and toString walk the fields in declaration order, so
 * two instances built from equal components are equal and hash alike. The class holds no logic of
 * its own; any work is done by the stored objects when someone calls them.
 */
package app.chat.deps;

import com.solvifen.app.feature.main.ChatMessagesActivity;

import app.chat2.ChatActivityFieldAccessor;
import app.chat2.ChatMessagesPropertyAccessor;


/**
 * ChatMessagesActivity 输入区依赖容器。
 */
public final class ChatInputDeps {

    /**
     * Parameters are positional, and many share the type ChatActivityFieldAccessor or
     * ActionInvoker, so swapping two of them (say btnSend and btnMic) still compiles and only
     * shows up at run time; keep the argument order at call sites identical to this list. A new
     * dependency needs a parameter, a field, an assignment and entries in equals, hashCode and
     * toString, or value comparison will silently ignore it.
     */
    public ChatInputDeps(
            ChatMessagesActivity activity,
            ChatActionHandler addOnBackPressedCallback,
            ActionInvoker chatAdapterRecyclerView,
            float cancelSlopPx,
            ChatMessagesPropertyAccessor isEmojiMode,
            ChatActivityFieldAccessor isMediaPanelVisible,
            ChatActivityFieldAccessor isVoiceMode,
            ChatActivityFieldAccessor isRecording,
            ChatActivityFieldAccessor voiceDownRawY,
            ChatActivityFieldAccessor voiceCancelMode,
            ChatActivityFieldAccessor pendingStartRecording,
            ChatActivityFieldAccessor inputRootView,
            ChatActivityFieldAccessor inputFieldContainer,
            ChatActivityFieldAccessor etInput,
            ChatActivityFieldAccessor holdToTalk,
            ChatActivityFieldAccessor btnSend,
            ChatActivityFieldAccessor btnMic,
            ChatActivityFieldAccessor btnEmoji,
            ChatActivityFieldAccessor btnMedia,
            ChatActivityFieldAccessor mediaPanelView,
            ChatActivityFieldAccessor emojiPanelView,
            ChatActivityFieldAccessor emojiGrid,
            ChatActivityFieldAccessor emojiCategories,
            ChatActivityFieldAccessor voiceOverlayView,
            ChatActivityFieldAccessor voiceCardView,
            ChatActivityFieldAccessor tvVoiceTimer,
            ChatActivityFieldAccessor tvVoiceHint,
            ChatActivityFieldAccessor ivVoiceArrow,
            ChatActivityFieldAccessor myAvatarUrl,
            ActionInvoker loadMyAvatar,
            ChatPairHandler setEmojiMode,
            ChatActionHandler setMediaPanelVisible,
            ActionInvoker closeKeyboardIfOpen,
            ChatActionHandler showKeyboard,
            ActionInvoker scrollToBottom,
            ActionInvoker isAtBottom,
            ActionInvoker requestScrollToBottom,
            ActionInvoker renderMessages,
            ActionInvoker hideNewMessagesIndicator,
            ActionInvoker sendCurrentInput,
            ActionInvoker stopVoiceRecordingIfNeeded,
            ActionInvoker startVoiceRecording,
            ActionInvoker stopVoiceRecording,
            ActionInvoker updateVoiceOverlayUi,
            ActionInvoker openCameraCapture,
            ChatActionHandler insertEmoji,
            ActionInvoker performEmojiBackspace,
            ChatActionHandler pickImageLaunch,
            ChatActionHandler pickBurnImageLaunch,
            ChatPairHandler scheduleMarkConversationRead,
            ActionInvoker navigateBack
    ) {
        // No argument is checked for null: a null reference is stored as is and later makes equals
        // or hashCode throw NullPointerException, since both call methods on the field directly;
        // toString just prints it as null.
        this.activity = activity;
        this.addOnBackPressedCallback = addOnBackPressedCallback;
        this.chatAdapterRecyclerView = chatAdapterRecyclerView;
        // The only primitive argument, so it can't be null and is compared by value rather than
        // through an equals call.
        this.cancelSlopPx = cancelSlopPx;
        // isEmojiMode is the one state argument typed ChatMessagesPropertyAccessor instead of
        // ChatActivityFieldAccessor, so swapping it with a neighbour fails to compile.
        this.isEmojiMode = isEmojiMode;
        this.isMediaPanelVisible = isMediaPanelVisible;
        this.isVoiceMode = isVoiceMode;
        this.isRecording = isRecording;
        this.voiceDownRawY = voiceDownRawY;
        this.voiceCancelMode = voiceCancelMode;
        this.pendingStartRecording = pendingStartRecording;
        this.inputRootView = inputRootView;
        this.inputFieldContainer = inputFieldContainer;
        this.etInput = etInput;
        this.holdToTalk = holdToTalk;
        this.btnSend = btnSend;
        this.btnMic = btnMic;
        this.btnEmoji = btnEmoji;
        this.btnMedia = btnMedia;
        this.mediaPanelView = mediaPanelView;
        this.emojiPanelView = emojiPanelView;
        this.emojiGrid = emojiGrid;
        this.emojiCategories = emojiCategories;
        this.voiceOverlayView = voiceOverlayView;
        this.voiceCardView = voiceCardView;
        this.tvVoiceTimer = tvVoiceTimer;
        this.tvVoiceHint = tvVoiceHint;
        this.ivVoiceArrow = ivVoiceArrow;
        this.myAvatarUrl = myAvatarUrl;
        this.loadMyAvatar = loadMyAvatar;
        this.setEmojiMode = setEmojiMode;
        this.setMediaPanelVisible = setMediaPanelVisible;
        this.closeKeyboardIfOpen = closeKeyboardIfOpen;
        this.showKeyboard = showKeyboard;
        this.scrollToBottom = scrollToBottom;
        this.isAtBottom = isAtBottom;
        this.requestScrollToBottom = requestScrollToBottom;
        this.renderMessages = renderMessages;
        this.hideNewMessagesIndicator = hideNewMessagesIndicator;
        this.sendCurrentInput = sendCurrentInput;
        this.stopVoiceRecordingIfNeeded = stopVoiceRecordingIfNeeded;
        this.startVoiceRecording = startVoiceRecording;
        this.stopVoiceRecording = stopVoiceRecording;
        this.updateVoiceOverlayUi = updateVoiceOverlayUi;
        this.openCameraCapture = openCameraCapture;
        this.insertEmoji = insertEmoji;
        this.performEmojiBackspace = performEmojiBackspace;
        this.pickImageLaunch = pickImageLaunch;
        this.pickBurnImageLaunch = pickBurnImageLaunch;
        this.scheduleMarkConversationRead = scheduleMarkConversationRead;
        this.navigateBack = navigateBack;
    }

    // ── 基础 ───────────────────────────────────────────────────────────────────
    public final ChatMessagesActivity activity;
    public final ChatActionHandler addOnBackPressedCallback;
    /**
     * Typed ActionInvoker, not a view type, so it is held, compared and hashed like the other
     * invokers.
     */
    public final ActionInvoker chatAdapterRecyclerView;
    /**
     * Compared with Float.compare in equals and hashed with Float.hashCode, so 0.0f and -0.0f
     * count as different values while two NaN values count as equal, and the two methods agree on
     * both cases.
     */
    public final float cancelSlopPx;

    // ── 状态字段 ───────────────────────────────────────────────────────────────
    public final ChatMessagesPropertyAccessor isEmojiMode;
    /**
     * final fixes which accessor object is held, not whatever state that accessor reads or writes,
     * so changes made through it do not require a new container.
     */
    public final ChatActivityFieldAccessor isMediaPanelVisible;
    public final ChatActivityFieldAccessor isVoiceMode;
    public final ChatActivityFieldAccessor isRecording;
    public final ChatActivityFieldAccessor voiceDownRawY;
    public final ChatActivityFieldAccessor voiceCancelMode;
    public final ChatActivityFieldAccessor pendingStartRecording;

    // ── 输入区视图 ─────────────────────────────────────────────────────────────
    public final ChatActivityFieldAccessor inputRootView;
    public final ChatActivityFieldAccessor inputFieldContainer;
    public final ChatActivityFieldAccessor etInput;
    public final ChatActivityFieldAccessor holdToTalk;
    public final ChatActivityFieldAccessor btnSend;
    public final ChatActivityFieldAccessor btnMic;
    public final ChatActivityFieldAccessor btnEmoji;
    public final ChatActivityFieldAccessor btnMedia;
    public final ChatActivityFieldAccessor mediaPanelView;

    // ── 表情面板视图 ───────────────────────────────────────────────────────────
    public final ChatActivityFieldAccessor emojiPanelView;
    public final ChatActivityFieldAccessor emojiGrid;
    public final ChatActivityFieldAccessor emojiCategories;

    // ── 语音浮层视图 ───────────────────────────────────────────────────────────
    public final ChatActivityFieldAccessor voiceOverlayView;
    public final ChatActivityFieldAccessor voiceCardView;
    public final ChatActivityFieldAccessor tvVoiceTimer;
    public final ChatActivityFieldAccessor tvVoiceHint;
    public final ChatActivityFieldAccessor ivVoiceArrow;

    // ── 用户/头像 ──────────────────────────────────────────────────────────────
    public final ChatActivityFieldAccessor myAvatarUrl;
    /**
     * Sits next to myAvatarUrl, which is itself an accessor, so the container holds no avatar URL
     * value of its own.
     */
    public final ActionInvoker loadMyAvatar;

    // ── 回调/编排 ──────────────────────────────────────────────────────────────
    public final ChatPairHandler setEmojiMode;
    /**
     * This group mixes three callable types: ChatPairHandler (setEmojiMode,
     * scheduleMarkConversationRead), ChatActionHandler (setMediaPanelVisible, showKeyboard,
     * insertEmoji and the two pick launchers) and ActionInvoker for the rest; the declared type of
     * a slot decides which kind of object it accepts.
     */
    public final ChatActionHandler setMediaPanelVisible;
    public final ActionInvoker closeKeyboardIfOpen;
    public final ChatActionHandler showKeyboard;
    public final ActionInvoker scrollToBottom;
    public final ActionInvoker isAtBottom;
    public final ActionInvoker requestScrollToBottom;
    public final ActionInvoker renderMessages;
    public final ActionInvoker hideNewMessagesIndicator;
    public final ActionInvoker sendCurrentInput;
    public final ActionInvoker stopVoiceRecordingIfNeeded;
    public final ActionInvoker startVoiceRecording;
    public final ActionInvoker stopVoiceRecording;
    public final ActionInvoker updateVoiceOverlayUi;
    public final ActionInvoker openCameraCapture;
    public final ChatActionHandler insertEmoji;
    public final ActionInvoker performEmojiBackspace;
    public final ChatActionHandler pickImageLaunch;
    public final ChatActionHandler pickBurnImageLaunch;
    public final ChatPairHandler scheduleMarkConversationRead;
    public final ActionInvoker navigateBack;

    /**
     * Value equality over the fields in declaration order; the && chain stops at the first field
     * that differs.
     */
    @Override
    public final boolean equals(Object o) {
        // Identity short-circuit: comparing an instance with itself skips all field checks and
        // returns true.
        if (this != o) {
            // instanceof is false for null, so equals(null) returns false instead of throwing.
            if (o instanceof ChatInputDeps) {
                ChatInputDeps other = (ChatInputDeps) o;
                // Each reference field on this side must be non-null or its equals call throws;
                // cancelSlopPx is matched with Float.compare(...) == 0 instead.
                if (activity.equals(other.activity)
                        && addOnBackPressedCallback.equals(other.addOnBackPressedCallback)
                        && chatAdapterRecyclerView.equals(other.chatAdapterRecyclerView)
                        && Float.compare(cancelSlopPx, other.cancelSlopPx) == 0
                        && isEmojiMode.equals(other.isEmojiMode)
                        && isMediaPanelVisible.equals(other.isMediaPanelVisible)
                        && isVoiceMode.equals(other.isVoiceMode)
                        && isRecording.equals(other.isRecording)
                        && voiceDownRawY.equals(other.voiceDownRawY)
                        && voiceCancelMode.equals(other.voiceCancelMode)
                        && pendingStartRecording.equals(other.pendingStartRecording)
                        && inputRootView.equals(other.inputRootView)
                        && inputFieldContainer.equals(other.inputFieldContainer)
                        && etInput.equals(other.etInput)
                        && holdToTalk.equals(other.holdToTalk)
                        && btnSend.equals(other.btnSend)
                        && btnMic.equals(other.btnMic)
                        && btnEmoji.equals(other.btnEmoji)
                        && btnMedia.equals(other.btnMedia)
                        && mediaPanelView.equals(other.mediaPanelView)
                        && emojiPanelView.equals(other.emojiPanelView)
                        && emojiGrid.equals(other.emojiGrid)
                        && emojiCategories.equals(other.emojiCategories)
                        && voiceOverlayView.equals(other.voiceOverlayView)
                        && voiceCardView.equals(other.voiceCardView)
                        && tvVoiceTimer.equals(other.tvVoiceTimer)
                        && tvVoiceHint.equals(other.tvVoiceHint)
                        && ivVoiceArrow.equals(other.ivVoiceArrow)
                        && myAvatarUrl.equals(other.myAvatarUrl)
                        && loadMyAvatar.equals(other.loadMyAvatar)
                        && setEmojiMode.equals(other.setEmojiMode)
                        && setMediaPanelVisible.equals(other.setMediaPanelVisible)
                        && closeKeyboardIfOpen.equals(other.closeKeyboardIfOpen)
                        && showKeyboard.equals(other.showKeyboard)
                        && scrollToBottom.equals(other.scrollToBottom)
                        && isAtBottom.equals(other.isAtBottom)
                        && requestScrollToBottom.equals(other.requestScrollToBottom)
                        && renderMessages.equals(other.renderMessages)
                        && hideNewMessagesIndicator.equals(other.hideNewMessagesIndicator)
                        && sendCurrentInput.equals(other.sendCurrentInput)
                        && stopVoiceRecordingIfNeeded.equals(other.stopVoiceRecordingIfNeeded)
                        && startVoiceRecording.equals(other.startVoiceRecording)
                        && stopVoiceRecording.equals(other.stopVoiceRecording)
                        && updateVoiceOverlayUi.equals(other.updateVoiceOverlayUi)
                        && openCameraCapture.equals(other.openCameraCapture)
                        && insertEmoji.equals(other.insertEmoji)
                        && performEmojiBackspace.equals(other.performEmojiBackspace)
                        && pickImageLaunch.equals(other.pickImageLaunch)
                        && pickBurnImageLaunch.equals(other.pickBurnImageLaunch)
                        && scheduleMarkConversationRead.equals(other.scheduleMarkConversationRead)
                        && navigateBack.equals(other.navigateBack)) {
                    return true;
                }
            }
            // Reached when o is another type, null, or a ChatInputDeps with at least one differing
            // field.
            return false;
        }
        return true;
    }

    /**
     * Folds the same fields as equals with multiplier 31, so equal instances give equal hashes;
     * int overflow simply wraps around.
     */
    @Override
    public final int hashCode() {
        // Example: if activity hashes to 1 and addOnBackPressedCallback to 2, result is 31 after
        // this line and (2 + 31) * 31 = 1023 after the next.
        int result = activity.hashCode() * 31;
        result = (addOnBackPressedCallback.hashCode() + result) * 31;
        // 混入 cancelSlopPx 的哈希
        result = ((chatAdapterRecyclerView.hashCode() + result) * 31 + Float.hashCode(cancelSlopPx)) * 31;
        result = (isEmojiMode.hashCode() + result) * 31;
        result = (isMediaPanelVisible.hashCode() + result) * 31;
        result = (isVoiceMode.hashCode() + result) * 31;
        result = (isRecording.hashCode() + result) * 31;
        result = (voiceDownRawY.hashCode() + result) * 31;
        result = (voiceCancelMode.hashCode() + result) * 31;
        result = (pendingStartRecording.hashCode() + result) * 31;
        result = (inputRootView.hashCode() + result) * 31;
        result = (inputFieldContainer.hashCode() + result) * 31;
        result = (etInput.hashCode() + result) * 31;
        result = (holdToTalk.hashCode() + result) * 31;
        result = (btnSend.hashCode() + result) * 31;
        result = (btnMic.hashCode() + result) * 31;
        result = (btnEmoji.hashCode() + result) * 31;
        result = (btnMedia.hashCode() + result) * 31;
        result = (mediaPanelView.hashCode() + result) * 31;
        result = (emojiPanelView.hashCode() + result) * 31;
        result = (emojiGrid.hashCode() + result) * 31;
        result = (emojiCategories.hashCode() + result) * 31;
        result = (voiceOverlayView.hashCode() + result) * 31;
        result = (voiceCardView.hashCode() + result) * 31;
        result = (tvVoiceTimer.hashCode() + result) * 31;
        result = (tvVoiceHint.hashCode() + result) * 31;
        result = (ivVoiceArrow.hashCode() + result) * 31;
        result = (myAvatarUrl.hashCode() + result) * 31;
        result = (loadMyAvatar.hashCode() + result) * 31;
        result = (setEmojiMode.hashCode() + result) * 31;
        result = (setMediaPanelVisible.hashCode() + result) * 31;
        result = (closeKeyboardIfOpen.hashCode() + result) * 31;
        result = (showKeyboard.hashCode() + result) * 31;
        result = (scrollToBottom.hashCode() + result) * 31;
        result = (isAtBottom.hashCode() + result) * 31;
        result = (requestScrollToBottom.hashCode() + result) * 31;
        result = (renderMessages.hashCode() + result) * 31;
        result = (hideNewMessagesIndicator.hashCode() + result) * 31;
        result = (sendCurrentInput.hashCode() + result) * 31;
        result = (stopVoiceRecordingIfNeeded.hashCode() + result) * 31;
        result = (startVoiceRecording.hashCode() + result) * 31;
        result = (stopVoiceRecording.hashCode() + result) * 31;
        result = (updateVoiceOverlayUi.hashCode() + result) * 31;
        result = (openCameraCapture.hashCode() + result) * 31;
        result = (insertEmoji.hashCode() + result) * 31;
        result = (performEmojiBackspace.hashCode() + result) * 31;
        result = (pickImageLaunch.hashCode() + result) * 31;
        result = (pickBurnImageLaunch.hashCode() + result) * 31;
        result = (scheduleMarkConversationRead.hashCode() + result) * 31;
        // The last field is added without a trailing * 31, so navigateBack shifts the final hash
        // by exactly its own hash value.
        return navigateBack.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Lists the fields in declaration order under the label Deps( rather than the class name;
        // each value uses its own toString, and a null field prints as null rather than throwing.
        return "Deps(activity=" + activity + ", addOnBackPressedCallback=" + addOnBackPressedCallback
                + ", chatAdapterRecyclerView=" + chatAdapterRecyclerView
                + ", cancelSlopPx=" + cancelSlopPx + ", isEmojiMode=" + isEmojiMode
                + ", isMediaPanelVisible=" + isMediaPanelVisible + ", isVoiceMode=" + isVoiceMode
                + ", isRecording=" + isRecording + ", voiceDownRawY=" + voiceDownRawY
                + ", voiceCancelMode=" + voiceCancelMode
                + ", pendingStartRecording=" + pendingStartRecording + ", inputRootView=" + inputRootView
                + ", inputFieldContainer=" + inputFieldContainer + ", etInput=" + etInput
                + ", holdToTalk=" + holdToTalk + ", btnSend=" + btnSend + ", btnMic=" + btnMic
                + ", btnEmoji=" + btnEmoji + ", btnMedia=" + btnMedia
                + ", mediaPanelView=" + mediaPanelView + ", emojiPanelView=" + emojiPanelView
                + ", emojiGrid=" + emojiGrid + ", emojiCategories=" + emojiCategories
                + ", voiceOverlayView=" + voiceOverlayView + ", voiceCardView=" + voiceCardView
                + ", tvVoiceTimer=" + tvVoiceTimer + ", tvVoiceHint=" + tvVoiceHint
                + ", ivVoiceArrow=" + ivVoiceArrow + ", myAvatarUrl=" + myAvatarUrl
                + ", loadMyAvatar=" + loadMyAvatar + ", setEmojiMode=" + setEmojiMode
                + ", setMediaPanelVisible=" + setMediaPanelVisible + ", closeKeyboardIfOpen=" + closeKeyboardIfOpen
                + ", showKeyboard=" + showKeyboard
                + ", scrollToBottom=" + scrollToBottom + ", isAtBottom=" + isAtBottom
                + ", requestScrollToBottom=" + requestScrollToBottom + ", renderMessages=" + renderMessages
                + ", hideNewMessagesIndicator=" + hideNewMessagesIndicator + ", sendCurrentInput=" + sendCurrentInput
                + ", stopVoiceRecordingIfNeeded=" + stopVoiceRecordingIfNeeded
                + ", startVoiceRecording=" + startVoiceRecording + ", stopVoiceRecording=" + stopVoiceRecording
                + ", updateVoiceOverlayUi=" + updateVoiceOverlayUi
                + ", openCameraCapture=" + openCameraCapture + ", insertEmoji=" + insertEmoji
                + ", performEmojiBackspace=" + performEmojiBackspace
                + ", pickImageLaunch=" + pickImageLaunch + ", pickBurnImageLaunch=" + pickBurnImageLaunch
                + ", scheduleMarkConversationRead=" + scheduleMarkConversationRead
                + ", navigateBack=" + navigateBack + ")";
    }
}

/*
 * Adapts ChatScreenDeps callbacks to a no-argument Function0. invoke() switches on the fixed kind
 * and calls the matching callback from owner. Kinds 0, 3, 5 and 7 return the callback's result or
 * the recyclerView reference. Every other kind returns Unit.INSTANCE.
 */
package app.chat.deps;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Runs one of the ChatScreenDeps actions, chosen by kind.
 */
public final class ActionInvoker implements Function0 {
    public final int kind;
public final ChatScreenDeps owner;

    public ActionInvoker(final ChatScreenDeps owner, final int kind) {
        this.kind = kind;
this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Several kinds share a target: 1 and 19 both navigate back, 10 and 16 both hide the
        // new-messages indicator, and 8, 9 and 10 are the single steps that kind 2 runs together.
        switch (kind) {
            case 0 -> { return owner.isNearBottom().invoke(); }
            case 1 -> { owner.getNavigateBack().invoke(); return Unit.INSTANCE; }
            // Order matters here: the scroll is requested before messages are re-rendered, and the
            // indicator is hidden last.
            case 2 -> {
                owner.getRequestScrollToBottom().invoke();
                owner.getRenderMessages().invoke();
                owner.getHideNewMessagesIndicator().invoke();
                return Unit.INSTANCE;
            }
            case 3 -> { return owner.getRecyclerView().get(); }
            case 4 -> { owner.getLoadMyAvatar().invoke(); return Unit.INSTANCE; }
            case 5 -> { return owner.getCloseKeyboardIfOpen().invoke(); }
            case 6 -> { owner.getScrollToBottom().invoke(); return Unit.INSTANCE; }
            case 7 -> { return owner.isAtBottom().invoke(); }
            case 8 -> { owner.getRequestScrollToBottom().invoke(); return Unit.INSTANCE; }
            case 9 -> { owner.getRenderMessages().invoke(); return Unit.INSTANCE; }
            case 10 -> { owner.getHideNewMessagesIndicator().invoke(); return Unit.INSTANCE; }
            case 11 -> { owner.getSendCurrentInput().invoke(); return Unit.INSTANCE; }
            case 12 -> { owner.getStopVoiceRecordingIfNeeded().invoke(); return Unit.INSTANCE; }
            case 13 -> { owner.getStartVoiceRecording().invoke(); return Unit.INSTANCE; }
            case 14 -> { owner.getStopVoiceRecording().invoke(); return Unit.INSTANCE; }
            case 15 -> { owner.getUpdateVoiceOverlayUi().invoke(); return Unit.INSTANCE; }
            case 16 -> { owner.getHideNewMessagesIndicator().invoke(); return Unit.INSTANCE; }
            case 17 -> { owner.getOpenCameraCapture().invoke(); return Unit.INSTANCE; }
            case 18 -> { owner.getPerformEmojiBackspace().invoke(); return Unit.INSTANCE; }
            case 19 -> { owner.getNavigateBack().invoke(); return Unit.INSTANCE; }
            // Any kind not listed, including negative values, falls through to loading older
            // messages.
            default -> { owner.getMaybeLoadOlderMessages().invoke(); return Unit.INSTANCE; }
        }
    }
}

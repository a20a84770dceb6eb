/*
 * Handles touches for the chat input. Kind 0 drives a hold-to-record voice button; any other kind
 * dismisses panels when a press lands above the input root. The voice path shares state with other
 * code through ChatInputDeps accessors: isRecording, voiceCancelMode, voiceDownRawY and the
 * pending start runnable. A down event schedules that runnable, and an up or cancel event removes
 * it.
 */
package app.chat.deps;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.chat2.ChatActivityFieldAccessor;
import app.image.webp.DispatchRunnable;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
public final ChatInputDeps owner;

    public TouchListener(final ChatInputDeps owner, final int kind) {
        this.kind = kind;
this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (kind == 0) {
            final ChatInputDeps deps;
            final ChatActivityFieldAccessor cancelMode, downRawY;
            var cancel = false;
            final var actionId = motionEvent.getActionMasked();
            deps = owner;
            cancelMode = deps.voiceCancelMode;
            downRawY = deps.voiceDownRawY;
            final ChatActivityFieldAccessor pendingStart;
            pendingStart = deps.pendingStartRecording;
            final ChatActivityFieldAccessor recording;
            recording = deps.isRecording;
            // Masked actions follow MotionEvent: 0 is down, 1 up, 2 move and 3 cancel. Other
            // actions leave the switch and reach the shared tail.
            switch (actionId) {
                case 0:
                    final var voiceOn = (Boolean) deps.isVoiceMode.get();
                    // Outside voice mode the button declines the gesture by returning false.
                    if (!voiceOn) {
                        return false;
                    }
                    view.setPressed(true);
                    final Object notStarted = false;
                    recording.set(notStarted);
                    cancelMode.set(notStarted);
                    downRawY.set(motionEvent.getRawY());
                    // A start left queued by an earlier press is removed, so two presses cannot
                    // both trigger it.
                    final Runnable previous = (Runnable) pendingStart.get();
                    if (previous != null) {
                        view.removeCallbacks(previous);
                    }
                    // Recording starts only after a long press.
                    final var startRecording = new DispatchRunnable(deps, 19, view);
                    pendingStart.set(startRecording);
                    view.postDelayed(startRecording, ViewConfiguration.getLongPressTimeout());
                    return true;
                case 2:
                    final var isRecordingNow = (Boolean) recording.get();
                    // Until recording has actually begun, moves are consumed but ignored.
                    if (!isRecordingNow) {
                        return true;
                    }
                    // dragUp is positive when the finger moves up. Pressed at raw Y 900 and now at
                    // 700 gives 200, which enters cancel mode if it exceeds cancelSlopPx; dragging
                    // back within the slop leaves cancel mode.
                    final var dragUp = ((Number) downRawY.get()).floatValue() - motionEvent.getRawY();
                    final var slop = deps.cancelSlopPx;
                    if (dragUp > slop) {
                        cancel = true;
                    }
                    final var wasCancel = (Boolean) cancelMode.get();
                    // The overlay is refreshed only when the cancel state flips, not on every
                    // move.
                    if (cancel != wasCancel) {
                        cancelMode.set(cancel);
                        deps.updateVoiceOverlayUi.invoke();
                    }
                    return true;
                case 1:
                case 3:
                    final var pending = (Runnable) pendingStart.get();
                    if (pending != null) {
                        view.removeCallbacks(pending);
                    }
                    pendingStart.set(null);
                    final var wasRecording = (Boolean) recording.get();
                    // If the long press started recording, releasing stops it. A release before
                    // the timeout is a plain tap and performs a click on up but not on cancel.
                    if (wasRecording) {
                        recording.set(false);
                        view.setPressed(false);
                        deps.stopVoiceRecording.invoke();
                    } else {
                        view.setPressed(false);
                        final var masked = motionEvent.getActionMasked();
                        if (masked == 1) {
                            view.performClick();
                        }
                    }
                    return true;
            }
        } else {
            final var downAction = motionEvent.getAction();
            if (downAction == 0) {
                final ChatInputDeps deps;
                deps = owner;
                final ChatActivityFieldAccessor rootAccessor = deps.inputRootView;
                final View root = (View) rootAccessor.get();
                final var top = root.getTop();
                final var y = motionEvent.getY();
                // A touch above the input area dismisses panels and keyboard.
                if (y < top) {
                    deps.setEmojiMode.invoke(false, false);
                    deps.setMediaPanelVisible.invoke(false);
                    deps.closeKeyboardIfOpen.invoke();
                }
            }
        }
        // Returning false leaves the event for the view's other handlers, while an up is still
        // reported through performClick.
        final var action = motionEvent.getAction();
        if (action == 1) {
            view.performClick();
        }
        return false;
    }
}

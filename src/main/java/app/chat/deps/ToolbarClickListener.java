/*
 * Handles taps on the chat input bar, choosing the action by kind: send, media panel, two image
 * pickers, camera, emoji, voice, and taps on the text field. toggleMediaPanel, toggleEmojiPanel
 * and toggleVoiceMode keep the media panel, emoji mode and voice mode from being active together
 * by closing the others and the keyboard. State is read through ChatInputDeps accessors and
 * changed through its callbacks. DebugFlags.refreshInputModeUi follows each voice-flag change.
 */
package app.chat.deps;

import android.view.View;
import android.widget.EditText;

import app.chat2.ChatActivityFieldAccessor;
import app.chatui.DebugFlags;

/**
 * Click listener for the chat input toolbar; the action is chosen by kind.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int kind;
public final ChatInputDeps owner;

    public ToolbarClickListener(final ChatInputDeps owner, final int kind) {
        this.kind = kind;
this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0 -> sendInput();
            case 1 -> toggleMediaPanel();
            case 2 -> pickImage();
            case 3 -> pickBurnImage();
            case 4 -> openCamera();
            case 5 -> toggleEmojiPanel();
            case 6 -> toggleVoiceMode();
            // Kind 7 and any other unlisted value are treated as a tap on the text field.
            default -> onInputClick();
        }
    }

    public final void sendInput() {
        owner.sendCurrentInput.invoke();
    }

    public final void toggleMediaPanel() {
        final ChatInputDeps deps;
        deps = owner;
        if ((Boolean) deps.isMediaPanelVisible.get()) {
            deps.setMediaPanelVisible.invoke(false);
        } else {
            final var voiceOn = (Boolean) deps.isVoiceMode.get();
            final ChatActionHandler setMediaPanel = deps.setMediaPanelVisible;
            final ChatActivityFieldAccessor input;
            final ActionInvoker stopIfNeeded, closeKeyboard;
            input = deps.etInput;
            // Opening the panel from voice mode first stops any recording, clears the voice flag
            // and refreshes the input UI, then drops text focus.
            if (voiceOn) {
                stopIfNeeded = deps.stopVoiceRecordingIfNeeded;
                stopIfNeeded.invoke();
                deps.isVoiceMode.setField(false);
                DebugFlags.refreshInputModeUi(deps);
                ((EditText) input.get()).clearFocus();
                closeKeyboard = deps.closeKeyboardIfOpen;
                closeKeyboard.invoke();
            }
            // On every path emoji mode is turned off and the keyboard closed before the panel is
            // shown.
            deps.setEmojiMode.invoke(false, false);
            deps.closeKeyboardIfOpen.invoke();
            setMediaPanel.invoke(true);
        }
    }

    public final void pickImage() {
        final ChatInputDeps deps;
        deps = owner;
        deps.setMediaPanelVisible.invoke(false);
        deps.pickImageLaunch.invoke("image/*");
    }

    public final void pickBurnImage() {
        final ChatInputDeps deps;
        deps = owner;
        deps.setMediaPanelVisible.invoke(false);
        deps.pickBurnImageLaunch.invoke("image/*");
    }

    public final void openCamera() {
        final ChatInputDeps deps;
        deps = owner;
        deps.setMediaPanelVisible.invoke(false);
        deps.openCameraCapture.invoke();
    }

    public final void toggleEmojiPanel() {
        final ChatInputDeps deps;
        deps = owner;
        // Ignored in voice mode. Outside it, this hides the media panel, then flips emoji mode:
        // closing passes (false, true) and opening passes (true, false).
        if (!(Boolean) deps.isVoiceMode.get()) {
            deps.setMediaPanelVisible.invoke(false);
            final var emojiVisible = (Boolean) deps.isEmojiMode.get();
            final ChatPairHandler setEmoji = deps.setEmojiMode;
            if (emojiVisible) {
                setEmoji.invoke(false, true);
            } else {
                setEmoji.invoke(true, false);
            }
        }
    }

    public final void toggleVoiceMode() {
        final ChatInputDeps deps;
        deps = owner;
        final var voiceOn = (Boolean) deps.isVoiceMode.get();
        final ActionInvoker stopIfNeeded;
        final ChatActivityFieldAccessor input;
        input = deps.etInput;
        stopIfNeeded = deps.stopVoiceRecordingIfNeeded;
        // Turning voice off hands focus and the keyboard back to the text field. Turning it on
        // sets the flag first, then stops any recording and closes emoji, the media panel and the
        // keyboard. The UI is refreshed last so it sees all of those changes.
        if (voiceOn) {
            stopIfNeeded.invoke();
            deps.isVoiceMode.setField(false);
            DebugFlags.refreshInputModeUi(deps);
            ((EditText) input.get()).requestFocus();
            final Object focusTarget = input.get();
            deps.showKeyboard.invoke(focusTarget);
        } else {
            deps.isVoiceMode.setField(true);
            stopIfNeeded.invoke();
            deps.setEmojiMode.invoke(false, false);
            deps.setMediaPanelVisible.invoke(false);
            deps.closeKeyboardIfOpen.invoke();
            ((EditText) input.get()).clearFocus();
            DebugFlags.refreshInputModeUi(deps);
        }
    }

    public final void onInputClick() {
        final ChatInputDeps deps;
        deps = owner;
        // Visibility 0 is View.VISIBLE: a tap while the media panel shows swaps it for the
        // keyboard. Otherwise, if emoji mode is on, it is closed the way toggleEmojiPanel closes
        // it.
        if (((View) deps.mediaPanelView.get()).getVisibility() == 0) {
            deps.setMediaPanelVisible.invoke(false);
            final ChatActivityFieldAccessor input = deps.etInput;
            ((EditText) input.get()).requestFocus();
            final Object focusTarget1 = input.get();
            deps.showKeyboard.invoke(focusTarget1);
        } else if ((Boolean) deps.isEmojiMode.get()) {
            deps.setEmojiMode.invoke(false, true);
        }
    }
}

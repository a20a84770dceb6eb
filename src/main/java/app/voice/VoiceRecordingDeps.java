/*
 * Bundles what the recording controller and its coroutine share: a context, a lifecycle scope,
 * suppliers that fetch views and flags on demand, callbacks, and mutable property references that
 * serve as the shared recording state. Because state is held as property references, writing
 * through a field changes the owner's property, and every holder of this object sees it. equals,
 * hashCode and toString follow the data-class pattern over all twenty-one fields.
 */
package app.voice;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

import kotlin.reflect.KMutableProperty0;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.chat2.ChatMessagesCallback;
import app.chat2.ChatMessagesSupplier;

public final class VoiceRecordingDeps {

    /**
     * Used to build the recorder on API 31 and later and to load the timer label's initial text.
     */
    public final Context context;

    public final ChatMessagesSupplier cacheDir;

    /**
     * Scope in which stopRecording launches its IO stop work, so that work is cancelled with the
     * owner's lifecycle.
     */
    public final LifecycleCoroutineScope scope;

    public final ChatMessagesSupplier askForMicrophone;

    public final ChatMessagesCallback sendVoiceMessageFile;

    /**
     * Read by the start coroutine; false at that point makes it stop and discard the new recorder.
     */
    public final KMutableProperty0<Boolean> isRecording;

    /**
     * Picks the cancel look in updateVoiceCard and is captured by stopRecording for the stop work.
     */
    public final KMutableProperty0<Boolean> voiceCancelMode;

    public final KMutableProperty0<Float> voiceDownRawY;

    public final KMutableProperty0<Boolean> pendingStartRecording;

    /**
     * Active recorder or null; set only after a start passes the isRecording check, and cleared by
     * stopRecording before the stop work runs.
     */
    public final KMutableProperty0<MediaRecorder> voiceRecorder;

    /**
     * Current output file; cleared on stop and on a failed or discarded start, and the last two
     * also delete it.
     */
    public final KMutableProperty0<File> voiceFile;

    /**
     * elapsedRealtime at start, or 0 when no recording is running; stopRecording derives the
     * duration from it.
     */
    public final KMutableProperty0<Long> voiceStartElapsedMs;

    /**
     * Tick task posted on the timer label, held so resetTimerView can remove it.
     */
    public final KMutableProperty0<Runnable> voiceTimerRunnable;

    /**
     * Task posted on the hold-to-talk view one minute after start, held so a stop or a new start
     * can remove it.
     */
    public final KMutableProperty0<Runnable> maxDurationRunnable;

    /**
     * Each view supplier is invoked on every use; this object holds no view references of its own.
     */
    public final ChatMessagesSupplier holdToTalk;

    public final ChatMessagesSupplier voiceOverlayView;

    /**
     * Yields a Boolean that updateVoiceCard checks first, so the card views are not touched before
     * they exist.
     */
    public final ChatMessagesSupplier isVoiceCardViewInitialized;

    public final ChatMessagesSupplier voiceCardView;

    public final ChatMessagesSupplier tvVoiceTimer;

    public final ChatMessagesSupplier tvVoiceHint;

    public final ChatMessagesSupplier ivVoiceArrow;

    /**
     * All arguments are stored as given; none may be null, since equals and hashCode call methods
     * on every field.
     */
    public VoiceRecordingDeps(Context context, ChatMessagesSupplier cacheDir, LifecycleCoroutineScope scope, ChatMessagesSupplier askForMicrophone, ChatMessagesCallback sendVoiceMessageFile, KMutableProperty0<Boolean> isRecording, KMutableProperty0<Boolean> voiceCancelMode, KMutableProperty0<Float> voiceDownRawY, KMutableProperty0<Boolean> pendingStartRecording, KMutableProperty0<MediaRecorder> voiceRecorder, KMutableProperty0<File> voiceFile, KMutableProperty0<Long> voiceStartElapsedMs, KMutableProperty0<Runnable> voiceTimerRunnable, KMutableProperty0<Runnable> maxDurationRunnable, ChatMessagesSupplier holdToTalk, ChatMessagesSupplier voiceOverlayView, ChatMessagesSupplier isVoiceCardViewInitialized, ChatMessagesSupplier voiceCardView, ChatMessagesSupplier tvVoiceTimer, ChatMessagesSupplier tvVoiceHint, ChatMessagesSupplier ivVoiceArrow) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.scope = scope;
        this.askForMicrophone = askForMicrophone;
        this.sendVoiceMessageFile = sendVoiceMessageFile;
        this.isRecording = isRecording;
        this.voiceCancelMode = voiceCancelMode;
        this.voiceDownRawY = voiceDownRawY;
        this.pendingStartRecording = pendingStartRecording;
        this.voiceRecorder = voiceRecorder;
        this.voiceFile = voiceFile;
        this.voiceStartElapsedMs = voiceStartElapsedMs;
        this.voiceTimerRunnable = voiceTimerRunnable;
        this.maxDurationRunnable = maxDurationRunnable;
        this.holdToTalk = holdToTalk;
        this.voiceOverlayView = voiceOverlayView;
        this.isVoiceCardViewInitialized = isVoiceCardViewInitialized;
        this.voiceCardView = voiceCardView;
        this.tvVoiceTimer = tvVoiceTimer;
        this.tvVoiceHint = tvVoiceHint;
        this.ivVoiceArrow = ivVoiceArrow;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        // The same instance is equal at once; otherwise all fields are compared with equals in
        // declaration order, stopping at the first mismatch.
        if (this != other) {
            if (other instanceof VoiceRecordingDeps) {
                VoiceRecordingDeps voiceRecordingDeps = (VoiceRecordingDeps) other;
                if (this.context.equals(voiceRecordingDeps.context) && this.cacheDir.equals(voiceRecordingDeps.cacheDir) && this.scope.equals(voiceRecordingDeps.scope) && this.askForMicrophone.equals(voiceRecordingDeps.askForMicrophone) && this.sendVoiceMessageFile.equals(voiceRecordingDeps.sendVoiceMessageFile) && this.isRecording.equals(voiceRecordingDeps.isRecording) && this.voiceCancelMode.equals(voiceRecordingDeps.voiceCancelMode) && this.voiceDownRawY.equals(voiceRecordingDeps.voiceDownRawY) && this.pendingStartRecording.equals(voiceRecordingDeps.pendingStartRecording) && this.voiceRecorder.equals(voiceRecordingDeps.voiceRecorder) && this.voiceFile.equals(voiceRecordingDeps.voiceFile) && this.voiceStartElapsedMs.equals(voiceRecordingDeps.voiceStartElapsedMs) && this.voiceTimerRunnable.equals(voiceRecordingDeps.voiceTimerRunnable) && this.maxDurationRunnable.equals(voiceRecordingDeps.maxDurationRunnable) && this.holdToTalk.equals(voiceRecordingDeps.holdToTalk) && this.voiceOverlayView.equals(voiceRecordingDeps.voiceOverlayView) && this.isVoiceCardViewInitialized.equals(voiceRecordingDeps.isVoiceCardViewInitialized) && this.voiceCardView.equals(voiceRecordingDeps.voiceCardView) && this.tvVoiceTimer.equals(voiceRecordingDeps.tvVoiceTimer) && this.tvVoiceHint.equals(voiceRecordingDeps.tvVoiceHint) && this.ivVoiceArrow.equals(voiceRecordingDeps.ivVoiceArrow)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds the hashes with multiplier 31, starting from context: each next field is added to
        // 31 times the running value, so field order matters and int overflow wraps. Example:
        // context 1, cacheDir 2 and scope 3 give 1 × 31 + 2 = 33, then 33 × 31 + 3 = 1026.
        return this.ivVoiceArrow.hashCode() + ((this.tvVoiceHint.hashCode() + ((this.tvVoiceTimer.hashCode() + ((this.voiceCardView.hashCode() + ((this.isVoiceCardViewInitialized.hashCode() + ((this.voiceOverlayView.hashCode() + ((this.holdToTalk.hashCode() + ((this.maxDurationRunnable.hashCode() + ((this.voiceTimerRunnable.hashCode() + ((this.voiceStartElapsedMs.hashCode() + ((this.voiceFile.hashCode() + ((this.voiceRecorder.hashCode() + ((this.pendingStartRecording.hashCode() + ((this.voiceDownRawY.hashCode() + ((this.voiceCancelMode.hashCode() + ((this.isRecording.hashCode() + ((this.sendVoiceMessageFile.hashCode() + ((this.askForMicrophone.hashCode() + ((this.scope.hashCode() + ((this.cacheDir.hashCode() + (this.context.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        Context context = this.context;
        ChatMessagesSupplier cacheDir = this.cacheDir;
        LifecycleCoroutineScope scope = this.scope;
        ChatMessagesSupplier askForMicrophone = this.askForMicrophone;
        ChatMessagesCallback sendVoiceMessageFile = this.sendVoiceMessageFile;
        KMutableProperty0<Boolean> isRecording = this.isRecording;
        KMutableProperty0<Boolean> voiceCancelMode = this.voiceCancelMode;
        KMutableProperty0<Float> voiceDownRawY = this.voiceDownRawY;
        KMutableProperty0<Boolean> pendingStartRecording = this.pendingStartRecording;
        KMutableProperty0<MediaRecorder> voiceRecorder = this.voiceRecorder;
        KMutableProperty0<File> voiceFile = this.voiceFile;
        KMutableProperty0<Long> voiceStartElapsedMs = this.voiceStartElapsedMs;
        KMutableProperty0<Runnable> voiceTimerRunnable = this.voiceTimerRunnable;
        KMutableProperty0<Runnable> maxDurationRunnable = this.maxDurationRunnable;
        ChatMessagesSupplier holdToTalk = this.holdToTalk;
        ChatMessagesSupplier voiceOverlayView = this.voiceOverlayView;
        ChatMessagesSupplier isVoiceCardViewInitialized = this.isVoiceCardViewInitialized;
        ChatMessagesSupplier voiceCardView = this.voiceCardView;
        ChatMessagesSupplier tvVoiceTimer = this.tvVoiceTimer;
        ChatMessagesSupplier tvVoiceHint = this.tvVoiceHint;
        ChatMessagesSupplier ivVoiceArrow = this.ivVoiceArrow;
        // Prints every field in declaration order as Deps(name=value, ...), using each reference's
        // own toString.
        StringBuilder sb = new StringBuilder("Deps(context=");
        sb.append(context);
        sb.append(", cacheDir=");
        sb.append(cacheDir);
        sb.append(", scope=");
        sb.append(scope);
        sb.append(", askForMicrophone=");
        sb.append(askForMicrophone);
        sb.append(", sendVoiceMessageFile=");
        sb.append(sendVoiceMessageFile);
        sb.append(", isRecording=");
        sb.append(isRecording);
        sb.append(", voiceCancelMode=");
        sb.append(voiceCancelMode);
        sb.append(", voiceDownRawY=");
        sb.append(voiceDownRawY);
        sb.append(", pendingStartRecording=");
        sb.append(pendingStartRecording);
        sb.append(", voiceRecorder=");
        sb.append(voiceRecorder);
        sb.append(", voiceFile=");
        sb.append(voiceFile);
        sb.append(", voiceStartElapsedMs=");
        sb.append(voiceStartElapsedMs);
        sb.append(", voiceTimerRunnable=");
        sb.append(voiceTimerRunnable);
        sb.append(", maxDurationRunnable=");
        sb.append(maxDurationRunnable);
        sb.append(", holdToTalk=");
        sb.append(holdToTalk);
        sb.append(", voiceOverlayView=");
        sb.append(voiceOverlayView);
        sb.append(", isVoiceCardViewInitialized=");
        sb.append(isVoiceCardViewInitialized);
        sb.append(", voiceCardView=");
        sb.append(voiceCardView);
        sb.append(", tvVoiceTimer=");
        sb.append(tvVoiceTimer);
        sb.append(", tvVoiceHint=");
        sb.append(tvVoiceHint);
        sb.append(", ivVoiceArrow=");
        sb.append(ivVoiceArrow);
        sb.append(")");
        return sb.toString();
    }
}

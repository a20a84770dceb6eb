/*
 * Drives voice-message recording. It starts a MediaRecorder writing to a file. On stop it clears
 * the timers, hides the overlay, takes the recorder and file out of shared state, and hands them
 * to a coroutine on the IO dispatcher. All recording state sits in mutable property references
 * inside the deps object, which the recording coroutine also reads and writes. It also resets the
 * timer label and switches the voice card between its normal and cancel looks.
 */
package app.voice;


import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.reflect.KMutableProperty0;
import app.chat2.ChatMessagesSupplier;

import com.solvifen.app.core.ui.accessibility.AccessibleTouchTextView;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineDispatcher;

import java.io.File;
import java.io.IOException;

public final class VoiceRecordingController {

    public final VoiceRecordingDeps deps;

    public VoiceRecordingController(VoiceRecordingDeps voiceRecordingDeps) {
        this.deps = voiceRecordingDeps;
    }

    /**
     * On API 31 and later the context-taking constructor is used. If any setup step throws, the
     * recorder is released and the exception rethrown, so callers never receive a half-configured
     * recorder.
     */
    public static final MediaRecorder startRecorder(VoiceRecordingController voiceRecordingController, File file) throws IOException {
        MediaRecorder recorder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            recorder = new MediaRecorder(voiceRecordingController.deps.context);
        } else {
            recorder = new MediaRecorder();
        }
        try {
            recorder.setAudioSource(1);
            recorder.setOutputFormat(2);
            recorder.setAudioEncoder(3);
            // At 64,000 bit/s, one minute of audio is about 64000 × 60 / 8 = 480,000 bytes.
            recorder.setAudioEncodingBitRate(64000);
            recorder.setAudioSamplingRate(44100);
            recorder.setOutputFile(file.getAbsolutePath());
            // prepare must follow all the settings and precede start, as MediaRecorder's state
            // order requires.
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
        return recorder;
    }

    public final void stopRecording() {
        VoiceRecordingDeps voiceRecordingDeps = this.deps;
        KMutableProperty0<Long> startElapsedRef = voiceRecordingDeps.voiceStartElapsedMs;
        long startMs = ((Number) startElapsedRef.get()).longValue();
        // A start time of 0 means nothing was started and gives 0; otherwise a start of 10,000 and
        // a now of 13,500 give 3,500 ms.
        long durationMs = startMs > 0 ? SystemClock.elapsedRealtime() - startMs : 0L;
        boolean cancelMode = voiceRecordingDeps.voiceCancelMode.get().booleanValue();
        resetTimerView();
        KMutableProperty0<Runnable> maxDurationRef = voiceRecordingDeps.maxDurationRunnable;
        Runnable runnable = maxDurationRef.get();
        // The pending one-minute limit callback is removed so it cannot fire after this stop.
        if (runnable != null) {
            ((AccessibleTouchTextView) voiceRecordingDeps.holdToTalk.invoke()).removeCallbacks(runnable);
        }
        maxDurationRef.set(null);
        ((View) voiceRecordingDeps.voiceOverlayView.invoke()).setVisibility(View.GONE);
        KMutableProperty0<MediaRecorder> recorderRef = voiceRecordingDeps.voiceRecorder;
        MediaRecorder mediaRecorder = recorderRef.get();
        // Recorder and file are cleared from shared state before the background stop, so the state
        // no longer points at them.
        recorderRef.set(null);
        KMutableProperty0<File> fileRef = voiceRecordingDeps.voiceFile;
        File file = fileRef.get();
        fileRef.set(null);
        // Zeroing the start time makes a repeated stop measure a duration of 0.
        startElapsedRef.set(0L);
        CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        // The IO coroutine receives the recorder, the cancel flag, the file, this controller and
        // the measured duration.
        BuildersKt.launch(voiceRecordingDeps.scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new StopRecordingContinuation(mediaRecorder, cancelMode, file, this, durationMs).stop(cont));
    }

    /**
     * Removes the pending timer tick from the timer label, forgets it, and restores the label's
     * initial text.
     */
    public final void resetTimerView() {
        VoiceRecordingDeps voiceRecordingDeps = this.deps;
        KMutableProperty0<Runnable> timerRef = voiceRecordingDeps.voiceTimerRunnable;
        Runnable runnable = timerRef.get();
        ChatMessagesSupplier timerView = voiceRecordingDeps.tvVoiceTimer;
        if (runnable != null) {
            ((TextView) timerView.invoke()).removeCallbacks(runnable);
        }
        timerRef.set(null);
        ((TextView) timerView.invoke()).setText(voiceRecordingDeps.context.getString(2131886650));
    }

    public final void updateVoiceCard() {
        VoiceRecordingDeps voiceRecordingDeps = this.deps;
        // Skips everything until the card views exist. In cancel mode the arrow sits at 0 degrees;
        // otherwise it sits at 180 degrees with the normal background and hint.
        if (!((Boolean) voiceRecordingDeps.isVoiceCardViewInitialized.invoke()).booleanValue()) {
            return;
        }
        boolean cancelMode = voiceRecordingDeps.voiceCancelMode.get().booleanValue();
        ChatMessagesSupplier arrowView = voiceRecordingDeps.ivVoiceArrow;
        ChatMessagesSupplier hintView = voiceRecordingDeps.tvVoiceHint;
        ChatMessagesSupplier cardView = voiceRecordingDeps.voiceCardView;
        if (cancelMode) {
            ((View) cardView.invoke()).setBackgroundResource(2131231745);
            ((TextView) hintView.invoke()).setText(2131890186);
            ((ImageView) arrowView.invoke()).setRotation(0.0f);
            return;
        }
        ((View) cardView.invoke()).setBackgroundResource(2131231744);
        ((TextView) hintView.invoke()).setText(2131890187);
        ((ImageView) arrowView.invoke()).setRotation(180.0f);
    }
}

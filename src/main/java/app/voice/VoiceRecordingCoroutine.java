/*
 * Finishes starting a recording once a recorder exists or has failed, picking one of three
 * outcomes from the shared deps state. A null recorder means the start failed, so any recorder
 * already in state is reset and released and the file is deleted. A recorder that arrives after
 * isRecording turned false is stopped and released, and its file is deleted. Otherwise the
 * recorder is published, the start time is stamped, and the timer tick and the one-minute limit
 * are posted.
 */
package app.voice;

import kotlin.Unit;


import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import kotlin.reflect.KMutableProperty0;

import com.solvifen.app.core.ui.accessibility.AccessibleTouchTextView;

import java.io.File;

public final class VoiceRecordingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MediaRecorder recorder;
    public final VoiceRecordingController controller;
    public final File file;

    public VoiceRecordingCoroutine(MediaRecorder mediaRecorder, VoiceRecordingController voiceRecordingController, File file, Continuation completion) {
        super(2, completion);
        this.recorder = mediaRecorder;
        this.controller = voiceRecordingController;
        this.file = file;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        VoiceRecordingCoroutine voiceRecordingCoroutine = new VoiceRecordingCoroutine(this.recorder, this.controller, this.file, completion);
        voiceRecordingCoroutine.scope = value;
        return voiceRecordingCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows any failure carried by the resumed value; the body has no suspension points, so
        // it runs once to the end.
        kotlin.ResultKt.throwOnFailure(obj);
        File file = this.file;
        Unit unit = Unit.INSTANCE;
        VoiceRecordingController voiceRecordingController = this.controller;
        MediaRecorder mediaRecorder = this.recorder;
        VoiceRecordingDeps voiceRecordingDeps = voiceRecordingController.deps;
        if (mediaRecorder == null) {
            // Recorder could not be started: tear down any leftover recording state.
            ((View) voiceRecordingDeps.voiceOverlayView.invoke()).setVisibility(View.GONE);
            KMutableProperty0<MediaRecorder> recorderRef = voiceRecordingDeps.voiceRecorder;
            // Reset and release are tried separately, so a reset failure still lets release run;
            // their exceptions are dropped.
            try {
                MediaRecorder activeRecorder = recorderRef.get();
                if (activeRecorder != null) {
                    activeRecorder.reset();
                }
            } catch (Exception unused) {
            }
            try {
                MediaRecorder activeRecorder = recorderRef.get();
                if (activeRecorder != null) {
                    activeRecorder.release();
                }
            } catch (Exception unused) {
            }
            recorderRef.set(null);
            voiceRecordingDeps.voiceStartElapsedMs.set(0L);
            // The partial file is deleted and its reference cleared.
            file.delete();
            voiceRecordingDeps.voiceFile.set(null);
            return unit;
        } else if (!voiceRecordingDeps.isRecording.get().booleanValue()) {
            // Recording was stopped while the recorder was starting: discard it.
            try {
                // stop throws a RuntimeException if no valid data was recorded; each call has its
                // own try, so reset and release still run.
                mediaRecorder.stop();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
            try {
                mediaRecorder.reset();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
            try {
                mediaRecorder.release();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
            voiceRecordingDeps.voiceRecorder.set(null);
            file.delete();
            voiceRecordingDeps.voiceFile.set(null);
            ((View) voiceRecordingDeps.voiceOverlayView.invoke()).setVisibility(View.GONE);
            return unit;
        } else {
            // The recorder is published only after the isRecording check, so stopRecording finds a
            // recorder in state only for a recording that was kept.
            voiceRecordingDeps.voiceRecorder.set(mediaRecorder);
            // stopRecording measures the duration from this stamp and treats 0 as never started.
            voiceRecordingDeps.voiceStartElapsedMs.set(new Long(SystemClock.elapsedRealtime()));
            // Clears any earlier tick before the new timer task is posted, so only one tick task
            // is held.
            voiceRecordingController.resetTimerView();
            VoiceTimerTask timerRunnable = new VoiceTimerTask(voiceRecordingController, 0);
            voiceRecordingDeps.voiceTimerRunnable.set(timerRunnable);
            ((TextView) voiceRecordingDeps.tvVoiceTimer.invoke()).post(timerRunnable);
            KMutableProperty0<Runnable> maxDurationRef = voiceRecordingDeps.maxDurationRunnable;
            Runnable runnable = maxDurationRef.get();
            // A leftover limit callback is removed first, so at most one is pending.
            if (runnable != null) {
                ((AccessibleTouchTextView) voiceRecordingDeps.holdToTalk.invoke()).removeCallbacks(runnable);
            }
            maxDurationRef.set(null);
            VoiceTimerTask maxDurationRunnable = new VoiceTimerTask(voiceRecordingController, 1);
            // The second task is posted to run once, 60,000 ms (one minute) after the recording
            // starts.
            voiceRecordingDeps.maxDurationRunnable.set(maxDurationRunnable);
            ((AccessibleTouchTextView) voiceRecordingDeps.holdToTalk.invoke()).postDelayed(maxDurationRunnable, 60000L);
            return unit;
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object completion) {
        VoiceRecordingCoroutine voiceRecordingCoroutine = (VoiceRecordingCoroutine) create(obj, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        voiceRecordingCoroutine.invokeSuspend(unit);
        return unit;
    }
}

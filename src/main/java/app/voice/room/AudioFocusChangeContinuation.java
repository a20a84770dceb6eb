/*
 * Handles one audio-focus change inside the manager's coroutine scope. The platform focus code is
 * mapped to a log name and an ImageRequest, whose ordinal picks a Transition. The transition's
 * target state and two focus flags are written onto the ZegoAudioManager and one focus_change
 * event is logged. Then audio is refreshed or resumed, and VoiceSessionController is told of the
 * change. When the manager is stopping or has no AudioManager, nothing changes and only an ignored
 * event is logged. The manager's audioFocusState, audioFocusGranted and focusRequested fields are
 * the state shared with the rest of the audio code.
 */
package app.voice.room;

import app.wallet2.AppLog;
import app.cybeza.VoiceSessionController;

import java.util.Objects;

public final class AudioFocusChangeContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ZegoAudioManager manager;
    public final int $focusChange;

    public AudioFocusChangeContinuation(ZegoAudioManager $receiver, int focusChange, kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        this.manager = $receiver;
        this.$focusChange = focusChange;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Each launch gets a fresh instance carrying the same manager and focus code, bound to the
        // new completion.
        return new AudioFocusChangeContinuation(this.manager, this.$focusChange, completion);
    }

    /**
     * Handles audio focus changes.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows if the coroutine was started with a failed result, before any state is touched.
        kotlin.ResultKt.throwOnFailure($result);
        ImageRequest imageRequest;
        ZegoAudioManager $this$observeOn = this.manager;
        String focusChangeName;
        // Platform codes: -3 is loss with ducking, -2 transient loss, -1 loss and 1 gain; any
        // other code, such as 2, is logged as OTHER(2).
        switch (this.$focusChange) {
            case -3:
                focusChangeName = "LOSS_DUCK";
                break;
            case -2:
                focusChangeName = "LOSS_TRANSIENT";
                break;
            case -1:
                focusChangeName = "LOSS";
                break;
            case 1:
                focusChangeName = "GAIN";
                break;
            default:
                focusChangeName = "OTHER(" + this.$focusChange + ")";
                break;
        }
        // Either a teardown in progress or a missing AudioManager skips the whole transition; the
        // else branch logs which one applied.
        if (!$this$observeOn.stopping && $this$observeOn.audioManager != null) {
            Object objWrapFailureInt;
            try {
                // getMode may throw; the failure becomes null, so audioModeName gets null instead
                // of the exception ending the handler.
                objWrapFailureInt = Integer.valueOf($this$observeOn.audioManager.getMode());
            } catch (Throwable error) {
                objWrapFailureInt = kotlin.ResultKt.createFailure(error);
            }
            if (objWrapFailureInt instanceof kotlin.Result.Failure) {
                objWrapFailureInt = null;
            }
            Integer audioMode = (Integer) objWrapFailureInt;
            // Call mode decides how far a loss suppresses audio: full suppression in a call,
            // capture only otherwise.
            boolean isPublished = $this$observeOn.isInCallMode();
            RoomStatus previousState = $this$observeOn.audioFocusState;
            String audioModeName = ZegoAudioManager.audioModeName(audioMode);
            Objects.toString(previousState);
            switch (this.$focusChange) {
                case -3:
                    imageRequest = ImageRequest.LOSS_TRANSIENT_CAN_DUCK;
                    break;
                case -2:
                    imageRequest = ImageRequest.LOSS_TRANSIENT;
                    break;
                case -1:
                    imageRequest = ImageRequest.LOSS;
                    break;
                case 1:
                    imageRequest = ImageRequest.GAIN;
                    break;
                default:
                    imageRequest = ImageRequest.OTHER;
                    break;
            }
            Transition transition = null;
            // Branches key on ImageRequest ordinals, so reordering that enum changes the outcome.
            // Ordinals 0 and 3 target NORMAL with focus held. Ordinals 1 and 2 target
            // SUPPRESSED_FULL in call mode or SUPPRESSED_CAPTURE_ONLY otherwise, without focus,
            // and 2 also sets await-gain. Ordinal 4 gives no transition. For example, in call mode
            // ordinal 2 yields Transition(SUPPRESSED_FULL, false, true).
            switch (imageRequest.ordinal()) {
                case 0:
                    transition = new Transition(RoomStatus.NORMAL, true, false);
                    break;
                case 1:
                    transition = new Transition(isPublished ? RoomStatus.SUPPRESSED_FULL : RoomStatus.SUPPRESSED_CAPTURE_ONLY, false, false);
                    break;
                case 2:
                    transition = new Transition(isPublished ? RoomStatus.SUPPRESSED_FULL : RoomStatus.SUPPRESSED_CAPTURE_ONLY, false, true);
                    break;
                case 3:
                    transition = new Transition(RoomStatus.NORMAL, true, false);
                    break;
                case 4:
                    break;
                default:
                    // Reached only if ImageRequest has a constant beyond ordinal 4.
                    throw new kotlin.NoWhenBranchMatchedException();
            }
            if (transition == null) {
                // With no transition the state is left untouched and the event carries ignored=1.
                AppLog.event("audio", "focus_change", "name=" + focusChangeName + " audio_mode=" + audioModeName + " ignored=1 state=" + $this$observeOn.audioFocusState + " on_seat=" + ($this$observeOn.onSeat ? 1 : 0));
            } else {
                // The old state is read before the three writes so that changed compares old
                // against new.
                RoomStatus previous = $this$observeOn.audioFocusState;
                $this$observeOn.audioFocusGranted = transition.hasAudioFocus;
                $this$observeOn.focusRequested = transition.awaitGainBeforeAutoReRequest;
                $this$observeOn.audioFocusState = transition.target;
                boolean changed = previous != $this$observeOn.audioFocusState;
                String participantKey = ZegoAudioManager.audioModeName(audioMode);
                RoomStatus target = transition.target;
                int focusGranted = transition.hasAudioFocus ? 1 : 0;
                int focusRequested = transition.awaitGainBeforeAutoReRequest ? 1 : 0;
                // These suppression checks run after the writes above, so the log shows the state
                // just applied.
                int playbackSuppressed = $this$observeOn.isPlaybackSuppressed() ? 1 : 0;
                int publishSuppressed = $this$observeOn.isPublishSuppressed() ? 1 : 0;
                int onSeat = $this$observeOn.onSeat ? 1 : 0;
                int muted = $this$observeOn.micMuted ? 1 : 0;
                AppLog.event("audio", "focus_change", "name=" + focusChangeName + " audio_mode=" + participantKey + " is_call=" + (isPublished ? 1 : 0) + " prev=" + previous + " target=" + target + " changed=" + (changed ? 1 : 0) + " has_focus=" + focusGranted + " await_gain=" + focusRequested + " suppress_playback=" + playbackSuppressed + " suppress_publish=" + publishSuppressed + " on_seat=" + onSeat + " mic_muted=" + muted);
                // Ordinal 0 refreshes only when the state changed, then always resumes audio and
                // reports a gain. Ordinals 1 and 2 always refresh and report a loss. Ordinal 3
                // refreshes only on change and reports nothing, and 4 does nothing.
                switch (imageRequest.ordinal()) {
                    case 0:
                        if (changed) {
                            $this$observeOn.refreshAudioState();
                        }
                        $this$observeOn.resumeAudio("audio_focus_gain");
                        VoiceSessionController.INSTANCE.onTransportStateChange("audio_focus_gain");
                        break;
                    case 1:
                        RoomStatus normal = RoomStatus.NORMAL;
                        $this$observeOn.refreshAudioState();
                        VoiceSessionController.INSTANCE.onTransportStateChange("audio_focus_loss");
                        break;
                    case 2:
                        $this$observeOn.refreshAudioState();
                        VoiceSessionController.INSTANCE.onTransportStateChange("audio_focus_loss_transient");
                        break;
                    case 3:
                        if (changed) {
                            $this$observeOn.refreshAudioState();
                        }
                        break;
                    case 4:
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
            }
        } else {
            // reason is teardown when stopping is set, otherwise no_session for a missing
            // AudioManager.
            AppLog.event("audio", "focus_change", "name=" + focusChangeName + " ignored=1 reason=" + (this.manager.stopping ? "teardown" : "no_session"));
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The body has no suspension point, so calling invokeSuspend directly finishes all the
        // work before invoke returns Unit.
        AudioFocusChangeContinuation continuation = (AudioFocusChangeContinuation) create(p1, (kotlin.coroutines.Continuation) p2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}

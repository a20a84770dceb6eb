/*
 * Runs one of four deferred callbacks chosen by kind, each guarded by a captured generation so
 * that a callback from an older attempt does nothing. Kinds 0 and 1 report a connection failure to
 * the audio manager's listener with a short reason code and log a text, kind 2 tells that listener
 * to reset, and any other kind finishes a socket connect: it marks the socket connected, cancels
 * leftover jobs, runs room refresh tasks and starts a new heartbeat watchdog.
 */
package app.voice.room;

import app.gift.socket.HeartbeatWatchdog;
import app.gift.socket.LazyProvider;
import app.gift.socket.SessionComponents;
import app.gift.socket.SocketState;
import app.gift.socket.LantaRenSocket;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import app.util5.PathParser;
import pending.PendingMap;
import app.util3.ObjectPool;
import kotlin.Unit;

public final class ZegoLoginFailureAction implements Function0 {
    public final long $generation;
    public final int kind;
    /**
     * An audio manager for kinds 0 to 2 and a socket for every other kind; any other pairing fails
     * on the cast.
     */
    public final Object owner;

    public ZegoLoginFailureAction(int i, long j, Object obj) {
        this.kind = i;
        this.owner = obj;
        this.$generation = j;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        RoomEventListener roomEventListener;
        RoomEventListener sessionListener;
        String str2;
        switch (i) {
            case 0:
                ZegoAudioManager zegoAudioManager = (ZegoAudioManager) this.owner;
                if (zegoAudioManager.requestCounter.get() == this.$generation) {
                    str2 = "zego_credentials_missing";
                    roomEventListener = zegoAudioManager.sessionListener;
                    if (roomEventListener != null) {
                        roomEventListener.onFailed(ConnectionState.FAILED, str2);
                    }
                    // The listener is read again before logging, so a listener cleared after the
                    // failure report is skipped rather than dereferenced.
                    sessionListener = zegoAudioManager.sessionListener;
                    if (sessionListener != null) {
                        sessionListener.logInfo("ZEGO credentials missing");
                    }
                }
                return Unit.INSTANCE;
            case 1:
                ZegoAudioManager zegoAudioManager2 = (ZegoAudioManager) this.owner;
                if (zegoAudioManager2.requestCounter.get() == this.$generation) {
                    str2 = "zego_token_session_invalid";
                    roomEventListener = zegoAudioManager2.sessionListener;
                    if (roomEventListener != null) {
                        roomEventListener.onFailed(ConnectionState.FAILED, str2);
                    }
                    sessionListener = zegoAudioManager2.sessionListener;
                    if (sessionListener != null) {
                        sessionListener.logInfo("ZEGO token session invalid");
                    }
                }
                return Unit.INSTANCE;
            case 2:
                ZegoAudioManager zegoAudioManager3 = (ZegoAudioManager) this.owner;
                if (zegoAudioManager3.requestCounter.get() == this.$generation) {
                    roomEventListener = zegoAudioManager3.sessionListener;
                    if (roomEventListener != null) {
                        roomEventListener.onReset();
                    }
                }
                return Unit.INSTANCE;
            default:
                LantaRenSocket socket = (LantaRenSocket) this.owner;
                long generation = this.$generation;

                if (socket.isCurrentGeneration(generation)) {
                    // Captured before active is set below, so the first connect logs isReconnect=0
                    // and later ones 1, for example "room=12 gen=3 isReconnect=1".
                    int wasActive = socket.active ? 1 : 0;
                    PathParser.logDiagnostic(
                            "ws",
                            "connected",
                            new StringBuilder("room=")
                                    .append(socket.roomId)
                                    .append(" gen=")
                                    .append(socket.sessionGeneration)
                                    .append(" isReconnect=").append(wasActive).toString()
                    );
                    socket.active = true;
                    socket.state = SocketState.CONNECTED;
                    // Removes this room's entry, keyed by the boxed room id; a missing entry is a
                    // no-op.
                    PendingMap.entries.remove(Integer.valueOf(socket.roomId));
                    // The previous attempt's reconnect and watchdog jobs are cancelled and cleared
                    // so neither keeps running after a successful connect.
                    Job cancellableJob = socket.reconnectJob;
                    if (cancellableJob != null) {
                        cancellableJob.cancel(null);
                    }
                    socket.reconnectJob = null;
                    Job cancellableJob2 = socket.watchdogJob;
                    if (cancellableJob2 != null) {
                        cancellableJob2.cancel(null);
                    }
                    socket.watchdogJob = null;

                    ObjectPool roomStore = socket.roomStore;
                    // The store is reset before any refresh task is queued, so those tasks see the
                    // reset store.
                    roomStore.reset();

                    SessionComponents components =
                            (SessionComponents) roomStore.owner;

                    // Only on a reconnect: one UI task is posted, and the refresh and chat
                    // catch-up callbacks are invoked directly instead of being posted to the UI
                    // thread.
                    if (wasActive != 0) {

                        // Reconnect recovery flow
                        components.component.runOnUiThread.invoke(new LazyProvider(components, 20));

                        components.component.refreshRoomStateAfterReconnect.invoke();
                        components.component.catchUpRoomChat.invoke();

                    }
                    // These three UI tasks are posted on every connect, after any reconnect work.
                    components.component.runOnUiThread.invoke(
                            new LazyProvider(components, 21));

                    components.component.runOnUiThread.invoke(
                            new LazyProvider(components, 22));

                    components.component.runOnUiThread.invoke(
                            new LazyProvider(components, 23));

                    // Heartbeat watchdog section
                    Job pingJob = socket.heartbeatJob;
                    // Any earlier heartbeat is cancelled before a new one starts, so from here
                    // each socket keeps a single heartbeat job.
                    if (pingJob != null) {
                        pingJob.cancel(null);
                    }

                    long connectionSequence;
                    // The sequence is read under the socket's lock and handed to the watchdog,
                    // tying the watchdog to this connection.
                    synchronized (socket) {
                        connectionSequence = socket.connectionSequence;
                    }
                    HeartbeatWatchdog watchdog =
                            new HeartbeatWatchdog(socket, connectionSequence);
                    // The job is stored so the next connect can cancel it; it runs in the socket's
                    // scope with no extra context.
                    socket.heartbeatJob = BuildersKt.launch(socket.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (watchScope, continuation) -> watchdog.run(watchScope, continuation));

                }
                return Unit.INSTANCE;
        }
    }
}

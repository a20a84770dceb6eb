/*
 * Runs one of two callbacks, chosen by kind. Kind 0 handles the end of a socket login. It compares
 * the saved session with the id and key the socket expects. Then it either reconnects at once,
 * tears the socket down and navigates back, or shows a login error. Every other kind posts a
 * DelayedAction for a popup on a view, 2500 ms later. For kind 0, subject is a Context, owner the
 * LantaRenSocket and argument the reason text. Otherwise they are a View, a UserCardPopup and a
 * RefreshRequest. code is a listener id or a value passed on.
 */
package app.gift.socket;

import android.content.Context;
import android.view.View;

import app.core.refresh.RefreshRequest;
import app.pool.ObjectPool;
import app.session2.SessionInitializer;
import app.store2.UserCardPopup;
import app.ui.anim.DelayedAction;

import kotlinx.coroutines.Job;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class LoginResultAction implements Function0 {
    public final int kind;
    public final Object subject;
    public final Object owner;
    public final int code;
    public final Object argument;

    public LoginResultAction(int code, int kind, Object subject, Object owner, Object argument) {
        this.kind = kind;
        this.subject = subject;
        this.owner = owner;
        this.code = code;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object owner = this.owner;
        Object argument = this.argument;
        Object subject = this.subject;
        switch (this.kind) {
            case 0:
                {
                    Context context = (Context) subject;
                    LantaRenSocket socket = (LantaRenSocket) owner;
                    if (context != null) {
                        SavedSession saved = LantaRenSocket.loadSavedSession(context);
                        // The saved session differs from the one this socket expects
                        boolean changed = false;
                        if (saved != null) {
                            int expectedId = socket.expectedId;
                            // An expectedId of 0 or less accepts any saved id. For example, with
                            // expectedId 5 and a saved id of 7, changed stays false, because only
                            // a key change on the same account counts.
                            if (expectedId <= 0 || saved.id == expectedId) {
                                String expectedKey = socket.expectedKey;
                                String trimmed;
                                if (expectedKey != null) {
                                    trimmed = StringsKt.trim(expectedKey).toString();
                                } else {
                                    trimmed = null;
                                }
                                // A null expected key compares as "", and whitespace is trimmed,
                                // so an expected key of " abc " matches a saved key of "abc".
                                String normalized = trimmed == null ? "" : trimmed;
                                changed = !saved.key.equals(normalized);
                            }
                        }
                        ObjectPool listener = socket.listener;
                        // A changed session on a ready socket drops this listener entry, if code
                        // is positive, and reconnects with no delay instead of reporting an error.
                        if (changed && socket.isReady(context)) {
                            int code = this.code;
                            if (code > 0) {
                                listener.remove(code);
                            }
                            socket.scheduleReconnect(0L);
                        } else if (!socket.isReady(context)) {
                            // When the socket is not ready, both jobs are cancelled and set to
                            // null and the listener is cleared before navigating back, so nothing
                            // stays running after teardown.
                            socket.state = ConnectionState.DISCONNECTED;
                            Job heartbeatJob = socket.heartbeatJob;
                            if (heartbeatJob != null) {
                                heartbeatJob.cancel(null);
                            }
                            socket.heartbeatJob = null;
                            Job listenJob = socket.listenJob;
                            if (listenJob != null) {
                                listenJob.cancel(null);
                            }
                            socket.listenJob = null;
                            listener.clear();
                            ((SessionComponents) listener.owner).component.onBackPressed.invoke();
                        } else {
                            String reason = (String) argument;
                            String text;
                            // Both reason texts are matched without regard to case, and either one
                            // picks the fixed string resource; any other reason, including null,
                            // goes to SessionInitializer.errorMessage.
                            if (reason != null && StringsKt.contains(reason, "another device", true)
                                    || reason != null && StringsKt.contains(reason, "LOGIN_OTHER_DEVICE", true)) {
                                text = context.getString(2131886164);
                            } else {
                                text = SessionInitializer.errorMessage(context, reason);
                            }
                            SessionInitializer.showLoginError(context, reason, text);
                        }
                    } else {
                        ((SessionComponents) socket.listener.owner).component.onBackPressed.invoke();
                    }
                    return unit;
                }
            default:
                {
                    View view = (View) subject;
                    RefreshRequest request = (RefreshRequest) argument;
                    UserCardPopup popup = (UserCardPopup) owner;
                    int code = this.code;
                    // The popup refresh waits 2500 ms and runs on the view's thread through
                    // postDelayed.
                    view.postDelayed(new DelayedAction(code, 5, popup, view, request), 2500L);
                    return unit;
                }
        }
    }
}

/*
 * Persists a freshly authenticated user into the session SharedPreferences as a coroutine body
 * that never suspends. It first compares the stored user id with the new one and resets balance,
 * realtime chat and the API client when they differ. It then picks between two outcomes. Blocked:
 * the write is refused, logged to Logcat and Crashlytics, and initializer state is reset. Written:
 * id, nick name, token and head image are committed, the authenticated route hint is set and the
 * cached session is refreshed. In both cases the SessionInitializer fields are reset.
 */
package app.session2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.network.ApiClient;
import app.util.AppHelpers;
import app.realtime.ChatRealtime;
import com.solvifen.app.core.network.model.AuthUserDto;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class SaveUserSession extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the coroutine scope handed to create; invokeSuspend casts it back to CoroutineScope.
     */
    public Object label;
    public final Context context;
    public final AuthUserDto authUser;

    public SaveUserSession(Context context, AuthUserDto authUserDto, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.authUser = authUserDto;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SaveUserSession session = new SaveUserSession(this.context, this.authUser, continuation);
        session.label = obj;
        return session;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed incoming result is rethrown before any session work starts.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.label;
        Context context = this.context;
        AuthUserDto authUserDto = this.authUser;
        try {
            // Resets happen only when an id was stored before and it differs from the new one. For
            // example, stored 7 and new 9 clears state, while no stored id or a stored 9 leaves it
            // alone. Failures are caught so the save still proceeds.
            Integer previousUserId = UserSession2.getUserId(context);
            if (previousUserId != null) {
                int newUserId = authUserDto.getUser_id();
                boolean userChanged = previousUserId != newUserId;
                if(userChanged) {
                    BalanceManager.INSTANCE.clearBalance(context);
                    ChatRealtime.INSTANCE.reset();
                    ApiClient.resetClient();
                }
            }
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
        SharedPreferences sessionPrefs = UserSession2.getSessionPrefs(this.context);
        SharedPreferences sharedPrefs = UserSession2.sessionPrefs;
        boolean isSharedPrefs = UserSession2.usingEncryptedPrefs;
        Unit unit = Unit.INSTANCE;
        // Only write when the store is the encrypted one, or it already holds a token.
        if (!isSharedPrefs || sessionPrefs != sharedPrefs) {
            if (!(sessionPrefs.contains("token"))) {
                Log.e("UserSession", "Refusing to persist new auth session to plaintext SharedPreferences");
                try {
                    String plainText = StringsKt.trim("user_session.save_blocked:plaintext_only_store").toString();
                    if(plainText.length() != 0) {
                        try {
                            FirebaseCrashlytics.getInstance().log(plainText);
                        } catch (Throwable e) {
                            ResultKt.createFailure(e);
                        }
                    }
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                // The blocked path still resets initializer state and syncs the Crashlytics user,
                // then returns before any key is written.
                SessionInitializer.initialized.set(false);
                SessionInitializer.pendingReason = null;
                SessionInitializer.listener = null;
                AppHelpers.syncCrashlyticsUser(this.context);
                return unit;
            }
        }
        AuthUserDto user = this.authUser;
        android.content.SharedPreferences.Editor editor = sessionPrefs.edit();
        editor.putInt("user_id", user.getUser_id());
        editor.putString("nick_name", user.getNick_name());
        editor.putString("token", user.getToken());
        editor.putString("head_image", user.getHead_image());
        // commit writes synchronously, so the new values are stored before the route hint is set
        // and the cached session is refreshed.
        editor.commit();
        Context context2 = this.context;
        boolean routeHint = true;
        // The hint is true only for a positive user id with a non-null, non-blank token. For
        // example, id 42 with token "" gives false, and id 0 gives false whatever the token.
        if (!(this.authUser.getUser_id() > 0)) {
            routeHint = false;
        } else {
            String token = this.authUser.getToken();
            if (token != null && !StringsKt.isBlank(token)) {
                routeHint = true;
            } else {
                routeHint = false;
            }
        }
        UserSession2.setAuthenticatedRouteHint(context2, routeHint, true);
        // Clearing these fields after a successful write lets the session be initialized again
        // from the new stored values.
        SessionInitializer.initialized.set(false);
        SessionInitializer.pendingReason = null;
        SessionInitializer.listener = null;
        UserSession2.refreshCachedSession(this.context);
        return unit;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invokeSuspend runs directly on the new instance, and Unit is returned regardless of its
        // result.
        SaveUserSession session = (SaveUserSession) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        session.invokeSuspend(unit);
        return unit;
    }
}

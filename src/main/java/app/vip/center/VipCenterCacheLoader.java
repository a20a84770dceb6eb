/*
 * A coroutine body looks up the signed-in user's id and uses cacheKey to build per-user preference
 * keys for a save time, a raw JSON string and a selected level id. It parses the JSON with the
 * Moshi adapter held in the view model's getLevelSource and wraps a successful result, together
 * with the level id, in a VipCacheSnapshot. A missing user, a missing or stale timestamp, missing
 * JSON, a parse exception or a null parse result all give null instead. invoke always goes through
 * create, so every run gets a fresh instance that carries the same view model.
 */
package app.vip.center;

import android.content.SharedPreferences;

import com.solvifen.app.core.network.model.VipCenterResponseDto;
import com.squareup.moshi.JsonAdapter;
import app.session2.UserSession2;

// Reads the cached VIP center response of the current user if it is at most five minutes old.
public final class VipCenterCacheLoader
extends kotlin.coroutines.jvm.internal.SuspendLambda
implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final VipCenterViewModel viewModel;

    public VipCenterCacheLoader(VipCenterViewModel vipCenterViewModel, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.viewModel = vipCenterViewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object object, kotlin.coroutines.Continuation continuation) {
        return new VipCenterCacheLoader(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) object;
        // The body never suspends, so invoke returns the snapshot or null directly rather than a
        // suspension marker.
        return ((VipCenterCacheLoader) this.create(scope, (kotlin.coroutines.Continuation) object2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        kotlin.ResultKt.throwOnFailure(object);
        VipCenterViewModel vipCenterViewModel = this.viewModel;
        UserSession2 session = UserSession2.INSTANCE;
        Integer userId = UserSession2.getUserId(vipCenterViewModel.getApplication());
        VipCacheSnapshot cached = null;
        // With no user id there is no key to build, so the lookup is skipped and null is returned.
        if (userId != null) {
            int n = userId;
            kotlin.Lazy prefs = vipCenterViewModel.getRepository();
            long l = ((SharedPreferences) prefs.getValue()).getLong(vipCenterViewModel.cacheKey(n, "cached_at_ms"), 0L);
            // A stored time of 0, which is also the default when the key is absent, counts as no
            // cache. For example, a time saved 299 s ago passes the 300000 ms limit and one saved
            // 301 s ago fails.
            if (l > 0L && System.currentTimeMillis() - l <= 300000L) {
                String string3 = ((SharedPreferences) prefs.getValue()).getString(vipCenterViewModel.cacheKey(n, "center_json_v2"), null);
                if (string3 != null) {
                    // The level id defaults to 0 when it was never stored, while the JSON itself
                    // is still used.
                    int selectedLevelId = ((SharedPreferences) prefs.getValue()).getInt(vipCenterViewModel.cacheKey(n, "selected_level_id"), 0);
                    Object parsed;
                    try {
                        // fromJson may throw on malformed JSON. The catch turns that into a Result
                        // failure, which is then mapped to null so the caller sees "no cache"
                        // rather than an exception.
                        parsed = (VipCenterResponseDto) ((JsonAdapter) vipCenterViewModel.getLevelSource().getValue()).fromJson(string3);
                    } catch (Throwable e) {
                        parsed = kotlin.ResultKt.createFailure(e);
                    }
                    VipCenterResponseDto dto = (VipCenterResponseDto) (parsed instanceof kotlin.Result.Failure ? null : parsed);
                    if (dto != null) {
                        cached = new VipCacheSnapshot(dto, selectedLevelId);
                    }
                }
            }
        }
        return cached;
    }
}

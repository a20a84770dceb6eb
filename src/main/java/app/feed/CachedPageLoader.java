/*
 * Reads one user's cached feed page from a file and returns the parsed posts when the cache has
 * schema 1, is recent and holds an items array; otherwise it returns null. invoke makes a fresh
 * copy through create, then runs invokeSuspend once. The body never suspends, so what
 * invokeSuspend returns is the final result.
 */
package app.feed;

import android.content.Context;

import app.util3.AppUtils;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CachedPageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ String $cacheKey;
    public final /* synthetic */ Context $context;
    public final /* synthetic */ int $userId;

    public CachedPageLoader(Context context, String str, int userId, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$cacheKey = str;
        this.$userId = userId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CachedPageLoader(this.$context, this.$cacheKey, this.$userId, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        Context context = this.$context;
        String cacheKey = this.$cacheKey;
        int userId = this.$userId;
        String cached = DynamicFeedCache.INSTANCE.getFeedCacheFile(userId, context, cacheKey).read();
        if (cached != null) {
            try {
                JSONObject jSONObject = new JSONObject(cached);
                // Only schema 1 is accepted; a missing schema reads as 0 and counts as a miss.
                if (jSONObject.optInt("schema", 0) == 1) {
                    // An absent cached_at_ms gives 0 and fails the next check; e.g. written at
                    // 1,000,000 ms and read at 1,250,000 ms is 250,000 ms old, inside the 300,000
                    // ms window.
                    long optLong = jSONObject.optLong("cached_at_ms", 0L);
                    // Cached items are only used for five minutes after they were written
                    if (optLong > 0 && System.currentTimeMillis() - optLong <= 300000) {
                        JSONArray optJSONArray = jSONObject.optJSONArray("items");
                        if (optJSONArray != null) {
                            return DynamicFeedCache.INSTANCE.parsePosts(optJSONArray);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Null covers every miss: no file content, bad JSON, wrong schema, a stale or missing
        // timestamp, or no items array.
        return null;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CachedPageLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}

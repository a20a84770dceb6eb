/*
 * Stores a list of packages for one kind in the repository's disk cache under the key
 * "voice_custom_bg_packages_" followed by the kind, which VoicePackagesFetchBlock reads. invoke
 * creates a copy holding context, kind and list, runs invokeSuspend once and returns Unit. Each
 * package becomes a JSON object with id, kind, days, priceDiamonds and title, and the array is
 * written in one call after the loop.
 */
package app.voice.packagecache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util3.AppUtils;

import app.obvotor.ObvoTorPackage;

public final class VoicePackageRecordsSaveBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final int $kind;
    public final ArrayList<ObvoTorPackage> $records;

    public VoicePackageRecordsSaveBlock(Context context, int i, ArrayList<ObvoTorPackage> list, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$kind = i;
        this.$records = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VoicePackageRecordsSaveBlock(this.$context, this.$kind, this.$records, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        VoicePackageRecordsSaveBlock voicePackageRecordsSaveBlock = (VoicePackageRecordsSaveBlock) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        voicePackageRecordsSaveBlock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            JSONObject jSONObject;
            Iterator<ObvoTorPackage> it;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            AppUtils.throwIfFailure(obj);
            ObvoTorRepository.initDiskCache(this.$context);
            // The key depends only on kind, not on any user: kind 3 gives
            // "voice_custom_bg_packages_3", shared by every caller with that kind.
            String str = "voice_custom_bg_packages_" + this.$kind;
            JSONArray jSONArray = new JSONArray();
            // An empty list still writes an empty array.
            it = this.$records.iterator();
            while (it.hasNext()) {
                ObvoTorPackage obvoTorPackage = it.next();
                jSONObject = new JSONObject();
                jSONObject.put("id", obvoTorPackage.id);
                jSONObject.put("kind", obvoTorPackage.kind);
                jSONObject.put("days", obvoTorPackage.days);
                jSONObject.put("priceDiamonds", obvoTorPackage.priceDiamonds);
                Object title = obvoTorPackage.title;
                // A null title becomes JSONObject.NULL, since put with null would drop the key
                // instead of storing an explicit null.
                if (title == null) {
                    title = JSONObject.NULL;
                }
                jSONObject.put("title", title);
                jSONArray.put(jSONObject);
            }
            // Reached only if every package converted; a failure in the loop means no write.
            ObvoTorRepository.writeCache(this.$context, str, jSONArray);
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Throwables, checked ones included, pass through unwrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Writes a list of purchase records to the repository's disk cache under the key built by
 * creditsCacheKey from kind, user id and day count, which PrimaryListFetchBlock reads back. invoke
 * creates a fresh copy carrying the captured values and runs invokeSuspend once. That step
 * prepares the disk cache, turns each record into a JSON object with seven fixed field names and
 * writes the whole array in one call, then returns Unit.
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

import app.obvotor.PurchaseRecord;

public final class PurchaseRecordsSaveBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final int $kind;
    public final int $userId;
    public final int $days;
    public final ArrayList<PurchaseRecord> $records;

    public PurchaseRecordsSaveBlock(Context context, int i, int i2, int i3, ArrayList<PurchaseRecord> list, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$kind = i;
        this.$userId = i2;
        this.$days = i3;
        this.$records = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PurchaseRecordsSaveBlock(this.$context, this.$kind, this.$userId, this.$days, this.$records, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        PurchaseRecordsSaveBlock purchaseRecordsSaveBlock = (PurchaseRecordsSaveBlock) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        purchaseRecordsSaveBlock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            JSONObject jSONObject;
            Iterator<PurchaseRecord> it;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            AppUtils.throwIfFailure(obj);
            // initDiskCache runs before anything else here touches the cache, so writeCache below
            // never comes first.
            ObvoTorRepository.initDiskCache(this.$context);
            String creditsCacheKey = ObvoTorRepository.creditsCacheKey(this.$kind, this.$userId, this.$days);
            JSONArray jSONArray = new JSONArray();
            // Records keep list order in the array; an empty list still reaches writeCache with an
            // empty array.
            it = this.$records.iterator();
            while (it.hasNext()) {
                PurchaseRecord purchaseRecord = it.next();
                jSONObject = new JSONObject();
                jSONObject.put("purchaseId", purchaseRecord.purchaseId);
                jSONObject.put("roomId", purchaseRecord.roomId);
                jSONObject.put("hostUserId", purchaseRecord.hostUserId);
                jSONObject.put("kind", purchaseRecord.kind);
                jSONObject.put("days", purchaseRecord.days);
                jSONObject.put("priceDiamonds", purchaseRecord.priceDiamonds);
                jSONObject.put("createdAt", purchaseRecord.createdAt);
                jSONArray.put(jSONObject);
            }
            // A single write after the loop: if any put fails, the exception leaves before
            // writeCache and nothing is stored for this key.
            ObvoTorRepository.writeCache(this.$context, creditsCacheKey, jSONArray);
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Every Throwable, checked ones such as JSONException included, is thrown on as it is,
            // without a wrapping exception.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Saves the caller's submissions to the repository's disk cache under the key from mineCacheKey,
 * the same key SecondaryListFetchBlock reads. invoke builds a copy with the captured context,
 * kind, user id, day count and list, then runs invokeSuspend once and returns Unit. Each
 * submission becomes a JSON object with ten named fields, optional ones stored as explicit JSON
 * null, and the finished array is written in a single writeCache call.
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

import app.obvotor.ObvoTorSubmission;

public final class ReviewRecordsSaveBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final int $kind;
    public final int $userId;
    public final int $days;
    public final ArrayList<ObvoTorSubmission> $records;

    public ReviewRecordsSaveBlock(Context context, int i, int i2, int i3, ArrayList<ObvoTorSubmission> list, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$kind = i;
        this.$userId = i2;
        this.$days = i3;
        this.$records = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReviewRecordsSaveBlock(this.$context, this.$kind, this.$userId, this.$days, this.$records, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        ReviewRecordsSaveBlock reviewRecordsSaveBlock = (ReviewRecordsSaveBlock) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        reviewRecordsSaveBlock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            JSONObject jSONObject;
            Iterator<ObvoTorSubmission> it;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            AppUtils.throwIfFailure(obj);
            // The cache is initialised before the key is built and before the write.
            ObvoTorRepository.initDiskCache(this.$context);
            String mineCacheKey = ObvoTorRepository.mineCacheKey(this.$kind, this.$userId, this.$days);
            JSONArray jSONArray = new JSONArray();
            // Array order follows the list; with no submissions an empty array is still written.
            it = this.$records.iterator();
            while (it.hasNext()) {
                ObvoTorSubmission obvoTorSubmission = it.next();
                jSONObject = new JSONObject();
                jSONObject.put("id", obvoTorSubmission.id);
                Object purchaseId = obvoTorSubmission.purchaseId;
                // JSONObject.put with a null value removes the key, so null is swapped for
                // JSONObject.NULL to keep purchaseId present as an explicit null; a reader then
                // sees the field in every entry.
                if (purchaseId == null) {
                    purchaseId = JSONObject.NULL;
                }
                jSONObject.put("purchaseId", purchaseId);
                jSONObject.put("kind", obvoTorSubmission.kind);
                jSONObject.put("fileUrl", obvoTorSubmission.fileUrl);
                jSONObject.put("status", obvoTorSubmission.status);
                Object reviewReason = obvoTorSubmission.reviewReason;
                if (reviewReason == null) {
                    reviewReason = JSONObject.NULL;
                }
                jSONObject.put("reviewReason", reviewReason);
                // Same swap as for purchaseId: a missing approvedUntil is written as null instead
                // of vanishing from the object.
                Object approvedUntil = obvoTorSubmission.approvedUntil;
                if (approvedUntil == null) {
                    approvedUntil = JSONObject.NULL;
                }
                jSONObject.put("approvedUntil", approvedUntil);
                // remainingSeconds goes through the same null swap as the other optional fields.
                Object remainingSeconds = obvoTorSubmission.remainingSeconds;
                if (remainingSeconds == null) {
                    remainingSeconds = JSONObject.NULL;
                }
                jSONObject.put("remainingSeconds", remainingSeconds);
                jSONObject.put("active", obvoTorSubmission.active);
                Object previewUrl = obvoTorSubmission.previewUrl;
                if (previewUrl == null) {
                    previewUrl = JSONObject.NULL;
                }
                jSONObject.put("previewUrl", previewUrl);
                jSONArray.put(jSONObject);
            }
            // Writing happens only after every submission has been converted, so a failing put
            // means writeCache is never called for this key.
            ObvoTorRepository.writeCache(this.$context, mineCacheKey, jSONArray);
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Any Throwable, including a checked JSONException, propagates unchanged rather than
            // wrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

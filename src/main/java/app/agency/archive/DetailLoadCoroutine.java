/*
 * Runs the archive detail export as a suspend block. invokeSuspend calls
 * DordeMexArchiveDetailActivity.exportCsv with the activity, PeriodPage and item list captured at
 * construction, and returns its value. create carries those three captured values into each new
 * instance and sets value to the scope. invoke returns invokeSuspend's result directly, so the
 * caller receives the export outcome. The export is a plain call made on whichever thread runs
 * this block, with no suspension point.
 */
package app.agency.archive;

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity;

import app.util3.AppUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Result.Failure;
import kotlin.Unit;

import java.util.List;

public final class DetailLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DordeMexArchiveDetailActivity activity;
    public Object value;
    public final List items;
    public final PeriodPage repository;

    public DetailLoadCoroutine(DordeMexArchiveDetailActivity activity, PeriodPage repository, List items, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        PeriodPage repository = this.repository;
        List items = this.items;
        DetailLoadCoroutine continuation = new DetailLoadCoroutine(activity, repository, items, completion);
        continuation.value = value;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(result);
        CoroutineScope scope = (CoroutineScope) value;
        DordeMexArchiveDetailActivity activity = this.activity;
        PeriodPage repository = this.repository;
        List items = this.items;
        Object outcome;
        // Any Throwable from the export, including unchecked errors, is wrapped by
        // AppUtils.createFailure instead of propagating.
        try {
            outcome = DordeMexArchiveDetailActivity.exportCsv(activity, repository, items);
        } catch (Throwable error) {
            outcome = AppUtils.createFailure(error);
        }
        // A Result.Failure outcome becomes null, so an error and a null export value both reach
        // the caller as null.
        return outcome instanceof Failure ? null : outcome;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope typedScope = (CoroutineScope) scope;
        return ((DetailLoadCoroutine) create(typedScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}

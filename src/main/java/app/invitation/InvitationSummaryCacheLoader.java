/*
 * Coroutine body that fills the invitation screen's summary from a copy cached in shared
 * preferences, provided the copy is recent and no summary is shown yet. It reads the user id from
 * the session, looks up the timestamp and JSON under per-user keys built by the view model, parses
 * the JSON with the view model's adapter, and merges the result into the mutable state flow.
 * invoke builds a fresh instance through create, which stores the scope in L$0, then runs
 * invokeSuspend once; the body never suspends.
 */
package app.invitation;

import app.session2.UserSession2;
import app.util3.AppUtils;
import com.solvifen.app.core.network.model.InvitationSummaryDto;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class InvitationSummaryCacheLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final InvitationViewModel viewModel;

    public InvitationSummaryCacheLoader(InvitationViewModel invitationViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = invitationViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        InvitationSummaryCacheLoader invitationSummaryCacheLoader = new InvitationSummaryCacheLoader(this.viewModel, continuation);
        invitationSummaryCacheLoader.L$0 = obj;
        return invitationSummaryCacheLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        Integer userId = UserSession2.getUserId(this.viewModel.getApplication());
        Unit unit = Unit.INSTANCE;
        // A null user id ends the load with Unit and leaves the state unchanged.
        if (userId != null) {
            int i = userId.intValue();
            // A missing timestamp reads as 0 and is rejected; e.g. stored at 2,000,000 ms and
            // checked at 2,400,000 ms is 400,000 ms old, past the 300,000 ms limit, so the cache
            // is skipped.
            long cachedAtMs = this.viewModel.prefs.getLong(this.viewModel.invitationCacheKey(i, "cached_at_ms"), 0L);
            // The cached summary is only shown for five minutes after it was stored
            if (cachedAtMs > 0 && System.currentTimeMillis() - cachedAtMs <= 300000) {
                String string = this.viewModel.prefs.getString(this.viewModel.invitationCacheKey(i, "summary_v3_json"), null);
                if (string != null) {
                    InvitationSummaryDto summaryFromJson = null;
                    try {
                        summaryFromJson = this.viewModel.summaryAdapter.fromJson(string);
                    } catch (Throwable th) {
                        // A parse error is swallowed: summaryFromJson stays null, so the state is
                        // not touched.
                        AppUtils.createFailure(th);
                    }
                    if (summaryFromJson != null) {
                        InvitationViewModel invitationViewModel = this.viewModel;
                        InvitationSummaryDto dto = summaryFromJson;
                        MutableStateFlow mutableState = invitationViewModel.mutableState;
                        Object value;
                        InvitationUiState uiState;
                        InvitationUiState copy;
                        // compareAndSet retries from the latest value if another writer changed
                        // the flow between read and write, so no concurrent update is lost.
                        do {
                            value = mutableState.getValue();
                            uiState = (InvitationUiState) value;
                            // An already present summary wins over the cached one, so fresher data
                            // loaded first is never overwritten; every field but the summary is
                            // kept.
                            copy = uiState.getSummary() == null ? uiState.copy(dto, uiState.getSummaryLoading(), uiState.getSummaryFailed(), uiState.getTab(), uiState.getFriends(), uiState.getEarnings()) : uiState;
                        } while (!mutableState.compareAndSet(value, copy));
                    }
                }
            }
        }
        return unit;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InvitationSummaryCacheLoader loader = (InvitationSummaryCacheLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }
}

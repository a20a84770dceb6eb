package app.invitation;

import app.session2.UserSession2;
import app.util3.AppUtils;
import com.solvifen.app.core.network.model.InvitationSummaryDto;
import Gd.q_2;
import he.z_2;
import Kd.d_2;
import ke.U_2;
import Ld.a_2;
import Md.j_2;
import Ud.p_2;

public final class InvitationSummaryCacheLoader extends j_2 implements p_2 {
    public Object L$0;
    public final /* synthetic */ InvitationViewModel this$0;

    public InvitationSummaryCacheLoader(InvitationViewModel invitationViewModel, d_2 continuation) {
        super(2, continuation);
        this.this$0 = invitationViewModel;
    }

    @Override
    public final d_2 a(d_2 continuation, Object obj) {
        InvitationSummaryCacheLoader invitationSummaryCacheLoader = new InvitationSummaryCacheLoader(this.this$0, continuation);
        invitationSummaryCacheLoader.L$0 = obj;
        return invitationSummaryCacheLoader;
    }

    /**
     * Fills the summary from the per-user cache only when nothing is shown yet; with no user id it
     * does nothing.
     */
    @Override
    public final Object g(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        z_2 coroutineScope = (z_2) this.L$0;
        Integer userId = UserSession2.getUserId(this.this$0.getContext());
        q_2 unit = q_2.a;
        if (userId != null) {
            int i = userId.intValue();
            // A missing timestamp reads as 0, which the next check treats as no cache.
            long cachedAtMs = this.this$0.prefs.getLong(InvitationViewModel.invitationCacheKey(this.this$0, i, "cached_at_ms"), 0L);
            // The cached summary is only shown for five minutes after it was stored
            if (cachedAtMs > 0 && System.currentTimeMillis() - cachedAtMs <= 300000) {
                String string = this.this$0.prefs.getString(InvitationViewModel.invitationCacheKey(this.this$0, i, "summary_v3_json"), null);
                if (string != null) {
                    InvitationSummaryDto summaryFromJson = null;
                    try {
                        summaryFromJson = (InvitationSummaryDto) this.this$0.summaryAdapter.fromJson(string);
                    } catch (Throwable th) {
                        AppUtils.wrapFailure(th);
                    }
                    if (summaryFromJson != null) {
                        InvitationViewModel invitationViewModel = this.this$0;
                        InvitationSummaryDto dto = summaryFromJson;
                        U_2 mutableState = invitationViewModel.mutableState;
                        Object value;
                        InvitationUiState uiState;
                        InvitationUiState copy;
                        // Compare-and-set loop: retries if another writer changed the state
                        // between read and write, so concurrent updates are not lost.
                        do {
                            value = mutableState.getValue();
                            uiState = (InvitationUiState) value;
                            // An already present summary wins over the cached one, so fresher data
                            // loaded first is never overwritten; the 62 mask keeps every field but
                            // the summary.
                            copy = uiState.summary == null ? InvitationUiState.copy(uiState, dto, false, false, null, null, null, 62) : uiState;
                        } while (!mutableState.h(value, copy));
                    }
                }
            }
        }
        return unit;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InvitationSummaryCacheLoader loader = (InvitationSummaryCacheLoader) a((d_2) obj2, (z_2) obj);
        q_2 unit = q_2.a;
        // The result is discarded and Unit returned, since this loader only updates state.
        loader.g(unit);
        return unit;
    }
}

package app.vip.center;

import android.content.SharedPreferences;

import com.solvifen.app.core.network.model.VipCenterResponseDto;
import com.squareup.moshi.JsonAdapter;
import app.session2.UserSession2;

// Reads the cached VIP center response of the current user if it is at most five minutes old.
public final class VipCenterCacheLoader
extends Md.j_2
implements Ud.p_2 {
    public final VipCenterViewModel viewModel;

    /**
     * Coroutine step that takes the view model it reads from and the continuation it resumes.
     */
    public VipCenterCacheLoader(VipCenterViewModel vipCenterViewModel, Kd.d_2 continuation) {
        this.viewModel = vipCenterViewModel;
        super(2, continuation);
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object object) {
        // Each run gets a fresh instance holding the same view model.
        return new VipCenterCacheLoader(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        he.z_2 scope = (he.z_2) object;
        return ((VipCenterCacheLoader) this.a((Kd.d_2) object2, scope)).g(Gd.q_2.a);
    }

    @Override
    public final Object g(Object object) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(object);
        VipCenterViewModel vipCenterViewModel = this.viewModel;
        UserSession2 session = UserSession2.INSTANCE;
        // No user id means no cache key, so null is returned without touching preferences.
        Integer userId = UserSession2.getUserId(vipCenterViewModel.e());
        CanvasDrawer cached = null;
        if (userId != null) {
            int n = userId;
            Gd.l_2 prefs = vipCenterViewModel.prefs;
            // Cache keys are scoped per user, so one account never reads another's entry.
            long l = ((SharedPreferences) prefs.getValue()).getLong(vipCenterViewModel.cacheKey(n, "cached_at_ms"), 0L);
            // Zero means never written; entries older than 300000 ms (five minutes) are ignored.
            if (l > 0L && System.currentTimeMillis() - l <= 300000L) {
                String string3 = ((SharedPreferences) prefs.getValue()).getString(vipCenterViewModel.cacheKey(n, "center_json_v2"), null);
                if (string3 != null) {
                    // Defaults to 0 when no selection was saved alongside the JSON.
                    int selectedLevelId = ((SharedPreferences) prefs.getValue()).getInt(vipCenterViewModel.cacheKey(n, "selected_level_id"), 0);
                    Object parsed;
                    try {
                        // Malformed JSON is caught and treated as a cache miss rather than a
                        // crash.
                        parsed = (VipCenterResponseDto) ((JsonAdapter) vipCenterViewModel.dtoAdapter.getValue()).fromJson(string3);
                    } catch (Throwable e) {
                        parsed = w3.n.e(e);
                    }
                    VipCenterResponseDto dto = (VipCenterResponseDto) (parsed instanceof Gd.i_2 ? null : parsed);
                    if (dto != null) {
                        cached = new CanvasDrawer(dto, selectedLevelId);
                    }
                }
            }
        }
        // Null on any miss, stale entry or parse failure; callers must then load fresh data.
        return cached;
    }
}

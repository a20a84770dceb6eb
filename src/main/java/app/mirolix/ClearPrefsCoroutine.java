package app.mirolix;

import android.app.Application;

import app.util3.AppUtils;

import java.util.List;

/**
 * Coroutine that deletes every shared-preferences file named in CacheNames.CACHE_NAMES and then
 * completes.
 */
public final class ClearPrefsCoroutine extends Md.j_2 implements Ud.p_2 {
    public final Application application;

    public ClearPrefsCoroutine(Application application, Kd.d_2 continuation) {
        super(2, continuation);
        this.application = application;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        return new ClearPrefsCoroutine(this.application, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        he.z_2 coroutineScope = (he.z_2) obj;
        ClearPrefsCoroutine clearPrefsCoroutine = (ClearPrefsCoroutine) a((Kd.d_2) obj2, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        clearPrefsCoroutine.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        // Stops here with the error if the resume value carries a failure.
        AppUtils.throwIfFailure(obj);
        List list = CacheNames.CACHE_NAMES;
        Application application = this.application;
        // An empty list deletes nothing; each name is removed independently of the others.
        for (String str : (List<String>) list) {
            application.deleteSharedPreferences(str);
        }
        return Gd.q_2.a;
    }
}

package app.analytics2;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;

import app.belvera.BelveRa;

public final class AnalyticsBundleFilter {
    public static boolean enabled;

    public static HashSet bannedParams;

    public static final AnalyticsBundleFilter instance = new AnalyticsBundleFilter();

    static {
        bannedParams = new HashSet();
    }

    /**
     * Removes every banned key found in the bundle and records the removed names as a JSON array
     * under "_bannedParams". Does nothing when disabled, when the bundle is null, or when
     * BelveRa tracks this class.
     */
    public static final void filterBundle(Bundle bundle) {
        if (!BelveRa.isTracked(AnalyticsBundleFilter.class)) try {
            if (enabled && bundle != null) {

                JSONArray log = new JSONArray();

                Iterator itr = bannedParams.iterator();

                while (itr.hasNext()) {

                    String param = (String) itr.next();

                    if (bundle.containsKey(param)) {

                        bundle.remove(param);

                        log.put(param);
                    }
                }

                // The marker is added only when something was removed, so untouched bundles stay
                // unchanged.
                if (log.length() > 0) {
                    bundle.putString("_bannedParams", log.toString());
                }

            }
        } catch (Throwable e) {
            BelveRa.report(e, AnalyticsBundleFilter.class);
        }
    }

}

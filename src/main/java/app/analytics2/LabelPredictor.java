package app.analytics2;

import java.util.Arrays;

import app.belvera.BelveRa;
import app.voice.util.EventCacheStorage;

public final class LabelPredictor {
    public static boolean initialized;
    public static final LabelPredictor instance = new LabelPredictor();
    public static boolean fallbackActive;

    /**
     * Returns true when the model yields a label other than "none". A null result array or a null
     * first entry counts as "none". Returns false at once if BelveRa tracks this instance.
     */
    public final boolean predictLabel(final String query) {
        if (BelveRa.isTracked(this)) {
            return false;
        }
        String result = null;
        try {
            if (!BelveRa.isTracked(this)) {
                try {
                    // The model always gets one row of 30 zero features, so only the query text
                    // varies between calls.
                    float[] features = new float[30];
                    Arrays.fill(features, 0f);
                    String[] results = EventCacheStorage.predict(1, new float[][]{features}, new String[]{query});

                    String cls = null;
                    if (results != null) {
                        cls = results[0];
                    }
                    if (cls == null) {
                        result = "none";
                    } else {
                        result = cls;
                    }
                } catch (Throwable e) {
                    BelveRa.report(e, this);
                    result = null;
                }
            }
            return result != null && !"none".equals(result);
        } catch (Throwable e2) {
            BelveRa.report(e2, this);
            return false;
        }
    }
}

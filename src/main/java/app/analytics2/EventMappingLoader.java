/*
 * Rebuilds the shared static map from event keys to value sets, using the mapping array in the
 * settings fetched for the current app id. An entry counts only with both "key" and "value"
 * present. A parse failure midway keeps the entries added before it, and any other throwable is
 * passed to BelveRa.
 */
package app.analytics2;

import settings.AppSettings;
import settings.AppSettingsFetcher;
import settings.JsonSetParser;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.AppIdProvider;
import app.belvera.BelveRa;

public final class EventMappingLoader {
    public static boolean enabled;
    public static final EventMappingLoader instance = new EventMappingLoader();
    public static HashMap mappings = new HashMap();

    public final void loadMappings() {
        if (BelveRa.isTracked(this)) return;
        try {
            String appId = AppIdProvider.getAppId();
            // The false argument is passed through to the fetcher unchanged.
            AppSettings settings = AppSettingsFetcher.fetchSettings(appId, false);
            // The do/while(false) body runs exactly once; its returns simply end the method.
            do {
                // With no settings the previous map is kept untouched.
                if (settings == null) {
                    return;
                }
                try {
                    // The map is replaced before parsing, so a null or empty array leaves it empty
                    // rather than keeping older mappings. Readers holding the old reference keep
                    // seeing the old map.
                    mappings = new HashMap();
                    JSONArray array = settings.mappingArray;
                    if (array == null || array.length() == 0) return;

                    int i = 0;
                    int count = array.length();

                    for (; i < count; ++i) {
                        JSONObject item = array.getJSONObject(i);
                        if (item.has("key") && item.has("value")) {
                            String key = item.getString("key");
                            JSONArray values = item.getJSONArray("value");
                            if (key != null) {
                                HashSet mapped = JsonSetParser.toHashSet(values);
                                if (mapped != null) {
                                    // A repeated key overwrites the earlier set, so the last entry
                                    // for a key wins.
                                    mappings.put(key, mapped);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }

            } while (false);

        } catch (Throwable e) {
            BelveRa.report(e, this);
        }
    }
}

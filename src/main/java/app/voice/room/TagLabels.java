package app.voice.room;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

/**
 * Maps tag slugs (e.g. "chat", "party", "birthday") to the string resource of their
 * display name. Falls back to the trimmed tag when no mapping exists.
 */
public abstract class TagLabels {

    public static final Map<String, Integer> labelsByTag = MapsKt.mapOf(new Pair[]{
            new Pair("chat", Integer.valueOf(2131889280)),
            new Pair("party", Integer.valueOf(2131889282)),
            new Pair("sing", Integer.valueOf(2131889283)),
            new Pair("birthday", Integer.valueOf(2131889279)),
            new Pair("dj", Integer.valueOf(2131889281))
    });

    /**
     * Resolves a tag slug ("chat") to its display label; a null or blank tag is returned unchanged.
     */
    public static String resolveLabel(Context context, String tag) {
        String trimmed = tag == null ? null : StringsKt.trim((CharSequence) tag).toString();
        if (trimmed == null || trimmed.length() == 0) {
            // A blank tag comes back as given, untrimmed, so "  " stays "  ".
            return tag;
        }
        // Lower-casing with Locale.ROOT keeps the lookup independent of the device locale, so
        // "Chat" and " PARTY " both match their keys.
        String key = trimmed.toLowerCase(Locale.ROOT);
        Integer resId = labelsByTag.get(key);
        if (resId != null) {
            String label = context.getString(resId.intValue());
            if (label != null) {
                return label;
            }
        }
        // Unmapped tags come back trimmed but not lower-cased: " Karaoke " yields "Karaoke".
        return trimmed;
    }
}

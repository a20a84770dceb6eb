package app.chat2;

import java.util.Locale;

/**
 * Maps adjective keys to string resource ids.
 * <p>
 * Pool: cute, model, attractive, charming, pretty, strong, irresistible, gorgeous,
 * adorable, hot, confident, handsome, reliable, determined, support
 * <p>
 * Keys are lowercase; normalize() trims and lowercases a key.
 */
public abstract class AdjectivePool {

    public static final Object adjectives;

    /**
     * Null input and whitespace-only input both give the empty string, never null.
     */
    public static String normalize(String adjective) {
        String string;
        if (adjective != null) {
            String trimmed = kotlin.text.StringsKt.trim(adjective).toString();
            // Locale.ROOT keeps lowercasing stable across device locales, e.g. in Turkish.
            string = trimmed == null ? null : trimmed.toLowerCase(Locale.ROOT);
        } else {
            string = null;
        }
        return string == null ? "" : string;
    }

    static {
        // Keys must be lowercase to match normalize(); pass keys through it before looking up.
        kotlin.Pair[] pairs = {new kotlin.Pair("cute", (2131888664)),
                        new kotlin.Pair("model", (2131888670)),
                        new kotlin.Pair("attractive", (2131888661)),
                        new kotlin.Pair("charming", (2131888662)),
                        new kotlin.Pair("pretty", (2131888671)),
                        new kotlin.Pair("strong", (2131888673)),
                        new kotlin.Pair("irresistible", (2131888669)),
                        new kotlin.Pair("gorgeous", (2131888666)),
                        new kotlin.Pair("adorable", (2131888660)),
                        new kotlin.Pair("hot", (2131888668)),
                        new kotlin.Pair("confident", (2131888663)),
                        new kotlin.Pair("handsome", (2131888667)),
                        new kotlin.Pair("reliable", (2131888672)),
                        new kotlin.Pair("determined", (2131888665)),
                        new kotlin.Pair("support", (2131888674))};
        // Built once at class load and shared by all callers.
        adjectives = kotlin.collections.MapsKt.mapOf(pairs);
    }
}

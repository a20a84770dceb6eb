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
            String trimmed = fe.j_2.L0(adjective).toString();
            // Locale.ROOT keeps lowercasing stable across device locales, e.g. in Turkish.
            string = trimmed == null ? null : trimmed.toLowerCase(Locale.ROOT);
        } else {
            string = null;
        }
        return string == null ? "" : string;
    }

    static {
        // Keys must be lowercase to match normalize(); pass keys through it before looking up.
        Gd.h_2[] pairs = {new Gd.h_2("cute", (2131888664)),
                        new Gd.h_2("model", (2131888670)),
                        new Gd.h_2("attractive", (2131888661)),
                        new Gd.h_2("charming", (2131888662)),
                        new Gd.h_2("pretty", (2131888671)),
                        new Gd.h_2("strong", (2131888673)),
                        new Gd.h_2("irresistible", (2131888669)),
                        new Gd.h_2("gorgeous", (2131888666)),
                        new Gd.h_2("adorable", (2131888660)),
                        new Gd.h_2("hot", (2131888668)),
                        new Gd.h_2("confident", (2131888663)),
                        new Gd.h_2("handsome", (2131888667)),
                        new Gd.h_2("reliable", (2131888672)),
                        new Gd.h_2("determined", (2131888665)),
                        new Gd.h_2("support", (2131888674))};
        // Built once at class load and shared by all callers.
        adjectives = Hd.B_2.H(pairs);
    }
}

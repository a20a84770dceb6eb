/*
 * Precomputes JSON escape tables indexed by character code, up to and including the backslash.
 */
package json.util;

public abstract class JsonEscapes {
    public static final String[] ESCAPES;
    // 1 marks a character written as a unicode escape; other values are the letter after the backslash.
    public static final byte[] ESCAPE_FLAGS;

    /**
     * Returns the low four bits as a lowercase hex digit: 0 to 9 add 48 and 10 to 15 add 87, so 11
     * gives 'b'.
     */
    public static final char hexDigit(int x) {
        final int c = x & 0xF;
        return (char) ((c < 10) ? (c + 48) : (c + 87));
    }

    static {
        // Size 93 just covers index 92, the backslash; indexes from 32 to 91 other than 34 stay
        // null.
        final String[] escape = new String[93];
        for (int i = 0; i < 32; ++i) {
            escape[i] = "\\u" + hexDigit(i >> 12) + hexDigit(i >> 8) + hexDigit(i >> 4) + hexDigit(i);
        }
        escape[34] = "\\\"";
        escape[92] = "\\\\";
        escape[9] = "\\t";
        escape[8] = "\\b";
        escape[10] = "\\n";
        escape[13] = "\\r";
        escape[12] = "\\f";
        ESCAPES = escape;

        final byte[] flags = new byte[93];
        for (int j = 0; j < 32; ++j) {
            flags[j] = 1;
        }
        flags[34] = 34;
        flags[92] = 92;
        flags[9] = 116;
        flags[8] = 98;
        flags[10] = 110;
        flags[13] = 114;
        flags[12] = 102;
        ESCAPE_FLAGS = flags;
    }
}

/*
 * Judges an amount edit as a whole. It builds the resulting text, passes it through
 * AppHelpers.normalizeArabicDigits and strips spaces. It returns an empty string to reject the
 * edit unless only digits with at most two decimals remain; returning null keeps the edit as
 * typed.
 */
package app.withdraw;

import android.text.InputFilter;
import android.text.Spanned;

import app.helpers.AppHelpers;

import java.util.List;

public final class AmountInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The candidate is dest with [dstart, dend) replaced by the inserted slice, so pastes and
        // deletions are judged by their whole result.
        StringBuilder candidate = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString());
        kotlin.text.Regex pattern = InputNormalizer.INSTANCE.getThousandsPattern();
        String text = AppHelpers.normalizeArabicDigits(candidate.toString());
        // drop regular, no-break and narrow no-break spaces
        StringBuilder stripped = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != ' ' && ch != '\u00a0' && ch != '\u202f') {
                stripped.append(ch);
            }
        }
        String normalized = stripped.toString();
        // Empty text, such as after clearing the field, and text matching the comma decimal
        // pattern are accepted without the checks below.
        if (!normalized.isEmpty() && !InputNormalizer.INSTANCE.getCommaDecimalPattern().matches(normalized)) {
            String raw = InputNormalizer.INSTANCE.normalizeDecimal(normalized);
            for (int i = 0; i < raw.length(); i++) {
                char ch = raw.charAt(i);
                // ':' follows '9', so this rejects any character outside '0' to '9' other than the
                // dot.
                if (ch != '.' && ('0' > ch || ch >= ':')) {
                    return "";
                }
            }
            // accept whole numbers or at most two decimal places
            List<String> parts = kotlin.text.StringsKt.split(raw, new char[]{'.'}, false, 0);
            // For example, "12.34" passes, while "12.345" and "1.2.3" fail; "12." splits into "12"
            // and an empty part, so it passes.
            boolean safe = parts.size() == 1 || (parts.size() == 2 && parts.get(1).length() <= 2);
            return safe ? null : "";
        }
        return null;
    }
}

/*
 * Unsupported-operation exception naming the absent Feature; its message is "Missing " plus the
 * feature's string form, or "Missing null" when it is null.
 */
package app.playservices;

import app.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return "Missing ".concat(String.valueOf(this.feature));
    }
}

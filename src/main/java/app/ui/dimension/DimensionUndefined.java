/*
 * Dimension with no pixel value, exposed as the shared UNDEFINED instance; it prints as
 * Dimension.Undefined.
 */
package app.ui.dimension;

import app.voice.util.ErrorMapper;

public final class DimensionUndefined extends ErrorMapper {
    public static final DimensionUndefined UNDEFINED = new DimensionUndefined();

    @Override
    public String toString() {
        return "Dimension.Undefined";
    }
}

/*
 * Mutable, ordered map of request parameters, which ImageRequestBuilder.build freezes into
 * ImmutableParameters.
 */
package app.request3;

import androidx.annotation.NonNull;

import collections.MapUtils;

import java.util.LinkedHashMap;

public final class RequestParameters {

    public final LinkedHashMap entries;

    public RequestParameters() {
        // Access-ordered LinkedHashMap, since the third argument is true: reading an entry moves
        // it to the end of the iteration order.
        this.entries = new LinkedHashMap(0, 0.75f, true);
    }

    public RequestParameters(@NonNull ImmutableParameters parameters) {
        this.entries = MapUtils.copyOf(parameters.entries);
    }
}

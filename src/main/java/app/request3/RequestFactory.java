/*
 * Abstract source of a non-null ImageRequest, produced by subclasses through build.
 */
package app.request3;

import androidx.annotation.NonNull;

public abstract class RequestFactory {

    public abstract @NonNull ImageRequest build();
}

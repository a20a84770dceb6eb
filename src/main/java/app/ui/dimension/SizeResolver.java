/*
 * Contract that turns a view holder into a size result, returned as a plain Object.
 */
package app.ui.dimension;

import app.AppInitializer;

public interface SizeResolver {
    Object resolve(AppInitializer viewHolder);
}

/*
 * Empty abstract base combining StreamSource and SegmentBase; every method comes from subclasses.
 */
package app.media.source;

import app.layout.segment.SegmentBase;
import app.media.io.StreamSource;

public abstract class AbstractSourceLoader implements StreamSource, SegmentBase {
}

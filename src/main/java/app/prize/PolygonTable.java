/*
 * A fixed list of colored polygons used as static shape data.
 */
package app.prize;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class PolygonTable {
    /**
     * Nine polygons of three x,y points each, on a 0–100 by 0–84 grid: five triangles fill the
     * band from y 0 to 30, and four meet at (50,84) below it.
     */
    public static final List polygons = CollectionsKt.listOf(new ColoredPolygon[]{new ColoredPolygon(-804353, 0.0f, 30.0f, 22.0f, 0.0f, 36.0f, 30.0f), new ColoredPolygon(-203009, 22.0f, 0.0f, 50.0f, 0.0f, 36.0f, 30.0f), new ColoredPolygon(-1335041, 36.0f, 30.0f, 50.0f, 0.0f, 64.0f, 30.0f), new ColoredPolygon(-602881, 50.0f, 0.0f, 78.0f, 0.0f, 64.0f, 30.0f), new ColoredPolygon(-2982926, 64.0f, 30.0f, 78.0f, 0.0f, 100.0f, 30.0f), new ColoredPolygon(-3118096, 0.0f, 30.0f, 36.0f, 30.0f, 50.0f, 84.0f), new ColoredPolygon(-4699937, 36.0f, 30.0f, 50.0f, 30.0f, 50.0f, 84.0f), new ColoredPolygon(-6212660, 50.0f, 30.0f, 64.0f, 30.0f, 50.0f, 84.0f), new ColoredPolygon(-8314198, 64.0f, 30.0f, 100.0f, 30.0f, 50.0f, 84.0f)});
}

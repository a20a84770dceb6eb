/*
 * A Function0 whose invoke returns a different value per providerId, so one class can back many
 * lazy values or callbacks. Some ids build objects: the API service, a Moshi instance, an OkHttp
 * client, a single-thread executor or a JSON adapter. Others build shape data through
 * PathUtils.createPolygon, return constants or the current time, or run a side effect and return
 * Unit. Ids with no case, namely 2, 3, 10, 12, 19 to 23, 25 and 28 or more, fall to the default
 * branch, which logs and then toggles audio mute.
 */
package app.vip.center;

import android.graphics.Path;

import app.badge2.ArcGradients;
import app.badge2.PathUtils;
import app.banner.CategoryData;
import app.cardgame.core.CardBubbleView;
import app.cardgame2.TimerPanelView;
import app.cards2.TextWidthTable;
import com.solvifen.app.core.network.model.VipCenterResponseDto;
import com.solvifen.app.feature.voice.LantaRenActivity;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import app.network2.NetworkMonitor;
import app.util5.PathParser;
import com.opensource.svgaplayer.SVGADrawable;
import app.media.support.AudioMixingManager;
import app.network.ApiClient;
import app.voice.NamedThreadFactory;
import app.voice.room.FollowUserHost;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

// Shared provider for lazily computed values; providerId selects which value is produced.
public final class VipLazyFactory
implements kotlin.jvm.functions.Function0 {
    public final int providerId;

    public VipLazyFactory(int n) {
        this.providerId = n;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.providerId) {
            default: {
                // Logs the toggle before it happens; reached by id 29 (the music panel constructor,
                // in VipLazyFactory2) and by any other unlisted id.
                PathParser.logDiagnostic("music", "panel_toggle_mute", "");
                AudioMixingManager audioMixingManager = AudioMixingManager.INSTANCE;
                AudioMixingManager.toggleMute();
                return unit;
            }
            case 27: {
                // Sixteen-point star outline centred at (15, 15)
                float[] fArray = new float[32];
                for (int i = 0; i < 16; ++i) {
                    double d = Math.toRadians(i * 22.5 - 90.0);
                    // Vertex radius cycles with the index: every fourth point is a long tip (14),
                    // other even points are medium (8) and odd points are inner notches (3.6). For
                    // example, i = 0 sits at −90°, giving (15, 1), the top in a y-down canvas, and
                    // i = 4 sits at 0°, giving (29, 15).
                    double d2 = i % 4 == 0 ? 14.0 : (i % 2 == 0 ? 8.0 : 3.6);
                    fArray[i * 2] = (float)(Math.cos(d) * d2 + (double)15);
                    fArray[i * 2 + 1] = (float)(Math.sin(d) * d2 + (double)15);
                }
                HashMap pathCache = PathUtils.pathCache;
                // The 32 floats are read as 16 x,y vertex pairs, and the copy hands the helper its
                // own array.
                return PathUtils.createPolygon(Arrays.copyOf(fArray, 32));
            }
            case 26: {
                // Six petals around (12, 12), each made of four coloured triangles, plus a white centre
                ArrayList<kotlin.Pair> arrayList = new ArrayList<kotlin.Pair>();
                // The same 15° offset is applied to the two triangles of each petal, with opposite
                // signs.
                double d = Math.toRadians(15.0);
                for (int i = 0; i < 6; ++i) {
                    // Petal axes lie 60° apart, starting at −90°, so the first petal points up in
                    // a y-down canvas.
                    double d3 = Math.toRadians((double)i * 60.0 - 90.0);
                    HashMap pathCache = PathUtils.pathCache;
                    // Each list entry pairs a polygon with an ARGB colour int, where −1 is opaque
                    // white.
                    arrayList.add(new kotlin.Pair(PathUtils.createPolygon(12.0f, 12.0f, ArcGradients.cosineX(d3, 8.6, 0.0), ArcGradients.sineY(d3, 8.6, 0.0), ArcGradients.cosineX(d3, 4.2, -d), ArcGradients.sineY(d3, 4.2, -d)), -1));
                    arrayList.add(new kotlin.Pair(PathUtils.createPolygon(12.0f, 12.0f, ArcGradients.cosineX(d3, 8.6, 0.0), ArcGradients.sineY(d3, 8.6, 0.0), ArcGradients.cosineX(d3, 4.2, d), ArcGradients.sineY(d3, 4.2, d)), -5642497));
                    arrayList.add(new kotlin.Pair(PathUtils.createPolygon(ArcGradients.cosineX(d3, 5.6, 0.0), ArcGradients.sineY(d3, 5.6, 0.0), ArcGradients.cosineX(d3, 7.2, -0.42), ArcGradients.sineY(d3, 7.2, -0.42), ArcGradients.cosineX(d3, 6.6, 0.0), ArcGradients.sineY(d3, 6.6, 0.0)), -1771265));
                    arrayList.add(new kotlin.Pair(PathUtils.createPolygon(ArcGradients.cosineX(d3, 5.6, 0.0), ArcGradients.sineY(d3, 5.6, 0.0), ArcGradients.cosineX(d3, 7.2, 0.42), ArcGradients.sineY(d3, 7.2, 0.42), ArcGradients.cosineX(d3, 6.6, 0.0), ArcGradients.sineY(d3, 6.6, 0.0)), -7546625));
                }
                // Centre hexagon at radius 2.4 around (12, 12), with its top vertex at (12, 9.6).
                // It is added last, so it comes after all 24 petal triangles in the list.
                arrayList.add(new kotlin.Pair(PathUtils.createPolygon(12.0f, 9.6f, 14.1f, 10.8f, 14.1f, 13.2f, 12.0f, 14.4f, 9.9f, 13.2f, 9.9f, 10.8f), -1));
                return arrayList;
            }
            case 24: {
                int n3 = TimerPanelView.DEFAULT_FLAG;
                return 0L;
            }
            case 18: {
                return ApiClient.service();
            }
            case 17: {
                return Boolean.TRUE;
            }
            case 16: {
                Class<?> drawable = SVGADrawable.class;
                return unit;
            }
            case 15: {
                // The value is read when invoke is called, so a lazy holder keeps that first time.
                return System.currentTimeMillis();
            }
            case 14: {
                float scale = CardBubbleView.DEFAULT_SCALE;
                return unit;
            }
            case 13: {
                // addLast gives the Kotlin reflection factory the lowest priority, so adapters
                // registered earlier win.
                return new Moshi.Builder().addLast(new KotlinJsonAdapterFactory()).build();
            }
            case 11: {
                TextWidthTable.INSTANCE.loadEntries(CategoryData.categories);
                return unit;
            }
            case 9: {
                return new okhttp3.OkHttpClient();
            }
            case 8: {
                // A single-thread executor runs submitted tasks one at a time, in submission
                // order.
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
            }
            case 7: {
                LinkedHashMap registry = FollowUserHost.cache;
                return ApiClient.service();
            }
            case 6: {
                AtomicInteger instanceCounter = LantaRenActivity.instanceCounter;
                NetworkMonitor networkMonitor = NetworkMonitor.INSTANCE;
                // SeatStateDeps' shouldSuppressTransientNetworkToasts: no network toast while the network is offline-like.
                return NetworkMonitor.getState().isOfflineLike();
            }
            case 5: {
                return unit;
            }
            case 4: {
                return 0L;
            }
            case 1: {
                Object method;
                try {
                    Class[] parameterTypes = {int.class};
                    // This is a reflective lookup of a public method b taking an int. Any failure,
                    // such as NoSuchMethodException, is caught and becomes null, so callers must
                    // handle a null Method rather than an exception.
                    method = com.opensource.svgaplayer.SVGADrawable.class.getMethod("b", parameterTypes);
                } catch (Throwable e) {
                    method = kotlin.ResultKt.createFailure(e);
                }
                return (Method) (method instanceof kotlin.Result.Failure ? null : method);
            }
            case 0: {
                return ApiClient.moshi.adapter(VipCenterResponseDto.class);
            }
        }
    }
}

/*
 * Mutable builder that collects image-request settings and turns them into an ImageRequest. One
 * constructor starts from ImageLoaderDefaults.DEFAULT with everything else unset. The other copies
 * an existing request, but keeps its lifecycle, size and scale only when the same Context object
 * is passed. build fills each unset value: the data from tag, the lifecycle from the context
 * chain, the size resolver and Scale from the target ImageView's scale type, and empty headers and
 * parameters. It then passes these, with the defaults' cache policies and dispatchers, to the
 * ImageRequest constructor.
 */
package app.request3;

import app.agency.AgencyRepository;

import androidx.lifecycle.Lifecycle;

import app.imageloader.ImageLoaderDefaults;
import app.imageloader.ImageUtils;
import app.imageloader.ScaleTypeIndexes;

import app.util3.ImageLoaderHolder;

import app.ui.dimension.ContextSizeResolver;
import app.ui.dimension.DefaultSizeResolver;
import app.ui.dimension.Scale;
import app.ui.dimension.SizeDefaults;
import app.ui.dimension.SizeResolver;
import app.ui.dimension.ViewSizeResolver;

import kotlin.collections.EmptyList;
import collections.MapUtils;

import values.AmountBreakdown;
import values.ColorMatrix2;

import targets.ViewTarget;

import transforms.Transformation;

import kotlinx.coroutines.CoroutineDispatcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageRequestBuilder {

    public final Context context;
    public final ColorMatrix2 sizeResolver;

    public Lifecycle lifecycle;
    public CachePolicyHolderPlaceholder defaults;
    public final boolean allowHardware;
    public final boolean allowRgb565;
    public final LinkedHashMap headers;
    public final RequestParameters parameters;
    /**
     * Left null, build derives lifecycle, size and scale from the target view or the builder's
     * context.
     */
    public SizeResolver size;
    public ViewTarget target;
    public Scale scale;
    public AgencyRepository listener;
    public Transformation transformation;
    public final EmptyList dispatcher;
    /**
     * Request data; a null tag makes build use NullRequestData.INSTANCE.
     */
    public Object tag;

    public ImageRequestBuilder(@NonNull Context context) {
        this.context = context;
        this.defaults = ImageLoaderDefaults.DEFAULT;
        this.sizeResolver = null;
        this.headers = null;
        this.allowHardware = true;
        this.allowRgb565 = true;
        this.parameters = null;
        this.lifecycle = null;
        this.size = null;
        this.scale = null;
        this.tag = null;
        this.target = null;
        this.listener = null;
        this.dispatcher = EmptyList.INSTANCE;
        this.transformation = null;
    }

    public ImageRequestBuilder(@NonNull ImageRequest request, @NonNull Context context) {
        this.context = context;
        this.defaults = request.defaults;
        this.tag = request.tag;
        this.target = request.target;
        this.listener = request.listener;
        this.dispatcher = request.dispatcher;
        this.transformation = request.transformations.transformation;
        this.sizeResolver = request.sizeHolder.getSizeResolver();
        // Headers go through MapUtils.copyOf, and the parameters are wrapped in a new
        // RequestParameters, so edits made through this builder act on these objects, not on the
        // request's immutable ones.
        this.headers = MapUtils.copyOf(request.headers.map);
        this.allowHardware = request.allowHardware;
        this.allowRgb565 = request.allowRgb565;
        this.parameters = new RequestParameters(request.parameters);
        // This is a reference comparison. For any other Context, lifecycle, size and scale are
        // reset to null so that build resolves them again against the new context and target.
        if (request.context == context) {
            this.lifecycle = request.lifecycle;
            this.size = request.size;
            this.scale = request.scale;
        } else {
            this.lifecycle = null;
            this.size = null;
            this.scale = null;
        }
    }

    @NonNull
    public final ImageRequest build() {
        Object data = tag == null ? NullRequestData.INSTANCE : tag;
        ViewTarget target = this.target;
        AgencyRepository listener = this.listener;
        CachePolicyHolderPlaceholder defaults = this.defaults;
        Bitmap.Config configs = defaults.bitmapConfig;
        SizeDefaults sizeDefaults = defaults.sizeDefaults;
        Transformation transformation1 = transformation;
        // A transformation set on the builder wins; otherwise the defaults' transformation is
        // used.
        if (transformation1 == null) {
            transformation1 = defaults.transformation;
        }

        ColorMatrix2 sizeResolver = this.sizeResolver;
        AmountBreakdown breakdown = sizeResolver == null ? null : sizeResolver.getBreakdown();
        // Covers both a null sizeResolver and a resolver that returns no breakdown; either falls
        // back to ImageUtils.prPairs.
        if (breakdown == null) {
            breakdown = ImageUtils.prPairs;
        }
        LinkedHashMap map = headers;
        ImmutableHeaders immutableHeaders = map != null ? new ImmutableHeaders(ImageLoaderHolder.toUnmodifiableMap(map)) : null;
        // A null headers map, as the plain constructor leaves it, gives ImmutableHeaders.EMPTY.
        if (immutableHeaders == null) {
            immutableHeaders = ImmutableHeaders.EMPTY;
        }
        boolean defaultAllowHardware = defaults.allowHardware;
        CachePolicy memoryCachePolicy = defaults.memoryCachePolicy;
        CachePolicy diskCachePolicy = defaults.diskCachePolicy;
        CachePolicy networkCachePolicy = defaults.networkCachePolicy;
        CoroutineDispatcher fetchDispatcher = defaults.fetchDispatcher;
        CoroutineDispatcher decodeDispatcher = defaults.decodeDispatcher;
        CoroutineDispatcher transformDispatcher = defaults.transformDispatcher;
        CoroutineDispatcher transitionDispatcher = defaults.transitionDispatcher;

        // Resolve the lifecycle from the target's context, unwrapping context wrappers.
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle == null) {
            Context current;
            // The target view's context takes precedence over the builder's context.
            if (target != null) {
                current = target.imageView.getContext();
            } else {
                current = this.context;
            }
            Lifecycle found;
            // Walks down the base contexts and stops at the first LifecycleOwner or the first
            // context that is neither owner nor wrapper. Example: a ContextWrapper whose base is a
            // LifecycleOwner unwraps once and takes that owner's lifecycle. A chain that ends in a
            // plain Context gives GlobalLifecycle.INSTANCE.
            while (true) {
                if (current instanceof LifecycleOwner) {
                    found = ((LifecycleOwner) current).getLifecycle();
                    break;
                }
                if (current instanceof ContextWrapper) {
                    current = ((ContextWrapper) current).getBaseContext();
                    continue;
                }
                found = null;
                break;
            }
            lifecycle = found == null ? GlobalLifecycle.INSTANCE : found;
        }

        // Set the size resolver.
        SizeResolver size = this.size;
        if (size == null) {
            if (target != null) {
                ImageView view = target.imageView;
                ImageView.ScaleType scaleType = view != null ? view.getScaleType() : null;
                // CENTER and MATRIX display the image without fitting it to the view bounds, so
                // DefaultSizeResolver is used instead of the view's measured size; every other
                // scale type sizes from the view.
                if (scaleType == ImageView.ScaleType.CENTER || scaleType == ImageView.ScaleType.MATRIX) {
                    size = new DefaultSizeResolver();
                } else {
                    size = new ViewSizeResolver(view);
                }
            } else {
                // With no target, the size comes from the builder's context.
                size = new ContextSizeResolver(this.context);
            }
        }

        // Set the scale.
        Scale scale = this.scale;
        if (scale == null) {
            ImageView view = target != null ? target.imageView : null;
            if (view != null) {
                ImageView.ScaleType scaleType = view.getScaleType();
                // ScaleTypeIndexes maps the enum ordinal to a case index. Indexes 1 to 4 give FIT;
                // any other index, including -1 for a null scale type, gives FILL.
                int index = scaleType == null ? -1 : ScaleTypeIndexes.INDEXES[scaleType.ordinal()];
                if (index != 1 && index != 2 && index != 3 && index != 4) {
                    scale = Scale.FILL;
                } else {
                    scale = Scale.FIT;
                }
            } else {
                // With no target view, FIT is the default.
                scale = Scale.FIT;
            }
        }

        RequestParameters parameters = this.parameters;
        ImmutableParameters immutableParameters = null;
        if (parameters != null) {
            Map entries = ImageLoaderHolder.toUnmodifiableMap(parameters.entries);
            immutableParameters = new ImmutableParameters(entries);
        }
        // Parameters are null only from the plain constructor, which gives
        // ImmutableParameters.EMPTY.
        if (immutableParameters == null) {
            immutableParameters = ImmutableParameters.EMPTY;
        }

        // Create the request.
        Transformations transformations = new Transformations(transformation);
        // The argument order must match the ImageRequest constructor: the builder's allowHardware
        // comes before the defaults' value, followed by a constant false and then allowRgb565.
        return new ImageRequest(this.context, data, target, listener, configs, sizeDefaults, dispatcher, transformation1, breakdown, immutableHeaders, allowHardware, defaultAllowHardware, false, allowRgb565, memoryCachePolicy, diskCachePolicy, networkCachePolicy, fetchDispatcher, decodeDispatcher, transformDispatcher, transitionDispatcher, lifecycle, size, scale, immutableParameters, transformations, defaults);
    }
}

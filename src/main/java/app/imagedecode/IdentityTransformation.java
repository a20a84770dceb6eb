package app.imagedecode;

import W2.m_2;

import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Returns the resource unchanged and writes nothing to the digest, so it adds nothing to any key
 * built from it.
 */
public final class IdentityTransformation implements m_2 {
    public static final IdentityTransformation INSTANCE = new IdentityTransformation();

    @Override
    public final void a(MessageDigest messageDigest) {
    }

    @Override
    public final Resource b(Context context, Resource resource, int width, int height) {
        return resource;
    }
}

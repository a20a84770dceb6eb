package app.sheet

import android.graphics.drawable.Animatable2

/** ImageLoader.NoOpPlaceholder: an animation callback that reacts to nothing (ImageLoadListener registers it first). */
class NoOpPlaceholderCallback : Animatable2.AnimationCallback()

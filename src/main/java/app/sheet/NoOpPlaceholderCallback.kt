package app.sheet

import android.graphics.drawable.Animatable2

/** An animation callback that reacts to nothing ([ImageLoader.NoOpPlaceholder]). */
class NoOpPlaceholderCallback : Animatable2.AnimationCallback()

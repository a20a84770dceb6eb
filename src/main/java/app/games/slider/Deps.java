/*
 * Bundles what the slider needs into one immutable value: an Android context, a lifecycle
 * coroutine scope, a fragment manager and five state providers. equals and hashCode cover all
 * eight fields in the same order, so two bundles built from equal parts compare equal and hash
 * alike. Both methods call methods on each field directly, so every field must be non-null for
 * them to work.
 */
package app.games.slider;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.voice.room3.LantaRenStateProvider;

import androidx.fragment.app.FragmentManager;


public final class Deps {
   public final Context context;
   public final LifecycleCoroutineScope scope;
   public final FragmentManager fragmentManager;
   public final LantaRenStateProvider roomIdProvider;
   public final LantaRenStateProvider intentRoomIdProvider;
   public final LantaRenStateProvider isInForeground;
   public final LantaRenStateProvider shouldStop;
   public final LantaRenStateProvider isBattleModeActiveProvider;

   public Deps(Context context, LifecycleCoroutineScope scope, FragmentManager fragmentManager, LantaRenStateProvider roomIdProvider, LantaRenStateProvider intentRoomIdProvider, LantaRenStateProvider isInForeground, LantaRenStateProvider shouldStop, LantaRenStateProvider isBattleModeActiveProvider) {
      this.context = context;
      this.scope = scope;
      this.fragmentManager = fragmentManager;
      this.roomIdProvider = roomIdProvider;
      this.intentRoomIdProvider = intentRoomIdProvider;
      this.isInForeground = isInForeground;
      this.shouldStop = shouldStop;
      this.isBattleModeActiveProvider = isBattleModeActiveProvider;
   }

   @Override
   public boolean equals(final Object other) {
       // Returns true at once on identity; otherwise it compares the fields in declaration order
       // and stops at the first mismatch.
       return this == other || other instanceof Deps && context.equals(((Deps)other).context) && scope.equals(((Deps)other).scope) && fragmentManager.equals(((Deps)other).fragmentManager) && roomIdProvider.equals(((Deps)other).roomIdProvider) && intentRoomIdProvider.equals(((Deps)other).intentRoomIdProvider) && isInForeground.equals(((Deps)other).isInForeground) && shouldStop.equals(((Deps)other).shouldStop) && isBattleModeActiveProvider.equals(((Deps)other).isBattleModeActiveProvider);
   }

   @Override
   public int hashCode() {
      // The fold adds each field's hash and multiplies by 31, with no multiply after the last
      // field. For example, with context hash 1 and scope hash 2, the first two steps give 1*31 =
      // 31 and then (31+2)*31 = 1023.
      int hash = context.hashCode() * 31;
      int withScope = (hash + scope.hashCode()) * 31;
      int hash1 = (fragmentManager.hashCode() + withScope) * 31;
      int hash2 = (roomIdProvider.hashCode() + hash1) * 31;
      int hash3 = (intentRoomIdProvider.hashCode() + hash2) * 31;
      int hash4 = (isInForeground.hashCode() + hash3) * 31;
      int hash5 = (shouldStop.hashCode() + hash4) * 31;
      return isBattleModeActiveProvider.hashCode() + hash5;
   }

   @Override
   public String toString() {
      // Produces Deps(context=..., scope=..., ...) with all eight fields in declaration order,
      // using each field's own toString.
      StringBuilder builder = new StringBuilder("Deps(context=");
      builder.append(this.context);
      builder.append(", scope=");
      builder.append(this.scope);
      builder.append(", fragmentManager=");
      builder.append(this.fragmentManager);
      builder.append(", roomIdProvider=");
      builder.append(this.roomIdProvider);
      builder.append(", intentRoomIdProvider=");
      builder.append(this.intentRoomIdProvider);
      builder.append(", isInForeground=");
      builder.append(this.isInForeground);
      builder.append(", shouldStop=");
      builder.append(this.shouldStop);
      builder.append(", isBattleModeActiveProvider=");
      builder.append(this.isBattleModeActiveProvider);
      builder.append(')');
      return builder.toString();
   }
}

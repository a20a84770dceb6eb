// Stand-in for the Zego Express audio effect player (im.zego.zegoexpress.ZegoAudioEffectPlayer), part of a native
// SDK that no registry here serves: the type the app's event handler receives.
package im.zego.zegoexpress;

public final class ZegoAudioEffectPlayer {
}

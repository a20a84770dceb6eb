// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the sound level monitor's settings.
package im.zego.zegoexpress.entity;

public class ZegoSoundLevelConfig {
    /** Interval of the sound level callbacks, in milliseconds. */
    public int millisecond = 100;
}

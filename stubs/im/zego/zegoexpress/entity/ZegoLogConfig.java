// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// where the engine writes its logs.
package im.zego.zegoexpress.entity;

public class ZegoLogConfig {
    public String logPath = "";
}

// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the device's load figures the engine reports.
package im.zego.zegoexpress.entity;

public class ZegoPerformanceStatus {
}

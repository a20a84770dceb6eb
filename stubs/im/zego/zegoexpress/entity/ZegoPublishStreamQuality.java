// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the published stream's quality figures.
package im.zego.zegoexpress.entity;

public class ZegoPublishStreamQuality {
}

// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// a played stream's quality figures.
package im.zego.zegoexpress.entity;

public class ZegoPlayStreamQuality {
}

// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// a room member as the engine names it.
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}

/*
 * Function0 bound to a ZegoAudioManager whose mode picks the work: 0 chooses a ZegoScenario, 1
 * calls the session listener's onStart, and any other mode sends the listener an empty levels
 * array.
 */
package app.voice.room;

import im.zego.zegoexpress.constants.ZegoScenario;

public final class SessionAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final ZegoAudioManager session;

    public SessionAction(ZegoAudioManager session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        ZegoAudioManager session = this.session;
        switch (this.mode) {
            case 0: {
                // Candidates are compared by name after normalizeRouteName. The first constant
                // matching highqualitychatroom wins, else the first matching standardchatroom,
                // else DEFAULT, so the choice follows whichever scenarios the SDK's enum provides.
                ZegoScenario[] scenarios = ZegoScenario.values();
                ZegoScenario zegoScenario = null;
                int i = 0;
                int length = scenarios.length;
                for (int i2 = 0; i2 < length; i2++) {
                    ZegoScenario candidate = scenarios[i2];
                    if (ZegoAudioManager.normalizeRouteName(candidate.name()).equals("highqualitychatroom")) {
                        zegoScenario = candidate;
                        break;
                    }
                }
                if (zegoScenario == null) {
                    int length2 = scenarios.length;
                    // i is still 0 here, so the fallback scans the full array.
                    for (; i < length2; i++) {
                        ZegoScenario it2 = scenarios[i];
                        if (ZegoAudioManager.normalizeRouteName(it2.name()).equals("standardchatroom")) {
                            zegoScenario = it2;
                            break;
                        }
                    }
                    if (zegoScenario != null) {
                        zegoScenario.name();
                        return zegoScenario;
                    }
                    return ZegoScenario.DEFAULT;
                }
                return zegoScenario;
            }
            case 1: {
                // With no listener set, nothing is called and Unit is still returned.
                RoomEventListener roomEventListener = session.sessionListener;
                if (roomEventListener != null) {
                    roomEventListener.onStart();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                RoomEventListener roomEventListener = session.sessionListener;
                if (roomEventListener != null) {
                    // A zero-length array carries no level values.
                    roomEventListener.onLevelsUpdated(new float[0]);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}

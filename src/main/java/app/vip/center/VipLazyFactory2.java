package app.vip.center;

import app.banner.CardSelectBanner;
import app.banner.ContractSelectBanner;

/**
 * The provider ids of another version that shared {@link VipLazyFactory}'s ids 10 and 12: they read the
 * Trix card module's banners, which stay out of the build. No file constructs VipLazyFactory with these
 * ids. Kept out of the build, under its own name so the two never meet.
 */
public final class VipLazyFactory2
implements kotlin.jvm.functions.Function0 {
    public final int providerId;

    public VipLazyFactory2(int n) {
        this.providerId = n;
    }

    @Override
    public final Object invoke() {
        switch (this.providerId) {
            case 12: {
                int n8 = ContractSelectBanner.STABLE;
                return 0L;
            }
            case 10: {
                int n10 = CardSelectBanner.STABLE;
                return 0L;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

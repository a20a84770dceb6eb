/*
 * Both kinds read the current page from the holder's getScrollState at click time and do nothing
 * when it is null. The callbacks are also fetched from the adapter on each click, so a callback
 * set on the adapter later is the one that gets invoked.
 */
package app.vip.center;

import android.view.View;

import com.solvifen.app.core.network.model.VipLevelItemDto;
import com.solvifen.app.core.network.model.VipPrivilegeItemDto;

/**
 * A VIP level page's elite card clicks (SvgPreviewHolder): kind 0 reports the level and its elite
 * privilege, any other kind reports the whole page.
 */
public final class VipPrivilegeClickListener
implements View.OnClickListener {
    public final VipLevelAdapter adapter;
    public final SvgPreviewHolder host;
    public final int kind;

    public VipPrivilegeClickListener(SvgPreviewHolder svgPreviewHolder, VipLevelAdapter vipLevelAdapter, int n) {
        this.kind = n;
        this.host = svgPreviewHolder;
        this.adapter = vipLevelAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                VipLevelPage page = this.host.getScrollState();
                if (page == null) return;
                this.adapter.getOnSvgUrlClick().invoke(page);
                return;
            }
            case 0:
        }
        VipLevelPage page = this.host.getScrollState();
        if (page == null) return;
        VipPrivilegeItemDto vipPrivilegeItemDto = page.getElite();
        // A page without an elite privilege ignores the click rather than passing null on.
        if (vipPrivilegeItemDto == null) return;
        VipLevelItemDto level = page.getLevel();
        this.adapter.getOnPrivilegeClick().invoke(level, vipPrivilegeItemDto);
    }
}

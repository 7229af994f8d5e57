// Stand-in for XBanner's entry type (com.stx.xhb.androidx, not served).
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}

package com.normelor.whatwebplus;

public class Constants {
    public static final int INTERS_AD_REFRESH =
            120000; /* refresh the interstitial ad every 2min(60.000 ms * 2 min) */
    /**
     * Boxed Long: 8 h * 3,600,000 ms = 28,800,000 ms.
     */
    public static final Long FREE_TIER_TIME = 28800000l; /* 8hr in ms*/
}

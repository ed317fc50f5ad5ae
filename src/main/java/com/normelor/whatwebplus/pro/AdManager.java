package com.normelor.whatwebplus.pro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.normelor.whatwebplus.App;
import com.normelor.whatwebplus.Constants;
import com.normelor.whatwebplus.R;

public class AdManager {
    private final App app;
    private final boolean adFree;
    private InterstitialAd interstitialAd;
    private long lastInterstitial;

    public AdManager(App app, boolean adFree) {
        this.app = app;
        this.adFree = adFree;
        if (!adFree) {
            interstitialAd = new InterstitialAd(app);
            interstitialAd.setAdUnitId(app.getString(R.string.interstitial_ad_unit_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void loadMainBanner(Activity activity) {
        loadBanner(activity.findViewById(R.id.main_banner));
    }

    public void loadExitBanner(View view) {
        loadBanner(view.findViewById(R.id.exit_banner));
    }

    private void loadBanner(ViewGroup place) {
        if (adFree) {
            place.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(app);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(app.getString(R.string.banner_ad_unit_id));
        place.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public boolean showInterstitialAd(boolean force) {
        long now = System.currentTimeMillis();
        if (adFree || (!force && now - lastInterstitial < Constants.INTERS_AD_REFRESH)) {
            return false;
        }
        lastInterstitial = now;
        interstitialAd.show();
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return true;
    }
}

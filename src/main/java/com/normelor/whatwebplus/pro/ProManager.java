package com.normelor.whatwebplus.pro;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.normelor.whatwebplus.App;
import com.normelor.whatwebplus.R;

import java.util.List;

/** The user's level. Levels above free must be declared after it: App compares ordinals. */
public class ProManager {
    public enum Level { free, pro }

    public static final String SKU_PRO = "whatwebplus_pro";

    public Level CURRENT_LEVEL = App.app.isAdFree() ? Level.pro : Level.free;

    public void handlePurchaseList(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (SKU_PRO.equals(purchase.getSku())) {
                CURRENT_LEVEL = Level.pro;
            }
        }
    }

    public boolean verifyLevel() {
        if (CURRENT_LEVEL.ordinal() > Level.free.ordinal()
                || App.database.contacts().getAllContacts().isEmpty()) {
            return true;
        }
        Toast.makeText(App.app, R.string.free_level_limit, Toast.LENGTH_LONG).show();
        return false;
    }
}

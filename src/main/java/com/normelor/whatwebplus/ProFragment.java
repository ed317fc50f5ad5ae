package com.normelor.whatwebplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.normelor.whatwebplus.pro.ProManager;

public class ProFragment extends Fragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pro, container, false);
        ((TextView) v.findViewById(R.id.pro_level)).setText(
                getString(R.string.current_level, App.app.getProManager().CURRENT_LEVEL.name()));
        v.findViewById(R.id.subscribe_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                App.billing.launchBillingFlow(getActivity(), BillingFlowParams.newBuilder()
                        .setSku(ProManager.SKU_PRO)
                        .setType(BillingClient.SkuType.SUBS)
                        .build());
            }
        });
        return v;
    }
}

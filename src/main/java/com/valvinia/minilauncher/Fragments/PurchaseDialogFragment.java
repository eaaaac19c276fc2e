package com.valvinia.minilauncher.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.valvinia.minilauncher.Activities.SettingsActivity;
import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.data.DatabaseProvider;

/**
 * Offers the pro upgrade. The buy button asks the billing service; a confirmed purchase is
 * recorded in the app's database before the settings screen is told the result.
 */
public class PurchaseDialogFragment extends DialogFragment {
    public static final String PRO_SKU = "minilauncher_pro";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_purchase, container, false);
        view.findViewById(R.id.buy_button).setOnClickListener(this::onBuyClicked);
        return view;
    }

    private void onBuyClicked(View v) {
        SettingsActivity settings = (SettingsActivity) getActivity();
        if (settings == null) {
            return;
        }
        boolean purchased = new BillingClient().launchPurchase(PRO_SKU);
        if (purchased) {
            ((DatabaseProvider) settings).getAppDatabase().addPurchase(PRO_SKU);
        }
        settings.setPurchased(purchased);
        settings.dismissPurchaseDialog();
    }
}

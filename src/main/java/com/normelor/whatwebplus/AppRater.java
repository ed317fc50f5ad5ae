package com.normelor.whatwebplus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Static helpers for the rate prompt and for store, share and privacy intents. Prompt state is
 * kept in the "apprater" preferences.
 */
public class AppRater {
    private static final int APP_PNAME = R.string.app_package;
    private static final int APP_TITLE = R.string.app_name;


    /**
     * Counts launches and records the first launch time. The dialog is shown once both thresholds
     * are met, until the user taps rate or no thanks. Remind leaves dontshowagain false, so the
     * prompt returns on the next qualifying launch.
     */
    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt) {

        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();

            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= launchesUntilPrompt) {
            // Example: a daysUntilPrompt of 3 gives 3 * 86,400,000 = 259,200,000 ms.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
                showRateDialog(context, editor);
            }
        }

        // The editor is shared with the dialog. This commit writes the counters now; the buttons
        // commit again later with dontshowagain.
        editor.commit();
    }

    public static Intent createRateIntent(Context context) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getString(APP_PNAME)));
        // NEW_TASK is added because the context passed in may not be an Activity.
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return rateIntent;
    }

    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, App.app.getString(R.string.please_share) + " " + App.app.getString(R.string.app_store_url));
        intent.setType("text/plain");
        return intent;
    }

    public static Intent createPrivacyIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.privacy_policy_url)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.pref_rate);
        View view = LayoutInflater.from(App.app).inflate(R.layout.dialog_apprater, null, false);
        view.findViewById(R.id.apprater_rate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null){
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                Intent intent = createRateIntent(context);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.apprater_remind).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.apprater_no_thanks).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null){
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.apprater_privacy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(createPrivacyIntent(context));
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}

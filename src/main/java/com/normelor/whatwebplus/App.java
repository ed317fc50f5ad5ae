package com.normelor.whatwebplus;

import android.Manifest;
import android.app.AlertDialog;
import android.arch.persistence.room.Room;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.normelor.whatwebplus.auth.GoogleAuthManager;
import com.normelor.whatwebplus.model.Contact;
import com.normelor.whatwebplus.model.Timeline;
import com.normelor.whatwebplus.model.WhatWebPlusDatabase;
import com.normelor.whatwebplus.notifications.AppFirebaseMessagingService;
import com.normelor.whatwebplus.notifications.MessagingInterface;
import com.normelor.whatwebplus.pro.AdManager;
import com.normelor.whatwebplus.pro.ProManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Main activity: hosts the four bottom-navigation tabs and receives billing purchase updates. It
 * publishes itself and its shared services through static fields, so fragments and helpers can
 * reach them without holding a reference.
 */
public class App extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener,
        PurchasesUpdatedListener {

    /**
     * Set in onCreate. The service fields below stay null until onCreate has run, so code that
     * reaches them earlier sees null.
     */
    public static App app;
    public static SharedPreferences prefs;
    public static FirebaseFirestore firestore;
    public static FirebaseAuth firebaseauth;
    public static AppFirebaseMessagingService messaging;
    public static MessagingInterface messagingservice;
    public static GoogleAuthManager googleauth;
    public static WhatWebPlusDatabase database;
    public static BillingClient billing;
    public static BottomNavigationView navigationView;
    public static Fragment lastFragment;

    public static final int PERMISSION_REQUEST_CONTACT = 1;

    public static MenuItem menuTimeline;
    public static MenuItem menuPro;
    public static MenuItem menuNotifications;

    /**
     * These instances are replaced in onCreate, so a recreated activity gets fresh fragments
     * rather than ones tied to the previous activity.
     */
    public static NotificationsFragment notificationsFragment = new NotificationsFragment();
    public static TimelineFragment timelineFragment = new TimelineFragment();
    public static ProFragment proFragment = new ProFragment();
    public static HelpFragment helpFragment = new HelpFragment();

    private AdManager adManager;
    private ProManager proManager;
    private Timer refreshTimer;

    public AdManager getAdManager() {
        return this.adManager;
    }

    public ProManager getProManager() {
        return this.proManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        app = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Destructive migration drops all stored contacts and timelines when the schema version
        // changes without a migration. Main-thread queries are allowed because the refresh timer
        // below runs its queries on the UI thread.
        database =
                Room.databaseBuilder(
                        getApplicationContext(), WhatWebPlusDatabase.class,
                        WhatWebPlusDatabase.DATABASE_NAME)
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build();
        googleauth = new GoogleAuthManager();
        messaging = new AppFirebaseMessagingService();
        proManager = new ProManager();
        notificationsFragment = new NotificationsFragment();
        timelineFragment = new TimelineFragment();
        proFragment = new ProFragment();
        helpFragment = new HelpFragment();

        //Check if add free and if we need to update subscription check
        boolean adfree = isAdFree();
        billing = BillingClient.newBuilder(this).setListener(this).build();
        // The subscription check is throttled to once per 2 days: 86400 s * 2 * 1000 = 172,800,000
        // ms. The default of 0 means the first launch always checks.
        Long lastCheck = prefs.getLong("lastsubscribecheck", 0l);
        if (System.currentTimeMillis() > lastCheck + (86400l * 2 * 1000)) {
            //update every 2 days
            billing.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int resultCode) {
                    if (resultCode == BillingClient.BillingResponse.OK) {

                        // The timestamp is written only after a successful setup, so a failed
                        // connection is retried on the next onCreate.
                        prefs.edit().putLong("lastsubscribecheck", System.currentTimeMillis()).commit();

                        Purchase.PurchasesResult purchaseResult =
                                billing.queryPurchases(BillingClient.SkuType.SUBS);

                        // A null or empty purchase list counts as no subscription and clears the
                        // ad-free flag. AdManager reads isAdFree() once in onCreate, so a flag
                        // written here reaches it only when the activity is created again.
                        if (purchaseResult != null && purchaseResult.getPurchasesList() != null && purchaseResult.getPurchasesList().size() > 0) {
                            proManager.handlePurchaseList(purchaseResult.getPurchasesList());
                            if (!adfree) {
                                // Levels are compared by enum ordinal, so tiers above free must be
                                // declared after free in ProManager.Level.
                                if (proManager.CURRENT_LEVEL.ordinal() > ProManager.Level.free.ordinal()) {
                                    handlePurchase();
                                }
                            }
                        } else {
                            //No active subscription
                            prefs.edit().putBoolean("adfree", false).commit();
                        }
                    }
                }

                // No reconnect is attempted; the next check waits for a later onCreate past the
                // 2-day window.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }

        adManager = new AdManager(app, isAdFree());
        adManager.loadMainBanner(this);

        // Enable Firestore Logging
        FirebaseFirestore.setLoggingEnabled(true);
        firestore = FirebaseFirestore.getInstance();
        firebaseauth = FirebaseAuth.getInstance();

        // Every request through this client carries the Authorization header in "key=" form, so
        // MessagingInterface calls need no per-call auth.
        OkHttpClient client =
                new OkHttpClient.Builder()
                        .addInterceptor(
                                new Interceptor() {
                                    @Override
                                    public Response intercept(Interceptor.Chain chain) throws IOException {
                                        Request request = chain.request();
                                        Request.Builder newRequest =
                                                request
                                                        .newBuilder()
                                                        .addHeader(
                                                                "Authorization",
                                                                "key=" + getString(R.string.msg_key));
                                        return chain.proceed(newRequest.build());
                                    }
                                })
                        .build();

        Retrofit retrofit =
                new Retrofit.Builder()
                        .client(client)
                        .baseUrl(prefs.getString("fcm_url", "https://fcm.googleapis.com/fcm/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
        messagingservice = retrofit.create(MessagingInterface.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(this);
        // always show the item labels
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        //display the interstitial ad whenever we come from notification
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from_notification")) {
            adManager.showInterstitialAd(true);
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // Starts after 1 s and repeats every 10 s. The Timer thread only posts the work; the
        // deletes run on the UI thread. Contacts with a null due date never expire.
        refreshTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        app.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        //check and remove if the contact has expired
                                        for (Contact contact : database.contacts().getAllContacts()) {
                                            if (contact.getDueDate() != null && contact.getDueDate() < System.currentTimeMillis()) {
                                                database.contacts().delete(contact);
                                            }
                                        }
                                    }
                                });
                    }
                },
                //Set how long before to start calling the TimerTask (in milliseconds)
                1000,
                //Set the amount of time between each execution (in milliseconds)
                10000);

        AppRater.app_launched(this, 3, 5);
    }

    @Override
    protected void onDestroy() {
        refreshTimer.cancel();
        super.onDestroy();
    }

    /**
     * Seeds five contacts and ten timeline events in the recent past. The offsets are in ms, e.g.
     * 180000 = 3 min and 420000 = 7 min.
     */
    private void loadTestData() {
        Contact contact = new Contact();
        contact.setName("John");
        contact.setNumber("31000000001");
        contact.setLastOnline(System.currentTimeMillis() - 180000);
        database.contacts().insert(contact);

        Contact contact1 = new Contact();
        contact1.setName("Michael");
        contact1.setNumber("31000000002");
        contact1.setLastOnline(System.currentTimeMillis() - 240000);
        database.contacts().insert(contact1);

        Contact contact2 = new Contact();
        contact2.setName("Ted");
        contact2.setNumber("31000000003");
        contact2.setLastOnline(System.currentTimeMillis() - 300000);
        database.contacts().insert(contact2);

        Contact contact3 = new Contact();
        contact3.setName("Mary");
        contact3.setNumber("31000000004");
        contact3.setLastOnline(System.currentTimeMillis() - 360000);
        database.contacts().insert(contact3);

        Contact contact4 = new Contact();
        contact4.setName("Sandra");
        contact4.setNumber("31000000005");
        contact4.setLastOnline(System.currentTimeMillis() - 420000);
        database.contacts().insert(contact4);

        Timeline timeline = new Timeline();
        timeline.setName("John");
        timeline.setNumber("31000000001");
        timeline.setEvent("unavailable");
        timeline.setTimestamp(System.currentTimeMillis() - 120000);
        database.timelines().insert(timeline);

        Timeline timeline1 = new Timeline();
        timeline1.setName("John");
        timeline1.setNumber("31000000001");
        timeline1.setEvent("available");
        timeline1.setTimestamp(System.currentTimeMillis() - 180000);
        database.timelines().insert(timeline1);

        Timeline timeline2 = new Timeline();
        timeline2.setName("Mary");
        timeline2.setNumber("31000000004");
        timeline2.setEvent("unavailable");
        timeline2.setTimestamp(System.currentTimeMillis() - 180000);
        database.timelines().insert(timeline2);

        Timeline timeline3 = new Timeline();
        timeline3.setName("Mary");
        timeline3.setNumber("31000000004");
        timeline3.setEvent("available");
        timeline3.setTimestamp(System.currentTimeMillis() - 240000);
        database.timelines().insert(timeline3);


        Timeline timeline4 = new Timeline();
        timeline4.setName("John");
        timeline4.setNumber("31000000001");
        timeline4.setEvent("unavailable");
        timeline4.setTimestamp(System.currentTimeMillis() - 240000);
        database.timelines().insert(timeline4);

        Timeline timeline5 = new Timeline();
        timeline5.setName("John");
        timeline5.setNumber("31000000001");
        timeline5.setEvent("available");
        timeline5.setTimestamp(System.currentTimeMillis() - 300000);
        database.timelines().insert(timeline5);

        Timeline timeline6 = new Timeline();
        timeline6.setName("Ted");
        timeline6.setNumber("31000000003");
        timeline6.setEvent("unavailable");
        timeline6.setTimestamp(System.currentTimeMillis() - 300000);
        database.timelines().insert(timeline6);

        Timeline timeline7 = new Timeline();
        timeline7.setName("Ted");
        timeline7.setNumber("31000000003");
        timeline7.setEvent("available");
        timeline7.setTimestamp(System.currentTimeMillis() - 360000);
        database.timelines().insert(timeline7);

        Timeline timeline8 = new Timeline();
        timeline8.setName("Michael");
        timeline8.setNumber("31000000002");
        timeline8.setEvent("available");
        timeline8.setTimestamp(System.currentTimeMillis() - 360000);
        database.timelines().insert(timeline8);

        Timeline timeline9 = new Timeline();
        timeline9.setName("Michael");
        timeline9.setNumber("31000000002");
        timeline9.setEvent("available");
        timeline9.setTimestamp(System.currentTimeMillis() - 420000);
        database.timelines().insert(timeline9);
    }

    /**
     * Persists ad-free first, then thanks the user. OK restarts the activity with the same intent,
     * so AdManager is rebuilt with isAdFree() returning true.
     */
    private void handlePurchase() {
        prefs.edit().putBoolean("adfree", true).commit();
        new AlertDialog.Builder(App.app)
                .setMessage(app.getString(R.string.removeadsthanks))
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                App.this.finish();
                                startActivity(App.this.getIntent());
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * ITEM_ALREADY_OWNED grants ad-free directly without passing through ProManager. An OK
     * response with a null list does nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            proManager.handlePurchaseList(purchases);
            if (proManager.CURRENT_LEVEL.ordinal() > ProManager.Level.free.ordinal()) {
                handlePurchase();
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            // the user cancelled the purchase flow: nothing to do
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            handlePurchase();
        }
    }

    /**
     * Only request code 1 is handled. On grant, the search dialog opens only if verifyLevel()
     * passes. On denial it is requested again while the system would show a rationale.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CONTACT:
                {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted
                        if (app.getProManager().verifyLevel()) {
                            notificationsFragment.setSearchContactsDialog(
                                    new SearchContactsDialog(app));
                            notificationsFragment.getSearchContactsDialog().show();
                        }

                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        // permission denied, ask for it again
                        ActivityCompat.requestPermissions(
                                this, new String[] {Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                    }
                    return;
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GoogleAuthManager.RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * The task is already complete; getResult throws ApiException on failure. The sign-in panel is
     * re-shown only when the fragment view exists.
     */
    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleSignInSuccesful(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            if (notificationsFragment.getSignInPanel() != null) {
                notificationsFragment.getSignInPanel().setVisibility(View.VISIBLE);
            }
            Log.e(App.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential; the null argument is the access
     * token. The listener is scoped to this activity, so it is dropped when the activity stops.
     */
    public void handleSignInSuccesful(GoogleSignInAccount account) {
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseauth
                .signInWithCredential(credential)
                .addOnCompleteListener(
                        this,
                        new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    handleFirebaseSigninSuccesful(account);
                                } else {
                                    // Only the sign-in panel is null-checked; the sign-out panel
                                    // and name view are assumed to exist whenever it does.
                                    if (notificationsFragment.getSignInPanel() != null) {
                                        notificationsFragment.getSignInPanel().setVisibility(View.VISIBLE);
                                        notificationsFragment.getSignOutPanel().setVisibility(View.GONE);
                                        notificationsFragment.getSignedInName().setText("");
                                    }
                                }
                            }
                        });
    }

    /**
     * The token update is requested before the contacts update is sent. The UI is touched only if
     * the notifications view exists.
     */
    public void handleFirebaseSigninSuccesful(GoogleSignInAccount account) {
        messaging.updateTokenIfNeeded();
        if (notificationsFragment.getSignInPanel() != null) {
            notificationsFragment.getSignInPanel().setVisibility(View.GONE);
            notificationsFragment.getSignOutPanel().setVisibility(View.VISIBLE);
            notificationsFragment.getSignedInName().setText(account.getEmail());
        }
        messaging.sendContactsUpdate();
    }

    /**
     * setSelectedItemId invokes onNavigationItemSelected, which already replaces the fragment and,
     * for the notifications and timeline tabs, requests an interstitial. The following
     * addFragmentOnTop replaces it once more.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (prefs.getBoolean("first_time", true)) {
            //run first time use
            //load tutorial
            navigationView.setSelectedItemId(R.id.navigation_help);
            // we set the default preferences for the settings
            PreferenceManager.getDefaultSharedPreferences(app)
                    .edit()
                    .putBoolean("notification_sounds", true)
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(app)
                    .edit()
                    .putBoolean("send_online", true)
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(app)
                    .edit()
                    .putBoolean("send_offline", false)
                    .commit();
            // mark the first run as done
            prefs.edit().putBoolean("first_time", false).commit();
        } else {
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("from_notification")) {
                navigationView.setSelectedItemId(R.id.navigation_timeline);
                addFragmentOnTop(timelineFragment);
            } else {
                navigationView.setSelectedItemId(R.id.navigation_notifications);
                addFragmentOnTop(notificationsFragment);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.menu_rate) {
            // Start the AppRater intent
            Intent intent = AppRater.createRateIntent(app);
            app.startActivity(intent);
            return true;
        }

        if (id == R.id.menu_share) {
            // Start the share intent
            Intent intent = AppRater.createShareIntent(app);
            app.startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the content without a back-stack entry, so Back does not return to the previous
     * tab.
     */
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentOnTop(fragment, false);
    }

    /**
     * lastFragment is updated before the commit applies. commit() runs asynchronously and throws
     * IllegalStateException if called after the state has been saved.
     */
    public void addFragmentOnTop(Fragment fragment, boolean addToBackStack) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        lastFragment = fragment;
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The pro and help tabs skip the interstitial. Unknown ids still return true, so the item is
     * shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Set action to perform when any menu-item is selected.
        switch (item.getItemId()) {
            case R.id.navigation_notifications:
                //when we switch tabs, show an interstitial ad
                adManager.showInterstitialAd(false);
                addFragmentOnTop(notificationsFragment);
                return true;
            case R.id.navigation_timeline:
                //when we switch tabs, show an interstitial ad
                adManager.showInterstitialAd(false);
                addFragmentOnTop(timelineFragment);
                return true;
            case R.id.navigation_pro:
                addFragmentOnTop(proFragment);
                return true;
            case R.id.navigation_help:
                addFragmentOnTop(helpFragment);
                return true;
        }
        return true;
    }

    /**
     * Can be called from any thread: the value is cached immediately and the UI update is posted
     * to the UI thread. The status view is checked only before posting.
     */
    public void updateBrowserStatus(String lastUpdate) {
        //Cache lastUpdate
        PreferenceManager.getDefaultSharedPreferences(App.app)
                .edit()
                .putString("browser_token_lastupdate", lastUpdate)
                .commit();
        if (notificationsFragment.getWwStatus() != null) {
            runOnUiThread(
                    new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            notificationsFragment.getWwStatus().setText(getText(R.string.connected));
                            notificationsFragment
                                    .getWwStatus()
                                    .setTextColor(app.getResources().getColor(android.R.color.holo_green_dark));
                            notificationsFragment.getStatus_warning().setText("");
                        }
                    });
        }
    }

    /**
     * Defaults to false, so ads are shown until a purchase stores the flag.
     */
    public boolean isAdFree() {
        return prefs.getBoolean("adfree", false);
    }

    //custom exit dialog
    @Override
    public void onBackPressed() {
        // Ad-free users exit at once; others get the exit dialog with a banner and rate, share,
        // exit and cancel actions.
        if (isAdFree()) {
            finish();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.exit));
            // Inflated with a null parent, so root layout params from the XML are dropped; the
            // dialog sizes the view.
            View view = LayoutInflater.from(app).inflate(R.layout.dialog_exit, null, false);
            //display exit banner
            app.getAdManager().loadExitBanner(view);
            view
                    .findViewById(R.id.exit_rate)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View view) {
                                    Intent intent = AppRater.createRateIntent(app);
                                    app.startActivity(intent);
                                }
                            });
            view
                    .findViewById(R.id.exit_share)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View view) {
                                    Intent intent = AppRater.createShareIntent(app);
                                    startActivity(intent);
                                }
                            });
            view
                    .findViewById(R.id.exit_ok)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View view) {
                                    finish();
                                }
                            });
            builder.setView(view);
            // The cancel listener is attached after show() because it needs the returned dialog.
            final AlertDialog dialog = builder.show();

            // Add a listener to close the dialog
            view
                    .findViewById(R.id.exit_cancel)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
        }
    }
}

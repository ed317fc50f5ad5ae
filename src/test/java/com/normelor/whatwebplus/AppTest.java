package com.normelor.whatwebplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.normelor.whatwebplus.auth.GoogleAuthManager;
import com.normelor.whatwebplus.model.Contact;
import com.normelor.whatwebplus.notifications.AppFirebaseMessagingService;
import com.normelor.whatwebplus.pro.ProManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Each job through App as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String STORE = "market://details?id=com.normelor.whatwebplus";

    /** The phone's contacts, filtered as the contacts provider does. */
    public static class PhoneContacts extends ContentProvider {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : new String[] {"Anna", "Bob", "Jan"}) {
                if (name.toLowerCase().contains(args[0].replace("%", ""))) {
                    cursor.addRow(new Object[] {name.length(), name, "06" + name});
                }
            }
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void resetStandIns() {
        FirebaseAuth.getInstance().signOut();
        BillingClient.setOwnedPurchases();
    }

    private static App start(Intent intent) {
        App app = Robolectric.buildActivity(App.class, intent).setup().get();
        idle();
        return app;
    }

    private static App restart() {
        start(null);
        return start(null);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(App app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static ViewGroup banner(App app) {
        return app.findViewById(R.id.main_banner);
    }

    private static Purchase purchase(String sku) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\"}", "");
    }

    private static void thankAndRestart(App app) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        App restarted = start(shadowOf(app).getNextStartedActivity());
        assertTrue(app.isFinishing());
        assertEquals(ProManager.Level.pro, restarted.getProManager().CURRENT_LEVEL);
        assertEquals(0, banner(restarted).getChildCount());
        assertFalse(restarted.getAdManager().showInterstitialAd(true));
    }

    /** Google's answer for Anna: the id token carries {"sub":"u1","email":"anna@example.com"}. */
    private static Intent anna() {
        return new Intent().putExtra("email", "anna@example.com")
                .putExtra("idToken", "x.eyJzdWIiOiJ1MSIsImVtYWlsIjoiYW5uYUBleGFtcGxlLmNvbSJ9.x");
    }

    private static void watch(String number) {
        Contact contact = new Contact();
        contact.setName("name" + number);
        contact.setNumber(number);
        App.database.contacts().insert(contact);
    }

    private static void receive(String type, String... data) {
        Intent push = new Intent().putExtra("type", type);
        for (int i = 0; i < data.length; i += 2) {
            push.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildService(AppFirebaseMessagingService.class, push).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void startWithoutPurchaseShowsAdsClearsAdFreeAndCountsTheLaunch() {
        prefs().edit().putBoolean("adfree", true).commit();
        App app = start(null);
        assertEquals(4, App.navigationView.getMenu().size());
        assertEquals("WhatWeb Plus", app.getSupportActionBar().getTitle());
        assertFalse(app.isAdFree());
        assertTrue(banner(app).getChildAt(0) instanceof AdView);
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void firstRunShowsHelpAndWritesDefaultsLaterRunsOpenNotificationsOrTimeline() {
        App app = start(null);
        assertTrue(((TextView) ((ViewGroup) shown(app).getView()).getChildAt(0)).getText().toString()
                .startsWith("Sign in on the Notifications tab"));
        assertTrue(App.prefs.getBoolean("notification_sounds", false) && App.prefs.getBoolean("send_online", false));
        assertFalse(App.prefs.getBoolean("send_offline", true));
        assertTrue(shown(start(null)) instanceof NotificationsFragment);
        assertTrue(shown(start(new Intent().putExtra("from_notification", true))) instanceof TimelineFragment);
    }

    @Test
    public void tabsShowTheirFragmentsAndTheInterstitialIsThrottledUnlessForced() {
        App app = start(null);
        App.navigationView.setSelectedItemId(R.id.navigation_pro);
        idle();
        assertTrue(shown(app) instanceof ProFragment);
        App.navigationView.setSelectedItemId(R.id.navigation_timeline);
        idle();
        assertTrue(shown(app) instanceof TimelineFragment);
        assertFalse(app.getAdManager().showInterstitialAd(false));
        assertTrue(app.getAdManager().showInterstitialAd(true));
    }

    @Test
    public void notificationForcesTheInterstitialAtStart() {
        assertFalse(start(new Intent().putExtra("from_notification", true)).getAdManager().showInterstitialAd(false));
    }

    @Test
    public void menuRateOpensTheStoreAndShareSendsTheText() {
        App app = start(null);
        shadowOf(app).clickMenuItem(R.id.menu_rate);
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(app).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.app_store_url)));
    }

    @Test
    public void rateDialogWaitsForFiveLaunchesAndThreeDaysUntilRated() {
        App app = start(null);
        for (int launch = 2; launch <= 5; launch++) {
            AppRater.app_launched(app, 3, 5);
        }
        assertNull(ShadowDialog.getLatestDialog());
        app.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", 1).commit();
        AppRater.app_launched(app, 3, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.apprater_remind).performClick();
        AppRater.app_launched(app, 3, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.apprater_privacy).performClick();
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(app).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.apprater_rate).performClick();
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
        AppRater.app_launched(app, 3, 5);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backOpensTheExitDialogUnlessAdFree() {
        App app = start(null);
        app.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((ViewGroup) dialog.findViewById(R.id.exit_banner)).getChildAt(0) instanceof AdView);
        dialog.findViewById(R.id.exit_ok).performClick();
        assertTrue(app.isFinishing());
        App.prefs.edit().putBoolean("adfree", true).commit();
        App adFree = start(null);
        adFree.onBackPressed();
        assertTrue(adFree.isFinishing());
    }

    @Test(expected = IllegalStateException.class)
    public void refreshTimerDeletesExpiredContactsUntilDestroyed() throws Exception {
        ActivityController<App> started = Robolectric.buildActivity(App.class).setup();
        for (Long dueDate : new Long[] {System.currentTimeMillis() - 1, System.currentTimeMillis() + 60000, null}) {
            Contact contact = new Contact();
            contact.setDueDate(dueDate);
            App.database.contacts().insert(contact);
        }
        Thread.sleep(1500);
        idle();
        List<Contact> left = App.database.contacts().getAllContacts();
        assertEquals(2, left.size());
        assertNull(left.get(1).getDueDate());
        Field timer = App.class.getDeclaredField("refreshTimer");
        timer.setAccessible(true);
        // a cancelled Timer refuses any task
        ((Timer) timer.get(started.destroy().get())).schedule(null, 0);
    }

    @Test
    public void ownedSubscriptionAtStartMakesTheAppPro() throws JSONException {
        BillingClient.setOwnedPurchases(purchase(ProManager.SKU_PRO));
        thankAndRestart(start(null));
    }

    @Test
    public void purchaseUpdatesMakeTheAppProOnlyWhenPaid() throws JSONException {
        App app = start(null);
        app.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
        app.onPurchasesUpdated(BillingResponse.OK, Arrays.asList(purchase(ProManager.SKU_PRO)));
        thankAndRestart(app);
        App.prefs.edit().putBoolean("adfree", false).commit();
        start(null).onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
        assertTrue(App.app.isAdFree());
    }

    @Test
    public void proTabStartsTheBillingFlowWhichEndsUnpaid() {
        App app = start(null);
        App.navigationView.setSelectedItemId(R.id.navigation_pro);
        idle();
        assertEquals("Current level: free", ((TextView) app.findViewById(R.id.pro_level)).getText().toString());
        final List<Integer> answers = new ArrayList<>();
        App.billing = BillingClient.newBuilder(app).setListener((code, purchases) -> answers.add(code)).build();
        app.findViewById(R.id.subscribe_button).performClick();
        assertEquals(Arrays.asList(BillingResponse.USER_CANCELED), answers);
        assertFalse(app.isAdFree());
    }

    @Test
    public void signInResultSwitchesThePanels() {
        App app = restart();
        app.findViewById(R.id.sign_in_panel).performClick();
        Intent signIn = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(app.findViewById(R.id.sign_in_panel).isShown());
        shadowOf(app).receiveResult(signIn, Activity.RESULT_OK, anna());
        idle();
        assertFalse(app.findViewById(R.id.sign_in_panel).isShown());
        assertEquals("anna@example.com", ((TextView) app.findViewById(R.id.signed_in_name)).getText().toString());
        app.findViewById(R.id.sign_out_button).performClick();
        assertTrue(app.findViewById(R.id.sign_in_panel).isShown());
    }

    @Test
    public void addAsksForContactsAndTheFreeLevelWatchesOne() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        App app = restart();
        app.findViewById(R.id.add_contact).performClick();
        PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
        assertEquals(App.PERMISSION_REQUEST_CONTACT, asked.requestCode);
        app.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(app).getLastRequestedPermission());
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        app.findViewById(R.id.add_contact).performClick();
        SearchContactsDialog dialog = App.notificationsFragment.getSearchContactsDialog();
        ((EditText) dialog.findViewById(R.id.search_text)).setText("an");
        ListView results = dialog.findViewById(R.id.search_results);
        assertEquals(2, results.getCount());
        shadowOf(results).performItemClick(0);
        Contact anna = App.database.contacts().getContactByNumber("06Anna");
        assertEquals(System.currentTimeMillis() + Constants.FREE_TIER_TIME, anna.getDueDate(), 5000);
        assertEquals(1, ((ListView) app.findViewById(R.id.contacts_list)).getCount());
        app.findViewById(R.id.add_contact).performClick();
        assertEquals(dialog, App.notificationsFragment.getSearchContactsDialog());
        assertEquals(app.getString(R.string.free_level_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusMessageConnectsTheBrowserWhichThenGetsTheContacts() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        prefs().edit().putString("fcm_url", server.url("/fcm/").toString()).commit();
        App app = restart();
        watch("0611");
        App.messaging.sendContactsUpdate();
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        receive("status", "browser_token", "browser-1", "lastupdate", "1000");
        assertEquals(app.getString(R.string.connected), ((TextView) app.findViewById(R.id.ww_status)).getText().toString());
        App.messaging.sendContactsUpdate();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/fcm/send", request.getPath());
        assertEquals("key=" + app.getString(R.string.msg_key), request.getHeader("Authorization"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("browser-1", body.getString("to"));
        assertEquals("contacts", body.getJSONObject("data").getString("type"));
        assertEquals("[\"0611\"]", body.getJSONObject("data").getString("contacts"));
        server.shutdown();
    }

    @Test
    public void presenceMessagesFillTheTimelineNewestFirstAndNotifyAsSet() {
        App app = restart();
        watch("0611");
        watch("0622");
        receive("presence", "number", "0611", "event", "available", "timestamp", "1000");
        receive("presence", "number", "0622", "event", "unavailable", "timestamp", "2000");
        receive("presence", "number", "0999", "event", "available", "timestamp", "3000");
        assertEquals(Long.valueOf(1000), App.database.contacts().getContactByNumber("0611").getLastOnline());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue(shadowOf(posted.get(0).contentIntent).getSavedIntent().hasExtra("from_notification"));
        App.navigationView.setSelectedItemId(R.id.navigation_timeline);
        idle();
        ListView timeline = app.findViewById(R.id.timeline_list);
        assertEquals(2, timeline.getCount());
        assertTrue(timeline.getItemAtPosition(0).toString().startsWith("name0622 went offline"));
    }

    @Test
    public void pushTokenIsWrittenOnlyWhenItChanged() {
        restart().onActivityResult(GoogleAuthManager.RC_SIGN_IN, Activity.RESULT_OK, anna());
        idle();
        DocumentReference user = App.firestore.document("users/u1");
        Map<String, Object> written = new HashMap<>();
        written.put("token", user.get().getResult().getString("token"));
        written.put("unchanged", "kept");
        user.set(written);
        App.messaging.updateTokenIfNeeded();
        idle();
        assertEquals("kept", user.get().getResult().getString("unchanged"));
        written.put("token", "old");
        user.set(written);
        App.messaging.updateTokenIfNeeded();
        idle();
        assertNull(user.get().getResult().getString("unchanged"));
    }
}

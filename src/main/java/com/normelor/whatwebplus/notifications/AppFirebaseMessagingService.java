package com.normelor.whatwebplus.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.normelor.whatwebplus.App;
import com.normelor.whatwebplus.R;
import com.normelor.whatwebplus.model.Contact;
import com.normelor.whatwebplus.model.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The browser's pushes, and what goes to it; App's copy, made with new, has no context of its own. */
public class AppFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "presence";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if ("status".equals(data.get("type"))) {
            App.prefs.edit().putString("browser_token", data.get("browser_token")).commit();
            App.app.updateBrowserStatus(data.get("lastupdate"));
        } else if ("presence".equals(data.get("type"))) {
            Contact contact = App.database.contacts().getContactByNumber(data.get("number"));
            if (contact == null) {
                return;
            }
            boolean available = "available".equals(data.get("event"));
            long timestamp = Long.parseLong(data.get("timestamp"));
            Timeline timeline = new Timeline();
            timeline.setName(contact.getName());
            timeline.setNumber(contact.getNumber());
            timeline.setEvent(data.get("event"));
            timeline.setTimestamp(timestamp);
            App.database.timelines().insert(timeline);
            if (available) {
                contact.setLastOnline(timestamp);
                App.database.contacts().update(contact);
            }
            if (App.prefs.getBoolean(available ? "send_online" : "send_offline", available)) {
                notify(contact, available, App.prefs.getBoolean("notification_sounds", true));
            }
        }
    }

    private void notify(Contact contact, boolean available, boolean sound) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.title_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, App.class)
                .putExtra("from_notification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(contact.getName())
                .setContentText(getString(available ? R.string.event_available : R.string.event_unavailable))
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        if (sound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(contact.getNumber().hashCode(), builder.build());
    }

    public void updateTokenIfNeeded() {
        FirebaseUser user = App.firebaseauth.getCurrentUser();
        if (user == null) {
            return;
        }
        final String token = FirebaseInstanceId.getInstance().getToken();
        final DocumentReference document = App.firestore.document("users/" + user.getUid());
        document.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot snapshot) {
                if (!token.equals(snapshot.getString("token"))) {
                    document.set(Collections.<String, Object>singletonMap("token", token));
                }
            }
        });
    }

    public void sendContactsUpdate() {
        String browserToken = App.prefs.getString("browser_token", null);
        if (browserToken == null) {
            return;
        }
        List<String> numbers = new ArrayList<>();
        for (Contact contact : App.database.contacts().getAllContacts()) {
            numbers.add(contact.getNumber());
        }
        Map<String, Object> data = new HashMap<>();
        data.put("type", "contacts");
        data.put("contacts", numbers);
        Map<String, Object> message = new HashMap<>();
        message.put("to", browserToken);
        message.put("data", data);
        App.messagingservice.send(message).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(AppFirebaseMessagingService.class.getSimpleName(), "contacts update: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(AppFirebaseMessagingService.class.getSimpleName(), t.getMessage(), t);
            }
        });
    }
}

package com.normelor.whatwebplus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;
import com.normelor.whatwebplus.model.Contact;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment {
    private View signInPanel;
    private View signOutPanel;
    private TextView signedInName;
    private TextView wwStatus;
    private TextView status_warning;
    private ListView contactsList;
    private SearchContactsDialog searchContactsDialog;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        signInPanel = v.findViewById(R.id.sign_in_panel);
        signOutPanel = v.findViewById(R.id.sign_out_panel);
        signedInName = v.findViewById(R.id.signed_in_name);
        wwStatus = v.findViewById(R.id.ww_status);
        status_warning = v.findViewById(R.id.status_warning);
        contactsList = v.findViewById(R.id.contacts_list);

        FirebaseUser user = App.firebaseauth.getCurrentUser();
        showSignedIn(user != null, user == null ? "" : user.getEmail());
        signInPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                App.googleauth.signIn(getActivity());
            }
        });
        v.findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                App.googleauth.signOut(getActivity());
                showSignedIn(false, "");
            }
        });

        wwStatus.setText(R.string.not_connected);
        wwStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        status_warning.setText(R.string.status_warning);
        String lastupdate = App.prefs.getString("browser_token_lastupdate", null);
        if (lastupdate != null) {
            App.app.updateBrowserStatus(lastupdate);
        }

        v.findViewById(R.id.add_contact).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String[] permissions = {Manifest.permission.READ_CONTACTS};
                if (ContextCompat.checkSelfPermission(getActivity(), permissions[0])
                        == PackageManager.PERMISSION_GRANTED) {
                    // already granted: go on as App does on a grant
                    App.app.onRequestPermissionsResult(App.PERMISSION_REQUEST_CONTACT, permissions,
                            new int[] {PackageManager.PERMISSION_GRANTED});
                } else {
                    ActivityCompat.requestPermissions(getActivity(), permissions, App.PERMISSION_REQUEST_CONTACT);
                }
            }
        });
        refreshContacts();
        return v;
    }

    private void showSignedIn(boolean signedIn, String email) {
        signInPanel.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        signOutPanel.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        signedInName.setText(email);
    }

    public void refreshContacts() {
        if (contactsList == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (Contact contact : App.database.contacts().getAllContacts()) {
            rows.add(contact.getName() + " " + contact.getNumber() + (contact.getLastOnline() == null ? ""
                    : ", " + getString(R.string.last_online,
                            DateFormat.getDateTimeInstance().format(contact.getLastOnline()))));
        }
        contactsList.setAdapter(new ArrayAdapter<>(contactsList.getContext(), android.R.layout.simple_list_item_1, rows));
    }

    public View getSignInPanel() {
        return signInPanel;
    }

    public View getSignOutPanel() {
        return signOutPanel;
    }

    public TextView getSignedInName() {
        return signedInName;
    }

    public TextView getWwStatus() {
        return wwStatus;
    }

    public TextView getStatus_warning() {
        return status_warning;
    }

    public SearchContactsDialog getSearchContactsDialog() {
        return searchContactsDialog;
    }

    public void setSearchContactsDialog(SearchContactsDialog searchContactsDialog) {
        this.searchContactsDialog = searchContactsDialog;
    }
}

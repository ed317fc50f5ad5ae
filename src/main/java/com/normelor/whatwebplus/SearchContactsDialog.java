package com.normelor.whatwebplus;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.normelor.whatwebplus.model.Contact;
import com.normelor.whatwebplus.pro.ProManager;

public class SearchContactsDialog extends Dialog {
    private final App app;
    private final SimpleCursorAdapter adapter;

    public SearchContactsDialog(App app) {
        super(app);
        this.app = app;
        setContentView(R.layout.dialog_search_contacts);
        adapter = new SimpleCursorAdapter(app, android.R.layout.simple_list_item_2, null,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER},
                new int[] {android.R.id.text1, android.R.id.text2}, 0);
        ListView results = findViewById(R.id.search_results);
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                addContact(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
            }
        });
        ((EditText) findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                adapter.changeCursor(getContext().getContentResolver().query(Phone.CONTENT_URI,
                        new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                        Phone.DISPLAY_NAME + " LIKE ?", new String[] {"%" + s + "%"},
                        Phone.DISPLAY_NAME));
            }
        });
    }

    private void addContact(String name, String number) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setNumber(number);
        if (app.getProManager().CURRENT_LEVEL == ProManager.Level.free) {
            contact.setDueDate(System.currentTimeMillis() + Constants.FREE_TIER_TIME);
        }
        App.database.contacts().insert(contact);
        App.notificationsFragment.refreshContacts();
        App.messaging.sendContactsUpdate();
        dismiss();
    }
}

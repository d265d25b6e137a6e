package com.github.tamir7.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the contacts library's query. find() reads the contacts provider's data rows
 * (ContactsContract.Data) and gathers them per contact, ordered by display name: the name, and the
 * phone numbers and e-mail addresses in the order the provider gives them.
 */
public class Query {

    private final Context context;

    Query(Context context) {
        this.context = context;
    }

    public List<Contact> find() {
        LinkedHashMap<Long, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                null, null, ContactsContract.Data.DISPLAY_NAME + " ASC");
        // query() gives null when there is no contacts provider to ask.
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int nameColumn = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            int typeColumn = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
            int dataColumn = cursor.getColumnIndex(ContactsContract.Data.DATA1);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                Contact contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact(cursor.getString(nameColumn));
                    contacts.put(id, contact);
                }
                String mimeType = cursor.getString(typeColumn);
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.getPhoneNumbers().add(new PhoneNumber(cursor.getString(dataColumn)));
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.getEmails().add(new Email(cursor.getString(dataColumn)));
                }
            }
            cursor.close();
        }
        return new ArrayList<>(contacts.values());
    }
}

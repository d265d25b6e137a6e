package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the contacts library's contact: a display name with its phone numbers and e-mail
 * addresses, filled by Query.find().
 */
public class Contact {

    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();
    private final List<Email> emails = new ArrayList<>();

    Contact(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<Email> getEmails() {
        return emails;
    }
}

package com.github.tamir7.contacts;

/**
 * Stand-in for the contacts library's e-mail address of a contact.
 */
public class Email {

    private final String address;

    Email(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}

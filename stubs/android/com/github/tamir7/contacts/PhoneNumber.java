package com.github.tamir7.contacts;

/**
 * Stand-in for the contacts library's phone number: the number as the contact stores it.
 */
public class PhoneNumber {

    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}

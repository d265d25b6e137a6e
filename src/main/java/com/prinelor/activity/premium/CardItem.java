/*
 * Holds three integer resource ids for a card's title, body text and payment line.
 */
package com.prinelor.activity.premium;

public class CardItem {

    private int mTitleResource;
    private int mTextResource;
    private int mPaymentResource;

    /**
     * Values are stored as given; nothing checks that they name real resources.
     */
    public CardItem(int title, int text, int payment) {
        mTitleResource = title;
        mTextResource = text;
        mPaymentResource = payment;
    }

    public int getText() {
        return mTextResource;
    }

    public int getTitle() {
        return mTitleResource;
    }
    public int getPayment() {
        return mPaymentResource;
    }
}

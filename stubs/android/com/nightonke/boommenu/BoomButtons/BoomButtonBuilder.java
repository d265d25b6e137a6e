package com.nightonke.boommenu.BoomButtons;

/**
 * Stand-in for the BoomMenu button builder: what one menu button shows and whom it tells when it
 * is picked. BoomMenuButton reads both when it lists its buttons.
 */
public abstract class BoomButtonBuilder {

    protected String normalText;
    protected OnBMClickListener listener;

    public String getNormalText() {
        return normalText;
    }

    public OnBMClickListener getListener() {
        return listener;
    }
}

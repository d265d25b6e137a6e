package com.nightonke.boommenu.BoomButtons;

/**
 * Stand-in for the BoomMenu "text outside circle" button. Only its Builder is used: the text and
 * the listener of one menu button. The stand-in menu is a plain list of texts.
 */
public class TextOutsideCircleButton {

    public static class Builder extends BoomButtonBuilder {

        public Builder normalText(String text) {
            normalText = text;
            return this;
        }

        public Builder listener(OnBMClickListener l) {
            listener = l;
            return this;
        }
    }
}

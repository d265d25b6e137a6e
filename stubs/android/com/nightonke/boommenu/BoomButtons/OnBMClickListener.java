package com.nightonke.boommenu.BoomButtons;

/**
 * Stand-in for the BoomMenu click listener: told the index of the menu button that was picked.
 */
public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}

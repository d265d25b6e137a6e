package com.prinelor.activity;

import android.content.Context;
import android.content.Intent;

import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.prinelor.activity.event.CreateEventActivity;
import com.prinelor.activity.search.SearchActivity;
import com.prinelor.activity.user.UserProfileActivity;

/**
 * Builds the home screen's boom buttons. Each call hands out the next of the three buttons, so
 * three calls give Create Event, Search and My Profile in that order.
 */
public class BuilderManager {

    private static String[] texts = {"Create Event", "Search", "My Profile"};
    private static int textIndex = 0;

    static TextOutsideCircleButton.Builder getTextOutsideCircleButtonBuilderWithDifferentPieceColor(final Context context) {
        // The counter is static and keeps counting across home screens, so it wraps around.
        final int button = textIndex++ % texts.length;
        return new TextOutsideCircleButton.Builder()
                .normalText(texts[button])
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int index) {
                        if (button == 0) {
                            context.startActivity(new Intent(context, CreateEventActivity.class));
                        } else if (button == 1) {
                            context.startActivity(new Intent(context, SearchActivity.class));
                        } else {
                            // The profile screen shows the user stored under USER_ID.
                            Constants mConstants = new Constants(context);
                            mConstants.addValue(Constants.USER_ID, mConstants.getValue("UserID"));
                            context.startActivity(new Intent(context, UserProfileActivity.class));
                        }
                    }
                });
    }
}

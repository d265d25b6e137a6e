package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;

/**
 * Stand-in for the BoomMenu button. Inflated from a layout, it takes its button count from the
 * plain layout attribute bmb_pieceNumber (e.g. bmb_pieceNumber="3") and keeps the builders added
 * to it. A tap shows their texts in a list dialog instead of the animated burst; picking one runs
 * that builder's listener with its index.
 */
public class BoomMenuButton extends FrameLayout implements View.OnClickListener {

    private final PiecePlaceEnum piecePlaceEnum;
    private final ArrayList<BoomButtonBuilder> builders = new ArrayList<>();

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        piecePlaceEnum = new PiecePlaceEnum(attrs.getAttributeIntValue(null, "bmb_pieceNumber", 0));
        setOnClickListener(this);
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
    }

    @Override
    public void onClick(View v) {
        String[] texts = new String[builders.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = builders.get(i).getNormalText();
        }
        new AlertDialog.Builder(getContext())
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builders.get(which).getListener().onBoomButtonClick(which);
                    }
                })
                .show();
    }
}

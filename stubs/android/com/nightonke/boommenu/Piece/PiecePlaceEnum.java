package com.nightonke.boommenu.Piece;

/**
 * Stand-in for the BoomMenu piece layout. It only tells how many buttons the menu holds, the
 * count BoomMenuButton read from its layout attribute.
 */
public class PiecePlaceEnum {

    private final int pieceNumber;

    public PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}

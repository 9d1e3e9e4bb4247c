package com.Obvotec.game.Neon;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The look of one piece type: its big, mid and small images. A hot piece blinks between big and
 * small, all hot pieces in step.
 */
public class PieceShow {
    static final int BLINK_FRAMES = 8;
    static int mBlink = 0;

    Quad mBig;
    Quad mMid;
    Quad mSmall;

    public PieceShow(GL10 gl, Bitmap big, Bitmap mid, Bitmap small) {
        mBig = Quad.CreateQuadRealSize((GL11) gl, big, WimyView.PIECE_SIZE * 1.15f, WimyView.PIECE_SIZE * 1.15f);
        mMid = Quad.CreateQuadRealSize((GL11) gl, mid, WimyView.PIECE_SIZE, WimyView.PIECE_SIZE);
        mSmall = Quad.CreateQuadRealSize((GL11) gl, small, WimyView.PIECE_SIZE * 0.75f, WimyView.PIECE_SIZE * 0.75f);
        big.recycle();
        mid.recycle();
        small.recycle();
    }

    /**
     * Advances the blink of every hot piece; called once a Play frame.
     */
    static void Update() {
        mBlink = (mBlink + 1) % BLINK_FRAMES;
    }

    void DrawNormal(GL10 gl, int type) {
        mMid.Draw();
    }

    void DrawSelected(GL10 gl, int type) {
        mBig.Draw();
    }

    void DrawCool(GL10 gl, int type) {
        mSmall.Draw();
    }

    void DrawHot(GL10 gl, int type) {
        if (mBlink < BLINK_FRAMES / 2)
            mBig.Draw();
        else
            mSmall.Draw();
    }
}

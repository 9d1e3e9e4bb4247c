/*
 * Menu game state that loads a logo bitmap into a Quad, sizes it to three quarters of the screen
 * width on resize, and keeps a step counter held between 0 and TableStepNum. Load must run before
 * ReSize, because ReSize reads the logo's size. Touch events are reported as not handled.
 */
package com.Obvotec.game.Neon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MenuState extends GameState {

    Quad mLogo;
    float TableTransX = -4.0f;
    float TableTransY = -2;
    float TableTransZ = 0;
    float TableScaleX = 2;
    float TableScaleY = 2;
    float TableScaleZ = 1;

    float TableRotY = 0;
    float TableRotZ = 25;

    int TableStep = 0;
    int TableStepNum = 15;

    float mWidth;
    float mHeight;

    @Override
	public void Load(GL10 gl, Context context) {
        // The stream is closed after decoding; a failure to close is ignored because the bitmap is
        // already decoded.
        InputStream rinputStream = context.getResources()
                .openRawResource(R.raw.tlogo);
        Bitmap bitmap = BitmapFactory
                .decodeStream(rinputStream);
        try {
            rinputStream.close();
        } catch (IOException e) {}
        mLogo = Quad.CreateQuadRealSize((GL11)gl, bitmap,
                bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
	public void ReSize(float width, float height) {
        float w = mLogo.getWidth();
        float h = mLogo.getHeight();
        // Keeps the logo's aspect ratio: with width 4 and a 200 × 100 logo, it becomes 3 × 1.5.
        mLogo.Resize(width * 3 / 4, width * 3 / 4 * h / w);
        mWidth = width;
        mHeight = height;
    }

    @Override
	public void Update() {
    }

    @Override
	public void Draw(GL10 gl) {

        // The translation by a third of the height sits between push and pop, so later drawing
        // sees the matrix unchanged.
        gl.glPushMatrix(); // Remember our
                           // matrix
        gl.glTranslatef(0, mHeight * 2 / 6, 0);

        gl.glPopMatrix(); // Return to our
                          // original matrix
    }

    @Override
	public boolean TouchEvent(MotionEvent event) {
        // Returning false reports the event as not handled.
        return false;
    }

    /**
     * Moves one step up. At the limit it stays at TableStepNum (15) and returns false, so a caller
     * can step until false.
     */
    public boolean UpStep() {
        TableStep++;
        if (TableStep > TableStepNum) {
            TableStep = TableStepNum;
            return false;
        }
        return true;
    }

    /**
     * Mirror of UpStep: at the bottom it stays at 0 and returns false.
     */
    public boolean DownStep() {
        TableStep--;

        if (TableStep < 0) {
            TableStep = 0;
            return false;
        }
        return true;
    }

    public void ZeroStep() {
        TableStep = 0;
    }

    public void FullStep() {
        TableStep = TableStepNum;
    }

}

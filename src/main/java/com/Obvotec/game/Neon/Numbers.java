/*
 * Draws a non-negative integer as a row of digit textures on one shared Quad, using one texture
 * per digit 0 to 9 set through SetTextures. DrawNumber lays the digits either rightward from the
 * highest or leftward from the lowest, moving by mStep between them inside a pushed matrix.
 */
package com.Obvotec.game.Neon;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

public class Numbers {

    float mWidth = 0.4f;
    float mHeight = 0.4f;
    float mStep = 0.3f;

    Quad mQuad;

    int[] mTextureId = new int[10];

    public Numbers() {
        mQuad = new Quad(mWidth, mHeight);
    }

    public void SetSize(float width, float height, float step) {
        mWidth = width;
        mHeight = height;
        mStep = step;
        // Resizing the shared quad gives every digit the new size.
        mQuad.Resize(mWidth, mHeight);
    }

    public void InitTextures(Context context, GL10 gl) {
    }

    /**
     * Copies the first ten IDs, indexed by digit, so the array must hold at least ten.
     */
    public void SetTextures(int[] textureId) {
        int i;
        for (i = 0; i < 10; i++) {
            mTextureId[i] = textureId[i];
        }

    }

    /**
     * number must be non-negative, since a negative digit index would fall outside mTextureId;
     * flipX picks the drawing direction.
     */
    public void DrawNumber(GL10 gl, int number, float x, float y, float z,
            boolean flipX, boolean flipY) {
        gl.glPushMatrix();
        gl.glEnable(GL10.GL_BLEND);
        gl.glTranslatef(x, y, z);

        int i, j, k;
        i = 0;
        j = 0;
        k = number;

        if (flipX == true) {
            // digits are drawn left to right, starting from the highest
            j = 10;
            i = 0;

            // Finds the highest power of ten. For 345, j goes 10, 100, 1000 and is divided back to
            // 100 below, and i ends at 2.
            while (k / j > 0) {
                j *= 10;
                i++;
            }

            j /= 10;

            gl.glTranslatef(mWidth / 2, 0, 0);

            // For 345, number / j % 10 gives 3, 4, 5 in turn. A single-digit number, including 0,
            // is drawn once and then the loop stops.
            while (j > 0 && i >= 0) {

                int n = number / j % 10;
                mQuad.Draw(gl, mTextureId[n]);
                gl.glTranslatef(mStep, 0, 0);
                j = j / 10;
                i--;

                if (k < 10)
                    break;
            }
        } else {
            // digits are drawn right to left, starting from the lowest
            gl.glTranslatef(-mWidth / 2, 0, 0);
            if (k != 0) {
                // For 345 this draws 5, then 4 and 3 further left. Zero skips the loop, so it is
                // drawn separately below.
                while (k != 0) {
                    int n = k % 10;
                    mQuad.Draw(gl, mTextureId[n]);
                    gl.glTranslatef(-mStep, 0, 0);
                    k /= 10;
                    i++;
                }
            } else {
                mQuad.Draw(gl, mTextureId[0]);
            }
        }
        gl.glPopMatrix();
    }
}

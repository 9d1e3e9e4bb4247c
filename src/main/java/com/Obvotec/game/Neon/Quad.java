package com.Obvotec.game.Neon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Textured rectangle centred on the origin, drawn as a four-vertex triangle strip. uvx and uvy
 * are the part of the texture in use, from its top-left corner.
 */
public class Quad {
    protected FloatBuffer mVertices;
    protected FloatBuffer mTexCoords;

    GL11 mGL = null;
    int mTextureId = 0;
    float mWidth;
    float mHeight;

    public Quad(float w, float h) {
        this(null, w, h, 1.0f, 1.0f);
    }

    public Quad(GL11 gl, float w, float h) {
        this(gl, w, h, 1.0f, 1.0f);
    }

    public Quad(GL11 gl, float w, float h, float uvx, float uvy) {
        mGL = gl;
        ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertices = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(4 * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexCoords = tbb.asFloatBuffer();
        // Bitmap rows run top down, so the top vertices take t = 0.
        mTexCoords.put(0).put(uvy);
        mTexCoords.put(uvx).put(uvy);
        mTexCoords.put(0).put(0);
        mTexCoords.put(uvx).put(0);
        mTexCoords.position(0);

        Resize(w, h);
    }

    /**
     * Makes this quad's texture on its own GL. The bitmap stays the caller's to recycle.
     */
    public void BindBitmap(Bitmap bitmap) {
        int[] textures = new int[1];
        mGL.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        mGL.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void Resize(float w, float h) {
        mWidth = w;
        mHeight = h;
        mVertices.clear();
        mVertices.put(-w / 2).put(-h / 2).put(0);
        mVertices.put(w / 2).put(-h / 2).put(0);
        mVertices.put(-w / 2).put(h / 2).put(0);
        mVertices.put(w / 2).put(h / 2).put(0);
        mVertices.position(0);
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void Draw() {
        Draw(mGL, mTextureId);
    }

    /**
     * The colour array is turned off, so the quad takes the current colour.
     */
    public void Draw(GL10 gl, int textureId) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Gives null for a null bitmap. A non-power-of-two image is copied to the top-left of a
     * power-of-two bitmap, and the UV limits crop to it.
     */
    public static Quad CreateQuadRealSize(GL11 gl, Bitmap bitmap, float w, float h) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (GLRenderView.isPowerOf2(width) && GLRenderView.isPowerOf2(height)) {
            Quad sq = new Quad(gl, w, h);
            sq.BindBitmap(bitmap);
            return sq;
        }
        int newW = GLRenderView.nextPowerOf2(width);
        int newH = GLRenderView.nextPowerOf2(height);
        Bitmap newbitmap = Bitmap.createBitmap(newW, newH, bitmap.getConfig());
        Canvas cas = new Canvas(newbitmap);
        cas.drawBitmap(bitmap, 0, 0, null);
        Quad sq = new Quad(gl, w, h, (float) width / newW, (float) height / newH);
        sq.BindBitmap(newbitmap);
        newbitmap.recycle();
        return sq;
    }
}

/*
 * Draws a vertical light band from y -2 to 2 whose brightest column sits at x = v and whose sides
 * fade to transparent. initialize fixes the colours and indices once, and Update rewrites the six
 * vertex positions, so Update must run before Draw or the vertex buffer holds no positions. Draw
 * renders the six vertices as a triangle strip with alpha blending, then turns blending and the
 * client arrays off again.
 */
package com.Obvotec.game.Neon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class LineShow {

    /**
     * Six vertices form three columns of two (bottom and top), which the strip joins into four
     * triangles.
     */
    private static final int VERTS = 6;
    protected FloatBuffer mFVertexBuffer;
    protected FloatBuffer mColorBuffer;
    protected FloatBuffer mTexBuffer;
    protected ShortBuffer mIndexBuffer;

    public LineShow() {
        initialize();
    }

    public void initialize() {
        // 3 floats of 4 bytes per vertex
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

        // 4 color floats of 4 bytes per vertex
        ByteBuffer cbb = ByteBuffer.allocateDirect(VERTS * 4 * 4);
        cbb.order(ByteOrder.nativeOrder());
        mColorBuffer = cbb.asFloatBuffer();

        // 2 texture coordinate floats of 4 bytes per vertex
        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());

        mTexBuffer = tbb.asFloatBuffer();

        // One short index per vertex: 6 × 2 bytes.
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        mColorBuffer.clear();
        // Colour rows follow vertex order. The outer pairs are transparent black and the middle
        // pair, at x = v, is light blue at half alpha, so the band fades in over 1 unit on the
        // left and out over 0.2 on the right.
        mColorBuffer.put(0).put(0f).put(0).put(0);
        mColorBuffer.put(0).put(0).put(0).put(0.0f);
        mColorBuffer.put(0.7f).put(0.7f).put(0.99f).put(0.5f);
        mColorBuffer.put(0.7f).put(0.7f).put(0.99f).put(0.5f);
        mColorBuffer.put(0).put(0.0f).put(0).put(0);
        mColorBuffer.put(0).put(0).put(0).put(0.0f);

        // Rewound so GL starts reading at the first colour.
        mColorBuffer.position(0);

        mIndexBuffer.clear();
        // Indices 0 to 5 in order, so the strip follows the vertex order that Update writes.
        for (int i = 0; i < VERTS; i++) {
            mIndexBuffer.put((short) i);
        }
        mIndexBuffer.position(0);
    }

    public void Update(float v) {
        mFVertexBuffer.clear();
        // Each pair is the bottom (y = -2) and then the top (y = 2) of one column; with v = 0.5
        // the columns sit at -0.5, 0.5 and 0.7.
        mFVertexBuffer.put(v - 1.0f).put(-2).put(0);
        mFVertexBuffer.put(v - 1).put(2).put(0);
        mFVertexBuffer.put(v).put(-2).put(0);
        mFVertexBuffer.put(v).put(2).put(0);
        mFVertexBuffer.put(v + 0.2f).put(-2).put(0);
        mFVertexBuffer.put(v + 0.2f).put(2).put(0);
        mFVertexBuffer.position(0);
    }

    public void Draw(GL10 gl) {

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glPushMatrix();
        gl.glEnable(GL10.GL_BLEND);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // Disable texture
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);

        // Point to our buffers
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);

        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);

        // Draw the vertices as triangle strip
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS,
                GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

        // Resets the current colour and turns off blending and both arrays, so later drawing
        // starts from a plain state.
        gl.glColor4f(1, 1, 1, 1);
        gl.glDisable(GL10.GL_BLEND);
        gl.glPopMatrix();

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

}

/*
 * Builds and draws one glowing bar as a particle. Start fills direct buffers with six vertices,
 * six RGBA colours and twelve indices, and Draw hands those buffers to OpenGL ES as four triangles
 * while the particle is Alive. The constructor calls initialize to allocate the buffers, so they
 * exist before Start writes to them. The mesh is written once per Start from the position at that
 * moment, so later movement from Particle.Update does not change what is drawn.
 */
package com.Obvotec.game.Neon;

import com.jme3.math.Vector3f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class LineParticle extends Particle {
    /**
     * Direct native-order buffers that Start writes and Draw reads; their sizes fix the mesh at 6
     * vertices and 12 indices.
     */
    protected FloatBuffer mVertices;
    protected FloatBuffer mColors;
    protected ShortBuffer mIndices;

    /**
     * Picks the orientation: 0 lays the bar along x and 1 along y. The constructor sets it to 0,
     * so the sizes and Start take the horizontal branch.
     */
    int direct = 0;
    Random rand = new Random();

    LineParticle() {

        direct = 0;
        if (direct == 0) {
            // The horizontal bar is 3.96 wide and 0.066 thick, so each soft half in Start spans
            // 0.033 above or below the centre line.
            mWidth = 3.96f;
            mHeight = 0.066f;
        } else if (direct == 1) {
            mHeight = 3.96f;
            mWidth = 0.132f;
        }

        // Math.abs can return Integer.MIN_VALUE unchanged, but that value is divisible by 4, so
        // the index is always 0 to 3.
        int color = Math.abs(rand.nextInt()) % 4;
        switch (color) {
        case 0:
            mColorR = 0.8f;
            mColorG = 0.0f;
            mColorB = 0.0f;
            mColorA = 1.0f;
            break;
        case 1:
            mColorR = 0.0f;
            mColorG = 0.8f;
            mColorB = 0.0f;
            mColorA = 1.0f;
            break;
        case 2:
            mColorR = 0.0f;
            mColorG = 0.0f;
            mColorB = 0.8f;
            mColorA = 1.0f;
            break;
        case 3:
            mColorR = 0.0f;
            mColorG = 0.8f;
            mColorB = 0.8f;
            mColorA = 1.0f;
            break;

        }
        mColorR = 1.0f;
        mColorG = 1.0f;
        mColorB = 1.0f;
        mColorA = 1.0f;
        // Allocating here lets every later Start reuse the same buffers instead of allocating new
        // ones.
        initialize();
    }

    public void initialize() {

        // 6 vertices, 3 floats of 4 bytes each
        ByteBuffer vbb = ByteBuffer.allocateDirect(6 * 3 * 4);
        // glVertexPointer, glColorPointer and glDrawElements read these buffers directly, so
        // native byte order is required.
        vbb.order(ByteOrder.nativeOrder());
        mVertices = vbb.asFloatBuffer();

        // 6 vertices, 4 color floats of 4 bytes each
        ByteBuffer tbb = ByteBuffer.allocateDirect(6 * 4 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mColors = tbb.asFloatBuffer();

        // 12 indices of 2 bytes each
        ByteBuffer ibb = ByteBuffer.allocateDirect(4 * 6);
        ibb.order(ByteOrder.nativeOrder());
        mIndices = ibb.asShortBuffer();
    }

    @Override
	public void Start(Vector3f origin, Vector3f speed, Vector3f acceleration,
            long lifespan) {
        // The base Start marks the particle Alive and copies origin into mCurentPosition, which
        // the vertex loop below reads, so it must run first.
        super.Start(origin, speed, acceleration, lifespan);
        int i, j;
        // clear sets the position back to 0, so each restart overwrites the previous mesh instead
        // of running past the buffer's end.
        mIndices.clear();
        mColors.clear();
        mVertices.clear();

        // Only i == 1 writes anything, with v = 0. That gives triangles (0,3,1), (3,4,1), (0,2,3)
        // and (2,5,3). Vertices 0-2 are the left column (centre, top, bottom) and 3-5 the right
        // column, so the first pair of triangles fills the upper half and the second pair the
        // lower half.
        for (i = 0; i < 2; i++) {
            if (i > 0) {
                short v = (short) ((i - 1) * 3);
                mIndices.put(v);
                mIndices.put((short) (v + 3));
                mIndices.put((short) (v + 1));

                mIndices.put((short) (v + 3));
                mIndices.put((short) (v + 4));
                mIndices.put((short) (v + 1));

                mIndices.put(v);
                mIndices.put((short) (v + 2));
                mIndices.put((short) (v + 3));

                mIndices.put((short) (v + 2));
                mIndices.put((short) (v + 5));
                mIndices.put((short) (v + 3));
            }
        }

        // Vertices are written column by column, in the order the indices above assume. i picks
        // the left end (x = -mWidth/2 = -1.98) or the right end (x = 1.98), and j picks the
        // centre, upper or lower edge.
        for (i = 0; i < 2; i++) {
            for (j = 0; j < 3; j++) {
                if (direct == 0) {
                    float x = i * mWidth - mWidth / 2;
                    float y = mCurentPosition.y;
                    // The centre vertex is nearly opaque and both edges are fully transparent, so
                    // the colour fades out across the bar's thickness.
                    if (j == 0) {
                        mColors.put(mColorR);
                        mColors.put(mColorG);
                        mColors.put(mColorB);
                        mColors.put(0.9f); // ALPHA
                        mVertices.put(x);
                        mVertices.put(y);
                        mVertices.put(0);
                    } else if (j == 1) {
                        mColors.put(mColorR);
                        mColors.put(mColorG);
                        mColors.put(mColorB);
                        mColors.put(0.0f); // ALPHA
                        mVertices.put(x);
                        mVertices.put(y + mHeight / 2);
                        mVertices.put(0);
                    } else if (j == 2) {
                        mColors.put(mColorR);
                        mColors.put(mColorG);
                        mColors.put(mColorB);
                        mColors.put(0.0f); // ALPHA
                        mVertices.put(x);
                        mVertices.put(y - mHeight / 2);
                        mVertices.put(0);
                    }
                } else if (direct == 1) {
                    float x = 0;
                    float y = i * mHeight - mHeight / 2;
                    if (j == 0) {
                        mColors.put(mColorR);
                        mColors.put(mColorG);
                        mColors.put(mColorB);
                        mColors.put(0.5f); // ALPHA
                        mVertices.put(x);
                        mVertices.put(y);
                        mVertices.put(0);
                    } else if (j == 1) {
                        mColors.put(mColorR);
                        mColors.put(mColorG);
                        mColors.put(mColorB);
                        mColors.put(0.0f); // ALPHA
                        mVertices.put(x + mWidth);
                        mVertices.put(y);
                        mVertices.put(0);
                    } else if (j == 2) {
                        mColors.put(mColorR);
                        mColors.put(mColorG);
                        mColors.put(mColorB);
                        mColors.put(0.0f); // ALPHA
                        mVertices.put(x - mWidth);
                        mVertices.put(y);
                        mVertices.put(0);
                    }
                }
            }
        }

        // Rewinding after writing makes GL read from the first element; otherwise the pointers
        // would start past the data.
        mColors.position(0);
        mVertices.position(0);
        mIndices.position(0);
        mColorA = 1.0f;
    }

    /**
     * Takes no parameter, so Particle.Update, which calls OnUpdate(long), does not reach this
     * method; it runs only when called directly.
     */
    public void OnUpdate() {

        mColorA -= 0.15f;
    }

    @Override
    public void Draw(GL10 gl) {

        // Dead or Available particles draw nothing. Source-alpha blending lets the transparent
        // edges merge with what is already on screen.
        if (mStatus == Status.Alive) {
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_BLEND);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            // Disable texture
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);

            // Point to our buffers
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColors);
            // The count of 12 matches the indices written in Start, and all three arrays are read
            // from position 0, where Start left them.
            gl.glDrawElements(GL10.GL_TRIANGLES, 12,
                    GL10.GL_UNSIGNED_SHORT, mIndices);
        }
    }

}

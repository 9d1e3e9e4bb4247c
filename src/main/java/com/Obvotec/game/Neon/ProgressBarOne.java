package com.Obvotec.game.Neon;

import android.graphics.Bitmap;

import com.jme3.math.Vector3f;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A bar that fills from its left edge, with sparks in four colours rising from its moving tip.
 */
public class ProgressBarOne {
    static final int PARTICLE_SYSTEMS = 4;
    static final int PARTICLES = 20;

    float mX, mY, mWidth, mHeight;
    Quad mBar = null;
    ParticleSystem[] mParticles = new ParticleSystem[PARTICLE_SYSTEMS];
    ParticleEmitter[] mEmitters = new ParticleEmitter[PARTICLE_SYSTEMS];

    public ProgressBarOne() {
        for (int i = 0; i < PARTICLE_SYSTEMS; i++) {
            mParticles[i] = new ParticleSystem(PARTICLES);
            mParticles[i].InitializeRender();
            mEmitters[i] = mParticles[i].CreateEmitter();
        }
    }

    /**
     * Centre and size in world units. The sparks start at the right end, where a full bar ends.
     */
    public void SetRect(float x, float y, float w, float h) {
        mX = x;
        mY = y;
        mWidth = w;
        mHeight = h;
        for (int i = 0; i < PARTICLE_SYSTEMS; i++)
            mEmitters[i].Start(new Vector3f(x + w / 2, y, 0), h / 2, new Vector3f(), 0.1f, 10, true);
    }

    public void BindBitmap(GL11 gl, Bitmap bitmap) {
        mBar = Quad.CreateQuadRealSize(gl, bitmap, mWidth, mHeight);
    }

    public void SetParticleTexid(int t0, int t1, int t2, int t3) {
        mParticles[0].SetTexture(t0);
        mParticles[1].SetTexture(t1);
        mParticles[2].SetTexture(t2);
        mParticles[3].SetTexture(t3);
    }

    public void SetParticleSize(int size) {
        for (int i = 0; i < PARTICLE_SYSTEMS; i++)
            mParticles[i].SetSize(size);
    }

    /**
     * life runs from 0 to 1, the share of the bar drawn.
     */
    public void Draw(GL10 gl, float life) {
        float w = mWidth * life;
        mBar.Resize(w, mHeight);
        gl.glPushMatrix();
        gl.glTranslatef(mX - mWidth / 2 + w / 2, mY, 0);
        mBar.Draw();
        gl.glPopMatrix();

        Vector3f tip = new Vector3f(mX - mWidth / 2 + w, mY, 0);
        for (int i = 0; i < PARTICLE_SYSTEMS; i++) {
            mEmitters[i].SetPosition(tip, mHeight / 2);
            mParticles[i].Update();
            mParticles[i].Draw(gl);
        }
    }
}

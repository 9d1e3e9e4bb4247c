package com.Obvotec.game.Neon;

import android.os.SystemClock;

import com.jme3.math.Vector3f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A pool of particles that its emitters start, moved by the real time between Updates and drawn
 * as textured point sprites of mSize pixels, scaled by each particle's mScale.
 */
public class ParticleSystem {
    Particle[] mParticles;
    ArrayList<ParticleEmitter> mEmitters = new ArrayList<ParticleEmitter>();
    int mTextureId = 0;
    int mSize = 32;
    long mPreTime = 0;
    protected FloatBuffer mPoint;

    ParticleSystem(int num) {
        mParticles = new Particle[num];
        for (int i = 0; i < num; i++)
            mParticles[i] = new Particle();
    }

    void InitializeRender() {
        // One point of 3 floats of 4 bytes
        ByteBuffer vbb = ByteBuffer.allocateDirect(3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mPoint = vbb.asFloatBuffer();
    }

    /**
     * An emitter over all of this system's particles, moved on by every Update.
     */
    ParticleEmitter CreateEmitter() {
        ParticleEmitter emitter = new ParticleEmitter(mParticles.length);
        emitter.SetParticleSystem(this);
        mEmitters.add(emitter);
        return emitter;
    }

    /**
     * Turns the particles into score text that grows, shrinks and fades.
     */
    ParticleEmitter CreateFrontEmitter() {
        for (int i = 0; i < mParticles.length; i++)
            mParticles[i] = new FontParticle();
        return CreateEmitter();
    }

    void SetTexture(int textureId) {
        mTextureId = textureId;
    }

    void SetSize(int size) {
        mSize = size;
    }

    /**
     * The first call only starts the clock.
     */
    void Update() {
        long curtime = SystemClock.elapsedRealtime();
        long step = (mPreTime == 0) ? 0 : curtime - mPreTime;
        mPreTime = curtime;
        for (ParticleEmitter emitter : mEmitters)
            emitter.Emit(mParticles, step);
        for (Particle particle : mParticles)
            particle.Update(step);
    }

    void Draw(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
        gl.glEnable(GL11.GL_POINT_SPRITE_OES);
        gl.glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL10.GL_TRUE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        for (Particle particle : mParticles) {
            if (!particle.IsAlive())
                continue;
            Vector3f p = particle.mCurentPosition;
            mPoint.clear();
            mPoint.put(p.x).put(p.y).put(p.z);
            mPoint.position(0);
            gl.glPointSize(mSize * particle.mScale);
            gl.glColor4f(particle.mColorR, particle.mColorG, particle.mColorB, particle.mColorA);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mPoint);
            gl.glDrawArrays(GL10.GL_POINTS, 0, 1);
        }
        gl.glColor4f(1, 1, 1, 1);
        gl.glDisable(GL11.GL_POINT_SPRITE_OES);
    }
}

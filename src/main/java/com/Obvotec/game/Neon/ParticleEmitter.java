/*
 * Launches particles from a shared pool. Start sets the emission parameters and fires an immediate
 * burst from the attached ParticleSystem. Emit, called each step with the pool and the elapsed
 * milliseconds, releases more at mTransPerSecond. Both pick only Available particles among the
 * first mParticleNUM and give each a random offset around mPosition with a speed pointing away
 * from it. SetParticleSystem must be called before Start, and a non-continued emitter stops after
 * its first burst.
 */
package com.Obvotec.game.Neon;

import com.jme3.math.Vector3f;

public class ParticleEmitter {

    enum Status {
        Available, Alive, Dead
    }

    ParticleSystem mParticleSystem;

    Vector3f mPosition;
    float mSize;
    Vector3f mTransSpeed;
    float mSpeedRange;
    float mTransPerSecond;

    boolean mContinued = false;
    boolean mbEmit = false;
    long deltatime = 0;
    long pretime;

    Status mStatus = Status.Available;
    int mParticleNUM = 0;
    float mAlphaOri = 1.0f;
    float mAlphaDest = 1.0f;
    float mAlphaBegin = 1.0f;
    float mAlphaEnd = 1.0f;

    ParticleEmitter() {
        pretime = 0;
    }

    ParticleEmitter(int num) {
        pretime = 0;
        mParticleNUM = num;
    }

    void SetParticleSystem(ParticleSystem particlesystem) {
        mParticleSystem = particlesystem;
    }

    /**
     * pertransPartc is both the burst size here and the per-second rate that Emit uses later.
     */
    void Start(Vector3f position, float radomsize,
            Vector3f transSpeed, float transRange,
            float pertransPartc, boolean continued) {
        mPosition = position;
        mSize = radomsize;
        mTransPerSecond = pertransPartc;
        mTransSpeed = transSpeed;
        mSpeedRange = transRange;
        mStatus = Status.Alive;

        mContinued = continued;
        mbEmit = true;

        int i;
        int transmitNum = 0;

        for (i = 0; i < mParticleNUM; i++) {
            // Requires mParticleSystem to be set and its array to hold at least mParticleNUM
            // entries.
            Particle particle = mParticleSystem.mParticles[i];
            if (transmitNum >= pertransPartc)
                break;

            if (particle.mStatus == Particle.Status.Available) {
                Vector3f p = new Vector3f(mPosition);

                // Each offset is uniform between -radomsize and radomsize, so the start point lies
                // in a cube around mPosition.
                float dx = radomsize * (float) Math
                        .random() * 2 - radomsize;
                float dy = radomsize * (float) Math
                        .random() * 2 - radomsize;
                float dz = radomsize * (float) Math
                        .random() * 2 - radomsize;
                p.addLocal(dx, dy, dz);
                float d = (float) Math.sqrt(dx * dx + dy
                        * dy + dz * dz);

                Vector3f speed;
                // Speed has magnitude mSpeedRange along the offset: for dx = 0.6, dy = 0, dz =
                // 0.8, d = 1 and speed is (0.6, 0, 0.8) × mSpeedRange. When d = 0 the speed is
                // zero, so there is no division by zero.
                if (d != 0)
                    speed = new Vector3f(
                            mSpeedRange * dx / d,
                            mSpeedRange * dy / d,
                            mSpeedRange * dz / d);
                else
                    speed = new Vector3f();
                // Burst particles have no acceleration and live 1000 ms.
                particle.Start(p, speed, new Vector3f(
                        0.0f, 0.0f, 0.0f), 1000);
                transmitNum++;
            }
        }

        if (mContinued == false) {
            mbEmit = false;
        }
    }

    void SetPosition(Vector3f position, float radomsize) {
        mPosition = position;
        mSize = radomsize;

    }

    void Emit(Particle[] particles, long steptime) {

        // Time builds up until at least two particles are due. At 20 per second with 50 ms steps,
        // num is 1 after one step and 2 after the second, which emits two and resets the total.
        deltatime += steptime;
        int num = (int) (mTransPerSecond * deltatime / 1000.0f);
        if (num > 1) {
            // The total resets even when emitting is off, so time does not build up while emission
            // is paused.
            deltatime = 0;
            int transmitNum = 0;
            if (mbEmit == true) {
                for (int i = 0; i < mParticleNUM; i++) {
                    // The particles array must hold at least mParticleNUM entries.
                    Particle particle = particles[i];
                    if (transmitNum >= num)
                        break;

                    if (particle.mStatus == Particle.Status.Available) {
                        Vector3f p = new Vector3f(mPosition);

                        float dx = mSize * (float) Math
                                .random() * 2 - mSize;
                        float dy = mSize * (float) Math
                                .random() * 2 - mSize;
                        float dz = mSize * (float) Math
                                .random() * 2 - mSize;
                        p.addLocal(dx, dy, dz);
                        float d = (float) Math.sqrt(dx * dx + dy
                                * dy + dz * dz);

                        Vector3f speed;
                        if (d != 0)
                            speed = new Vector3f(
                                    mSpeedRange * dx / d, mSpeedRange
                                            * dy / d, mSpeedRange
                                            * dz / d);
                        else
                            speed = new Vector3f();

                        // Stream particles drift upward with an acceleration of 0.025 on y and
                        // live 800 ms.
                        particle.Start(p, speed, new Vector3f(
                                0.0f, 0.025f, 0.0f), 800);
                        transmitNum++;
                    }
                }
            }

            if (mContinued == false) {
                mbEmit = false;
            }
        }
    }

    void SetParticlesNum(int num) {
        mParticleNUM = num;
    }

}

/*
 * Emits line particles at x = 0 and one of five fixed heights. Each Emit call starts at least one
 * free particle, with no motion and a 500 ms life.
 */
package com.Obvotec.game.Neon;

import com.jme3.math.Vector3f;

import java.util.Random;

public class LineParticleEmitter extends ParticleEmitter {
    Random rand = new Random();

    LineParticleEmitter() {

        mbEmit = true;
        mContinued = true;
    }

    LineParticleEmitter(int num) {

        mbEmit = true;
        mContinued = true;
        mStatus = ParticleEmitter.Status.Available;
        mParticleNUM = num;
    }

    @Override
	void Emit(Particle[] particles, long steptime) {

        // The +1 guarantees at least one launch per call; for example, 10 per second over a 50 ms
        // step gives 0 + 1 = 1.
        int num = (int) (mTransPerSecond * steptime / 1000.0f) + 1;

        int transmitNum = 0;
        if (mbEmit == true) {
            // Scans the whole array, not just mParticleNUM entries, and takes only Available
            // particles.
            for (int i = 0; i < particles.length; i++) {
                Particle particle = particles[i];
                if (transmitNum >= num)
                    break;
                if (particle.mStatus == Particle.Status.Available) {

                    float w = 0;
                    // nextInt can be negative, so the remainder is -2 to 2 and h is one of -1.32,
                    // -0.66, 0, 0.66 or 1.32.
                    float h = 0.66f * (rand.nextInt() % 3);

                    particle.Start(new Vector3f(w, h, 0), new Vector3f(
                            0.0f, 0.0f, 0.0f), new Vector3f(0.0f, 0.0f,
                            0.0f), 500);
                    transmitNum++;
                }
            }
        }
        // A one-shot emitter stops after this call.
        if (mContinued == false) {
            mbEmit = false;
        }
    }

}

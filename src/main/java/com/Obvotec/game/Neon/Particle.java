/*
 * Base particle with a three-state life. Start makes it Alive, Update moves it each step and calls
 * End once its lifespan has passed, and End returns it to Available for reuse. Subclasses override
 * Draw, and Update calls OnUpdate(long) while the particle lives. Emitters reuse particles by
 * scanning for Available ones.
 */
package com.Obvotec.game.Neon;

import com.jme3.math.Vector3f;

import javax.microedition.khronos.opengles.GL10;

public class Particle {

    enum Status {
        Available, Alive, Dead
    }

    Status mStatus = Status.Available;

    Vector3f mOriginPosition;
    Vector3f mCurentPosition;
    Vector3f mSpeed;
    Vector3f mAcceleration;
    long mPretime;

    float mWidth;
    float mHeight;
    float mColorR;
    float mColorG;
    float mColorB;
    float mColorA;
    float mScale;

    float mAlphaOri;
    float mAlphaDest;
    float mAlphaBegin;
    float mAlphaEnd;
    

    long mLifeSpan;
    long mStartTime;
    long mCurTime;
   
    
    float mSize = 32;
    
    Particle() {
        mLifeSpan = 0;
        mColorR = 1.0f;
        mColorG = 1.0f;
        mColorB = 1.0f;
        mColorA = 1.0f;
        mScale = 1;
        mAlphaOri = 1.0f;
        mAlphaDest = 1.0f;
        mAlphaBegin = 1.0f;
        mAlphaEnd = 1.0f;
        

    }

    public boolean IsAlive() {
        return this.mStatus == Status.Alive;
    }

    public void Start(Vector3f origin, Vector3f speed,
            Vector3f acceleration, long lifespan) {
        mStatus = Status.Alive;
        mStartTime = 0;
        mOriginPosition = origin;
        // Only the current position is copied. Origin, speed and acceleration stay shared with the
        // caller, and Update changes mSpeed in place.
        mCurentPosition = new Vector3f(origin);
        mSpeed = speed;
        mAcceleration = acceleration;
        mLifeSpan = lifespan;
        mPretime = 0;
        mColorR = 1.0f;
        mColorG = 1.0f;
        mColorB = 1.0f;
        mColorA = 1.0f;
        mCurTime = 0;
        
    }

    public void OnUpdate(long deltatime) {
        mColorA -= 0.025f;
    }

    void Update(long deltatime) {
        // A Dead particle is set back to Available here and then skipped below.
        if (this.mStatus == Status.Dead) {
            this.mStatus = Status.Available;
        }

        if (this.mStatus != Status.Available) {
            mCurTime += deltatime;

            float time = (deltatime / 1000.0f);
            Vector3f changePos = new Vector3f();

            // Speed gains the full acceleration on every call regardless of deltatime, then
            // position moves by speed × t plus acceleration × t²/2. With zero speed, acceleration
            // (0, 0.025, 0) and a 1000 ms step, y rises by 0.025 + 0.0125 = 0.0375.
            mSpeed.addLocal(mAcceleration);
            mSpeed.mult(time, changePos);
            mCurentPosition.addLocal(changePos);

            mAcceleration.mult(time * time / 2, changePos);
            mCurentPosition.addLocal(changePos);

            // mStartTime is 0 after Start, so this compares the total accumulated time; a lifespan
            // of 0 never expires.
            if (mLifeSpan != 0
                    && (mCurTime - mStartTime) > mLifeSpan) {
                this.End();
            } else {
                this.OnUpdate(deltatime);
                mPretime = mCurTime;
            }
        }
    }

    public void Draw(GL10 gl) {
    }

    void End() {
        mStatus = Status.Available;
        // The position now refers to the origin object itself; the next Start replaces it with a
        // fresh copy.
        mCurentPosition = mOriginPosition;
    }

}

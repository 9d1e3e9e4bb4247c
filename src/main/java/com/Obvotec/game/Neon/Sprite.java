/*
 * Tracks one frame animation: Play starts it at a position, each Update advances a frame, and
 * after mCount updates the index wraps to 0 and playback stops, so with mCount 3 frames 0, 1 and 2
 * show.
 */
package com.Obvotec.game.Neon;

public class Sprite {
	
	int  mCount    = 0;
	boolean mCycle = false;
	int  mCurIndex = 0;
	int  mLastTime = 0;
	boolean mPlay = false;
	float mPosX = 0.0f;
	float mPosY = 0.0f;
	
	public Sprite(int count){
		mCount = count;
	}
	
	public void Play(float x, float y){
		mPlay = true;
		mPosX = x;
		mPosY = y;
	}
	
	public void Update(){
		if (mPlay){
			mCurIndex++;
			if (mCurIndex >= mCount){
				mCurIndex = 0;
				mPlay = false;
			}
		}
	}
	
	public int GetCurrent(){
		return mCurIndex;
	}
	
	public float GetX(){
		return mPosX;
	}
	
	public float GetY(){
		return mPosY;
	}	
}

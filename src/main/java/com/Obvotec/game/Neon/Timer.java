/*
 * Measures milliseconds since Start using elapsedRealtime, which counts deep sleep; before Start
 * is called, PastTime returns the time since boot.
 */
package com.Obvotec.game.Neon;

import android.os.SystemClock;

public class Timer {
	
	long mStartTime = 0;
	long mCurTime   = 0;
	
	Timer(){		
	}
	
	public void Start(){
		mStartTime = SystemClock.elapsedRealtime();
	}
	
	public long PastTime(){
		mCurTime = SystemClock.elapsedRealtime();
		return mCurTime - mStartTime;		
	}	
}

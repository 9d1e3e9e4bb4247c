/*
 * Holds a value that bounces between mDown and mUp: ChangeValue moves it by the offset's
 * magnitude, rising until it reaches mUp, then falling until it drops below mDown, clamping at
 * each end.
 */
package com.Obvotec.game.Neon;

public class RangeValue {
	public float mValue;
	public float mDown;
    public float mUp;
    private boolean mRevert = false; 
	
    public RangeValue(float curValue, float downValue, float upValue)
	{
		mValue = curValue;
		mDown = downValue;
		mUp = upValue;
	} 
   
    public void ChangeValue(float offset)
    {
    	if(offset < 0){
    		offset = -offset;
    	}
    	if(mRevert) {
    		mValue -= offset;
    		if(mValue < mDown) {
    			mRevert = false; 
    			mValue = mDown;
    		}
    	}else{
    		mValue += offset;
    		if(mValue >= mUp) {
    			mRevert = true; 
    			mValue = mUp;
    		}    		
    	}
    }
}

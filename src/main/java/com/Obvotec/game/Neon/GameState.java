/*
 * Base game-state hooks for loading, touch, update, resize and drawing; every body is empty and
 * TouchEvent returns false.
 */
package com.Obvotec.game.Neon;

import android.content.Context;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class GameState 
{
	public void Load(GL10 gl,Context context)
	{

	}
	public boolean TouchEvent(MotionEvent motionevent)
	{
		return false;
	}
	public void Update()
	{
	}
	public void ReSize(float mViewWidth,float mViewHeight)
	{
	}
	
	public void Draw(GL10 gl)
	{
	}
}

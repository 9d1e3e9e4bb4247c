/*
 * ColorRect's constructor calls this initialize override, which keeps the base geometry but
 * recolors all four vertices black at alpha 0.7.
 */
package com.Obvotec.game.Neon;

// 黑色长方形
public class BlackColorRect extends ColorRect
{
	public BlackColorRect(float W, float H)
	{
		super(W,H);
	}
	
	@Override
	public void initialize()
	{
		super.initialize();
		
		// 黑色长方形透明色
		mColors.clear();
		for (int i = 0; i < 4; i++)
		{
			mColors.put(0.0f).put(0.0f).put(0.0f).put(0.7f);
		}
		mColors.position(0);
		
	}
}

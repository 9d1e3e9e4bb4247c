/*
 * Particle whose update splits its lifespan into thirds: scale rises from 1 to 1.5, falls back to
 * 1, then color and alpha fade linearly to 0.
 */
package com.Obvotec.game.Neon;

public class FontParticle extends Particle 
{
	FontParticle()
	{
		// 缓慢增大,然后缩小,最后逐渐变为透明
	}
	
	@Override
	public void OnUpdate(long steptime)
	{
		if(mCurTime < mLifeSpan/3)
		{
			// Driven by mCurTime against mLifeSpan, not steptime; e.g. lifespan 900 gives scale
			// 1.25 at time 150 and all channels 0.5 at 750.
			mScale = 1.0f + mCurTime * 0.5f/(mLifeSpan/3);
		}
		else if(mCurTime > mLifeSpan/3 && mCurTime < mLifeSpan *2/ 3 )
		{
			mScale = 1.5f - (mCurTime - mLifeSpan/3) * 0.5f/(mLifeSpan/3);
		}
		else
		{
			float temptime = (mCurTime - mLifeSpan *2/ 3);
			mColorR = 1.0f - temptime/(mLifeSpan/3);
			mColorG = 1.0f - temptime/(mLifeSpan/3);
			mColorB = 1.0f - temptime/(mLifeSpan/3);
			mColorA = 1.0f - temptime/(mLifeSpan/3);
		}
	}	
}

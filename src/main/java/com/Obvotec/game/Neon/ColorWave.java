/*
 * Animated wave band built from 30 columns of three vertices each: one vertex fixed at y=-4 and
 * two riding separate sine curves. Together they form two overlapping strips drawn as indexed
 * triangles with alpha blending. initialize allocates the buffers, writes colors fading from alpha
 * 0.8 at the bottom to 0.1 at the crests, and writes the index list once. Update recomputes only
 * positions, so it must run before Draw.
 */
package com.Obvotec.game.Neon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class ColorWave {
	static final long mLiveTime = 80;
	/**
	 * The literal 29 in the index buffer size and draw count equals Distance - 1 and must change
	 * with it.
	 */
	static final int Distance = 30;
	static float mStep = 0.15f;
	static float mScaleW = 1.0f;	// 缩放比例
	static float mWidth = 0.05f;	// 线宽
	float mAngle = 0.0f;
	float mAngleH = 0.0f;

	RangeValue mR = null;
	RangeValue mG = null;
	RangeValue mB = null;

	Random rand = new Random();
	
	int mLightningLen;
	enum Status 
	{
		Available,
		Alive,
		Dead
	}
	Status mStatus;
	long mStartTime;

	protected FloatBuffer mVertices; // 顶点数组缓冲
	protected FloatBuffer mColors; // 颜色缓冲
	protected ShortBuffer mIndices; // 索引缓冲

	public ColorWave() {
		initialize();
	}

	// 随机产生一个在[min,Max]之间的浮点值。
	public float randf2(float min, float max) {
		return min + rand.nextFloat() * (max - min);
	}

	public void initialize() {
		mStatus = Status.Available;
		// 申请足够的内存用以存储波浪的顶点数据
		ByteBuffer vbb = ByteBuffer.allocateDirect(Distance * 3 * 4 * 3);
		vbb.order(ByteOrder.nativeOrder());
		mVertices = vbb.asFloatBuffer();

		ByteBuffer tbb = ByteBuffer.allocateDirect(Distance * 3 * 4 * 4);
		tbb.order(ByteOrder.nativeOrder());
		mColors = tbb.asFloatBuffer();

		// 29 column gaps × 12 indices × 2 bytes = 696 bytes, exactly the 348 shorts written below.
		ByteBuffer ibb = ByteBuffer.allocateDirect(6 * 29 * 2 * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndices = ibb.asShortBuffer();

		mColors.clear();
		mVertices.clear();
		mIndices.clear();

		mR = new RangeValue(rand.nextFloat(), 0f, 1f);
		mG = new RangeValue(rand.nextFloat(), 0f, 1f);
		mB = new RangeValue(rand.nextFloat(), 0f, 1f);

		// These fixed values replace the random start given to each RangeValue, so every vertex
		// gets the same RGB.
		mR.mValue = 0.15f;
		mG.mValue = 0.2f;
		mB.mValue = 0.36f;
		for (int i = 0; i < Distance; i += 1) {
			for (int j = 0; j < 3; j++) {
				// j=0 is the bottom-edge vertex with alpha 0.8; j=1 and j=2 are the two crest
				// vertices with alpha 0.1, giving an upward fade.
				if(j == 0)
				{
					mColors.put(mR.mValue);
					mColors.put(mG.mValue);
					mColors.put(mB.mValue);
					mColors.put(0.8f);
				}
				else if(j == 1)
				{
					mColors.put(mR.mValue);
					mColors.put(mG.mValue);
					mColors.put(mB.mValue);
					mColors.put(0.1f);
				}
				else if(j == 2)
				{
					mColors.put(mR.mValue);
					mColors.put(mG.mValue);
					mColors.put(mB.mValue);
					mColors.put(0.1f);
				}
			}

			// 写入索引
			if (i > 0) {
				// Column i-1 owns vertices l..l+2 and column i owns l+3..l+5. The first two
				// triangles span bottom to first crest and the next two span bottom to second
				// crest, so the two bands overlap.
				short l = (short) ((i - 1) * 3);
				mIndices.put(l);
				mIndices.put((short) (l + 3));
				mIndices.put((short) (l + 1));

				mIndices.put((short) (l + 3));
				mIndices.put((short) (l + 4));
				mIndices.put((short) (l + 1));

				mIndices.put(l);
				mIndices.put((short) (l + 2));
				mIndices.put((short) (l + 3));

				mIndices.put((short) (l + 2));
				mIndices.put((short) (l + 5));
				mIndices.put((short) (l + 3));
			}
		}
		mColors.position(0);
		mVertices.position(0);
		mIndices.position(0);
	}

	public void Update() {
		// mAngle scrolls the wave 0.01 rad per update, while sin(mAngleH) scales the amplitude
		// through a full cycle about every 1257 updates.
		mAngle += 0.01f;
		mAngleH += 0.005f;	// 高度变换频率
		mVertices.clear();
		
		for (int i = 0; i < Distance; i += 1) {
			for (int j = 0; j < 3; j++) {
				// Centres the columns: with mStep 0.15, i=0 gives -2.25 and i=29 gives 2.1.
				float X = (mStep * i - mStep * Distance / 2);
				if(j== 0)
				{
					mVertices.put(X);
					mVertices.put(-4f);
					mVertices.put(0f);
				}
				else if(j == 1)
				{
					// The two curves differ in spatial frequency (÷1.2 vs ×1.6) and offset (±0.5)
					// but share the amplitude 0.7·sin(mAngleH), which passes zero and flips sign.
					float Y = (float)Math.sin((X + 0.5f)* mScaleW / 1.2f - mAngle) * 0.7f * (float)Math.sin(mAngleH);
					mVertices.put(X);
					mVertices.put(Y);
					mVertices.put(0f);
				}
				else if(j == 2)
				{
					float Y = (float)Math.sin((X - 0.5f)* mScaleW * 1.6f - mAngle) * 0.7f * (float)Math.sin(mAngleH);
					mVertices.put(X);
					mVertices.put(Y);
					mVertices.put(0f);
				}
			}
		}

		mVertices.position(0);
		mColors.position(0);
	}

	public void Draw(GL10 gl) {
		// Blending stays enabled after Draw returns, so later draws inherit it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	// Blending原公式
		gl.glEnable(GL10.GL_BLEND);		// 打开混合
		
		// 打开设置
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); // 顶点
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY); // 颜色
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY); // 贴图
		gl.glDisable(GL10.GL_TEXTURE_2D);

		// 设置顶点数组
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices); // 顶点数据位置(顶点数组)
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColors); // 顶点颜色数据位置
		gl.glDrawElements(GL10.GL_TRIANGLES, 6 * 29 * 2, GL10.GL_UNSIGNED_SHORT,
				mIndices);

		
	}
}

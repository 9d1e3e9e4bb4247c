/*
 * Checks WimyPlay's rules directly, with no activity or frames: play() deals a table and then
 * overwrites it with JobsTest.setTable, and sweep() moves the light line a column at a time and
 * scans after each step, as the game does. The tests cover hot and popped blocks, scores for
 * larger blocks, the column fill, selection and swap, cooling, and the life limits. The rest check
 * QuadSprite, ParticleEmitter, Numbers and the power-of-two helpers against PhoneGL's record of GL
 * calls.
 */
package com.Obvotec.game.Neon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.jme3.math.Vector3f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static WimyPlay play(int type, int x0, int y0, int w, int h) {
        WimyPlay play = new WimyPlay();
        // Riffle deals the table first, so every cell is set up before setTable overwrites the
        // types.
        play.Riffle();
        JobsTest.setTable(play, type, x0, y0, w, h);
        return play;
    }

    /** Moves the light line over columns 1..last, as the sweep does; true when the last popped. */
    static boolean sweep(WimyPlay play, int last) {
        boolean popped = false;
        for (int line = 1; line <= last; line++) {
            play.SetLightLine(line);
            // Only the last scan's result is kept and returned.
            popped = play.ScanTableLight(0, 0);
        }
        return popped;
    }

    @Test
    public void aBlockIsMarkedHotThenPoppedOnceTheLineHasPassed() {
        WimyPlay play = play(1, 1, 2, 2, 2);
        assertFalse(sweep(play, 2));
        assertEquals(3, play.m_table[1][2].m_state);
        assertEquals(3, play.m_table[2][3].m_state);
        assertEquals(0, play.m_Score);

        play.SetLightLine(3);
        assertTrue(play.ScanTableLight(0, 0));
        assertEquals(2, play.m_table[1][2].m_state);
        assertEquals(2, play.m_table[2][3].m_state);
        assertEquals(4, play.m_Score);
        assertEquals(4, play.m_ClearPiece[1]);
        assertEquals(4, play.mDeadPieceQeque.size());
        assertEquals(Integer.valueOf(4), play.mScoreQueue.pollFirst());
        // Four pieces give no multi-score entry.
        assertNull(play.mMultiScoreQeque.pollFirst());
        assertTrue(play.IsFilling());
    }

    @Test
    public void sixNineAndTwelveOfOneColourScoreTwiceFourAndEightTimes() {
        // {columns, rows, lines swept, score, multi-score level}
        int[][] cases = { { 2, 3, 2, 12, 1 }, { 3, 3, 3, 36, 2 }, { 2, 6, 2, 96, 3 } };
        for (int[] c : cases) {
            WimyPlay play = play(2, 0, 0, c[0], c[1]);
            play.mLifeTime = 0.5f;
            assertTrue(sweep(play, c[2]));
            assertEquals(c[3], play.m_Score);
            assertEquals(c[3], play.m_ClearPieceScore[2]);
            assertEquals(Integer.valueOf(c[4]), play.mMultiScoreQeque.pollFirst());
            // Life gains 0.01 a point, capped at 1: 0.5 plus 0.12 gives 0.62, plus 0.36 gives
            // 0.86, and plus 0.96 is capped at 1.
            assertEquals(Math.min(1f, 0.5f + 0.01f * c[3]), play.GetLifeTime(), 1e-5);
        }
    }

    @Test
    public void eachFillStepClosesTheFirstEmptyCellOfEachColumnUntilNoneIsLeft() {
        WimyPlay play = play(0, 0, 0, 0, 0);
        // Two empty cells in column 0 and one in column 3.
        play.m_table[0][1].m_state = 2;
        play.m_table[0][2].m_state = 2;
        play.m_table[3][4].m_state = 2;
        int above = play.m_table[0][3].m_type;
        // Set by hand, since no pop started the fill.
        play.m_bFilling = true;

        // One entry per column, the first empty row or -1: column 0 at row 1, column 3 at row 4.
        assertArrayEquals(new int[] { 1, -1, -1, 4, -1, -1 }, play.FullTable(0).line);
        assertEquals(2, play.m_table[0][1].m_state);
        assertTrue(play.IsFilling());
        // Column 3 is full after one step; column 0 has two gaps and needs a second step.
        assertArrayEquals(new int[] { 1, -1, -1, -1, -1, -1 }, play.FullTable(0).line);
        // After that step, 0,1 holds the piece from 0,3, two cells away.
        assertEquals(above, play.m_table[0][1].m_type);
        assertEquals(1, play.m_table[0][1].m_state);
        assertTrue(play.IsFilling());
        // All -1: nothing left to fill, and the fill ends.
        assertArrayEquals(new int[] { -1, -1, -1, -1, -1, -1 }, play.FullTable(0).line);
        assertFalse(play.IsFilling());
    }

    @Test
    public void selectingStartsASwapOnlyWithANeighbourOnTheTable() {
        WimyPlay play = play(0, 0, 0, 0, 0);
        // Up, down, left and right, in the order of DIRECTION.values().
        int[][] moves = { { 0, 1 }, { 0, -1 }, { -1, 0 }, { 1, 0 } };
        WimyPlay.DIRECTION[] directions = WimyPlay.DIRECTION.values();
        for (int i = 0; i < moves.length; i++) {
            assertTrue(play.SelectPiece(new PIECE_POSITION(2, 2)));
            assertTrue(play.SelectPiece(new PIECE_POSITION(2 + moves[i][0], 2 + moves[i][1])));
            assertTrue(play.IsSwapping());
            assertEquals(directions[i], play.GetMoveTo());
            // While a swap runs, further selections are refused.
            assertFalse(play.SelectPiece(new PIECE_POSITION(4, 4)));
            play.ClearSelectedPiece();
        }

        assertTrue(play.SelectPiece(new PIECE_POSITION(2, 2)));
        // A second cell that is not a neighbour moves the selection there instead of swapping.
        assertTrue(play.SelectPiece(new PIECE_POSITION(4, 4)));
        assertFalse(play.IsSwapping());
        assertFalse(play.m_table[2][2].m_isSelect);
        assertEquals(4, play.GetSelectPiecePos(0).X);

        // Cells off the table, and a cool piece in state 4, are refused and the selection stays at
        // 4,4.
        assertFalse(play.SelectPiece(new PIECE_POSITION(-1, 3)));
        assertFalse(play.SelectPiece(new PIECE_POSITION(3, 6)));
        play.m_table[3][3].m_state = 4;
        assertFalse(play.SelectPiece(new PIECE_POSITION(3, 3)));
        assertEquals(4, play.GetSelectPiecePos(0).X);
    }

    @Test
    public void coolPieceMarksOnlyTheRestingPiecesOfBlocksAroundTheCell() {
        WimyPlay play = play(1, 4, 4, 2, 2);
        // One corner of the 2x2 block at 4,4 is hot.
        play.m_table[5][5].m_state = 3;
        play.CoolPiece(new PIECE_POSITION(5, 5));
        assertEquals(4, play.m_table[4][4].m_state);
        assertEquals(4, play.m_table[5][4].m_state);
        assertEquals(4, play.m_table[4][5].m_state);
        // The hot piece keeps state 3, and a piece outside the block keeps state 1.
        assertEquals(3, play.m_table[5][5].m_state);
        assertEquals(1, play.m_table[3][4].m_state);

        play.CoolPiece(new PIECE_POSITION(0, 0));
        assertEquals(1, play.m_table[0][0].m_state);
        // Off the table; the test only needs no exception.
        play.CoolPiece(new PIECE_POSITION(6, 0));
    }

    @Test
    public void aSpriteFrameWithNoImageDrawsNothing() {
        PhoneGL gpu = new PhoneGL();
        QuadSprite sprite = new QuadSprite();
        sprite.BindBitmaps(gpu.gl, RuntimeEnvironment.getApplication().getResources(),
                new String[] { "b0001", "nosuchframe" }, 1, 1);
        gpu.calls.clear();
        sprite.Start();
        sprite.Draw();
        sprite.Draw();
        sprite.Draw(1);
        // Of the three draws, only the one that lands on the frame with an image calls
        // glDrawArrays.
        assertEquals(1, gpu.count("glDrawArrays"));
    }

    @Test
    public void continuedEmissionWithNoSpreadStartsItsParticlesAtRest() {
        ParticleSystem system = new ParticleSystem(4);
        ParticleEmitter emitter = system.CreateEmitter();
        // No spread and a zero speed vector.
        emitter.Start(new Vector3f(1, 2, 0), 0, new Vector3f(), 5, 2, true);
        emitter.Emit(system.mParticles, 1000);
        assertTrue(system.mParticles[3].IsAlive());
        // The last of the four particles is alive after 1000 ms and still has speed 0.
        assertEquals(0f, system.mParticles[3].mSpeed.length(), 0);
    }

    @Test
    public void lifeStaysWithinZeroAndOneAndOnlyADropBelowZeroEndsTheRun() {
        WimyPlay play = play(0, 0, 0, 0, 0);
        play.m_Score = 50;
        play.m_SurivalHighScore = 20;
        play.ChangeLifeTime(0.5f);
        // Life is capped at 1.
        assertEquals(1f, play.GetLifeTime(), 0);

        play.ChangeLifeTime(-1f);
        assertEquals(0f, play.GetLifeTime(), 0);
        // Dropping to exactly 0 clamps life there but does not end the run, and the best score is
        // untouched.
        assertTrue(play.SelectPiece(new PIECE_POSITION(1, 1)));
        assertEquals(20, play.m_SurivalHighScore);

        // A drop below zero ends the run: the best score takes the score of 50 and selection is
        // refused.
        play.ChangeLifeTime(-0.1f);
        assertEquals(0f, play.GetLifeTime(), 0);
        assertEquals(50, play.m_SurivalHighScore);
        assertFalse(play.SelectPiece(new PIECE_POSITION(1, 2)));

        play.m_Score = 10;
        play.ChangeLifeTime(-0.1f);
        // A lower score never lowers the best score.
        assertEquals(50, play.m_SurivalHighScore);
    }

    @Test
    public void numbersDrawTheirDigitsInOrderBothWays() {
        PhoneGL gpu = new PhoneGL();
        Numbers numbers = new Numbers();
        // Texture 100+d stands for digit d.
        numbers.SetTextures(new int[] { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109 });
        // Each row gives the number and then its digits' textures, most significant first: 305
        // gives 103, 100, 105 in one order and 105, 100, 103 in the other.
        int[][] cases = { { 0, 100 }, { 7, 107 }, { 10, 101, 100 }, { 305, 103, 100, 105 } };
        for (int[] c : cases) {
            Integer[] leftToRight = new Integer[c.length - 1];
            Integer[] rightToLeft = new Integer[c.length - 1];
            for (int i = 1; i < c.length; i++) {
                leftToRight[i - 1] = c[i];
                rightToLeft[c.length - 1 - i] = c[i];
            }
            gpu.calls.clear();
            numbers.DrawNumber(gpu.gl, c[0], 0, 0, 0, true, false);
            assertEquals(Arrays.asList(leftToRight), gpu.boundTextures());
            gpu.calls.clear();
            numbers.DrawNumber(gpu.gl, c[0], 0, 0, 0, false, false);
            assertEquals(Arrays.asList(rightToLeft), gpu.boundTextures());
        }
    }

    @Test
    public void powersOfTwo() {
        // nextPowerOf2 rounds up and prevPowerOf2 rounds down; both keep an exact power such as
        // 64.
        assertEquals(128, GLRenderView.nextPowerOf2(100));
        assertEquals(64, GLRenderView.nextPowerOf2(64));
        assertEquals(64, GLRenderView.prevPowerOf2(100));
        assertEquals(64, GLRenderView.prevPowerOf2(64));
        assertTrue(GLRenderView.isPowerOf2(64));
        assertFalse(GLRenderView.isPowerOf2(100));
    }
}

/*
 * End-to-end checks of the game as a player meets it, run under Robolectric through a Phone
 * harness. Each test makes a Phone, gives it a surface when the game must be loaded, clicks the
 * layout's buttons or touches cells, steps whole frames, and then checks the game state, which
 * panels are shown, the table, the score and the life. A table exists only after the surface is
 * made and newgame is clicked, so table tests start from playing(). setTable is shared with
 * RulesTest, which checks the same rules without the activity.
 */
package com.Obvotec.game.Neon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.Obvotec.game.Neon.WimyView.EGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** One test a job, each driven through the phone the way a player drives the game. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** Types (x + 2y) % 4 form no 2x2 block; the rectangle given is set to one type. */
    static void setTable(WimyPlay play, int type, int x0, int y0, int w, int h) {
        // Every cell is written, so nothing from the dealt table is left.
        for (int x = 0; x < WimyView.TABLE_SIZE; x++)
            for (int y = 0; y < WimyView.TABLE_SIZE; y++) {
                boolean in = x >= x0 && x < x0 + w && y >= y0 && y < y0 + h;
                // In the pattern, any 2x2 block holds four different types. Cells x,y to x+1,y+1
                // take v, v+1, v+2 and v+3 mod 4; for the block at 0,0 that is 0, 1, 2 and 3. A
                // zero-width or zero-height rectangle leaves the pattern alone.
                play.m_table[x][y].m_type = in ? type : (x + 2 * y) % 4;
                // State 1 on every cell, so no state 3 (hot) or 4 (cool) from earlier frames
                // carries into the test.
                play.m_table[x][y].m_state = 1;
            }
    }

    static Phone playing() {
        Phone phone = new Phone().surface();
        phone.click(phone.wimy.findViewById(R.id.newgame));
        // Sixteen frames give the MenuToPlay animation time to end in Play.
        phone.frames(16);
        assertEquals(EGameState.Play, phone.view.mEGameState);
        return phone;
    }

    /** Frames until the game reaches the state, at most n. */
    static void framesUntil(Phone phone, EGameState state, int n) {
        for (int i = 0; i < n && phone.view.mEGameState != state; i++)
            phone.frames(1);
        assertEquals(state, phone.view.mEGameState);
    }

    static void toResult(Phone phone) {
        // Almost no life is left, so two frames of drain take it below zero and end the run.
        phone.view.mWimy.mLifeTime = 0.001f;
        phone.frames(2);
        assertEquals(EGameState.Result, phone.view.mEGameState);
    }

    @Test
    public void launchShowsTheMenuAndLoadingUntilTheSurfaceIsMade() {
        // The best score is stored before the Phone is made, so the one read at launch must come
        // from the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences(Wimy.GAME_INFO, 0).edit()
                .putInt(Wimy.GAME_SURVIVALHIGHSCORE, 42).commit();
        Phone phone = new Phone();
        assertTrue(phone.shown(R.id.gamemenu));
        assertTrue(phone.shown(R.id.gameloading));
        // Only the menu and the loading panel show before the surface exists.
        assertFalse(phone.shown(R.id.gamestatus) || phone.shown(R.id.gamepause)
                || phone.shown(R.id.gamehelp) || phone.shown(R.id.gameresult));
        assertEquals(42, phone.view.mWimy.m_SurivalHighScore);
        phone.surface();
        assertFalse(phone.shown(R.id.gameloading));
        phone.frames(3);
        assertEquals(EGameState.Menu, phone.view.mEGameState);
        // The menu is drawn through GL, so at least one glDrawArrays call is recorded.
        assertTrue(phone.gpu.count("glDrawArrays") > 0);
    }

    @Test
    public void newGameWaitsForTheLoadThenAnimatesIntoPlay() {
        Phone phone = new Phone();
        // Clicked before the surface exists, newgame changes nothing.
        phone.click(phone.wimy.findViewById(R.id.newgame));
        assertTrue(phone.shown(R.id.gamemenu));
        assertEquals(EGameState.Menu, phone.view.mEGameState);

        phone.surface();
        // A stale score, so the new game is seen to reset it to 0.
        phone.view.mWimy.m_Score = 9;
        phone.click(phone.wimy.findViewById(R.id.newgame));
        assertFalse(phone.shown(R.id.gamemenu));
        assertTrue(phone.shown(R.id.gamestatus));
        // The panels switch on the click, but the state changes only on the next frame.
        phone.frames(1);
        assertEquals(EGameState.MenuToPlay, phone.view.mEGameState);
        framesUntil(phone, EGameState.Play, 20);
        assertEquals(0, phone.view.mWimy.m_Score);
    }

    @Test
    public void helpOpensOnlyAfterTheLoadAndCloses() {
        Phone phone = new Phone();
        phone.click(phone.wimy.findViewById(R.id.helpbutton));
        // Help is ignored until the game has loaded.
        assertFalse(phone.shown(R.id.gamehelp));
        phone.surface();
        phone.click(phone.wimy.findViewById(R.id.helpbutton));
        assertTrue(phone.shown(R.id.gamehelp));
        // Clicking the dialog itself closes it.
        phone.click(phone.wimy.findViewById(R.id.helpdialog));
        assertFalse(phone.shown(R.id.gamehelp));
    }

    @Test
    public void dragOntoANeighbourSwapsTheTwoAndCoolsTheBlockFormed() {
        Phone phone = playing();
        WimyPlay play = phone.view.mWimy;
        // The plain pattern, then three type-0 pieces around 1,1 and a fourth at 2,1, so that
        // moving 2,1 into 1,1 completes a 2x2 block of type 0 at 0,0.
        setTable(play, 0, 0, 0, 0, 0);
        play.m_table[0][0].m_type = 0;
        play.m_table[1][0].m_type = 0;
        play.m_table[0][1].m_type = 0;
        play.m_table[2][1].m_type = 0;
        // The pattern's type at 1,1, which should end up at 2,1 after the swap.
        int moved = play.m_table[1][1].m_type;

        // Dragging from 2,1 to its left neighbour 1,1.
        phone.touch(MotionEvent.ACTION_DOWN, 2, 1);
        phone.touch(MotionEvent.ACTION_MOVE, 1, 1);
        phone.touch(MotionEvent.ACTION_UP, 1, 1);
        // Three frames in, the swap is still running and 1,1 still holds its old type.
        phone.frames(3);
        assertTrue(play.IsSwapping());
        assertEquals(moved, play.m_table[1][1].m_type);
        phone.frames(3);
        assertFalse(play.IsSwapping());
        assertEquals(0, play.m_table[1][1].m_type);
        assertEquals(moved, play.m_table[2][1].m_type);
        // The four pieces of the new block are all in state 4, the state CoolPiece gives.
        for (int[] c : new int[][] { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 } })
            assertEquals(4, play.m_table[c[0]][c[1]].m_state);
        // The piece moved out of the block stays in state 1.
        assertEquals(1, play.m_table[2][1].m_state);
    }

    @Test
    public void theLightLinePopsABlockScoresItAndRefillsTheTable() {
        Phone phone = playing();
        WimyPlay play = phone.view.mWimy;
        // A 2x2 block of type 1 in columns 2 and 3, rows 0 and 1; nothing else forms a block.
        setTable(play, 1, 2, 0, 2, 2);
        boolean hot = false;
        for (int i = 0; i < 200 && play.m_Score == 0; i++) {
            float life = play.GetLifeTime();
            phone.frames(1);
            // Records whether a corner of the block turned hot while the line moved over it.
            hot |= play.m_table[2][0].m_state == 3;
            if (play.m_Score > 0)
                assertEquals(life + 0.04f - 0.0008f, play.GetLifeTime(), 1e-4);
        }
        assertTrue(hot);
        assertEquals(4, play.m_Score);
        // m_ClearPiece counts cleared pieces by type, here four of type 1.
        assertEquals(4, play.m_ClearPiece[1]);
        assertTrue(phone.sounds().wasResourcePlayed(R.raw.pop1));
        // One playing sprite for each popped piece.
        int sprites = 0;
        for (Sprite sprite : phone.view.mSpriteSystem.mSprites)
            sprites += sprite.mPlay ? 1 : 0;
        assertEquals(4, sprites);

        // Frames until both the table's fill and the view's fill flag are done, at most 100.
        for (int i = 0; i < 100 && (play.IsFilling() || phone.view.m_fillpiece); i++)
            phone.frames(1);
        assertFalse(play.IsFilling());
        for (int x = 0; x < WimyView.TABLE_SIZE; x++)
            for (int y = 0; y < WimyView.TABLE_SIZE; y++) {
                // After the fill, no cell is left in state 2 and every type is one of the four.
                assertTrue(play.m_table[x][y].m_state != 2);
                assertTrue(play.m_table[x][y].m_type >= 0 && play.m_table[x][y].m_type < 4);
            }

        // Six of one colour pop with the x2 text, which grows to 1.5 and shrinks back to 1.
        setTable(play, 1, 2, 0, 2, 3);
        for (int i = 0; i < 300 && play.m_Score == 4; i++)
            phone.frames(1);
        // 4 from before plus 12, which is six pieces at twice their value.
        assertEquals(16, play.m_Score);
        // The first particle of the first x2 text system.
        Particle text = phone.view.mParticleMult[0].mParticles[0];
        float least = text.mScale;
        for (int i = 0; i < 100 && text.IsAlive(); i++) {
            phone.frames(1);
            least = Math.min(least, text.mScale);
        }
        assertFalse(text.IsAlive());
        assertEquals(1f, least, 0.05f);
    }

    @Test
    public void whenLifeRunsOutTheResultShowsAndTheBestScoreRises() {
        Phone phone = playing();
        WimyPlay play = phone.view.mWimy;
        // A block pops early so the score rises above the high score of 1 before life drains to
        // zero.
        setTable(play, 2, 0, 0, 2, 2);
        play.m_SurivalHighScore = 1;
        // Life runs out by drain alone; up to 1500 frames.
        framesUntil(phone, EGameState.Result, 1500);
        assertTrue(play.m_Score > 1);
        assertEquals(play.m_Score, play.m_SurivalHighScore);
        assertTrue(phone.shown(R.id.gameresult));
        assertFalse(phone.shown(R.id.gamestatus));
        phone.frames(1);
        // Result stays put on later frames.
        assertEquals(EGameState.Result, phone.view.mEGameState);
    }

    @Test
    public void pauseFreezesLifeAndResumeGoesOn() {
        Phone phone = playing();
        phone.click(phone.wimy.findViewById(R.id.pause));
        assertTrue(phone.shown(R.id.gamepause));
        assertEquals(EGameState.Pause, phone.view.mEGameState);
        float life = phone.view.mWimy.GetLifeTime();
        phone.frames(20);
        // Not one frame of drain while paused; the tolerance is 0.
        assertEquals(life, phone.view.mWimy.GetLifeTime(), 0);

        phone.click(phone.wimy.findViewById(R.id.resumebutton));
        assertFalse(phone.shown(R.id.gamepause));
        assertTrue(phone.shown(R.id.gamestatus));
        phone.frames(1);
        assertEquals(EGameState.Play, phone.view.mEGameState);
        // After one resumed frame, life has started to drain again.
        assertTrue(phone.view.mWimy.GetLifeTime() < life);
    }

    @Test
    public void restartFromPauseOrResultDealsANewTable() {
        Phone phone = playing();
        WimyPlay play = phone.view.mWimy;
        // The plain pattern, so any cell unlike it shows that restart dealt a new table.
        setTable(play, 0, 0, 0, 0, 0);
        play.m_Score = 30;
        play.mLifeTime = 0.1f;
        phone.click(phone.wimy.findViewById(R.id.pause));
        phone.click(phone.wimy.findViewById(R.id.gamepause).findViewById(R.id.restartbutton));
        assertEquals(0, play.m_Score);
        // Restart puts life back to exactly 1.
        assertEquals(1.0f, play.GetLifeTime(), 0);
        assertFalse(phone.shown(R.id.gamepause));
        assertTrue(phone.shown(R.id.gamestatus));
        boolean dealt = false;
        for (int x = 0; x < WimyView.TABLE_SIZE; x++)
            for (int y = 0; y < WimyView.TABLE_SIZE; y++)
                dealt |= play.m_table[x][y].m_type != (x + 2 * y) % 4;
        assertTrue(dealt);
        phone.frames(1);
        assertEquals(EGameState.Play, phone.view.mEGameState);

        play.m_Score = 30;
        toResult(phone);
        phone.click(phone.wimy.findViewById(R.id.gameresult).findViewById(R.id.restartbutton));
        assertEquals(0, play.m_Score);
        assertFalse(phone.shown(R.id.gameresult));
        assertEquals(EGameState.Play, phone.view.mEGameState);
        // A select works again, so the new run takes input.
        assertTrue(play.SelectPiece(new PIECE_POSITION(5, 5)));
    }

    @Test
    public void quitFromPauseAndMenuFromResultAnimateBackToTheMenu() {
        Phone phone = playing();
        // Part of the life is spent, so the next new game is seen to refill it to 1.
        phone.view.mWimy.mLifeTime = 0.2f;
        phone.click(phone.wimy.findViewById(R.id.pause));
        phone.click(phone.wimy.findViewById(R.id.quit));
        assertTrue(phone.shown(R.id.gamemenu));
        assertFalse(phone.shown(R.id.gamepause) || phone.shown(R.id.gamestatus));
        phone.frames(1);
        // Quit animates through ResultToMenu before Menu.
        assertEquals(EGameState.ResultToMenu, phone.view.mEGameState);
        framesUntil(phone, EGameState.Menu, 20);

        phone.click(phone.wimy.findViewById(R.id.newgame));
        framesUntil(phone, EGameState.Play, 20);
        assertEquals(1.0f, phone.view.mWimy.GetLifeTime(), 0.001f);
        toResult(phone);
        phone.click(phone.wimy.findViewById(R.id.menubutton));
        assertTrue(phone.shown(R.id.gamemenu));
        assertFalse(phone.shown(R.id.gameresult));
        framesUntil(phone, EGameState.Menu, 20);
    }

    @Test
    public void theSoundButtonTogglesItsImageAndSilencesThePops() {
        Phone phone = playing();
        ImageView sound = (ImageView) phone.wimy.findViewById(R.id.sound);
        phone.click(phone.wimy.findViewById(R.id.pause));
        // Sound is toggled while paused.
        phone.click(sound);
        assertFalse(phone.view.mSoundTriger);
        assertEquals(R.drawable.soundoffbutton, shadowOf(sound.getDrawable()).getCreatedFromResId());
        phone.click(phone.wimy.findViewById(R.id.resumebutton));

        WimyPlay play = phone.view.mWimy;
        // A 2x2 block of type 3 at 0,0 pops while sound is off.
        setTable(play, 3, 0, 0, 2, 2);
        for (int i = 0; i < 200 && play.m_Score == 0; i++)
            phone.frames(1);
        assertEquals(4, play.m_Score);
        // No pop3 sound was played with sound off.
        assertFalse(phone.sounds().wasResourcePlayed(R.raw.pop3));

        phone.click(sound);
        assertTrue(phone.view.mSoundTriger);
        assertEquals(R.drawable.soundbutton, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theBestScoreSurvivesARestartOfTheApp() {
        Phone phone = playing();
        phone.view.mWimy.m_SurivalHighScore = 77;
        // The activity is paused and stopped, and a new Phone must read back 77.
        phone.controller.pause().stop();
        assertEquals(77, new Phone().view.mWimy.m_SurivalHighScore);
    }

    @Test
    public void pauseResumeStopAndDestroyEndTheGlThread() throws InterruptedException {
        Phone phone = new Phone().surface();
        // The GL thread is read by reflection, since the view keeps it in a private field.
        Thread glThread = ReflectionHelpers.getField(phone.view, "mGLThread");
        assertTrue(glThread.isAlive());
        // A full lifecycle to destroy; the thread gets up to five seconds to end.
        phone.controller.pause().resume().pause().stop().destroy();
        glThread.join(5000);
        assertFalse(glThread.isAlive());
    }
}

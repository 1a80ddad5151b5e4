/*
 * Tests the props panel that the pound key opens (phase 6) and four props: swapping a card with an
 * opponent, peeking at a hand, discarding a card and restarting the countdown. One game is shared
 * and tests run in name order. Before each test the player is brought to their turn and
 * actionTimer is set to 0. The props used in test2 to test5 stay marked used, which test6 relies
 * on before resetState clears them.
 */
package game_Package;

import static game_Package.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// 道具：面板、换牌、看牌、弃牌、加时，每局每种一次
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PropsTest {
	static BattleCanvas game;

	@BeforeClass
	public static void startGame() {
		game = newGame();
	}

	@Before
	public void playersTurn() {
		toPlayerTurn();
		// Restarts the countdown so the turn cannot run out during the test.
		game.actionTimer = 0;
	}

	// 打开面板，选第cell格并使用
	static void use(int cell) {
		press(Canvas.KEY_POUND);
		assertEquals(6, BattleCanvas.phase);
		// Cells are numbered from 1 in a grid three wide, so cell 5 takes one RIGHT and one DOWN,
		// matching cursorPos 5 in test1.
		for (int i = 0; i < (cell - 1) % 3; i++) {
			press(RIGHT);
		}
		for (int i = 0; i < (cell - 1) / 3; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	// 工具动画播放中按键提前结束，回到出牌
	static void finishTool() {
		assertEquals(14, BattleCanvas.phase);
		// Waits until the tool animation has started (delay > 0) before LEFT cuts it short.
		waitFor(() -> game.delay > 0, 2000);
		press(LEFT);
		waitFor(() -> BattleCanvas.phase == 4, 2000);
		assertEquals(0, game.currentPlayer);
	}

	@Test
	public void test1PanelMovesByKeysAndTouchAndCloses() {
		press(Canvas.KEY_POUND);
		assertEquals(6, BattleCanvas.phase);
		assertEquals(1, game.cursorPos);
		assertNotNull(LandlordCanvas.s_images[4]);
		press(RIGHT);
		press(DOWN);
		assertEquals(5, game.cursorPos);
		// Position of the panel cursor sprite on cell 5.
		assertEquals(120, LandlordCanvas.sprites[4].posX);
		assertEquals(173, LandlordCanvas.sprites[4].posY);
		// A tap on the first cell moves the cursor there and starts the description marquee.
		tap(77, 131);
		assertEquals(1, game.cursorPos);
		assertTrue(LandlordCanvas.marqueeWidth > 0);
		press(Canvas.KEY_POUND);
		assertEquals(4, BattleCanvas.phase);
		press(Canvas.KEY_POUND);
		// Both the pound key and the right soft key close the panel back to phase 4.
		press(RSOFT);
		assertEquals(4, BattleCanvas.phase);
	}

	@Test
	public void test2SwapTradesACardWithTheChosenOpponent() {
		// The counts are cloned so the test can check that a swap leaves every hand size
		// unchanged.
		int[] counts = game.cardCounts.clone();
		byte mine = game.hands[0][0];
		use(1);
		assertEquals(9, BattleCanvas.phase);
		press(LEFT);
		// LEFT picks seat 2. FIRE in phase 10 then gives away the first card, hands[0][0].
		assertEquals(2, game.targetSeat);
		waitFor(() -> BattleCanvas.phase == 10, 2000);
		press(FIRE);
		assertArrayEquals(counts, game.cardCounts);
		boolean moved = false;
		for (int i = 0; i < counts[2]; i++) {
			moved |= game.hands[2][i] == mine;
			if (i > 0) {
				// The receiving hand must stay sorted by descending rank after the card is
				// inserted.
				assertTrue(BattleCanvas.rank(game.hands[2][i - 1]) >= BattleCanvas.rank(game.hands[2][i]));
			}
		}
		assertTrue(moved);
		finishTool();
	}

	@Test
	public void test3PeekShowsTheOpponentsHandWhileTheToolPlays() {
		use(2);
		tap(200, 100); // 右边的对手
		assertEquals(1, game.targetSeat);
		waitFor(() -> BattleCanvas.phase == 14, 2000);
		finishTool();
	}

	@Test
	public void test4DiscardDropsTheChosenCard() {
		int n = game.cardCounts[0];
		byte second = game.hands[0][1];
		use(3);
		assertTrue(game.discarding);
		// RIGHT moves to the second card, which is the one FIRE discards.
		press(RIGHT);
		press(FIRE);
		assertEquals(n - 1, game.cardCounts[0]);
		for (int i = 0; i < n - 1; i++) {
			assertNotEquals(second, game.hands[0][i]);
		}
		finishTool();
	}

	@Test
	public void test5ExtraTimeRestartsTheCountdown() {
		game.actionTimer = 200;
		use(4);
		// The timer was 200, and the prop restarts it below 10.
		assertTrue(game.actionTimer < 10);
		finishTool();
	}

	@Test
	public void test6EachPropOnceARoundAndBackNextRound() {
		use(1);
		// With all four props used, choosing a cell leaves the panel open (phase 6).
		assertEquals(6, BattleCanvas.phase);
		assertTrue(game.propUsed[0] && game.propUsed[1] && game.propUsed[2] && game.propUsed[3]);
		press(RSOFT);
		game.resetState();
		assertFalse(game.propUsed[0] || game.propUsed[1] || game.propUsed[2] || game.propUsed[3]);
	}
}

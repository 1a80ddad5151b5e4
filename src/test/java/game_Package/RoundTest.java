/*
 * Plays one round from startup through the UI, checking the deal, bidding, card selection by keys
 * and touch, the hint, the countdown, scoring, the save and the next deal. Tests share one game
 * and run in name order, each continuing from where the last left off.
 */
package game_Package;

import static game_Package.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// 一整局：发牌、叫分、出牌、提示、倒计时、结算和下一局，都从开机开始像用户一样操作
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {
	static BattleCanvas game;

	@BeforeClass
	public static void startGame() {
		game = newGame();
	}

	@Test
	public void test1TenantsWalkInAndTheDeckIsDealtSorted() {
		// Sprites 22 and 23 must have reached these x limits once the game is shown.
		assertTrue(LandlordCanvas.sprites[22].posX <= 200 && LandlordCanvas.sprites[23].posX <= 40);
		// Three hands of 17 plus three bottom cards fill 54 slots. If every byte 0..53 is seen,
		// the deck was dealt in full with no repeats.
		boolean[] seen = new boolean[54];
		for (int s = 0; s < 3; s++) {
			assertEquals(17, game.cardCounts[s]);
			for (int i = 0; i < 17; i++) {
				seen[game.hands[s][i]] = true;
			}
		}
		for (int i = 0; i < 3; i++) {
			seen[game.bottomCards[i]] = true;
		}
		for (int i = 0; i < 54; i++) {
			assertTrue(seen[i]);
		}
		// The player's hand is held in descending rank order.
		for (int i = 1; i < 17; i++) {
			assertTrue(BattleCanvas.rank(game.hands[0][i - 1]) >= BattleCanvas.rank(game.hands[0][i]));
		}
	}

	@Test
	public void test2BiddingByTouchMakesALandlordWithTheBottomCards() {
		// If bidding is still open on seat 0's turn, the tap bids 3.
		waitFor(() -> BattleCanvas.phase == 4 || game.bidTurn == 0, 10000);
		if (BattleCanvas.phase == 2) {
			tap(157, 172); // 3分
		}
		waitFor(() -> BattleCanvas.phase == 4, 10000);
		assertFalse(game.bidActive);
		// The landlord holds 17 + 3 = 20 cards, and found counts each bottom card once, so it must
		// reach 3.
		assertEquals(20, game.cardCounts[game.landlord]);
		int found = 0;
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 3; j++) {
				found += game.hands[game.landlord][i] == game.bottomCards[j] ? 1 : 0;
			}
		}
		assertEquals(3, found);
		// The stake equals the landlord's bid.
		assertEquals(game.bids[game.landlord], game.stake);
	}

	@Test
	public void test3CursorSelectionAndIllegalHandsRefused() {
		waitFor(() -> BattleCanvas.phase == 4 && game.currentPlayer == 0, 30000);
		game.handCursor = 0;
		// RIGHT is held for 10 frames without release, so key repeat must move the cursor more
		// than two places.
		LandlordCanvas.instance.keyPressed(RIGHT);
		frames(10);
		LandlordCanvas.instance.keyReleased(RIGHT);
		frames(2);
		assertTrue("a held key repeats", game.handCursor > 2);
		press(UP);
		assertEquals(1, game.selected[game.handCursor]);
		press(DOWN);
		assertEquals(0, game.selected[game.handCursor]);
		// 点最左和最右的牌：点数不同的两张不能出
		int n = game.cardCounts[0];
		// Cards are centred on x 120, 8 px apart. With n = 17, x0 = 120 - (9 << 3) - 2 = 46.
		int x0 = 120 - ((n + 1) / 2 << 3) - 2;
		tap(x0 + 2, 270);
		// The last card shows its full image width, so a tap at its right edge still hits it.
		tap(x0 + 8 * (n - 1) + LandlordCanvas.cardImage.getWidth() - 1, 270); // 最后一张的右边缘
		assertEquals(1, game.selected[0]);
		assertEquals(1, game.selected[n - 1]);
		press(FIRE);
		assertEquals(0, game.currentPlayer);
		assertEquals(n, game.cardCounts[0]);
		assertEquals(1, game.selected[0]);
		press(Canvas.KEY_NUM0);
	}

	@Test
	public void test4HintSelectsWhatTheSearchWouldPlay() {
		// choose(0) is called before the hint, and the ranks the hint selects must match it
		// exactly, or nothing is selected when it returns null.
		int[] take = game.choose(0);
		press(Canvas.KEY_NUM0);
		int[] chosen = new int[15];
		for (int i = 0; i < game.cardCounts[0]; i++) {
			if (game.selected[i] != 0) {
				chosen[BattleCanvas.rank(game.hands[0][i])]++;
			}
		}
		assertArrayEquals(take == null ? new int[15] : take, chosen);
	}

	@Test
	public void test5CountdownRestartsOnSelectionAndPlaysAtZero() {
		frames(10);
		// After 10 frames the timer is above 5, and selecting a card restarts it lower.
		int before = game.actionTimer;
		assertTrue(before > 5);
		press(UP);
		assertTrue(game.actionTimer < before);
		press(DOWN);
		int n = game.cardCounts[0];
		boolean leading = game.attackMode;
		// The timer is set near its limit. When leading, the game plays for the player and the
		// count drops. When following, the turn passes with the count unchanged.
		game.actionTimer = 235;
		waitFor(() -> game.currentPlayer != 0 || BattleCanvas.phase != 4, 3000);
		assertTrue(leading ? game.cardCounts[0] < n : game.cardCounts[0] == n);
	}

	@Test
	public void test6PlayToTheResultThenTheNextRoundDeals() throws Exception {
		int worth = game.scores[0];
		assertTrue(playToResult());
		assertEquals(5, BattleCanvas.phase);
		int stake = game.stake;
		int change = BattleCanvas.roundScore;
		boolean lordWon = game.cardCounts[game.landlord] == 0;
		// The landlord's score changes by twice the stake and a farmer's by the stake. For
		// example, with stake 3 a player-landlord who loses gets -6.
		assertEquals(game.landlord == 0 ? (lordWon ? 2 : -2) * stake : (lordWon ? -1 : 1) * stake, change);
		assertEquals(worth + change, game.scores[0]);
		assertEquals(game.scores[0], savedWorth());
		waitFor(() -> BattleCanvas.animStep >= 45, 10000); // 结算画面停留45帧
		press(FIRE);
		waitFor(() -> BattleCanvas.phase == 11, 2000);
		waitFor(() -> BattleCanvas.phase == 2, 15000);
		assertEquals(17, game.cardCounts[0]);
		// A new round starts with landlord set to -1, meaning no landlord chosen yet.
		assertEquals(-1, game.landlord);
	}

	@Test
	public void test7TheNextResultBannerOpensFully() {
		toPlayerTurn();
		playToResult();
		// bannerX reaching 240, the screen width, shows that the result banner opened fully.
		waitFor(() -> LandlordCanvas.bannerX >= 240, 3000);
	}
}

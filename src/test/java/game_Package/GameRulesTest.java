/*
 * JUnit tests of the round rules in BattleCanvas that call bid(), playSelected(), pass() and
 * endRound() directly instead of using key input. All tests share one BattleCanvas, taken from
 * LandlordCanvas.gameState after toMenu() runs once. Each test starts from resetState() plus
 * deal(). Because deal() picks random hands and a random first bidder, the tests pass explicit
 * seats to bid() and overwrite hands where a fixed hand is needed.
 */
package game_Package;

import static game_Package.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// 叫分、重新发牌、加倍、结算和轮转的规则，在主菜单下直接调用牌局
public class GameRulesTest {
	static BattleCanvas game;

	@BeforeClass
	public static void startPhone() {
		toMenu();
		game = LandlordCanvas.gameState;
	}

	@Before
	public void newDeal() {
		// resetState() only sets up phase 0, where the deal waits for the entrance walk, so deal()
		// is called directly to get hands at once.
		game.resetState();
		game.deal();
	}

	@Test
	public void biddingEndsOnThreeOrTwoPassesAfterABidAndAllPassingRedeals() {
		game.bid(0, 1);
		game.bid(1, 2);
		game.bid(2, 0);
		assertTrue(game.bidActive);
		// This second pass after seat 1's bid of 2 ends bidding: seat 1 takes the bottom cards (17
		// + 3 = 20) and leads at stake 2.
		game.bid(0, 0);
		assertEquals(1, game.landlord);
		assertEquals(2, game.stake);
		assertEquals(20, game.cardCounts[1]);
		assertEquals(4, BattleCanvas.phase);
		assertEquals(1, game.currentPlayer);
		assertTrue(game.attackMode);

		newDeal();
		game.bid(2, 0);
		game.bid(0, 1);
		game.bid(1, 0);
		// Seat 2's repeat pass is the second pass after seat 0's bid of 1, so seat 0 becomes
		// landlord.
		game.bid(2, 0); // 已不叫的一家不能再叫
		assertEquals(0, game.landlord);

		newDeal();
		game.bid(1, 3);
		assertEquals(1, game.landlord);
		assertEquals(3, game.stake);

		newDeal();
		byte[] before = game.hands[0].clone();
		game.bid(0, 0);
		game.bid(1, 0);
		game.bid(2, 0);
		assertEquals(-1, game.landlord);
		assertTrue(game.bidActive);
		assertEquals(-1, game.bids[0]);
		assertEquals(17, game.cardCounts[0]);
		// Three passes with no bid redeal: bids return to -1 and the player holds 17 freshly
		// shuffled cards.
		assertFalse(java.util.Arrays.equals(before, game.hands[0]));
	}

	@Test
	public void bombsDoubleTheStakeAndTheWorthMovesBySide() {
		game.bid(0, 2);
		game.bid(1, 0);
		game.bid(2, 0);
		// 玩家首出一个炸弹
		game.hands[0] = new byte[] { 0, 13, 26, 39, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 17 };
		game.selected[0] = game.selected[1] = game.selected[2] = game.selected[3] = 1;
		assertTrue(game.playSelected());
		assertEquals(7, BattleCanvas.lastHandType);
		assertTrue(LandlordCanvas.endPending);
		assertEquals(4, game.stake);
		int worth = game.scores[0];
		game.endRound(0);
		// The bomb doubled stake 2 to 4, and the player as winning landlord gets 2 × 4 = 8.
		assertEquals(8, BattleCanvas.roundScore);
		assertEquals(worth + 8, game.scores[0]);
		assertEquals(5, BattleCanvas.phase);
		assertEquals(0, BattleCanvas.lordSeat);

		newDeal();
		game.bid(1, 3);
		worth = game.scores[0];
		game.endRound(1);
		assertEquals(-3, BattleCanvas.roundScore);
		// The player is a farmer: −3 when landlord seat 1 wins and +3 when seat 2 wins, so worth
		// returns to its starting value.
		game.endRound(2);
		assertEquals(worth, game.scores[0]);
	}

	@Test
	public void twoPassesGiveTheLeadBackAndAWeakHandIsRefused() {
		game.bid(0, 3);
		// The hand is sorted high to low, so index 0 holds the highest card, and any single beats
		// an empty table.
		game.selected[0] = 1; // 最大的一张
		assertTrue(game.playSelected());
		assertEquals(1, game.currentPlayer);
		assertFalse(game.attackMode);
		game.pass(1);
		game.pass(2);
		assertEquals(0, game.currentPlayer);
		assertTrue(game.attackMode);
		// 最小的一张压不过桌上的2
		game.attackMode = false;
		game.lastHand = BattleCanvas.analyse(HandRulesTest.ranks(12));
		game.selected[game.cardCounts[0] - 1] = 1;
		assertFalse(game.playSelected());
		// A refused play leaves the selection in place.
		assertEquals(1, game.selected[game.cardCounts[0] - 1]);
	}
}

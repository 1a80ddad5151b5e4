/*
 * Unit tests for the card rules in BattleCanvas and CardHandAnalyzer, run without the emulator:
 * how analyse classifies a hand, how beats compares two plays, how arrangeMelds splits straights,
 * which play choose picks, and what bidStrength gives. The helpers work from rank numbers 0..14.
 * ranks turns them into the 15-slot count array that analyse reads, hand turns them into sorted
 * card bytes, and table sets up a BattleCanvas with one seat's hand and the last play. A seeded
 * random test then runs choose on 300 deals.
 */
package game_Package;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

// 牌型、大小和对手的出牌搜索
public class HandRulesTest {
	// 点数：3..10 J Q K A 2 小王 大王 记为 0..14
	static int[] ranks(int... r) {
		// One slot per rank and repeats add up, so ranks(5, 5) gives c[5] == 2.
		int[] c = new int[15];
		for (int x : r) {
			c[x]++;
		}
		return c;
	}

	static byte[] hand(int... r) { // 每个点数取一张还没用过的花色
		byte[] h = new byte[r.length];
		int[] used = new int[15];
		for (int i = 0; i < r.length; i++) {
			// Ranks 13 and 14 map to bytes 52 and 53. Any other rank is offset by 13 for each
			// earlier copy of it, so hand(5, 5) yields bytes 5 and 18 before sorting.
			h[i] = (byte) (r[i] >= 13 ? r[i] + 39 : r[i] + 13 * used[r[i]]++);
		}
		// sortHand puts the bytes in the order the game keeps a hand in, so choose and the
		// analyzer see the same layout as after a real deal.
		BattleCanvas.sortHand(h, h.length);
		return h;
	}

	/**
	 * info[0] is the type and info[1] is the main rank. Type 0 means the hand is refused, so the
	 * main rank is compared only for legal hands.
	 */
	static void type(int expected, int main, int... r) {
		int[] info = BattleCanvas.analyse(ranks(r));
		assertEquals("type of " + java.util.Arrays.toString(r), expected, info[0]);
		if (expected != 0) {
			assertEquals("main of " + java.util.Arrays.toString(r), main, info[1]);
		}
	}

	@Test
	public void everyHandTypeIsRecognised() {
		type(1, 14, 14);
		type(2, 5, 5, 5);
		type(3, 0, 0, 0, 0);
		type(4, 7, 7, 7, 7, 2);
		type(5, 1, 1, 1, 1, 9, 9);
		type(6, 11, 7, 8, 9, 10, 11);
		type(6, 5, 0, 1, 2, 3, 4, 5);
		type(7, 3, 3, 3, 3, 3);
		type(8, 14, 13, 14);
		type(9, 2, 0, 0, 1, 1, 2, 2);
		type(10, 1, 0, 0, 0, 1, 1, 1);
		// For triples with wings the main rank is the highest triple. For example 5,5,5,6,6,6 with
		// singles 0 and 12, or with pairs 0,0 and 12,12, gives type 10 and main 6.
		type(10, 6, 5, 5, 5, 6, 6, 6, 0, 12);
		type(10, 6, 5, 5, 5, 6, 6, 6, 0, 0, 12, 12);
		type(10, 3, 1, 1, 1, 2, 2, 2, 3, 3, 3, 9, 9, 9);
		type(11, 4, 4, 4, 4, 4, 0, 9);
		type(11, 4, 4, 4, 4, 4, 0, 0, 9, 9);
	}

	@Test
	public void malformedHandsAreRefused() {
		// Refused shapes include a run that reaches rank 12 (8..12), a triple carrying both
		// jokers, and wings whose number or kind does not fit the triples or the four.
		type(0, 0, 0, 1);
		type(0, 0, 0, 0, 1, 1);
		type(0, 0, 0, 1, 2, 3);
		type(0, 0, 8, 9, 10, 11, 12);
		type(0, 0, 1, 1, 1, 13, 14);
		type(0, 0, 3, 3, 3, 3, 5);
		type(0, 0, 0, 0, 0, 2, 2, 2);
		type(0, 0, 11, 11, 11, 12, 12, 12);
		type(0, 0, 0, 0, 1, 1);
		type(0, 0, 5, 5, 5, 6, 6, 6, 0, 0, 12);
		type(0, 0, 4, 4, 4, 4, 0, 0, 9);
	}

	static boolean beats(int[] a, int[] b) {
		// Both sides go through analyse, so beats compares the [type, main, ...] results rather
		// than raw counts.
		return BattleCanvas.beats(BattleCanvas.analyse(ranks(a)), BattleCanvas.analyse(ranks(b)));
	}

	@Test
	public void beatingFollowsTypeSizeAndBombs() {
		// As asserted here, a play beats another of the same type only with a higher main rank, a
		// straight must have the same length, a bomb beats any other type, a higher bomb beats a
		// lower one, and 13 with 14 beats a bomb.
		assertTrue(beats(new int[] { 6 }, new int[] { 5 }));
		assertFalse(beats(new int[] { 5 }, new int[] { 5 }));
		assertFalse(beats(new int[] { 6, 6 }, new int[] { 5 }));
		assertTrue(beats(new int[] { 1, 2, 3, 4, 5 }, new int[] { 0, 1, 2, 3, 4 }));
		assertFalse(beats(new int[] { 1, 2, 3, 4, 5, 6 }, new int[] { 0, 1, 2, 3, 4 }));
		assertFalse(beats(new int[] { 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5 }, new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 7, 8 }));
		assertTrue(beats(new int[] { 0, 0, 0, 0 }, new int[] { 12, 12, 12, 13, 14 - 1 }));
		assertTrue(beats(new int[] { 0, 0, 0, 0 }, new int[] { 11, 11 }));
		assertTrue(beats(new int[] { 1, 1, 1, 1 }, new int[] { 0, 0, 0, 0 }));
		assertFalse(beats(new int[] { 0, 0, 0, 0 }, new int[] { 1, 1, 1, 1 }));
		assertTrue(beats(new int[] { 13, 14 }, new int[] { 12, 12, 12, 12 }));
		assertFalse(beats(new int[] { 12, 12, 12, 12 }, new int[] { 13, 14 }));
		assertFalse(beats(new int[] { 0, 1 }, new int[] { 5 }));
	}

	static java.util.Vector runsOf(int... r) {
		byte[] h = hand(r);
		// distributeCards has to run before arrangeMelds. In quintRuns each five-card run is
		// listed by its top rank, so 10 to A (ranks 7..11) shows as 11.
		CardHandAnalyzer a = new CardHandAnalyzer();
		a.distributeCards(h, h.length);
		a.arrangeMelds();
		return a.quintRuns;
	}

	@Test
	public void arrangingSplitsEachRunByItsOwnCards() {
		// 先抽出10-A；4-8按自己的对子拆出6-8连对，不留顺子
		assertEquals("[11]", runsOf(11, 10, 9, 9, 8, 7, 5, 5, 4, 4, 3, 3, 2, 1).toString());
		// 7-J只抽出一次，6-10照样成顺
		assertEquals("[8, 7]", runsOf(8, 7, 7, 6, 6, 5, 5, 4, 4, 3).toString());
		// 五张全是对子的7-J抽出后，后面的6-10不被删掉
		assertEquals("[8, 7]", runsOf(8, 8, 7, 7, 6, 6, 5, 5, 4, 4, 3, 2).toString());
	}

	static BattleCanvas table(int seat, int lastSeat, int landlord, int[] last, int... mine) {
		// Built with a null argument and given only the fields these tests use for choose. The
		// last player gets 10 cards, and the landlord-declines-to-bomb case relies on that seat
		// still holding many cards.
		BattleCanvas b = new BattleCanvas(null);
		b.hands[seat] = hand(mine);
		b.cardCounts[lastSeat] = 10;
		b.cardCounts[seat] = mine.length;
		b.landlord = landlord;
		b.lastSeat = lastSeat;
		// With no last play the seat leads (attackMode) and lastHand is an empty four-slot array.
		b.attackMode = last == null;
		b.lastHand = last == null ? new int[4] : BattleCanvas.analyse(ranks(last));
		return b;
	}

	@Test
	public void opponentsLeadTheLowestArrangedMeld() {
		// 整理为单张3、对4、顺子5-9、炸弹Q：先出最小的单张3
		assertArrayEquals(ranks(0), table(1, 1, 1, null, 0, 1, 1, 2, 3, 4, 5, 6, 9, 9, 9, 9).choose(1));
		// 三张带最小的单牌
		assertArrayEquals(ranks(2, 2, 2, 7), table(1, 1, 1, null, 2, 2, 2, 7, 11).choose(1));
		// 只剩炸弹和火箭时才出炸弹
		assertArrayEquals(ranks(3, 3, 3, 3), table(1, 1, 1, null, 3, 3, 3, 3, 13, 14).choose(1));
	}

	@Test
	public void opponentsFollowWithTheLowestBeatingMeldOrBombOrPass() {
		// 同型最小能压过的
		assertArrayEquals(ranks(6, 6), table(1, 0, 0, new int[] { 4, 4 }, 2, 2, 6, 6, 9, 9).choose(1));
		// 顺子要同样长
		assertArrayEquals(ranks(1, 2, 3, 4, 5, 6), table(1, 0, 0, new int[] { 0, 1, 2, 3, 4, 5 }, 1, 2, 3, 4, 5, 6, 11).choose(1));
		// 不拆炸弹；压地主时用炸弹
		assertArrayEquals(ranks(8, 8, 8, 8), table(1, 0, 0, new int[] { 11 }, 8, 8, 8, 8, 2).choose(1));
		// 地主对农民：农民牌还多，不炸，不要
		assertNull(table(1, 2, 1, new int[] { 11 }, 8, 8, 8, 8, 2, 3, 4, 5, 6).choose(1));
		// 同伴的牌不压
		assertNull(table(1, 2, 0, new int[] { 4 }, 12, 13, 14).choose(1));
		// 火箭压炸弹
		assertArrayEquals(ranks(13, 14), table(1, 0, 0, new int[] { 12, 12, 12, 12 }, 13, 14, 0).choose(1));
		// 四带二压四带二，不当炸弹用；火箭压不过就不要
		assertArrayEquals(ranks(9, 9, 9, 9, 0, 1), table(1, 0, 0, new int[] { 1, 1, 1, 1, 2, 3 }, 9, 9, 9, 9, 0, 1).choose(1));
		// The rocket cannot be beaten, so choose returns null, meaning a pass.
		assertNull(table(1, 0, 0, new int[] { 13, 14 }, 8, 8, 8, 8, 2).choose(1));
		// 压不过就不要
		assertNull(table(2, 0, 0, new int[] { 12, 12 }, 11, 11, 5).choose(2));
	}

	@Test(timeout = 20000)
	public void searchOnRandomDealsPlaysLegalHandsFromTheHand() {
		// The fixed seed 7 makes all 300 deals repeat on every run.
		Random random = new Random(7);
		for (int round = 0; round < 300; round++) {
			byte[] deck = new byte[54];
			for (int i = 0; i < 54; i++) {
				deck[i] = (byte) i;
			}
			// Fisher–Yates shuffle over all 54 card bytes.
			for (int i = 53; i > 0; i--) {
				int j = random.nextInt(i + 1);
				byte t = deck[i];
				deck[i] = deck[j];
				deck[j] = t;
			}
			BattleCanvas b = new BattleCanvas(null);
			// The hand size is 1 to 20 cards, 20 being what a landlord holds after taking the
			// bottom cards.
			int n = 1 + random.nextInt(20);
			System.arraycopy(deck, 0, b.hands[1], 0, n);
			BattleCanvas.sortHand(b.hands[1], n);
			b.cardCounts[1] = n;
			b.attackMode = true;
			// have records the counts per rank before choose. The loop below checks that take
			// never uses more of a rank than the hand has.
			int[] have = BattleCanvas.counts(b.hands[1], n);
			int[] take = b.choose(1);
			assertNotNull(take);
			assertNotEquals(0, BattleCanvas.analyse(take)[0]);
			for (int r = 0; r < 15; r++) {
				assertTrue(take[r] <= have[r]);
			}
		}
	}

	@Test
	public void bidsFollowTheHandsStrength() {
		// Both jokers plus a pair of 2s score 3, a pair of 2s alone scores 1, and a hand with
		// neither scores 0.
		assertEquals(3, BattleCanvas.bidStrength(hand(13, 14, 12, 12, 0), 5));
		assertEquals(1, BattleCanvas.bidStrength(hand(12, 12, 0, 1), 4));
		assertEquals(0, BattleCanvas.bidStrength(hand(0, 1, 2, 11), 4));
	}
}

/*
 * Tests the in-game menu that the right soft key opens in phase 7: cursor wrap, the countdown
 * holding while it is open, resume, resetting worth from settings, help scrolling and returning to
 * the main menu. One game is started before all tests and they run in name order on its state.
 * test2 plays a round to the result and deals the next, and test4 returns to the main menu and
 * starts another game.
 */
package game_Package;

import static game_Package.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// 牌局中的暂停菜单：继续、设置、帮助、返回主菜单
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {
	/**
	 * The shared game. Tests read and set its fields directly.
	 */
	static BattleCanvas game;

	@BeforeClass
	public static void startGame() {
		game = newGame();
		toPlayerTurn();
	}

	static void openMenu() {
		press(RSOFT);
		// Phase 7 is the menu, and a positive fadeTick shows its fade has started.
		assertEquals(7, BattleCanvas.phase);
		assertTrue(BattleCanvas.fadeTick > 0);
	}

	@Test
	public void test1MenuHoldsTheGameAndResumesWhereItWas() {
		// A known timer value lets the assert below show that the countdown stayed within 2 of 50
		// while the menu was open.
		game.actionTimer = 50;
		openMenu();
		press(DOWN);
		assertEquals(1, game.menuCursor);
		press(UP);
		press(UP);
		// From 1, two UP presses land on 3, so the cursor wraps over four items, 0..3.
		assertEquals(3, game.menuCursor);
		frames(10);
		assertEquals(50, game.actionTimer, 2);
		assertEquals(0, game.currentPlayer);
		press(RSOFT);
		assertEquals(4, BattleCanvas.phase);
		assertEquals(0, BattleCanvas.fadeTick);
		openMenu();
		tap(120, 75); // 继续游戏
		assertEquals(4, BattleCanvas.phase);
		assertTrue(game.actionTimer < 70);
	}

	@Test
	public void test2SettingsInsideTheGameResetTheWorth() throws Exception {
		game.scores[0] = 77;
		LandlordCanvas.saveGameData();
		openMenu();
		tap(120, 115); // 游戏设置
		assertEquals(8, BattleCanvas.phase);
		press(RSOFT);
		assertEquals(7, BattleCanvas.phase);
		tap(120, 115);
		press(DOWN);
		press(DOWN);
		press(RIGHT);
		// Two DOWN presses and RIGHT switch reset on, and FIRE confirms it. The worth drops to 30
		// while the screen stays in the menu (phase 7).
		press(FIRE);
		assertEquals(7, BattleCanvas.phase);
		assertEquals(30, game.scores[0]);
		press(RIGHT); // 重置选项改回“否”
		press(RSOFT);
		// 重置后打到结算，存档记下新的身价
		playToResult();
		assertEquals(game.scores[0], savedWorth());
		waitFor(() -> BattleCanvas.animStep > 20, 5000);
		press(FIRE);
		// FIRE on the result screen leads to phase 2, the bidding of the next round.
		waitFor(() -> BattleCanvas.phase == 2, 15000);
		toPlayerTurn();
	}

	@Test
	public void test3HelpInsideTheGameScrollsAndReturns() {
		openMenu();
		tap(120, 155); // 游戏帮助
		assertEquals(13, BattleCanvas.phase);
		press(DOWN);
		press(DOWN);
		assertEquals(2, LandlordCanvas.helpScroll);
		press(UP);
		assertEquals(1, LandlordCanvas.helpScroll);
		press(RSOFT);
		assertEquals(7, BattleCanvas.phase);
		press(RSOFT);
	}

	@Test
	public void test4BackToTheMainMenuSavesAndAllScreensStillWork() throws Exception {
		game.scores[0] = 64;
		openMenu();
		tap(120, 190); // 返回主菜单
		assertEquals(15, BattleCanvas.phase);
		waitFor(() -> LandlordCanvas.status == 4, 5000);
		assertEquals(64, savedWorth());
		toGame();
		toPlayerTurn();
		// KEY_NUM0 asks for a hint and FIRE plays it. The waits let the turn pass and then come
		// back to phase 4.
		press(Canvas.KEY_NUM0);
		press(FIRE);
		waitFor(() -> game.currentPlayer != 0 || BattleCanvas.phase != 4, 2000);
		waitFor(() -> BattleCanvas.phase == 4, 20000);
		openMenu();
		tap(120, 190);
		waitFor(() -> LandlordCanvas.status == 4, 5000);
		for (int item = 2; item <= 4; item++) {
			// Item 2 opens status 6, and items 3 and 4 open statuses 8 and 9.
			byte status = (byte) (item == 2 ? 6 : item + 5);
			menu(item);
			waitFor(() -> LandlordCanvas.status == status, 2000);
			frames(25);
			assertNotNull(LandlordCanvas.s_images[26]);
			press(RSOFT);
			waitFor(() -> LandlordCanvas.status == 4, 3000);
		}
	}
}

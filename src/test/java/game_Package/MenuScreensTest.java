/*
 * Drives the real MIDlet through the headless emulator: startup, main menu, mode select, settings,
 * help and about, pausing when the canvas is hidden, reading the save, and starting a game. All
 * tests share one running phone and run in name order, so each begins where the last one stopped,
 * mostly at the main menu (status 4). test8 leaves a game running.
 */
package game_Package;

import static game_Package.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// 开机、主菜单和菜单里的各个画面，在同一次运行中依次进行
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {
	/**
	 * Taken right after start so test1 can check that the intro used more than five seconds of
	 * real time.
	 */
	static long started;

	@BeforeClass
	public static void startPhone() {
		start();
		started = System.currentTimeMillis();
	}

	@Test
	public void test1StartGoesThroughLogoIntroAndLoadingToTheMenu() {
		frames(25);
		// The left soft key answers the startup prompt with sound on, which the next line checks.
		press(LSOFT);
		assertTrue(LandlordCanvas.soundOn);
		// Statuses 51, 0 and 4 are waited for in this order. Status 4 is the main menu that the
		// later tests go back to.
		waitFor(() -> LandlordCanvas.status == 51, 2000);
		waitFor(() -> LandlordCanvas.status == 0, 10000);
		waitFor(() -> LandlordCanvas.status == 4, 10000);
		// 每帧约80毫秒：logo、开场牌和加载共约百帧
		assertTrue(System.currentTimeMillis() - started > 5000);
		assertNotNull(LandlordCanvas.sprites[26]);
		assertNotNull(LandlordCanvas.s_images[26]);
		// 30 is also the worth that the settings reset restores in test4.
		assertEquals(30, LandlordCanvas.gameState.scores[0]);
	}

	@Test
	public void test2MenuMovesByKeysAndTouchAndWraps() {
		// Selection wraps around: from 0, two LEFT presses land on 5, so items run 0..5. Tapping
		// at x 190 steps right and at x 50 steps left.
		press(RIGHT);
		assertEquals(1, get(LandlordCanvas.instance, "menuSelect"));
		press(LEFT);
		press(LEFT);
		assertEquals(5, get(LandlordCanvas.instance, "menuSelect"));
		tap(190, 205);
		assertEquals(0, get(LandlordCanvas.instance, "menuSelect"));
		tap(50, 205);
		assertEquals(5, get(LandlordCanvas.instance, "menuSelect"));
		// Moving right from 5 wraps back to 0, so the next test starts on the first item.
		tap(190, 205);
	}

	@Test
	public void test3ModeSelectGoesBackAndLoadsTheGameLast() {
		menu(0);
		waitFor(() -> LandlordCanvas.status == 5, 2000);
		frames(20);
		press(RIGHT);
		assertEquals(1, get(LandlordCanvas.class, "choice"));
		press(LEFT);
		assertEquals(0, get(LandlordCanvas.class, "choice"));
		// The right soft key leaves mode select for the menu without loading a game.
		press(RSOFT);
		waitFor(() -> LandlordCanvas.status == 4, 2000);
	}

	@Test
	public void test4SettingsToggleAndResetClearsTheSave() throws Exception {
		// A non-default worth is saved first so the reset can be seen both in memory and in the
		// record store.
		LandlordCanvas.gameState.scores[0] = 99;
		LandlordCanvas.saveGameData();
		menu(2);
		waitFor(() -> LandlordCanvas.status == 6, 2000);
		frames(20);
		press(DOWN);
		assertEquals(1, LandlordCanvas.cursor);
		// The current value is read so the test can check that LEFT flips it, whatever it started
		// as.
		boolean vibrate = (Boolean) get(LandlordCanvas.class, "vibrateOn");
		press(LEFT);
		assertEquals(!vibrate, get(LandlordCanvas.class, "vibrateOn"));
		press(DOWN);
		press(RIGHT);
		assertEquals(true, get(LandlordCanvas.class, "resetOn"));
		// Confirming with reset on sets the worth back to 30 and writes it to the save, before the
		// screen returns to the menu.
		press(LSOFT);
		assertEquals(30, LandlordCanvas.gameState.scores[0]);
		assertEquals(30, savedWorth());
		waitFor(() -> LandlordCanvas.status == 4, 3000);
	}

	@Test
	public void test5HelpAndAboutScrollAndReturn() {
		for (int item = 3; item <= 4; item++) {
			// Item 3 opens status 8 and item 4 opens status 9. The wait also requires textDone
			// before the keys try to scroll.
			byte status = (byte) (item == 3 ? 8 : 9);
			menu(item);
			waitFor(() -> LandlordCanvas.status == status && (Boolean) get(LandlordCanvas.instance, "textDone"), 4000);
			press(DOWN);
			assertEquals(1, LandlordCanvas.helpScroll);
			press(UP);
			assertEquals(0, LandlordCanvas.helpScroll);
			press(RSOFT);
			waitFor(() -> LandlordCanvas.status == 4, 3000);
		}
	}

	@Test
	public void test6HiddenCanvasPausesUntilFive() {
		// hideNotify is called directly. After that RIGHT leaves paused set, and only KEY_NUM5
		// clears it.
		LandlordCanvas.instance.hideNotify();
		frames(3);
		assertEquals(true, get(LandlordCanvas.instance, "paused"));
		press(RIGHT);
		assertEquals(true, get(LandlordCanvas.instance, "paused"));
		press(Canvas.KEY_NUM5);
		assertEquals(false, get(LandlordCanvas.instance, "paused"));
	}

	@Test
	public void test7TheSavedWorthIsReadBackOnTheNextStart() throws Exception {
		// The negative value checks that the sign survives the save format decoded by savedWorth.
		for (int worth : new int[] { 123, -45 }) {
			LandlordCanvas.gameState.scores[0] = worth;
			LandlordCanvas.saveGameData();
			reload();
			assertEquals(worth, LandlordCanvas.gameState.scores[0]);
		}
	}

	@Test
	public void test8StartGameLoadsAndEntersTheGame() {
		menu(0);
		waitFor(() -> LandlordCanvas.status == 5, 2000);
		frames(20);
		press(FIRE);
		// FIRE loads the chosen mode: status 15, then 16 once the table is ready, with the battle
		// in phase 0.
		waitFor(() -> LandlordCanvas.status == 15, 2000);
		waitFor(() -> LandlordCanvas.status == 16, 20000);
		assertNotNull(LandlordCanvas.tableImage);
		assertEquals(0, BattleCanvas.phase);
	}

	// 下次开机：新的牌局对象读 near
	private static void reload() throws Exception {
		// gameState is replaced by a fresh BattleCanvas before loadSave, so the worth asserted
		// afterwards can only come from the record store.
		LandlordCanvas.gameState = new BattleCanvas(LandlordCanvas.instance);
		loadSave();
	}
}

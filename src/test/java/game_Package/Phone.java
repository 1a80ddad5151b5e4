/*
 * Boots GameMidlet in MicroEmulator's headless mode on a 240×320 screen and drives it like a user.
 * Key and touch events go straight to LandlordCanvas.instance from the test thread. Each helper
 * then waits until the game's frame loop has emptied its key queue and one more frame has passed.
 * Waits poll every 20 ms and fail the test with the current status and phase on timeout, and
 * private fields are read by reflection.
 */
package game_Package;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

// 测试用：在 MicroEmulator 的 Headless 中运行 MIDlet，像用户一样按键和触屏
final class Phone {
	/**
	 * Key codes the canvas receives for the two soft keys, fire and the four directions.
	 */
	static final int LSOFT = -6, RSOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static void start() {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"game_Package.GameMidlet" });
		// start returns only when the canvas exists and has reached status 50.
		waitFor(() -> LandlordCanvas.instance != null && LandlordCanvas.status == 50, 10000);
	}

	// 开机到主菜单，左软键开声音
	static void toMenu() {
		start();
		frames(25);
		press(LSOFT);
		waitFor(() -> LandlordCanvas.status == 4, 20000);
		frames(3);
	}

	// 主菜单选第item项并确认
	static void menu(int item) {
		long end = System.currentTimeMillis() + 10000;
		// RIGHT is pressed until menuSelect matches. Because the selection wraps, every item can
		// be reached, and the loop fails after 10 s.
		while ((Integer) get(LandlordCanvas.instance, "menuSelect") != item) {
			if (System.currentTimeMillis() > end) {
				fail("menu item " + item + " not reached in status " + LandlordCanvas.status);
			}
			press(RIGHT);
		}
		press(FIRE);
	}

	// 开机后从主菜单开始一局
	static BattleCanvas newGame() {
		toMenu();
		toGame();
		return LandlordCanvas.gameState;
	}

	// 开机时的读档
	static void loadSave() throws Exception {
		java.lang.reflect.Method load = LandlordCanvas.class.getDeclaredMethod("loadSaveData");
		load.setAccessible(true);
		load.invoke(null);
	}

	// 从主菜单开始一局（第一种模式），到叫分
	static void toGame() {
		menu(0);
		waitFor(() -> LandlordCanvas.status == 5, 5000);
		frames(20);
		press(FIRE);
		waitFor(() -> LandlordCanvas.status == 16 && BattleCanvas.phase == 2, 30000);
	}

	// 叫3分当地主（对手先叫了3分则照常），到玩家出牌
	static void toPlayerTurn() {
		BattleCanvas game = LandlordCanvas.gameState;
		// Waits until either play has begun (phase 4) or it is seat 0's turn to bid.
		waitFor(() -> BattleCanvas.phase == 4 || game.bidTurn == 0, 10000);
		if (BattleCanvas.phase == 2) {
			// Three RIGHT presses move to the 3-point bid, and FIRE places it.
			for (int i = 0; i < 3; i++) {
				press(RIGHT);
			}
			press(FIRE);
		}
		waitFor(() -> BattleCanvas.phase == 4 && game.currentPlayer == 0, 30000);
	}

	// 用提示出牌（没有可出的就不要）直到结算，返回对手是否不要过
	static boolean playToResult() {
		BattleCanvas game = LandlordCanvas.gameState;
		boolean opponentPassed = false;
		while (BattleCanvas.phase == 4) {
			if (game.currentPlayer == 0) {
				// The hint selects cards and k counts them. 57 is the MIDP code for KEY_NUM9,
				// pressed as a pass when the hint selected nothing.
				press(Canvas.KEY_NUM0);
				int k = 0;
				for (int i = 0; i < game.cardCounts[0]; i++) {
					k += game.selected[i];
				}
				press(k > 0 ? FIRE : 57);
			}
			// bubbleText is sampled once per loop while phase stays 4.
			opponentPassed |= "不要".equals(LandlordCanvas.bubbleText);
			frames(1);
		}
		return opponentPassed;
	}

	// 存档 near 中记下的身价（末位1为正，0为负）
	static int savedWorth() throws Exception {
		javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("near", false);
		int saved = Integer.parseInt(new String(rs.getRecord(2)));
		rs.closeRecordStore();
		// The last digit holds the sign, so a stored 1231 reads as 123 and a stored 450 reads as
		// -45.
		return saved % 10 == 1 ? saved / 10 : -saved / 10;
	}

	static void press(int keyCode) {
		LandlordCanvas.instance.keyPressed(keyCode);
		LandlordCanvas.instance.keyReleased(keyCode);
		// Press and release are sent back to back, then the helper waits for the frame loop to
		// handle them.
		framesSeen();
	}

	static void tap(int x, int y) {
		LandlordCanvas.instance.pointerPressed(x, y);
		// The wait between press and release lets the game handle the press in a frame of its own
		// first.
		framesSeen();
		LandlordCanvas.instance.pointerReleased(x, y);
		frames(1);
	}

	// 等游戏的帧读完按键队列
	private static void framesSeen() {
		// Equal head and tail mean the frame loop has taken every queued event.
		waitFor(() -> get(LandlordCanvas.class, "queueHead").equals(get(LandlordCanvas.class, "queueTail")), 5000);
		frames(1);
	}

	static void frames(int n) {
		// One frame is counted as 100 ms of wall time.
		sleep(n * 100L);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out in status " + LandlordCanvas.status + " phase " + BattleCanvas.phase);
			}
			sleep(20);
		}
	}

	static Object get(Object owner, String name) {
		try {
			// Pass a Class to read a static field, or an object to read an instance field. For
			// static fields null is passed to Field.get.
			Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Opens menu item 1 (status 54), backs out once with the right soft key, then confirms with the
 * left soft key and checks that the MIDlet finishes and that the emulator reports a request for
 * the homepage.
 */
package game_Package;

import static game_Package.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

// 更多游戏：确认后请手机打开主页并退出
public class MoreGamesTest {
	@Test
	public void moreGamesOpensTheHomepageAndQuits() {
		Vector<String> requests = new Vector<>();
		// Each emulator message is recorded as title plus text so the homepage request can be
		// searched for afterwards.
		Message.addListener((level, title, text, error) -> requests.add(title + text));
		toMenu();
		menu(1);
		waitFor(() -> LandlordCanvas.status == 54, 2000);
		press(RSOFT);
		assertEquals(4, LandlordCanvas.status);
		menu(1);
		waitFor(() -> LandlordCanvas.status == 54, 2000);
		press(LSOFT);
		waitFor(() -> (Boolean) get(LandlordCanvas.instance, "finished"), 2000);
		waitFor(() -> requests.toString().contains("http://games.example/go/more"), 2000);
	}
}

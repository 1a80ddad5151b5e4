/*
 * From the main menu, item 5 asks for confirmation (status 52). The right soft key returns to the
 * menu, while the left soft key leads to a second prompt (status 53), where the right soft key
 * finishes the MIDlet.
 */
package game_Package;

import static game_Package.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

// 退出：确认后不访问主页直接退出
public class QuitTest {
	@Test
	public void quitAsksTwiceThenEnds() {
		toMenu();
		menu(5);
		waitFor(() -> LandlordCanvas.status == 52, 2000);
		press(RSOFT);
		assertEquals(4, LandlordCanvas.status);
		menu(5);
		waitFor(() -> LandlordCanvas.status == 52, 2000);
		press(LSOFT);
		assertEquals(53, LandlordCanvas.status);
		press(RSOFT);
		waitFor(() -> (Boolean) get(LandlordCanvas.instance, "finished"), 2000);
	}
}

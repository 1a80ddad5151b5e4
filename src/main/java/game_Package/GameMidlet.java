/*
 * Standard MIDlet lifecycle: the constructor records the instance and creates the canvas, startApp
 * shows it, pauseApp forwards hideNotify, destroyApp releases it and exits.
 */
package game_Package;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	public static GameMidlet instance=null;
	private LandlordCanvas canvas=null;
	
	public GameMidlet()
	{
		instance = this;
		if(canvas == null)
			canvas = new LandlordCanvas();
	}
	public void startApp()
	{
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp()
	{
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional)
	{
		if(canvas!=null)
			canvas=null;
		notifyDestroyed();
	}
	
}

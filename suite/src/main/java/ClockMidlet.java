/*
 * Shows the clock canvas as soon as the MIDlet is built. If setup throws, an alert with the
 * exception text stays on screen instead; the lifecycle methods do nothing.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ClockMidlet extends MIDlet 
{
	public ClockMidlet() {
		try {
			Display.getDisplay(this).setCurrent(new ClockCanvas(this));
		} catch (Exception e) {
			Alert alertEx = new Alert(null);
			alertEx.setString(e.toString());
			alertEx.setTimeout(Alert.FOREVER);
			Display.getDisplay(this).setCurrent(alertEx);
		}
	}

	public void startApp() {}
	//开程序
	public void pauseApp() {}
	//判停
	public void destroyApp(boolean unconditional) {}
	//退程序
}

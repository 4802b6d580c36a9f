/*
 * Builds the TextViewer in the constructor and shows it; if that throws, a modal alert shows the
 * exception instead. The lifecycle methods do nothing.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ViewerMidlet extends MIDlet {

	public ViewerMidlet() {
		try{
			Display.getDisplay(this).setCurrent(new TextViewer(this));
		}catch(Exception e){
			Alert ale = new Alert("Exception");
			ale.setString(e.toString());
			ale.setTimeout(Alert.FOREVER);
			Display.getDisplay(this).setCurrent(ale);
		}
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}

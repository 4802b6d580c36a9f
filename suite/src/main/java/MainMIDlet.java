/*
 * Shows a ClockCanvas at startup and registers for e-mail events, reporting itself paused when an
 * e-mail is signalled. If setup throws, an alert with the error replaces the screen.
 */
import com.kddi.matiuke.EMailEvent;
import com.kddi.matiuke.EMailEventListener;
import com.kddi.matiuke.EventManager;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements EMailEventListener {
  public MainMIDlet() {
    try {
      Display.getDisplay( this ).setCurrent( new ClockCanvas( this ) );
      EventManager.getEventManager().setEMailEventListener( this );
    } catch( Exception e ) {
      // なんかエラー出たら表示する
      Alert a = new Alert( null );
      a.setString( e.toString() );
      // FOREVER keeps the error up until the user dismisses it.
      a.setTimeout( Alert.FOREVER );
      Display.getDisplay( this ).setCurrent( a );
    }
  }

  public void emailSignaled( ) {
    // Tells the application manager the MIDlet is paused, without calling pauseApp.
    notifyPaused();
  }

  public void emailReceived(EMailEvent emailEvent) {}
  public void startApp() {}
  public void pauseApp() {}
  public void destroyApp(boolean unconditional) {}
}

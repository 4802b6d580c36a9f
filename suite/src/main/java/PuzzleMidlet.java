/*
 * Shows a new PuzzleCanvas when constructed; constructor errors propagate, and the lifecycle
 * callbacks do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PuzzleMidlet extends MIDlet {

  public PuzzleMidlet() throws Exception {
    Display.getDisplay(this).setCurrent(new PuzzleCanvas(this));
  }

  public void startApp() {
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

}

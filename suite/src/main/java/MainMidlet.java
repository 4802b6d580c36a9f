import com.kddi.media.MediaPlayerBox;
import com.kddi.media.MediaResource;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Does all its work in a thread that the constructor starts; startApp, pauseApp and destroyApp
 * stay empty, so the application lifecycle callbacks are never used.
 */
public class MainMidlet extends MIDlet implements Runnable {

    /**
     * MIDletクラスのコンストラクタ
     */
    public MainMidlet() {
        new Thread(this).start();
    }

    public void run() {
        // The repeat loop only ends if the MyKJX-Repeat property is not "1"; when it is "1",
        // notifyDestroyed is never reached.
        try {
            // メディアプレーヤーの生成
            MediaResource media = new MediaResource("resource:///m.mmf");
            MediaPlayerBox player = new MediaPlayerBox(media, 0);
            Display.getDisplay(this).setCurrent(player);

            // 再生ループ
            do {
                // 再生要求
                player.play();
            } while ("1".equals(getAppProperty("MyKJX-Repeat"))); // リピート属性の値が"1"

            // JAMにアプリの終了を通知
            notifyDestroyed();
        } catch (Exception e) {
            // Any failure is shown with no timeout, and the application then stays open until the
            // user leaves it.
            Alert alert = new Alert(null);
            alert.setString(e.toString());
            alert.setTimeout(Alert.FOREVER);

            Display.getDisplay(this).setCurrent(alert);
        }
    }

    /*
     * (以下のメソッドは何も処理を行わない)
     */
    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

}

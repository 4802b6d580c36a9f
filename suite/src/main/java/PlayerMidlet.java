/*
 * Plays a bundled sound resource and shows a screen with a heading, the optional application
 * properties "T" and "A", an elapsed-time clock and the current volume. The constructor builds the
 * canvas, which starts playback and a background thread. That thread advances a minutes:seconds
 * counter about once a second and requests a repaint, while two screen commands lower or raise the
 * volume by 10. If setup throws, an alert with the exception text is shown instead.
 */
import com.kddi.media.MediaPlayerBox;
import com.kddi.media.MediaResource;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

//伴奏を流すだけのサンプルアプリ。
public class PlayerMidlet extends MIDlet {

    public PlayerMidlet() {
        try {
            // 再生画面を表示する。
            Display.getDisplay(this).setCurrent(new PlayerCanvas(this));
	} catch (Exception e) {
             // Any exception from building the canvas ends up here, and with FOREVER the alert
             // stays until the user dismisses it.
             Alert a=new Alert(null);
             a.setString(e.toString());
             a.setTimeout(Alert.FOREVER);
             Display.getDisplay(this).setCurrent(a);
        }
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
    
    private static class PlayerCanvas
	    extends Canvas implements CommandListener, Runnable{
	private final PlayerMidlet midlet; // 親となるMIDlet
	private MediaPlayerBox player;
	/**
	 * Written only by the clock thread and read by paint; both start at zero.
	 */
	private int minutes; // 分
        private int seconds; // 秒
	
	public PlayerCanvas(PlayerMidlet midlet) throws Exception{
	    this.midlet = midlet;
	    // メディアリソースの初期化
		this.player = new MediaPlayerBox(new MediaResource("resource:///m.mmf"),1);
		this.player.play(128);
		// The clock thread starts right after play, so the shown time counts from about the start
		// of playback.
		new Thread(this).start();
		// 操作の設定
		addCommand(new Command("音量↓",Command.SCREEN,1));
		addCommand(new Command("音量↑",Command.SCREEN,2));
		setCommandListener(this);
	}
	// 指定されたCommandをユーザーが選択した場合に呼び出される
	public void commandAction (Command c, Displayable d){
		// Commands are told apart by priority alone: priority 1 lowers the volume and any other
		// raises it.
		if(c.getPriority() == 1) {
			this.player.setVolume(this.player.getVolume()-10);
		} else {
			this.player.setVolume(this.player.getVolume()+10);
		}
	}
	// 画面の描画
	public void paint(Graphics g){
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString("Example Works", getWidth()/2, 0, Graphics.HCENTER | Graphics.TOP);
		g.drawString("[SIMPLAYER]", getWidth()/2,  Font.getDefaultFont().getHeight(),Graphics.HCENTER | Graphics.TOP);
		// プロパティ"T"と"A"があれば表示
		if(midlet.getAppProperty("T") != null) {
			// Rows are multiples of the default font height; row 2 is left blank as a gap.
			g.drawString(midlet.getAppProperty("T"), getWidth()/2, Font.getDefaultFont().getHeight()*3, Graphics.HCENTER | Graphics.TOP);
		}
		if(midlet.getAppProperty("A") != null) {
			g.drawString(midlet.getAppProperty("A"), getWidth()/2, Font.getDefaultFont().getHeight()*4, Graphics.HCENTER | Graphics.TOP);
		}
                // 経過時間の描画
		g.drawString(((minutes < 10)?"0":"")+minutes+":"+((seconds < 10)?"0":"")+seconds, getWidth()/2,Font.getDefaultFont().getHeight()*6,Graphics.HCENTER | Graphics.TOP);
		// The time row above pads each part to two digits, so 5 minutes 7 seconds shows as 05:07.
		g.drawString("VOL:"+this.player.getVolume()+"%", getWidth()/2,Font.getDefaultFont().getHeight()*7,Graphics.HCENTER | Graphics.TOP);
	}
 	// 経過時間
        public void run(){
          while(true){
            // The start time is taken before the update so the one-second wait includes the
            // repaint request.
            long st = System.currentTimeMillis();
            seconds++;
            // At 59 seconds the next tick makes 60, which resets seconds to 0 and adds one minute;
            // minutes has no upper bound.
            if(seconds >= 60){
               seconds = 0;
               minutes++;
            }           
            repaint();
            try{
              // 1秒経過するまで待つ
 	      while((System.currentTimeMillis() - st)<1000){
			// Polling in 25 ms steps ends the wait within about 25 ms after one second; any
			// exception leaves the wait loop and the next tick begins.
			Thread.sleep(25);
		}
	    }catch (Exception ie){}
          }
        }
    }
}

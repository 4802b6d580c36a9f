/*
 * Shows a full-screen clock. The constructor reads colours, font flags and the text position from
 * application properties, loads a logo and starts a thread whose loop repaints twice a second.
 * Each paint reads the current time, then draws the background, the centred logo, a shadow and the
 * text.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class ClockCanvas extends Canvas implements Runnable 
{
	private Image logo;
	private Font clockFont;
	private int backgroundColor, foregroundColor, shadowColor;
	private int x, y;

	/**
	 * A missing or non-numeric colour or position property, or a missing logo, throws out of the
	 * constructor before the thread starts. Font properties are optional.
	 */
	public ClockCanvas (MIDlet midlet) throws Exception 
	{
		int style = 0, size = 0;

		if (midlet.getAppProperty("MyKJX-Font-B") != null) {
			if (midlet.getAppProperty("MyKJX-Font-B").equals("1"))
				  style |= Font.STYLE_BOLD;}
		if (midlet.getAppProperty("MyKJX-Font-I") != null) {
			if (midlet.getAppProperty("MyKJX-Font-I").equals("1"))
				  style |= Font.STYLE_ITALIC;}
		if (midlet.getAppProperty("MyKJX-Font-U") != null) {	
			if (midlet.getAppProperty("MyKJX-Font-U").equals("1"))
				style |= Font.STYLE_UNDERLINED;}

		// A size value other than "-1", "0" or "1" leaves size at 0.
		if (midlet.getAppProperty("MyKJX-Font-S") != null) {
			if (midlet.getAppProperty("MyKJX-Font-S").equals("-1"))
				size = Font.SIZE_SMALL;
			else if (midlet.getAppProperty("MyKJX-Font-S").equals("1"))
						size = Font.SIZE_LARGE;
					else if (midlet.getAppProperty("MyKJX-Font-S").equals("0"))
								size = Font.SIZE_MEDIUM;}
		// Colours are parsed as decimal integers and passed straight to setColor.
		backgroundColor = Integer.parseInt(midlet.getAppProperty("MyKJX-Color-BG"));
		foregroundColor = Integer.parseInt(midlet.getAppProperty("MyKJX-Color-FG"));
  		shadowColor = Integer.parseInt(midlet.getAppProperty("MyKJX-Color-SD"));
		// Zero in either coordinate means centring in paint, so position 0 itself cannot be
		// chosen.
		x = Integer.parseInt(midlet.getAppProperty("MyKJX-X"));
		y = Integer.parseInt(midlet.getAppProperty("MyKJX-Y"));

		logo = Image.createImage("/i.png");
		clockFont = Font.getFont(Font.FACE_MONOSPACE, style, size);

		new Thread(this).start();//使用线程
	}

	public void paint(Graphics g)
	{
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1.
		int month = c.get(Calendar.MONTH) + 1,
			date = c.get(Calendar.DAY_OF_MONTH),
			hours = c.get(Calendar.HOUR_OF_DAY),
			minutes = c.get(Calendar.MINUTE),
			seconds = c.get(Calendar.SECOND);

		StringBuffer currentTime = new StringBuffer();	//时间

		currentTime.append(c.get(Calendar.YEAR));
		currentTime.append('/');
		// Fields below 10 get a leading zero, so minute 5 becomes "05".
		if (month < 10) currentTime.append('0');
		currentTime.append(month);
		currentTime.append('/');
		if (date < 10) currentTime.append('0');
		currentTime.append(date);
		currentTime.append(' ');
		if (hours < 10) currentTime.append('0');
		currentTime.append(hours);
		currentTime.append(':');
		if (minutes < 10) currentTime.append('0');
		currentTime.append(minutes);
		currentTime.append(':');
		if (seconds < 10) currentTime.append('0');
		currentTime.append(seconds);

		g.setFont(clockFont);			//设置字体
		g.setColor(backgroundColor);	//背景颜色
		g.fillRect(0, 0, getWidth(), getHeight()); 

		// The logo is centred on the screen.
		g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		//LOGO

		int drawX, drawY;

		if (x == 0) drawX = getWidth() / 2; else drawX = x;
		// Centres the text vertically, e.g. a height of 320 and a font height of 20 give
		// (320-20)/2 = 150.
		if (y == 0) drawY = (getHeight() - clockFont.getHeight()) / 2;
		else drawY = y;
		//基本位置

		g.setColor(shadowColor);
		// drawX is the text's horizontal centre; the shadow is offset one pixel down and right and
		// drawn first so the foreground covers it.
		g.drawString(currentTime.toString(), drawX + 1, drawY + 1, Graphics.HCENTER | Graphics.TOP);
		//阴影

		g.setColor(foregroundColor);
		g.drawString(currentTime.toString(), drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		//字体
	}

	/**
	 * Never exits. Errors from sleep are ignored, and since paint reads the clock itself, a new
	 * second shows within about 500 ms.
	 */
	public void run() {//线程动作
		while (true) {
			repaint();
			try {
				Thread.sleep(500);
			} catch (Exception e) {}
		}
	}
}

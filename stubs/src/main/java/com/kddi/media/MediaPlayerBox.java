// Stand-in for the handset: its media player box. Nothing can sound here, so one play-through
// of any media lasts PLAY_MILLIS (2 seconds) of silence.
package com.kddi.media;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MediaPlayerBox extends Canvas {
	private static final long PLAY_MILLIS = 2000;
	private final MediaResource media;
	private volatile boolean playing;
	private int volume = 100;

	public MediaPlayerBox(MediaResource media, int type) {
		this.media = media;
	}

	/** Plays once and returns when the play-through has ended. */
	public void play() {
		setPlaying(true);
		try {
			Thread.sleep(PLAY_MILLIS);
		} catch (InterruptedException e) {
		}
		setPlaying(false);
	}

	/** Starts one play-through in the background and returns at once. */
	public void play(int mode) {
		setPlaying(true);
		new Thread() {
			public void run() {
				play();
			}
		}.start();
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = Math.max(0, Math.min(100, volume));
		repaint();
	}

	private void setPlaying(boolean playing) {
		this.playing = playing;
		repaint();
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		int h = g.getFont().getHeight();
		g.drawString(media.url + " (" + media.data.length + " bytes)", 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString(playing ? "PLAYING" : "STOPPED", 0, h, Graphics.TOP | Graphics.LEFT);
		g.drawString("VOL:" + volume + "%", 0, h * 2, Graphics.TOP | Graphics.LEFT);
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MusicPlayerTest {
	static final String BOX = "com.kddi.media.MediaPlayerBox";

	@Test
	public void showsTheBoxPlaysOnceAndEnds() throws Exception {
		// The fourth entry of the launcher's list.
		Emulator.launch(3);
		assertEquals(BOX, Emulator.current().getClass().getName());
		// With no repeat, one play-through returns to the launcher.
		Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void repeatPlaysOnAndOn() throws Exception {
		// Started directly, with repeat on.
		MIDlet midlet = Emulator.start("MainMidlet", "MyKJX-Repeat: 1\n", null);
		// Longer than two play-throughs of the handset stand-in.
		Thread.sleep(4500);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertEquals(BOX, Emulator.current().getClass().getName());
	}
}

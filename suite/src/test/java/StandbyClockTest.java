import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StandbyClockTest {
	@Test
	public void showsTheClockAndTakesTheMailSignal() throws Exception {
		// The third entry of the launcher's list.
		MIDlet midlet = Emulator.launch(2);
		assertEquals("ClockCanvas", Emulator.current().getClass().getName());
		// The handset's event manager, as the suite's class loader has it.
		Class<?> manager = midlet.getClass().getClassLoader().loadClass("com.kddi.matiuke.EventManager");
		Object events = manager.getMethod("getEventManager").invoke(null);
		// The field is private, so it is opened by reflection.
		Field listener = manager.getDeclaredField("emailListener");
		listener.setAccessible(true);
		// The MIDlet registered itself to hear of mail.
		assertSame(midlet, listener.get(events));
		// The handset's side: a mail arrives. The MIDlet's emailSignaled calls notifyPaused, which
		// MicroEmulator's MIDlet leaves empty, so the standby clock stays shown.
		manager.getMethod("signalEMail").invoke(events);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertEquals("ClockCanvas", Emulator.current().getClass().getName());
	}
}

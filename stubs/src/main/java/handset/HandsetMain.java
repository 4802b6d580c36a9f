// Start of the handset stand-in: MicroEmulator's own org.microemu.app.Main, whose launcher then
// starts the MIDlet that was chosen. MicroEmulator 2.0.4 reopens the suite jar each time its
// launcher starts a MIDlet, and reopening resets the launcher's list to its first MIDlet.
package handset;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Main;

public class HandsetMain {
	public static void main(String[] args) throws Exception {
		Main.main(args);
		keepSuiteOpen();
	}

	/** Once the suite jar is open, the emulator forgets its URL, so a launch does not reopen it. */
	public static void keepSuiteOpen() throws Exception {
		Field url = MIDletBridge.getMicroEmulator().getClass().getDeclaredField("midletClassOrUrl");
		url.setAccessible(true);
		url.set(MIDletBridge.getMicroEmulator(), null);
	}
}

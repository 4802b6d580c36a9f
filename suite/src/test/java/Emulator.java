import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

import handset.HandsetMain;

/** Runs the built suite jar in MicroEmulator, headless and in this process, as a phone would. */
final class Emulator {
	/**
	 * Null when the build does not set suite.jar.
	 */
	static final String JAR = System.getProperty("suite.jar");

	/** Starts the suite jar and, from MicroEmulator's launcher, the MIDlet at that place in its list. */
	static MIDlet launch(int index) throws Exception {
		// The MIDlet is not started here, so MicroEmulator's launcher list comes up.
		boot(false, JAR);
		HandsetMain.keepSuiteOpen();
		return select(index);
	}

	/** Waits for MicroEmulator's launcher, and starts the MIDlet at that place in its list. */
	static MIDlet select(int index) throws Exception {
		waitFor(() -> current() instanceof javax.microedition.lcdui.List);
		final javax.microedition.lcdui.List launcher = (javax.microedition.lcdui.List) current();
		// Selecting the entry and then sending SELECT_COMMAND acts as the user choosing it.
		launcher.setSelectedIndex(index, true);
		display().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, launcher);
		// The launcher stays current until the chosen MIDlet shows a screen.
		waitFor(() -> current() != null && current() != launcher);
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Starts one MIDlet of the suite jar by class name, with the application properties given as
	 * JAD lines; resources in the folder, when one is given, stand before the jar's own.
	 */
	static MIDlet start(String midletClass, String jad, File resources) throws Exception {
		File file = File.createTempFile("test", ".jad");
		Files.write(file.toPath(), jad.getBytes("UTF-8"));
		List<String> args = new ArrayList<String>();
		if (resources != null) {
			// The resources folder is first on the class path, so its files win over the jar's.
			args.addAll(Arrays.asList("--appclasspath", resources.getPath()));
		}
		args.addAll(Arrays.asList("--appclasspath", JAR, midletClass, "--propertiesjad", file.getPath()));
		boot(true, args.toArray(new String[0]));
		waitFor(() -> current() != null);
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Sets up MicroEmulator as its Headless start does, with the handset's stand-in. */
	private static void boot(boolean startMIDlet, String... args) {
		new Headless();
		Common common = (Common) MIDletBridge.getMicroEmulator();
		// Record stores live in memory, so they last only as long as this process.
		List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "relaxed"));
		params.addAll(Arrays.asList(args));
		common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		common.initMIDlet(startMIDlet);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The screen shown now, or null while the MIDlet has none. */
	static Displayable current() {
		// Before a MIDlet runs there is no display to ask.
		return display() == null ? null : display().getCurrent();
	}

	/** Selects the current screen's command of that label. */
	static void command(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((org.microemu.device.ui.CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				display().commandAction(c, current());
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	/**
	 * Presses and releases the device's button of that name, e.g. "UP", "SELECT", "8", "POUND", and
	 * waits until the screen has handled it.
	 */
	static void press(String name) throws Exception {
		Vector buttons = DeviceFactory.getDevice().getButtons();
		for (int i = 0; i < buttons.size(); i++) {
			J2SEButton b = (J2SEButton) buttons.elementAt(i);
			if (b.getName().equals(name)) {
				J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
				input.buttonPressed(b, '\0');
				input.buttonReleased(b, '\0');
				final boolean[] handled = {false};
				// callSerially runs after the events already queued, so once it has run the key
				// has been handled.
				display().getDisplay().callSerially(() -> handled[0] = true);
				waitFor(() -> handled[0]);
				return;
			}
		}
		throw new AssertionError("no button " + name);
	}

	/** The current screen as painted now. */
	static Image screen() {
		Displayable d = current();
		Image image = Image.createImage(d.getWidth(), d.getHeight());
		display().paint(image.getGraphics());
		return image;
	}

	/** The strings the current screen draws now, in the order it draws them. */
	static List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		// Only drawString is recorded; the other calls the screens make do nothing, so nothing is
		// painted.
		display().paint(new Graphics() {
			public void setColor(int rgb) {
			}

			public void setColor(int red, int green, int blue) {
			}

			public void setFont(Font font) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}

			public void drawString(String text, int x, int y, int anchor) {
				texts.add(text);
			}
		});
		return texts;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped so pixels compare with plain 0xRRGGBB values.
		return rgb[0] & 0xFFFFFF;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to five seconds for the condition, which threads of the MIDlet bring about. */
	static void waitFor(Condition condition) throws Exception {
		// Polled every 20 ms; the condition may throw, which ends the wait.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}

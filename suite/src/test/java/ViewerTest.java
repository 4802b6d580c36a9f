import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class ViewerTest {
	@Before
	public void start() throws Exception {
		Emulator.launch(0);
		waitForTop("Sample text for the viewe");
	}

	/** The lines the viewer shows now, read through its ﾃｷｽﾄ表示 text box, which 戻る closes. */
	static String shown() throws Exception {
		Emulator.command("ﾃｷｽﾄ表示");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Emulator.current() instanceof TextBox;
			}
		});
		String text = ((TextBox) Emulator.current()).getString();
		Emulator.command("戻る");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Emulator.current() instanceof Canvas;
			}
		});
		return text;
	}

	static void waitForTop(final String line) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() throws Exception {
				return shown().startsWith(line + "\n");
			}
		});
	}

	@Test
	public void pagesForwardAndBack() throws Exception {
		Emulator.press("POUND");
		waitForTop("Page 2, line 1.");
		Emulator.press("ASTERISK");
		waitForTop("Sample text for the viewe");
		Emulator.press("ASTERISK");
		waitForTop("Sample text for the viewe");
	}
}

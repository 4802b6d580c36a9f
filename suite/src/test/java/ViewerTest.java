import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ViewerTest {
	/** Starts the viewer from the launcher, and waits for the first page of the jar's t.txt. */
	static void launch() throws Exception {
		Emulator.launch(0);
		waitForFirst("Sample text");
	}

	/** The lines the viewer shows now, read through its ﾃｷｽﾄ表示 text box, which 戻る closes. */
	static List<String> shown() throws Exception {
		Emulator.command("ﾃｷｽﾄ表示");
		Emulator.waitFor(() -> Emulator.current() instanceof TextBox);
		String text = ((TextBox) Emulator.current()).getString();
		Emulator.command("戻る");
		Emulator.waitFor(() -> Emulator.current() instanceof Canvas);
		// Splitting an empty string gives one empty line, so it is turned into no lines.
		return text.isEmpty() ? Arrays.<String>asList() : Arrays.asList(text.split("\n"));
	}

	/** Waits until the first line shown starts with that text, as a page is read in the background. */
	static void waitForFirst(final String start) throws Exception {
		Emulator.waitFor(() -> {
			try {
				List<String> shown = shown();
				return !shown.isEmpty() && shown.get(0).startsWith(start);
			} catch (ArrayIndexOutOfBoundsException e) {
				// ﾃｷｽﾄ表示 met the lines while the reading thread put new ones in their place.
				return false;
			}
		});
		// Entering and leaving the lock waits for run() to let go of it.
		synchronized (Emulator.current()) {
			// The viewer's run(), which reads the page, holds this lock until the page is whole.
		}
	}

	@Test
	public void nextAndBackTurnThePages() throws Exception {
		launch();
		Emulator.press("POUND");
		waitForFirst("Page 2, line 1.");
		Emulator.press("ASTERISK");
		waitForFirst("Sample text");
		Emulator.press("8");
		// 8 scrolls down by one line.
		assertEquals("Page 1, line 2.", shown().get(0));
		// With no page left to go back to, Back starts over at the top of the file.
		Emulator.press("ASTERISK");
		waitForFirst("Sample text");
	}

	@Test
	public void scrollingStopsAtTheFirstAndTheLastLine() throws Exception {
		launch();
		List<String> top = shown();
		// The screen's whole lines, and one more line that passes its bottom.
		int perPage = top.size() - 1;
		Emulator.press("8");
		assertEquals(top.get(1), shown().get(0));
		Emulator.press("2");
		Emulator.press("2");
		assertEquals(top, shown());
		Emulator.press("6");
		// 6 scrolls down a whole screen's worth of lines.
		assertEquals(top.get(perPage), shown().get(0));
		Emulator.press("4");
		Emulator.press("4");
		assertEquals(top, shown());
		// The arrow keys do as 6, 2, 4 and 8.
		Emulator.press("RIGHT");
		Emulator.press("UP");
		// RIGHT goes down a screen and UP back one line.
		assertEquals(top.get(perPage - 1), shown().get(0));
		Emulator.press("LEFT");
		Emulator.press("DOWN");
		assertEquals(top.get(1), shown().get(0));
		Emulator.command("下部へ");
		// At the bottom only the next-page marker is left, and 8 and 6 go no further.
		assertEquals(Arrays.asList("<NEXTPAGE>"), shown());
		Emulator.press("8");
		Emulator.press("6");
		assertEquals(Arrays.asList("<NEXTPAGE>"), shown());
		Emulator.command("上部へ");
		assertEquals(top, shown());
	}

	@Test
	public void theBookmarkKeepsThePageAndTheLineUntilTheNextStart() throws Exception {
		launch();
		Emulator.press("POUND");
		waitForFirst("Page 2, line 1.");
		Emulator.press("8");
		Emulator.command("しおり保存");
		Emulator.command("最初から");
		waitForFirst("Sample text.");
		Emulator.command("しおりへ");
		waitForFirst("Page 2, line 2.");
		Emulator.command("最初から");
		waitForFirst("Sample text.");
		Emulator.command("終了");
		// The bookmark outlives 終了 because the record store lives as long as the process.
		Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		Emulator.select(0);
		waitForFirst("Page 2, line 2.");
	}

	@Test
	public void theTextBoxHoldsTheLinesShownAndAboutShowsAnAlert() throws Exception {
		launch();
		int fontHeight = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_MONOSPACE, 0, 0).getHeight();
		List<String> shown = shown();
		// The screen's whole lines plus the one cut off at its bottom.
		assertEquals(Emulator.current().getHeight() / fontHeight + 1, shown.size());
		assertEquals(Arrays.asList("Sample text.", "Page 1, line 2.", "Page 1, line 3.", "Page 1, line 4.", "Page 1, line 5."), shown.subList(0, 5));
		assertTrue(shown.get(5).startsWith("Page 1, line 6 is a long"));
		Emulator.command("ｱﾌﾟﾘについて");
		Emulator.waitFor(() -> Emulator.current() instanceof Alert);
		assertEquals("ABOUT", Emulator.current().getTitle());
	}

	/** Starts the viewer on a t.txt of that text, which stands before the jar's own. */
	static void startOn(String text) throws Exception {
		// Each text gets its own folder.
		File resources = new File("target/viewer-" + text.hashCode());
		resources.mkdirs();
		Files.write(new File(resources, "t.txt").toPath(), text.getBytes("US-ASCII"));
		Emulator.start("ViewerMidlet", "", resources);
	}

	static String lines(int from, int to) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i <= to; i++) {
			// Each line is 10 bytes.
			text.append(String.format("line %04d\n", i));
		}
		return text.toString();
	}

	@Test
	public void aPageEndsAtTheFirstLineBreakOrWrapPast10KB() throws Exception {
		// 1100 lines of 10 bytes: the line ending at byte 10240 ends the page.
		startOn(lines(1, 1100));
		waitForFirst("line 0001");
		Emulator.command("下部へ");
		// 1024 lines of 10 bytes end at byte 10240.
		assertEquals(Arrays.asList("line 1024"), shown());
		Emulator.press("POUND");
		waitForFirst("line 1025");

		// 10200 bytes of lines, then one line of digits that wraps where the next digit would reach
		// the screen's width; the page ends at the first wrap past 10240 bytes.
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < 2000; i++) {
			digits.append((char) ('0' + i % 10));
		}
		// The 1020 lines take 10200 bytes, so the digits start at byte 10200.
		startOn(lines(1, 1020) + digits + "\n");
		waitForFirst("line 0001");
		int charWidth = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_MONOSPACE, 0, 0).charWidth('W');
		int width = Emulator.current().getWidth();
		// For example, 240 pixels and 8-pixel characters give 29 digits per line.
		int perLine = (width - 1) / charWidth;
		Emulator.command("下部へ");
		List<String> last = shown();
		assertEquals(1, last.size());
		// With 29 per line the wraps fall at bytes 10229 and 10258, so the page ends after the
		// second digit line.
		assertEquals(digits.substring(perLine, 2 * perLine), last.get(0));
		Emulator.press("POUND");
		// The next page starts at the third line of digits.
		waitForFirst(digits.substring(2 * perLine, 3 * perLine));
	}
}

/*
 * Starts ClockMidlet headless with its colours and time position given as JAD properties, then
 * reads back what it paints. The strings it draws are checked against the wall clock and the
 * pixels are checked for the time and its shadow. box finds the time by colour channel and
 * assertTimeAt checks where it stands. Missing or non-numeric colours must instead bring up an
 * Alert holding the exception.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ClockTest {
	/**
	 * BG 255 is 0x0000FF, FG 16711680 is 0xFF0000 and SD 65280 is 0x00FF00, so the red time, green
	 * shadow and blue background each lead in a different channel.
	 */
	static final String COLOURS = "MyKJX-Color-BG: 255\nMyKJX-Color-FG: 16711680\nMyKJX-Color-SD: 65280\n";

	static Image startClock(String position) throws Exception {
		Emulator.start("ClockMidlet", COLOURS + position, null);
		Emulator.waitFor(() -> Emulator.current() instanceof Canvas);
		return Emulator.screen();
	}

	/** The box {left, top, right, bottom} of the pixels strong in the one channel and weak in the other. */
	static int[] box(Image screen, int strong, int weak) {
		// Starts inverted so the first match sets every edge; with no match left stays MAX_VALUE
		// and right -1, and assertTimeAt's checks fail.
		int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				int pixel = Emulator.pixel(screen, x, y);
				// Shift 16 picks red and 8 green, so box(screen, 16, 8) finds the time and
				// box(screen, 8, 16) its shadow.
				if ((pixel >> strong & 0xFF) > 0xA0 && (pixel >> weak & 0xFF) < 0x60) {
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
			}
		}
		return box;
	}

	/** Asserts that the time in the foreground colour is centred on x and has its top at y. */
	static void assertTimeAt(Image screen, int x, int y) {
		Font font = Font.getFont(Font.FACE_MONOSPACE, 0, 0);
		// The time has 19 characters, and every digit is as wide as any other.
		int half = font.stringWidth("2026/12/12 12:00:00") / 2;
		int[] text = box(screen, 16, 8);
		assertTrue(Math.abs(text[0] - (x - half)) <= 3 && Math.abs(text[2] - (x + half)) <= 3);
		assertTrue(text[1] >= y && text[3] < y + font.getHeight());
		int[] shadow = box(screen, 8, 16);
		// The shadow lies one pixel right or below the time, so its right or bottom edge is one
		// past the time's.
		assertTrue(shadow[2] == text[2] + 1 || shadow[3] == text[3] + 1);
	}

	@Test
	public void paintsTheTimeOverTheLogoInTheColoursAtThePosition() throws Exception {
		Image screen = startClock("MyKJX-X: 70\nMyKJX-Y: 20\n");
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String before = format.format(new Date());
		// Two equal strings are the shadow and the time; the format before and after the paint
		// allows for the second changing in between.
		List<String> texts = Emulator.texts();
		String after = format.format(new Date());
		assertEquals(2, texts.size());
		assertEquals(texts.get(0), texts.get(1));
		assertTrue(texts.get(0), texts.get(0).equals(before) || texts.get(0).equals(after));
		assertEquals(0x0000FF, Emulator.pixel(screen, 1, 1));
		assertEquals(0xC0C0C0, Emulator.pixel(screen, screen.getWidth() / 2, screen.getHeight() / 2));
		assertTimeAt(screen, 70, 20);
	}

	@Test
	public void zeroCentresTheTime() throws Exception {
		Image screen = startClock("MyKJX-X: 0\nMyKJX-Y: 0\n");
		int fontHeight = Font.getFont(Font.FACE_MONOSPACE, 0, 0).getHeight();
		// X and Y of 0 centre the time: x at half the width, and the top at half of what the font
		// height leaves.
		assertTimeAt(screen, screen.getWidth() / 2, (screen.getHeight() - fontHeight) / 2);
	}

	static String alertFor(String properties) throws Exception {
		Emulator.start("ClockMidlet", properties, null);
		Emulator.waitFor(() -> Emulator.current() instanceof Alert);
		return ((Alert) Emulator.current()).getString();
	}

	@Test
	public void aMissingOrNonNumericColourShowsTheException() throws Exception {
		String position = "MyKJX-X: 0\nMyKJX-Y: 0\n";
		// FG alone is missing here, so parsing it throws.
		assertTrue(alertFor("MyKJX-Color-BG: 0\nMyKJX-Color-SD: 0\n" + position).startsWith("java.lang.NumberFormatException"));
		assertTrue(alertFor(COLOURS.replace("255", "blue") + position).contains("\"blue\""));
	}
}

/*
 * Launches the player from the launcher list and checks the title, artist, elapsed time and volume
 * it draws, that its volume commands step by ten percent, and that the time advances.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PlayerTest {
	@Test
	public void showsTitleArtistElapsedTimeAndVolume() throws Exception {
		Emulator.launch(4);
		List<String> texts = Emulator.texts();
		assertEquals(Arrays.asList("Example Works", "[SIMPLAYER]", "Sample Song", "Sample Artist"), texts.subList(0, 4));
		String time = texts.get(4);
		assertTrue(time, time.matches("00:0[0-9]"));
		assertEquals("VOL:100%", texts.get(5));
		Emulator.command("音量↓");
		assertEquals("VOL:90%", Emulator.texts().get(5));
		Emulator.command("音量↑");
		assertEquals("VOL:100%", Emulator.texts().get(5));
		// Passes only once the elapsed time drawn has moved on from the one read first.
		Emulator.waitFor(() -> !Emulator.texts().get(4).equals(time));
	}
}

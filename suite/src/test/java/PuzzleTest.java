import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PuzzleTest {
	/** The test's picture: six 40-pixel squares, three across and two down, each of its own colour. */
	static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF, 0xFF00FF};
	/**
	 * -1 sorts below every tile index.
	 */
	static final int HOLE = -1;

	/** Starts the puzzle on the test's picture, with that grid. */
	static void start(int columns, int rows) throws Exception {
		BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics g = picture.getGraphics();
		for (int i = 0; i < COLOURS.length; i++) {
			g.setColor(new Color(COLOURS[i]));
			// Tile i's square starts at (i % 3 * 40, i / 3 * 40), e.g. tile 4 at (40, 40).
			g.fillRect(i % 3 * 40, i / 3 * 40, 40, 40);
		}
		File resources = new File("target/puzzle");
		resources.mkdirs();
		ImageIO.write(picture, "png", new File(resources, "p.png"));
		Emulator.start("PuzzleMidlet", "MyKJX-W: " + columns + "\nMyKJX-H: " + rows + "\n", resources);
	}

	/** For each cell of the board, row by row, the colour at its centre; the hole shows the white background. */
	static int[] cells(int columns, int rows) {
		Image screen = Emulator.screen();
		// The picture is centred on the screen.
		int left = (screen.getWidth() - 120) / 2;
		int top = (screen.getHeight() - 80) / 2;
		int[] cells = new int[columns * rows];
		for (int i = 0; i < cells.length; i++) {
			// The centre of column c of n across 120 pixels is (2c + 1) * 60 / n, e.g. 60 for c =
			// 1 of 3.
			cells[i] = Emulator.pixel(screen, left + (2 * (i % columns) + 1) * 60 / columns, top + (2 * (i / columns) + 1) * 40 / rows);
		}
		return cells;
	}

	static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		// Any colour not in the table, white included, counts as the hole.
		return HOLE;
	}

	/** The 3×2 board shown: for each cell the tile in it by its place in the picture, or HOLE. */
	static int[] board() {
		int[] board = cells(3, 2);
		for (int i = 0; i < board.length; i++) {
			board[i] = indexOf(COLOURS, board[i]);
		}
		return board;
	}

	/** Selects until the board shows a hole and differs from that one; asserts a hole and five tiles. */
	static int[] shuffled(int[] before) throws Exception {
		int[] board = board();
		// Gives up after five presses; the assertions below then fail.
		for (int i = 0; i < 5 && (indexOf(board, HOLE) < 0 || Arrays.equals(board, before)); i++) {
			Emulator.press("SELECT");
			board = board();
		}
		int[] sorted = board.clone();
		Arrays.sort(sorted);
		// The hole and then five strictly rising tiles means no tile shows twice.
		assertEquals(HOLE, sorted[0]);
		for (int i = 1; i < sorted.length; i++) {
			assertTrue(Arrays.toString(board), sorted[i - 1] < sorted[i]);
		}
		return board;
	}

	/** The board shown: the hole blank, unless every tile is back in its place. */
	static int[] shown(int[] tiles, int hole) {
		int[] shown = tiles.clone();
		for (int i = 0; i < tiles.length; i++) {
			// Any tile out of place leaves the hole blank.
			if (tiles[i] != i) {
				shown[hole] = HOLE;
			}
		}
		return shown;
	}

	@Test
	public void arrowKeysSlideTilesIntoTheHoleAndSelectShufflesAgain() throws Exception {
		start(3, 2);
		int[] tiles = shuffled(null);
		int hole = indexOf(tiles, HOLE);
		// The hole is a tile too, the one not shown; the tiles 0 to 5 add up to 15.
		tiles[hole] = 14 - Arrays.stream(tiles).sum();
		for (String key : "LEFT LEFT LEFT UP UP RIGHT RIGHT RIGHT DOWN DOWN".split(" ")) {
			Emulator.press(key);
			// The key names where the tile moves, so LEFT pulls the hole's right neighbour into it.
			int column = hole % 3 + (key.equals("LEFT") ? 1 : key.equals("RIGHT") ? -1 : 0);
			int row = hole / 3 + (key.equals("UP") ? 1 : key.equals("DOWN") ? -1 : 0);
			// A key that would pull from outside the board moves nothing.
			if (column >= 0 && column < 3 && row >= 0 && row < 2) {
				int tile = tiles[hole];
				tiles[hole] = tiles[row * 3 + column];
				hole = row * 3 + column;
				tiles[hole] = tile;
			}
			assertArrayEquals(key, shown(tiles, hole), board());
		}
		shuffled(board());
	}

	@Test
	public void theSolvedBoardShowsTheWholePicture() throws Exception {
		start(2, 1);
		// On two cells the shuffle's hole comes back to where it began, so the board starts solved.
		int[] whole = cells(2, 1);
		// On 2×1 the centres are at x 30 and 90 with y 40, which is the first row of the picture's
		// lower half, so tiles 3 and 5.
		assertArrayEquals(new int[] {COLOURS[3], COLOURS[5]}, whole);
		Emulator.press("LEFT");
		String back = "RIGHT";
		// Only one of LEFT and RIGHT has a tile to move, depending on which side the hole is.
		if (Arrays.equals(whole, cells(2, 1))) {
			Emulator.press("RIGHT");
			back = "LEFT";
		}
		int[] moved = cells(2, 1);
		// The hole shows the white background.
		assertTrue(Arrays.toString(moved), Arrays.equals(moved, new int[] {whole[1], 0xFFFFFF}) || Arrays.equals(moved, new int[] {0xFFFFFF, whole[0]}));
		Emulator.press(back);
		assertArrayEquals(whole, cells(2, 1));
	}
}

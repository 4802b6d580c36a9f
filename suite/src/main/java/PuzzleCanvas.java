/*
 * Runs a sliding-tile puzzle on a MIDP canvas: an image resource is cut into a grid of tile
 * images, shuffled, then rearranged by key presses. The constructor fills two grids with the same
 * tile references and sends itself a FIRE key to shuffle. Every key press updates the tiles grid,
 * redraws it into the off-screen board image and calls repaint. holeX and holeY track the empty
 * cell that the arrow keys move.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PuzzleCanvas extends Canvas {

  int backgroundColor;
  Random random;
  Image boardImage;
  /**
   * Grid in solved order. The finish test compares it with tiles by object identity, not by
   * pixels.
   */
  Image[][] solvedTiles;
  Image[][] tiles;
  int tileWidth;
  int tileHeight;
  int holeX;
  int holeY;

  public PuzzleCanvas(MIDlet midlet) throws Exception {

    int width = 4;
    int height = 4;
    backgroundColor = 0xFFFFFF;

    // Parse errors are swallowed, so a failed property keeps its default and any property after it
    // is not read.
    try {

      if (midlet.getAppProperty("MyKJX-B") != null) {
        backgroundColor = Integer.parseInt(midlet.getAppProperty("MyKJX-B"));
      }

      if (midlet.getAppProperty("MyKJX-W") != null) {
        width = Integer.parseInt(midlet.getAppProperty("MyKJX-W"));
      }

      if (midlet.getAppProperty("MyKJX-H") != null) {
        height = Integer.parseInt(midlet.getAppProperty("MyKJX-H"));
      }

    }
    catch (Exception e) {
    }

    random = new Random();
    Image img = Image.createImage("/p.png");
    boardImage = Image.createImage(img.getWidth(), img.getHeight());
    solvedTiles = new Image[height][width];
    tiles = new Image[height][width];
    // Integer division: a 100-pixel-wide image split into 3 columns gives 33-pixel tiles and drops
    // the last pixel column.
    tileWidth = img.getWidth() / width;
    tileHeight = img.getHeight() / height;
    for (int i = 0, y = 0; i < tiles.length; i++, y -= tileHeight) {
      for (int j = 0, x = 0; j < tiles[i].length; j++, x -= tileWidth) {
        solvedTiles[i][j] = tiles[i][j] = Image.createImage(tileWidth, tileHeight);
        // Drawing at negative offsets copies one cell: for j=2 with 30-pixel tiles, x=-60 puts
        // source column 60 at the tile's left edge.
        tiles[i][j].getGraphics().drawImage(img, x, y, Graphics.LEFT + Graphics.TOP);
      }
    }
    // Shuffles and draws the first board; holeX and holeY are only set by this.
    keyPressed(getKeyCode(Canvas.FIRE));
  }

  public void paint(Graphics graphics) {
    graphics.setColor(backgroundColor);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    graphics.drawImage(boardImage, getWidth() / 2, getHeight() / 2,
                       Graphics.HCENTER + Graphics.VCENTER);
  }

  public void keyPressed(int keyCode) {
    switch (getGameAction(keyCode)) {
      case Canvas.FIRE: {
        // shuffle by moving the hole randomly, which keeps the puzzle solvable
        int y = Math.abs(random.nextInt()) % tiles.length;
        int x = Math.abs(random.nextInt()) % tiles[y].length;
      	// The image at the starting cell is held out as the hole and put back wherever the hole
      	// ends up.
      	Image tile = tiles[y][x];
        int count = tiles[y].length * tiles.length;
        // Square of the cell count: a 4x4 grid takes 256 hole moves.
        count *= count;
        while (--count >= 0) {
          switch (Math.abs(random.nextInt()) % 4) {
            case 0: {
              if (x + 1 >= tiles[y].length) {
                // A blocked direction restores the counter, so only successful moves are counted.
                count++;
              }
              else {
                // Slides the neighbour into the hole and moves the hole onto its old cell.
                tiles[y][x] = tiles[y][++x];
              }
              break;
            }
            case 1: {
              if (x <= 0) {
                count++;
              }
              else {
                tiles[y][x] = tiles[y][--x];
              }
              break;
            }
            case 2: {
              if (y + 1 >= tiles.length) {
                count++;
              }
              else {
                tiles[y][x] = tiles[++y][x];
              }
              break;
            }
            case 3: {
              if (y <= 0) {
                count++;
              }
              else {
                tiles[y][x] = tiles[--y][x];
              }
              break;
            }
          }
        }
        tiles[y][x] = tile;
        // The key handlers below move the hole from here.
        holeX = x;
        holeY = y;
        break;
      }
      // The key names the direction a tile slides: LEFT moves the tile right of the hole leftward,
      // so the hole shifts right.
      case Canvas.LEFT: {
        if (holeX + 1 < tiles[holeY].length) {
          Image tile = tiles[holeY][holeX];
          tiles[holeY][holeX] = tiles[holeY][++holeX];
          tiles[holeY][holeX] = tile;
        }
        break;
      }
      case Canvas.RIGHT: {
        if (holeX > 0) {
          Image tile = tiles[holeY][holeX];
          tiles[holeY][holeX] = tiles[holeY][--holeX];
          tiles[holeY][holeX] = tile;
        }
        break;
      }
      case Canvas.UP: {
        if (holeY + 1 < tiles.length) {
          Image tile = tiles[holeY][holeX];
          tiles[holeY][holeX] = tiles[++holeY][holeX];
          tiles[holeY][holeX] = tile;
        }
        break;
      }
      case Canvas.DOWN: {
        if (holeY > 0) {
          Image tile = tiles[holeY][holeX];
          tiles[holeY][holeX] = tiles[--holeY][holeX];
          tiles[holeY][holeX] = tile;
        }
        break;
      }
    }

    Graphics graphics = boardImage.getGraphics();
    graphics.setColor(backgroundColor);
    // Clears using the canvas size, which may exceed the board image; drawing outside the image is
    // clipped.
    graphics.fillRect(0, 0, getWidth(), getHeight());

    boolean finished = true;
    for (int i = 0, y = 0; i < tiles.length; i++, y += tileHeight) {
      for (int j = 0, x = 0; j < tiles[i].length; j++, x += tileWidth) {
        if(tiles[i][j] != solvedTiles[i][j]) {
          finished=false;
        }
        graphics.drawImage(tiles[i][j], x, y, Graphics.LEFT + Graphics.TOP);
      }
    }

    if (!finished) {
      // The color is still backgroundColor, so this blanks the hole cell; once the puzzle is
      // solved, the full picture shows.
      graphics.fillRect(tileWidth * holeX, tileHeight * holeY, tileWidth, tileHeight);
    }

    repaint();
  }

}

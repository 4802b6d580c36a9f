/*
 * Pages through the bundled text resource "t.txt", drawing each page into an offscreen image. Each
 * page is read from a byte offset, holds about MAX_SIZE bytes and is wrapped into lines that fit
 * the screen. run, started on a new thread for each move, fills lines and sets endOffset; draw
 * paints from lineIndex into img, and paint only copies img to the screen. Next pushes startOffset
 * onto history and moves to endOffset, and Back pops it. The bookmark holds the history stack,
 * startOffset and lineIndex; the constructor loads it through cmdJump, which also creates history
 * before any other command uses it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TextViewer 
extends Canvas 
implements CommandListener,Runnable
{
	/**
	 * Byte budget per page: once this many bytes are consumed, run stops at the next line break or
	 * wrap.
	 */
	private static final int MAX_SIZE=10*1024;
	private MIDlet midlet;
	private Image img;
	private Graphics g;
	private Font font;
	private int backgroundColor;
	private int textColor;
	/**
	 * Byte offset in the resource where the current page starts; endOffset is where run stopped
	 * reading, and it equals startOffset until that read finishes.
	 */
	private int startOffset;
	private int endOffset;
	/**
	 * Start offsets of earlier pages, most recent on top, popped by Back.
	 */
	private Stack history;
	/**
	 * Wrapped lines of the current page, built from raw bytes with the platform default encoding.
	 */
	private Vector lines;
	private int linesPerPage;
	private int lineIndex;

	private Command cmdExit;
	private Command cmdHome;
	private Command cmdEnd;
	private Command cmdJump;
	private Command cmdMark;
	private Command cmdText;
	private Command cmdNext;
	private Command cmdBack;
	private Command cmdInit;
	private Command cmdAbout;

	public TextViewer(MIDlet m) 
	throws Exception
	{
		midlet = m;

		//Set Font
		//   The style is a bit set, e.g. Font.STYLE_BOLD|Font.STYLE_ITALIC.
		int style=0;
		// Style 0 and size 0 are MIDP's plain and medium values, so a missing or unrecognized
		// property keeps those.
		int size=0;

		//-- Set Font for Style --
		if(midlet.getAppProperty("MyKJX-Font-B")!=null && midlet.getAppProperty("MyKJX-Font-B").equals("1")){
			style|=Font.STYLE_BOLD;
		}
		if(midlet.getAppProperty("MyKJX-Font-I")!=null && midlet.getAppProperty("MyKJX-Font-I").equals("1")){
			style|=Font.STYLE_ITALIC;
		}
		if(midlet.getAppProperty("MyKJX-Font-U")!=null && midlet.getAppProperty("MyKJX-Font-U").equals("1")){
			style|=Font.STYLE_UNDERLINED;
		}

		//-- Set Font for Size --
		if(midlet.getAppProperty("MyKJX-Font-S")!=null){
			if(midlet.getAppProperty("MyKJX-Font-S").equals("-1")){
				size = Font.SIZE_SMALL;
			}else if(midlet.getAppProperty("MyKJX-Font-S").equals("1")){
				size = Font.SIZE_LARGE;
			}else if(midlet.getAppProperty("MyKJX-Font-S").equals("0")){
				size = Font.SIZE_MEDIUM;
			}
		}

		//-- Set Color --
		backgroundColor = 0xFFFFFF; //default color of background = white
		textColor = 0;
		// Colors are decimal integers, e.g. "16711680" for 0xFF0000; a malformed background value
		// skips parsing the text color too, leaving its default.
		try{
			if(midlet.getAppProperty("MyKJX-Color-B") != null){
				backgroundColor = Integer.parseInt(midlet.getAppProperty("MyKJX-Color-B"));
			}
			if(midlet.getAppProperty("MyKJX-Color-T") != null){
				textColor = Integer.parseInt(midlet.getAppProperty("MyKJX-Color-T"));
			}
		}catch(Exception e){}

		//-- Make Font --
		img = Image.createImage(getWidth(),getHeight());
		font = Font.getFont(Font.FACE_MONOSPACE,style,size);
		g = img.getGraphics();
		g.setFont(font);
		// Used for page up and down; e.g. a 320-pixel image with a 16-pixel font gives 20 lines.
		linesPerPage = img.getHeight() / font.getHeight();

		//Add Commands
		addCommand(cmdNext = new Command("次へ",Command.SCREEN,0));
		addCommand(cmdBack = new Command("戻る",Command.SCREEN,1));
		addCommand(cmdMark = new Command("しおり保存",Command.SCREEN,2));
		addCommand(cmdHome = new Command("上部へ",Command.SCREEN,3));
		addCommand(cmdEnd = new Command("下部へ",Command.SCREEN,4));
		addCommand(cmdText = new Command("ﾃｷｽﾄ表示",Command.SCREEN,5));
		addCommand(cmdInit = new Command("最初から",Command.SCREEN,6));
		addCommand(cmdJump = new Command("しおりへ",Command.SCREEN,7));
		addCommand(cmdExit = new Command("終了",Command.SCREEN,8));
		addCommand(cmdAbout = new Command("ｱﾌﾟﾘについて",Command.SCREEN,9));
		setCommandListener(this);
		lines = new Vector();
		endOffset = 0;
		startOffset = 0;
		lineIndex = 0;

		// Loads the bookmark, or offset 0 if it can't be read, and starts the first read.
		commandAction(cmdJump,this);
	}

	// ---- Read Text File to Draw ----
	public synchronized void run(){
		// Synchronized like draw, so a draw from a key event waits until the new page's lines are
		// complete.
		try{
			// Width is estimated from 'W', once per single byte and twice per lead byte, not from
			// real glyph widths.
			int fw = font.charWidth('W');
			int iw = img.getWidth();
			int line_width = 0;
			int idx = 0;
			InputStream is = Connector.openInputStream("resource:///t.txt");
			is.skip(startOffset);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			lines = new Vector();
			try{
				while(true){
					int len;
					int c = is.read();
					// Counts every byte consumed from startOffset, so endOffset = startOffset +
					// idx.
					idx++;
					if(c == -1)
						break;
					if(c == '\r'){
						continue;
					}
					if(c == '\n'){
						String str = new String(buf.toByteArray());
						lines.addElement(str);
						buf.reset();
						line_width = 0;
						// A page ends at the first line break after MAX_SIZE bytes, or at a line
						// reading exactly "<NEXTPAGE>", which stays as the page's last line.
						if(idx >= MAX_SIZE || str.equals("<NEXTPAGE>")){
							break;
						}
						continue;
					}
					len = fw;
					// double-byte lead byte: two columns wide, followed by a trail byte
					if((c>=127&&c<=160) || (c>=224&&c<=255)){
						// With fw 8, a lead byte adds 16 to line_width.
						len += fw;
					}
					line_width+=len;
					// Wraps before writing the byte that overflows, which then opens the next
					// line; e.g. iw 240, fw 8: the 30th single byte reaches 240, so each line
					// holds 29.
					if(line_width >= iw){
						lines.addElement(new String(buf.toByteArray()));
						buf.reset();
						if(idx >= MAX_SIZE){
							// The byte just read isn't in buf, so it is excluded from endOffset
							// and becomes the first byte of the next page.
							idx--;
							line_width = 0;
							break;
						}
						line_width = len;
					}
					buf.write(c);
					if(len != fw){
						buf.write(is.read());
						idx++;
					}
				}
			}catch(EOFException e){
			}
			is.close();

			endOffset = startOffset + idx;

			// Keeps a final partial line; a page that stopped at a line break has line_width 0 and
			// adds nothing.
			if(line_width > 0)
				lines.addElement(new String(buf.toByteArray()));
			draw();
		}catch(Exception e){}
	}

	// ---- User Event ----
	public void commandAction(Command cmd,Displayable d){
		// From the canvas Back pops the previous page; from the TextBox it only returns to the
		// canvas.
		if(cmd==cmdBack){
			if(d==this){
				try{

					startOffset = ((Integer) history.pop()).intValue();

				}catch(Exception e){
					//history is empty.
					startOffset = 0;
				}
				// Setting endOffset to startOffset makes Next ignored until run finishes the new
				// page.
				lineIndex = 0;
				endOffset = startOffset;
				new Thread(this).start();
				return;
			}
			Display.getDisplay(midlet).setCurrent(this);
		}
		else if(cmd==cmdNext){
			// Remembers where this page began so Back can return to it. endOffset equals startOffset
			// until the page being read has its end, and Next does nothing until then.
			if(endOffset == startOffset)
				return;
			history.push(new Integer(startOffset));
			startOffset = endOffset;
			lineIndex = 0;
			new Thread(this).start();
			return;
		}else if(cmd==cmdExit){
			midlet.notifyDestroyed();
		}else if(cmd==cmdHome){
			lineIndex = 0;
		}else if(cmd==cmdEnd){
			// Becomes -1 when lines is empty, and draw then draws nothing.
			lineIndex = lines.size()-1;
		}else if(cmd==cmdInit){
			history = new Stack();
			startOffset = 0;
			lineIndex = 0;
			endOffset = startOffset;
			new Thread(this).start();
			return;
		}else if(cmd==cmdJump){
			// Record 1 of store "t" holds an int count, that many history offsets from bottom to
			// top, then startOffset and lineIndex, as cmdMark writes it.
			history = new Stack();
			//-- Load Record from RecordStore --
			RecordStore rs = null;
			try{
				rs = RecordStore.openRecordStore("t",false);
				ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				rs.closeRecordStore();
				int len = dis.readInt();//history.length
				for(int i=0;i<len;i++){
					history.push(new Integer(dis.readInt()));//history
				}
				startOffset = dis.readInt();
				lineIndex = dis.readInt();
				dis.close();
			}catch(Exception e){//failed to load record.
				// rs is still null if opening failed; the resulting exception is swallowed.
				try{ rs.closeRecordStore(); }catch(Exception e2){}
				startOffset = 0;
				lineIndex = 0;
			}
			endOffset = startOffset;
			new Thread(this).start();
			return;
		}else if(cmd==cmdMark){
			//-- Write Record to RecordStore --
			RecordStore rs = null;
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(history.size());//history.length
				// elementAt(0) is the bottom of the stack, so reloading by pushing in this order
				// rebuilds the same stack.
				for(int i=0;i<history.size();i++){
					dos.writeInt(((Integer) history.elementAt(i)).intValue());//history
				}
				dos.writeInt(startOffset);
				dos.writeInt(lineIndex);
				dos.close();
				baos.close();
				byte[] b = baos.toByteArray();
				rs = RecordStore.openRecordStore("t",true);
				// A new store's first added record gets ID 1, which later saves overwrite.
				if(rs.getNumRecords()<1){
					rs.addRecord(b,0,b.length);
				} else {
					rs.setRecord(1,b,0,b.length);
				}
				rs.closeRecordStore();
			}catch(Exception e){//failed to write record.
				try{ rs.closeRecordStore(); }catch(Exception e2){}
				Display.getDisplay(midlet).setCurrent(new Alert("ERROR","しおりを保存できませんでした",null,null));
			}
		}else if(cmd==cmdText){
			// Collects the lines the canvas shows and opens them in a TextBox whose Back returns
			// to the canvas.
			StringBuffer sb = new StringBuffer();
			int h = 0;
			int ih = img.getHeight();
			int len = lines.size();
			if(lineIndex >= 0){
				for(int i = lineIndex;i < len;i++){
					h += font.getHeight();
					sb.append(lines.elementAt(i)+"\n");
					if(h > ih)
						break;
				}
			}
			TextBox tb = new TextBox(null,sb.toString(),5000,TextField.ANY);
			tb.addCommand(cmdBack);
			tb.setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(tb);
		}else if(cmd==cmdAbout){
			Alert alert = new Alert("ABOUT");
			alert.setTimeout(Alert.FOREVER);
			alert.setString("Example Labs\nText Viewer\n\nこのｱﾌﾟﾘは,Example LabsのMyKJXで作られたtxtﾌｧｲﾙ表示ｱﾌﾟﾘです.MyKJXは\nhttp://www.viewer-maker.example/\nからﾀﾞｳﾝﾛｰﾄﾞできます\n");
			Display.getDisplay(midlet).setCurrent(alert);
		}
		// Commands that don't start a read redraw at once.
		draw();
	}

	public void paint(Graphics g){
		g.drawImage(img,0,0,Graphics.TOP|Graphics.LEFT);
	}

	public void keyPressed(int key_ch){
		// ---- Key Event ----
		// '2' / UP    : one line up
		// '8' / DOWN  : one line down
		// '4' / LEFT  : one page up
		// '6' / RIGHT : one page down
		// '5' / FIRE  : redraw
		// '*'         : back
		// '#'         : next
		int action = getGameAction(key_ch);
		// A game action wins; other keys fall back to the key code, where the number keys equal
		// their character codes, e.g. KEY_NUM2 is '2'.
		switch(action != 0 ? action : key_ch){
			case '2':
			case Canvas.UP:
				// Clamps at the top so lineIndex never goes below 0.
				if(0 >= lineIndex){
					lineIndex = 1;
				}
				lineIndex--;
				draw();
				break;
			case '8':
			case Canvas.DOWN:
				lineIndex++;
				if(lineIndex >= lines.size())
					lineIndex = lines.size() - 1;
				draw();
				break;
			case '4':
			case Canvas.LEFT:
				lineIndex -= linesPerPage;
				if(lineIndex < 0)
					lineIndex = 0;
				draw();
				break;
			case '6':
			case Canvas.RIGHT:
				lineIndex += linesPerPage;
				if(lineIndex >= lines.size())
					lineIndex = lines.size() - 1;
				draw();
				break;
			case '*':
				commandAction(cmdBack,this);
				break;
			case '5':
			case Canvas.FIRE:
				draw();
				break;
			case '#':
				commandAction(cmdNext,this);
				break;
		}
	}

	public void keyRepeated(int key_ch){
		keyPressed(key_ch);
	}

	// ---- Draw Text ----
	private synchronized void draw(){
		// Each line is anchored bottom-left at y = h, so line i ends at (i - lineIndex + 1) font
		// heights; the loop stops after the first line past the bottom, which is clipped.
		g.setColor(backgroundColor);
		g.fillRect(0,0,img.getWidth(),img.getHeight());//Clear with the background color
		g.setColor(textColor);
		int h = 0;
		int ih = img.getHeight();
		int len = lines.size();
		if(lineIndex >= 0){
			for(int i = lineIndex;i < len;i++){
				h += font.getHeight();
				g.drawString((String)lines.elementAt(i),0,h,Graphics.BOTTOM|Graphics.LEFT);
				if(h > ih)
					break;
			}
		}
		repaint();
	}
}

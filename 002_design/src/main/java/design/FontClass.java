/*
 * Draws text with a bitmap font: Init loads a PNG with the glyphs side by side and a table of
 * three bytes per glyph, a little-endian x offset and a width, whose first two bytes also give the
 * glyph height and a spacing flag. drawChar maps a char to a table index, copies that glyph's
 * pixels with getRGB, recolours them and draws them with drawRGB; drawString and getStringWidth
 * add up its advances. The image and pixel buffer are static, so Init and Destroy affect every
 * instance.
 */
package design;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontClass {

	private byte[] glyphData = new byte[256*3];
	private static Image fontImage = null;
	private static int [] rowBuffer;
	private int color = 0;
	int glyphSize;

	private int charSpacing=0;
	
	public void setColor(int a, int r, int g, int b) {
		color = b | (g<<8) | (r<<16) | (a<<24);
	}
	
	public int drawChar(Graphics g, char ch, int x, int y) {
		
		if( fontImage != null ) {
			char c = ch;
			
			// U+0400 and U+0450 go to slots 167 and 183, and other chars above U+0400 drop by
			// 0x350; 0x0410 becomes 0xC0, index 160.
			if( c == 0x0400 ) c = 167;
			if( c == 0x0450 ) c = 183;
			if( c > 0x0400 ) c -= 0x0350;
			// Codes outside the table's 32..287 are drawn as a space.
			if( c < 32 || c > 287 ) c = ' ';
			
			c = (char) (c - 32);
			int pos = (((int)glyphData[c*3+1]&0xff)<<8) + ((int)glyphData[c*3]&0xff);
			int wid = glyphData[c*3+2] + charSpacing;

			fontImage. getRGB(rowBuffer, 0, wid, pos-2, 0, wid, glyphSize);

			// Black pixels take the ink colour; every other pixel keeps its RGB with alpha zero,
			// so it is fully transparent when drawn.
			for(int i=0; i<rowBuffer.length; i++) {
				int a = rowBuffer[i]&0xffffff;
				if(a==0) a = color;
				rowBuffer[i] = a;
			}

			g.drawRGB(rowBuffer, 0, wid, x, y, wid, glyphSize, true);
			// A space advances a quarter of the glyph height, 4 for size 16, whatever its table
			// width.
			if( ch==' ' ) wid = glyphSize >> 2;
			return wid;
		}
		return 0;
	}

	public int getCharWidth(char ch) {
		if( fontImage != null ) {
			char c = ch;

			if( c == 0x0400 ) c = 167;
			if( c == 0x0450 ) c = 183;
			if( c > 0x0400 ) c -= 0x0350;
			if( c < 32 || c > 287 ) c = ' ';

			c = (char) (c-32);
			int wid = glyphData[c*3+2] + charSpacing;
			if( ch==' ' ) wid = glyphSize >> 2;
			return wid;
		}
		return 0;
	}
	
	public void drawString(Graphics g, String str, int nx, int ny) {
		int x=nx;
		
		for(int i=0; i<str.length(); i++) {
			char ch = str.charAt(i);
			int width = drawChar(g, ch, x, ny);
			x += width;
		}
	}
	
	public int getStringWidth(String str) {
		int wid = 0;
		for(int i=0; i<str.length(); i++) {
			char ch = str.charAt(i);
			wid += getCharWidth(ch);
		}
		return wid;
	}
	
	public void Init(String imageName) {

	    try {
	        fontImage = Image.createImage("/"+imageName+".png");
        } catch( IOException exception ) {
            exception.printStackTrace();
	    }

		InputStream is=this.getClass().getResourceAsStream("/"+imageName+".dat");
	    try{
	        int bytesRead, total = 0;
	        while ((bytesRead = is.read(glyphData,total,glyphData.length-total)) > 0) {
	        	total += bytesRead;
	        }
	        is.close();
	        glyphSize = glyphData[0];
	        if( glyphData[1] == 1 ) charSpacing = glyphSize / 4;
	    } catch (Exception e){
	         System.out.println("Exception: "+e.toString());
	     }
	    
	     rowBuffer = new int[glyphSize*glyphSize];
	}
	
	public void Destroy() {
		glyphData = null;
		rowBuffer = null;
		fontImage = null;
	}
}

/*
 * Shows one image file and lets the user pan it by dragging. setImage reads the whole file through
 * a FileConnection into a byte array and decodes it; paint clears to white and draws the image at
 * the offset (x_src, y_src), which pointerPressed and pointerDragged update. Key code -7 hands the
 * display back to filemanager, which must be set by then.
 */
package design;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorvofen.FileManager;

public class ImageViewer extends Canvas {

    private Image image;

    public void setImage(String image_path) {

        // The old image reference is dropped and a collection requested before the new file is
        // read, so its memory can be reclaimed first.
        if( image != null ) {
            image = null;
            System.gc();
        }

        FileConnection      FC = null;
        DataInputStream      in = null;

        Image              img = null;

        try {
            FC = (FileConnection) Connector.open( image_path );

            int size = (int) FC.fileSize();
            // When fileSize reports -1, the stream is read in 512-byte chunks into a growing
            // buffer instead of in one piece.
            if( size != -1 ) {
                byte[] buffer = new byte[ size ];
                in = new DataInputStream( FC.openInputStream() );

                in. readFully(buffer);
                img = Image.createImage(buffer, 0, buffer.length);
            } else {
                in = new DataInputStream( FC.openInputStream() );
                byte[] buffer = new byte[512];

                int fullRead = 0;
                int r = 512;

                while( r != -1 ) {
                    // Grows the buffer so at least 512 bytes are free past fullRead; with 700
                    // bytes read and a 1024-byte buffer it becomes 1212 bytes.
                    while( buffer.length < (fullRead + 512)  ) {

                        byte newbuffer[] = new byte[fullRead + 512];

                        // copy byte buffer into new one
                        System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);

                        // use new one
                        buffer = newbuffer;
                    }
                    r = in. read(buffer, fullRead, 512);
                    // -1 marks the end of the data.
                    if( r == -1 ) break;
                    fullRead += r;
                }
                // Only the fullRead bytes actually read are decoded.
                img = Image.createImage(buffer, 0, fullRead);
            }

        } catch( IOException e ) {
        } finally {
            try {
                if( in != null ) {
                    in. close();
                }
                if( FC != null ) {
                    FC. close();
                }

            } catch( IOException e ) {

            }
        }

        // After an IOException, img is still null here, so the viewer shows no image.
        image = img;
     }

    public Image getImage() {
        return image;
    }
	
    public FileManager filemanager;
    public int y_src = 0, x_src = 0;

    public ImageViewer() {

    	setFullScreenMode(true);
    }

    public void paint(Graphics g){
        // White out screen
    	g.setColor(255, 255, 255);
        g. fillRect(0,0, this.getWidth(), this.getHeight());

        // Draw it
        if( image != null ) g.drawImage(image, x_src, y_src, Graphics.TOP|Graphics.LEFT);
    }


    protected void keyPressed(int keyCode) {
    	if( keyCode == (-7) ) {
            filemanager. displ. setCurrent(filemanager);
        }
    }

    protected void keyReleased(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }


    protected void pointerPressed(int x, int y){
        lastX = x;
        lastY = y;
    }

    protected void pointerReleased(int x, int y){
    }

	private int lastX = 0, lastY = 0;

    protected void pointerDragged(int x, int y){
        if( image == null ) return;

        // Offsets stay between the screen size minus the image size and zero, so no blank edge
        // shows: a 600-pixel-wide image on a 240 screen keeps x_src within -360 to 0. An image
        // smaller than the screen is pinned at that positive difference, with its right or bottom
        // edge on the screen's.
        int x_tmp = x_src + (x - lastX), y_tmp = y_src + (y - lastY);

        if( x_tmp > 0 ) x_tmp = 0;
        if( y_tmp > 0 ) y_tmp = 0;
        if( x_tmp < (-( image. getWidth() - this.getWidth() )) )
            x_tmp = this.getWidth() - image. getWidth();
        if( y_tmp < (-( image. getHeight() - this.getHeight() )) )
            y_tmp = this.getHeight() - image. getHeight();

        // Repaints only when the offset actually changed.
        if( x_tmp != x_src || y_tmp != y_src ) {
          x_src = x_tmp;
          y_src = y_tmp;
          repaint();
        }
        // The last point moves on each drag event, so every event pans by the step since the
        // previous one.
        lastX = x;
        lastY = y;
    }
}

/*
 * Draws single frames out of one strip image that holds every frame of a sheet end to end, either
 * side by side or stacked. setSheet must be called first: it sizes the per-frame arrays from the
 * sheet's frame count and drops any image. loadImage then loads the PNG and sums frame widths or
 * heights into frameOffsets. Most draw methods clip the Graphics to one frame's rectangle and draw
 * the whole strip shifted back by that frame's offset. The rotated draws use DirectGraphics from
 * the Nokia UI API.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteStrip
{
    /**
     * Null until loadImage succeeds; isLoaded tests only this field.
     */
    private Image image;
    private int frameTags[];
    private int frameCounters[];
    // Position of each frame along the strip image
    private int frameOffsets[];
    private SheetInfo sheet;
    private Image pendingImage;

    public SpriteStrip()
    {
        pendingImage = null;
        image = null;
        frameTags = null;
        frameCounters = null;
        sheet = null;
    }

    /**
     * Must run before loadImage or any draw call, since those read sheet and frameOffsets; it also
     * drops any loaded image, so the strip has to be loaded again.
     */
    public void setSheet(SheetInfo sheetinfo)
    {
        sheet = sheetinfo;
        int spr = sheetinfo.frameCount();
        image = null;
        frameTags = new int[spr];
        frameCounters = new int[spr];
        frameOffsets = new int[spr];
        pendingImage = null;
        for(int i = 0; i < spr; i++)
        {
            frameTags[i] = 0;
            frameCounters[i] = 0;
            frameOffsets[i] = 0;
        }

    }

    /**
     * Returns true at once if already loaded; otherwise loads "/" plus the sheet's image name plus
     * ".png", and any exception leaves nothing loaded and returns false.
     */
    public boolean loadImage()
    {
        if(isLoaded())
            return true;
        releaseImage();
        boolean flag;
        try
        {
            pendingImage = Image.createImage("/" + sheet.imageName() + ".png");
            flag = true;
        }
        catch(Exception exception)
        {
            pendingImage = null;
            flag = false;
        }
        if(!flag)
            return false;
        image = pendingImage;
        pendingImage = null;
        // Offsets are running sums: horizontal widths 10, 12, 8 give offsets 0, 10, 22.
        int j = 0;
        for(int i = 0; i < sheet.frameCount(); i++)
        {
            frameOffsets[i] = j;
            if(sheet.isHorizontal())
                j += sheet.widths[i];
            else
                j += sheet.heights[i];
        }

        System.gc();
        return isLoaded();
    }

    public void releaseImage()
    {
        image = null;
        pendingImage = null;
        System.gc();
    }

    public boolean isLoaded()
    {
        if(image == null)
            return false;
        else
            return true;
    }

    /**
     * Reads frame 0 only; other frames' heights are not consulted.
     */
    public int getFrameHeight()
    {
        return sheet.heights[0];
    }

    public int getFrameWidth(int frame)
    {
        return sheet.widths[frame];
    }

    public int drawFrame(Graphics g, int i, int x, int y, int frame)
    {
        // Clips to one frame, then draws the whole strip shifted back by that frame's offset, so
        // only that frame shows.
        g.setClip(x, y, sheet.widths[frame], sheet.heights[frame]);
        if(sheet.isHorizontal())
            g.drawImage(image, x - frameOffsets[frame], y, Graphics.LEFT | Graphics.TOP);
        else
            g.drawImage(image, x, y - frameOffsets[frame], Graphics.LEFT | Graphics.TOP);
        return frame;
    }

    /**
     * Takes y before x. The clip swaps width and height to fit the frame turned by 90 degrees,
     * while the strip is shifted along x by the unturned offset.
     */
    public int drawFrameRotated(Graphics g, int i, int y, int x, int frame)
    {
        g.setClip(x, y, sheet.heights[frame], sheet.widths[frame]);
        com.nokia.mid.ui.DirectUtils.getDirectGraphics(g).drawImage(image, x - frameOffsets[frame], y, Graphics.LEFT | Graphics.TOP, 90);
        return frame;
    }

    /**
     * Angles other than 0, 90, 180 and 270 draw nothing, and a frame index at or past the length
     * of the heights array is ignored.
     */
    public void drawFrameAtAngle(Graphics g, int frame, int x, int y, int angle)
    {
        if(frame >= sheet.heights.length)
            return;
        com.nokia.mid.ui.DirectGraphics dg = com.nokia.mid.ui.DirectUtils.getDirectGraphics(g);
        switch(angle)
        {
        default:
            break;

        case 0:
            drawFrame(g, frame, x, y, frame);
            break;

        case 90:
            g.setClip(x, y, sheet.heights[frame], sheet.widths[frame]);
            // Distance from the end of the strip to the end of this frame
            int distanceToEnd = frameOffsets[frameOffsets.length - 1];
            distanceToEnd += getFrameWidth(frameOffsets.length - 1);
            // With widths 10, 12, 8 (offsets 0, 10, 22), frame 1 gives 22 + 8 - 10 - 12 = 8.
            distanceToEnd -= frameOffsets[frame];
            distanceToEnd -= getFrameWidth(frame);
            dg.drawImage(image, x, y - distanceToEnd, Graphics.LEFT | Graphics.TOP, 90);
            break;

        case 270:
            g.setClip(x, y, sheet.heights[frame], sheet.widths[frame]);
            // The x shift is the image height less the frame height, which is zero for a frame as
            // tall as the strip.
            dg.drawImage(image, x - (image.getHeight() - sheet.heights[frame]), y - frameOffsets[frame], Graphics.LEFT | Graphics.TOP, 270);
            break;

        case 180:
            g.setClip(x, y, sheet.widths[frame], sheet.heights[frame]);
            distanceToEnd = frameOffsets[frameOffsets.length - 1];
            distanceToEnd += getFrameWidth(frameOffsets.length - 1);
            distanceToEnd -= frameOffsets[frame];
            distanceToEnd -= getFrameWidth(frame);
            // Uses the same distance to the end of the strip as the 90-degree case on x, and the
            // height difference on y as in the 270-degree case.
            dg.drawImage(image, x - distanceToEnd, y - (image.getHeight() - sheet.heights[frame]), Graphics.LEFT | Graphics.TOP, 180);
            break;
        }
    }

    /**
     * Left edge of the frame's box, with the sheet's per-frame x offset added to x.
     */
    public int getFrameStart(int frame, int x)
    {
        return x + sheet.xOffsets[frame];
    }

    /**
     * The end is inclusive. For example, x=5, xOffset 2 and width 10 span 7 to 16.
     */
    public int getFrameEnd(int frame, int x)
    {
        return (x + sheet.xOffsets[frame] + sheet.widths[frame]) - 1;
    }

    public void drawFrameIfVisible(Graphics g, int frame, int x, int y)
    {
        // When Clipper.clip returns false, nothing is drawn.
        if(!Clipper.clip(g, x, y, sheet.widths[frame], sheet.heights[frame]))
            return;
        if(sheet.isHorizontal())
            g.drawImage(image, x - frameOffsets[frame], y, Graphics.LEFT | Graphics.TOP);
        else
            g.drawImage(image, x, y - frameOffsets[frame], Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Sets no clip, so the caller's clip must limit the draw to one frame or neighbouring frames
     * show too.
     */
    public void drawFrameUnclipped(Graphics g, int frame, int x, int y)
    {
        if(sheet.isHorizontal())
            g.drawImage(image, x - frameOffsets[frame], y, Graphics.LEFT | Graphics.TOP);
        else
            g.drawImage(image, x, y - frameOffsets[frame], Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Passes the angle straight to DirectGraphics and sets no clip.
     */
    public void drawFrameDirect(Graphics g, int frame, int x, int y, int angle)
    {
        com.nokia.mid.ui.DirectGraphics dg = com.nokia.mid.ui.DirectUtils.getDirectGraphics(g);
        if(sheet.isHorizontal())
            dg.drawImage(image, x - frameOffsets[frame], y, Graphics.LEFT | Graphics.TOP, angle);
        else
            dg.drawImage(image, x, y - frameOffsets[frame], Graphics.LEFT | Graphics.TOP, angle);
    }

    public int getFrameCount()
    {
        return sheet.frameCount();
    }

    public SheetInfo getSheet()
    {
        return sheet;
    }
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteStrip
{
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
     * Must come before loadImage. It drops any loaded image and zeroes the per-frame arrays to the
     * new frame count.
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
     * Returns true at once if already loaded. On a failed load the image stays null and false is
     * returned.
     */
    public boolean loadImage()
    {
        if(isLoaded())
            return true;
        releaseImage();
        boolean flag;
        try
        {
            String s = sheet.imageName();
            pendingImage = Image.createImage((new StringBuffer()).append("/").append(s).append(".png").toString());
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
        int j = 0;
        // Offsets are running sums of frame sizes along the strip. For example, horizontal widths
        // {10,12,8} give offsets {0,10,22}.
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
     * Uses frame 0's height for every frame.
     */
    public int getFrameHeight()
    {
        return sheet.heights[0];
    }

    public int getFrameWidth(int i)
    {
        return sheet.widths[i];
    }

    public int drawFrame(Graphics g, int i, int j, int k, int l)
    {
        // Clips to one frame, then draws the whole strip shifted back by that frame's offset, so
        // only frame l shows. Anchor 20 is TOP|LEFT.
        g.setClip(j, k, sheet.widths[l], sheet.heights[l]);
        if(sheet.isHorizontal())
            g.drawImage(image, j - frameOffsets[l], k, 20);
        else
            g.drawImage(image, j, k - frameOffsets[l], 20);
        return l;
    }

    public int drawFrameRotated(Graphics g, int i, int j, int k, int l)
    {
        g.setClip(k, j, sheet.heights[l], sheet.widths[l]);
        com.nokia.mid.ui.DirectUtils.getDirectGraphics(g).drawImage(image, k - frameOffsets[l], j, 20, 90);
        return l;
    }

    public void drawFrameAtAngle(Graphics g, int i, int j, int k, int l)
    {
        // Out-of-range frames, and angles other than 0, 90, 180 and 270, draw nothing.
        if(i >= sheet.heights.length)
            return;
        com.nokia.mid.ui.DirectGraphics dg = com.nokia.mid.ui.DirectUtils.getDirectGraphics(g);
        switch(l)
        {
        default:
            break;

        case 0:
            drawFrame(g, i, j, k, i);
            break;

        case 90:
            g.setClip(j, k, sheet.heights[i], sheet.widths[i]);
            int i1 = 0;
            // Distance from the end of the strip to the end of this frame
            int k1 = frameOffsets[frameOffsets.length - 1];
            k1 += getFrameWidth(frameOffsets.length - 1);
            k1 -= frameOffsets[i];
            k1 -= getFrameWidth(i);
            i1 = k - k1;
            dg.drawImage(image, j, i1, 20, 90);
            break;

        case 270:
            g.setClip(j, k, sheet.heights[i], sheet.widths[i]);
            dg.drawImage(image, j - (image.getHeight() - sheet.heights[i]), k - frameOffsets[i], 20, 270);
            break;

        case 180:
            g.setClip(j, k, sheet.widths[i], sheet.heights[i]);
            int j1 = 0;
            int l1 = frameOffsets[frameOffsets.length - 1];
            l1 += getFrameWidth(frameOffsets.length - 1);
            l1 -= frameOffsets[i];
            l1 -= getFrameWidth(i);
            j1 = j - l1;
            dg.drawImage(image, j1, k - (image.getHeight() - sheet.heights[i]), 20, 180);
            break;
        }
    }

    public int getFrameStart(int i, int j)
    {
        return j + sheet.xOffsets[i];
    }

    /**
     * The end is inclusive. For example, j=5, xOffset 2 and width 10 span 7 to 16.
     */
    public int getFrameEnd(int i, int j)
    {
        return (j + sheet.xOffsets[i] + sheet.widths[i]) - 1;
    }

    /**
     * Draws only when Clipper.clip returns true.
     */
    public void drawFrameIfVisible(Graphics g, int i, int j, int k)
    {
        if(!Clipper.clip(g, j, k, sheet.widths[i], sheet.heights[i]))
            return;
        if(sheet.isHorizontal())
            g.drawImage(image, j - frameOffsets[i], k, 20);
        else
            g.drawImage(image, j, k - frameOffsets[i], 20);
    }

    /**
     * No clip is set here, so the caller's clip decides how much of the strip appears.
     */
    public void drawFrameUnclipped(Graphics g, int i, int j, int k)
    {
        if(sheet.isHorizontal())
            g.drawImage(image, j - frameOffsets[i], k, 20);
        else
            g.drawImage(image, j, k - frameOffsets[i], 20);
    }

    public void drawFrameDirect(Graphics g, int i, int j, int k, int l)
    {
        com.nokia.mid.ui.DirectGraphics dg = com.nokia.mid.ui.DirectUtils.getDirectGraphics(g);
        if(sheet.isHorizontal())
            dg.drawImage(image, j - frameOffsets[i], k, 20, l);
        else
            dg.drawImage(image, j, k - frameOffsets[i], 20, l);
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

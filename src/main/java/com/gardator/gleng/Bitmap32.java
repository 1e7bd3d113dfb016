/*
 * Implements a software raster of 32-bit ARGB pixels kept in one row-major int array, where pixel
 * (x,y) sits at index dim.x*y+x. Methods named fast index the array directly and expect in-range
 * coordinates, while most methods named clip first trim their coordinates with pclip, xyclip,
 * lclip, rclip or bclipfrom and then call the matching fast method. Blits copy a rectangle from
 * another Bitmap32 as a plain copy, by 1-bit alpha, through a palette, by colour key or through an
 * AND/OR byte table. The int-argument overloads load the static scratch objects pnt0, pnt1, xf,
 * xes and yes, which are shared by every instance. The Point overloads of clipping methods rewrite
 * the caller's Points in place.
 */
package com.gardator.gleng;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.Arrays;

public class Bitmap32 {
    /**
     * Row-major pixel store of length dim.x*dim.y, sized once at construction.
     */
    public final int[] data;
    /**
     * Width in x and height in y; the Point's fields stay mutable, but the length of data is fixed
     * when it is allocated.
     */
    public final Point dim;

    /**
     * Copies dima so later changes to the caller's Point do not affect this bitmap; a new int
     * array leaves every pixel 0.
     */
    public Bitmap32(Point dima) {
        dim = new Point(dima);
        data = new int[dim.x*dim.y];
    }

    public Bitmap32(int ax,int ay) {
        dim = new Point(ax,ay);
        data = new int[dim.x*dim.y];
    }

    /**
     * Same as the Point constructor, then sets every pixel to c.
     */
    public Bitmap32(Point dima,int c) {
        dim = new Point(dima);
        data = new int[dim.x*dim.y];
        Arrays.fill(data,c);
    }

    public Bitmap32(int ax,int ay,int c) {
        dim = new Point(ax,ay);
        data = new int[dim.x*dim.y];
        Arrays.fill(data,c);
    }

    /**
     * getPixels with stride dim.x reads the whole Android bitmap as packed ARGB ints into data.
     */
    public Bitmap32(Bitmap img) {
        dim = new Point(img.getWidth(),img.getHeight());
        data = new int[dim.x*dim.y];
        img.getPixels(data,0,dim.x,0,0,dim.x,dim.y);
    }

    /**
     * The new bitmap shares bimg's dim Point object rather than copying it; a transfer size of 0,0
     * makes bclipfrom expand the copy to the full source, so every pixel is copied.
     */
    public Bitmap32(Bitmap32 bimg) {
        dim = bimg.dim;
        data = new int[dim.x*dim.y];
        clipBlitFrom32(bimg,0,0,0,0,0,0);
    }

    /**
     * Android setPixels throws if img is immutable or smaller than dim.
     */
    public void blitToBufferedImage32(Bitmap img) {
        img.setPixels(data,0,dim.x,0,0,dim.x,dim.y);
    }

    /**
     * createBitmap returns a mutable ARGB_8888 bitmap, so the setPixels call inside
     * blitToBufferedImage32 is allowed.
     */
    public Bitmap toBufferedImage32() {
        Bitmap ret = Bitmap.createBitmap(dim.x,dim.y,Bitmap.Config.ARGB_8888);
        blitToBufferedImage32(ret);
        return ret;
    }

    /**
     * No bounds check: an x past the width still lands in the array and wraps into the next row
     * (width 10, (12,0) writes (2,1)); an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void fastSetPixel32(int x0,int y0,int argb) {
        data[dim.x*y0+x0] = argb;
    }

    public void fastSetPixel32(Point p,int argb) {
        fastSetPixel32(p.x,p.y,argb);
    }

    public int fastGetPixel32(int x0,int y0) {
        return data[dim.x*y0+x0];
    }

    public int fastGetPixel32(Point p) {
        return fastGetPixel32(p.x,p.y);
    }

    /**
     * True only for 0<=x<dim.x and 0<=y<dim.y.
     */
    private boolean pclip(int x,int y) {
        if (x<0) { return false; }
        if (y<0) { return false; }
        if (x>=dim.x) { return false; }
        if (y>=dim.y) { return false; }
        return true;
    }

    /**
     * Points outside the bitmap return the fixed value 0xFFFF00FF instead of throwing.
     */
    public int clipGetPixel32(int x0,int y0) {
        if (pclip(x0,y0)) { return fastGetPixel32(x0,y0); }
        return 0xFFFF00FF;
    }

    public int clipGetPixel32(Point p) {
        return clipGetPixel32(p.x,p.y);
    }

    public void clipSetPixel32(int x0,int y0,int argb) {
        if (pclip(x0,y0)) {
            fastSetPixel32(x0,y0,argb);
        }
    }

    public void clipSetPixel32(Point p,int argb) {
       clipSetPixel32(p.x,p.y,argb);
    }

    /**
     * Draws x0..x1 inclusive, hence the +1 for the exclusive end of Arrays.fill; x1<x0 makes
     * Arrays.fill throw IllegalArgumentException.
     */
    public void fastHLine32(int x0,int y0,int x1,int color) {
        int p = dim.x*y0;
        Arrays.fill(data,x0+p,x1+1+p,color);
    }
    /**
     * Walks down one column by adding dim.x per step from y0 to y1 inclusive; if y1<y0 nothing is
     * drawn, and writes outside the array are caught, printed and skipped.
     */
    public void fastVLine32(int x0,int y0,int y1,int color) {
        int j = x0+dim.x*y0;
        int je = x0+dim.x*y1;
        while (j <= je) {
            try {
                data[j] = color;
            } catch (Exception e) {
                e.printStackTrace();
            }
            j += dim.x;
        }
    }

    /**
     * Scratch spans for clipHLine32 and clipVLine32, shared by all instances.
     */
    static final TwoVar xes = new TwoVar();
    static final TwoVar yes = new TwoVar();

    /**
     * Orders the span, then clamps it to left..right-1 inclusive and writes the result back into
     * line; with left 0 and right 10, (12,-3) is swapped to (-3,12) and clamped to (0,9), while a
     * span lying wholly outside returns false.
     */
    private boolean xyclip(TwoVar line,int left,int right) {
        if (line.v0>line.v1)
         { line.swap(); }
        if (line.v1<left)
          /*  entirely outside */
          { return(false); }
        if (line.v0>=right)
          /*  entirely outside */
          { return(false); }
        if (line.v0<left)
          /*  partially inside */
          { line.v0 = left; }
        if (line.v1>=right)
          /*  partially inside */
          { line.v1 = right-1; }
        return(true);
    }
    /**
     * Rows outside the bitmap are dropped at once; only the x span needs clipping.
     */
    public void clipHLine32(int x0,int y0,int x1,int color) {
        if (y0<0 || y0>=dim.y) { return; }
        xes.set(x0,x1);
        if (xyclip(xes,0,dim.x)) {
            fastHLine32(xes.v0,y0,xes.v1,color);
        }
    }
    public void clipVLine32(int x0,int y0,int y1,int color) {
        if (x0<0 || x0>=dim.x) { return; }
        yes.set(y0,y1);
        if (xyclip(yes,0,dim.y)) {
            fastVLine32(x0,yes.v0,yes.v1,color);
        }
    }
    public void fastLine32(Point start,Point end,int color) {
        fastLine32(start.x,start.y,end.x,end.y,color);
    }
    /**
     * Integer Bresenham line working on a linear pointer: cstep is the step along the major axis
     * and ostep the step along the minor one, and err starts at dx/2, loses dy per pixel and, when
     * it goes negative, gains dx while the pointer takes one minor step.
     */
    public void fastLine32(int x0,int y0,int x1,int y1,int color) {
        int dx = x1-x0;
        int dy = y1-y0;
        int cstep,ostep,err;
        /* sort our points along X axis */
        if (dx<0) {
            dx = -dx;
            dy = -dy;
            cstep = x0;
            x0 = x1;
            x1 = cstep;
            cstep = y0;
            y0 = y1;
            y1 = cstep;
        }
        // Default case is shallow: the major axis is x, stepping by +1 pixel.
        cstep = 1;
        int ptr = dim.x*y0+x0;
        ostep = dim.x;
        // After the x sort, a negative dy means the line rises, so the minor step becomes one row
        // up.
        if (dy<0) {
            ostep = -ostep;
            dy = -dy;
        }
        /* if iterating more along Y than X */
        if (dx<dy) {
            // Steep line: the two deltas are exchanged, so the major step becomes the row step and
            // the minor step becomes +1.
            cstep = dx;
            dx = dy;
            dy = cstep;
            cstep = ostep;
            ostep = 1;
        }
        // The do-while runs dx+1 times, so both endpoints are drawn; for (0,0)-(4,2) it plots
        // (0,0),(1,0),(2,1),(3,1),(4,2).
        int cnt = dx;
        err = dx>>1;
        do {
            try {
                data[ptr] = color;
            } catch (Exception e) {
                e.printStackTrace();
            }
            err -= dy;
            if (err<0) {
                err += dx;
                ptr += ostep;
            }
            ptr += cstep;
        } while ((cnt--)!=0);
    }

    /**
     * Cohen-Sutherland clip against left..right-1 and top..bot-1, with outcode bits 1 left, 2 top,
     * 4 right, 8 bottom; any coordinate beyond plus or minus 30000 rejects the whole line. start
     * and end are rewritten in place and may end up exchanged.
     */
    private boolean lclip(Point start,Point end,int left,int top,int right,int bot) {
        int ynew,code0,code1,xnew,tmp;
        if (start.x<(-30000))
        { return(false); }
        if (start.x>30000)
        { return(false); }
        if (start.y<(-30000))
        { return(false); }
        if (start.y>30000)
        { return(false); }
        if (end.x<(-30000))
        { return(false); }
        if (end.x>30000)
        { return(false); }
        if (end.y<(-30000))
        { return(false); }
        if (end.y>30000)
        { return(false); }

        /*  outcodes will be 0 only if the line is trivially accepted */
        while(true) {
            // Each pass recomputes both outcodes because the previous pass moved one endpoint onto
            // a window edge.
            code0 = 0;
         /*  assign an outcode to the start and end of the line */
            if (start.x<left)
            { code0 = 1; }
            else if (start.x>=right)
            { code0 = 4; }
            if (start.y<top)
            { code0 |= 2; }
            else if (start.y>=bot)
            { code0 |= 8; }
            code1 = 0;
            if (end.x<left)
            { code1 = 1; }
            else if (end.x>=right)
            { code1 = 4; }
            if (end.y<top)
            { code1 |= 2; }
            else if (end.y>=bot)
            { code1 |= 8; }
            if ((code0|code1)==0)
            { return(true); }
          /*  if they are not zero, trivially reject the line
          if the segments don't span the window */
            if ((code0&code1)!=0)
            { return(false); }

          /*  if start is not inside the window then swap the vertices */
            if (code0==0) {
                tmp = start.x;
                start.x = end.x;
                end.x = tmp;
                tmp = start.y;
                start.y = end.y;
                end.y = tmp;
                code0 = code1;
            }
            /* if start is to left of window */
            if ((code0&1)!=0) {
                // Intersection with the left edge, truncated by integer division: start (-5,0) and
                // end (5,10) with left 0 give ynew 5*10/10=5, so start becomes (0,5).
                ynew = (left-start.x)*(end.y-start.y)/(end.x-start.x);
                start.y += ynew;
                start.x += left - start.x;
            } else if ((code0&2)!=0) {
                xnew = (top-start.y)*(end.x-start.x)/(end.y-start.y);
                start.x += xnew;
                start.y += top-start.y;
            } else if ((code0&4)!=0) {
                // right and bot are exclusive, so the point is placed on the last column or row,
                // right-1 or bot-1.
                ynew = (right-1-start.x)*(end.y-start.y)/(end.x-start.x);
                start.y += ynew;
                start.x += (right - 1) - start.x;
            } else {
                xnew = (bot-1-start.y)*(end.x-start.x)/(end.y-start.y);
                start.x += xnew;
                start.y += (bot - 1) - start.y;
            }
        }
    }
    /**
     * Scratch Points for the int-argument overloads, shared by every instance.
     */
    private static final Point pnt0 = new Point();
    private static final Point pnt1 = new Point();
    private static final Point xf = new Point();
    /**
     * lclip rewrites start and end, so the caller's Points end up holding the clipped and possibly
     * exchanged endpoints.
     */
    public void clipLine32(Point start,Point end,int color) {
        if (lclip(start,end,0,0,dim.x,dim.y)) {
            fastLine32(start,end,color);
        }
    }
    public void clipLine32(int x0,int y0,int x1,int y1,int color) {
        pnt0.x = x0;
        pnt0.y = y0;
        pnt1.x = x1;
        pnt1.y = y1;
        clipLine32(pnt0,pnt1,color);
    }


    /**
     * Centre and colour set by the circle methods and read by octdot32o.
     */
    private int cir_xorg,cir_yorg;
    private int cir_color;
    /**
     * Mirrors the offset (x,y) into the eight symmetric points around cir_xorg,cir_yorg, clipping
     * each pixel separately, so a circle that only partly overlaps the bitmap still draws its
     * visible part.
     */
    public void octdot32o(int x,int y) {
        int left1 = cir_xorg-x;
        int left2 = cir_xorg-y;
        int left3 = cir_xorg+y;
        int left4 = cir_xorg+x;
        int up1 = cir_yorg-x;
        int up2 = cir_yorg-y;
        int up3 = cir_yorg+y;
        int up4 = cir_yorg+x;
        clipSetPixel32(left2,up1,cir_color);
        clipSetPixel32(left1,up2,cir_color);
        clipSetPixel32(left1,up3,cir_color);
        clipSetPixel32(left2,up4,cir_color);
        clipSetPixel32(left3,up1,cir_color);
        clipSetPixel32(left4,up2,cir_color);
        clipSetPixel32(left4,up3,cir_color);
        clipSetPixel32(left3,up4,cir_color);
    }

    public void clipCircleO32(Point p, int r, int c) {
        clipCircleO32(p.x,p.y,r,c);
    }

    /**
     * r<=0 plots only the centre, and a circle whose bounding box misses the bitmap returns before
     * any work. Otherwise it walks one octant with i from 0 while r shrinks: e starts at 2r-1,
     * loses 4i+2 using i before its increment, and, when negative, gains 4r+2 while r drops by
     * one. With r=2, e goes 3, 1, -5, then 5 with r=1, so (0,2) and (1,2) are mirrored and the
     * loop ends.
     */
    public void clipCircleO32(int x,int y,int r,int c) {
        int i,e;

        if (r <= 0) {
            clipSetPixel32(x,y,c);
            return;
        }
   /* Bounding box check */
        if ((x-r) >= dim.x || (x+r) < 0 || (y-r) >= dim.y || (y+r) < 0) {
            return;
        }
        cir_xorg = x;
        cir_yorg = y;
        cir_color = c;
        i = 0;
        e = (r<<1)-1;
        while (i<=r) {
            octdot32o(i,r);
            if ((e -= (i++<<2)+2)<0) {
                e += (r<<2)+2;
                r--;
            }
        }
    }

    public void clipCircle32(Point p, int r, int c) {
        clipCircle32(p.x,p.y,r,c);
    }

    /**
     * Filled form using the same error term, but each step draws whole rows: rows yorg plus or
     * minus i with half-width r, and, when r shrinks, rows yorg plus or minus r with half-width i;
     * rows can be drawn more than once, such as the centre row at i=0.
     */
    public void clipCircle32(int x,int y,int r,int c) {
        int e,i;
        if (r <= 0) {
            clipSetPixel32(x,y,c);
            return;
        }
        /* Bounding box check */
        if ((x-r) >= dim.x || (x+r) < 0 || (y-r) >= dim.y || (y+r) < 0) {
            return;
        }
        cir_xorg = x;
        cir_yorg = y;
        cir_color = c;
        e = (r<<1)-1;
        for (i=0;i<=r;i++) {
            clipHLine32(cir_xorg-r,cir_yorg-i,cir_xorg+r,cir_color);
            clipHLine32(cir_xorg-r,cir_yorg+i,cir_xorg+r,cir_color);
            if ((e -= (i<<2)+2)<0) {
                e += (r<<2)+2;
                clipHLine32(cir_xorg-i,cir_yorg-r,cir_xorg+i,cir_color);
                clipHLine32(cir_xorg-i,cir_yorg+r,cir_xorg+i,cir_color);
                r--;
            }
        }
    }

    public void fastRectO32(Point pos,Point sz,int color) {
        fastRectO32(pos.x,pos.y,sz.x,sz.y,color);
    }
    /**
     * A negative size moves the origin back, so x0=10 with sx=-3 covers columns 7..9; a zero size
     * draws nothing, and the edges go through clipHLine32 and clipVLine32, so parts outside the
     * bitmap are dropped.
     */
    public void fastRectO32(int x0,int y0,int sx,int sy,int color) {
        if (sx==0 || sy==0) { return; }
        if (sx<0) {
            sx = -sx;
            x0 -= sx;
        }
        if (sy<0) {
            sy = -sy;
            y0 -= sy;
        }
        int x1 = x0 + sx - 1;
        int y1 = y0 + sy - 1;
        clipHLine32(x0,y0,x1,color);
        clipHLine32(x0,y1,x1,color);
        clipVLine32(x0,y0,y1,color);
        clipVLine32(x1,y0,y1,color);
    }
    public void fastRect32(Point pos,Point xfer,int color) {
        fastRect32(pos.x,pos.y,xfer.x,xfer.y,color);
    }
    /**
     * No clipping or sign handling: each of sy rows fills x0..x0+sx-1. A row whose indices fall
     * outside the array is caught and printed, but a negative sx makes Arrays.fill throw
     * IllegalArgumentException, which this catch does not handle.
     */
    public void fastRect32(int x0,int y0,int sx,int sy,int color) {
        int p = dim.x*y0;
        int i = x0+p;
        int ie = x0+sx+p;
        for (int j=0;j<sy;j++) {
            try {
                Arrays.fill(data,i,ie,color);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            i += dim.x;
            ie += dim.x;
        }
    }

    /**
     * Makes sizes positive, trims the rectangle to the bitmap and writes the result into pos and
     * sz. In a 10x10 bitmap, pos (-3,8) with sz (5,5) becomes pos (0,8) with sz (2,2).
     */
    private boolean rclip(Point pos,Point sz) {
        if (sz.x==0 || sz.y==0) { return false; }
        int move;
        /* Make sure that the x/y points are ordered correctly: */
        if (sz.x<0)
          { sz.x = -sz.x;
            pos.x -= sz.x;
          }
        if (sz.y<0)
          { sz.y = -sz.y;
            pos.y -= sz.y;
          }
        /* Clipping at the Left of the image: */
        move = 0-pos.x;
        if (move>0)
          { pos.x += move;
            sz.x -= move;
          }
        if (sz.x<=0) { return false;}
        /* Clipping at the Top of the image: */
        move = 0-pos.y;
        if (move>0)
          { pos.y += move;
            sz.y -= move;
          }
        if (sz.y<=0) { return false;}
        /* Clipping at the right of the image: */
        move = (pos.x+sz.x)-dim.x;
        if (move>0)
          { sz.x -= move;
          }
        if (sz.x<=0) { return false;}
        /* Clipping at the bottom of the image: */
        move = (pos.y+sz.y)-dim.y;
        if (move>0)
          { sz.y -= move;
          }
        if (sz.y<=0) { return false; }
        return true;
    }
    /**
     * Needs no clip step of its own because fastRectO32 already clips each edge.
     */
    public void clipRectO32(Point pos,Point xfer,int color) {
        fastRectO32(pos,xfer,color);
    }
    public void clipRectO32(int x0,int y0,int sx,int sy,int color) {
        fastRectO32(x0,y0,sx,sy,color);
    }
    /**
     * rclip rewrites the caller's pos and xfer before the fill.
     */
    public void clipRect32(Point pos,Point xfer,int color) {
        if (rclip(pos,xfer)) {
            fastRect32(pos,xfer,color);
        }
    }
    public void clipRect32(int x0,int y0,int tx,int ty,int color) {
        pnt0.x = x0;
        pnt0.y = y0;
        xf.x = tx;
        xf.y = ty;
        clipRect32(pnt0,xf,color);
    }

    public void fastClear32(int color) {
        Arrays.fill(data,color);
    }

    /**
     * Needs no clipping because it fills the whole array.
     */
    public void clipClear32(int color) {
        fastClear32(color);
    }

    /**
     * Copies xfer.x by xfer.y pixels one row at a time with System.arraycopy, advancing each
     * offset by its own bitmap's width; nothing is bounds-checked here.
     */
    public void fastBlitFrom32(Bitmap32 s,Point src,Point dst,Point xfer) {
        int sp = s.dim.x*src.y+src.x;
        int dp = dim.x*dst.y+dst.x;
        for (int j=0;j<xfer.y;j++) {
            System.arraycopy(s.data,sp,data,dp,xfer.x);
            sp += s.dim.x;
            dp += dim.x;
        }
    }
    public void fastBlitFrom32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        fastBlitFrom32(s,pnt0,pnt1,xf);
    }

    /**
     * Copies a source pixel only if its alpha is 128 or more, and forces it fully opaque:
     * 0x80123456 is written as 0xFF123456, while 0x7F123456 leaves the destination untouched.
     */
    public void fastBlitAlpha1From32(Bitmap32 s,Point src,Point dst,Point xfer) {
        int sp = s.dim.x*src.y+src.x;
        int dp = dim.x*dst.y+dst.x;
        for (int j=0;j<xfer.y;j++) {
            int sis = sp;
            int sie = sp+xfer.x;
            int dis = dp;
            int sw = sis;
            int dw = dis;
            while (sw<sie) {
                int val = s.data[sw];
                if ((val&0x80000000)!=0) {
                    this.data[dw] = val|0xFF000000;
                }
                sw++;
                dw++;
            }
            sp += s.dim.x;
            dp += dim.x;
        }
    }
    public void fastBlitAlpha1From32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        fastBlitAlpha1From32(s,pnt0,pnt1,xf);
    }

    /**
     * Source pixels are used as indices into pal, so the source holds palette indices rather than
     * colours; an index outside pal, including any negative value, is caught and written as
     * 0xFF00FF00.
     */
    public void fastBlitFromPal32(Bitmap32 s,Point src,Point dst,Point xfer,int[] pal) {
        int sp = s.dim.x*src.y+src.x;
        int dp = dim.x*dst.y+dst.x;
        int sis,sie,dis,sw,dw,val;
        for (int j=0;j<xfer.y;j++) {
            sis = sp;
            sie = sp+xfer.x;
            dis = dp;
            sw = sis;
            dw = dis;
            while (sw<sie) {
                val = s.data[sw];
                try {
                    val = pal[val];
                } catch (Exception e) {
                    e.printStackTrace();
                    val = 0xFF00FF00;
                }
                this.data[dw] = val;
                sw++;
                dw++;
            }
            sp += s.dim.x;
            dp += dim.x;
        }
    }

    /**
     * Maps the whole source through pal and draws each pixel as a 2x2 block starting at the
     * destination's top-left corner, so the destination must be at least twice the source's width
     * and height. Each source row is read twice, once for each of the two destination rows, and dp
     * moves down two rows per source row.
     */
    public void fastBlitFromPalDouble32(Bitmap32 s,int[] pal) {
        int sp = 0;
        int dp = 0;
        int sis,sie,dis,sw,dw,val;
        for (int j=0;j<s.dim.y;j++) {
            sis = sp;
            sie = sp+s.dim.x;

            dis = dp;
            sw = sis;
            dw = dis;
            while (sw<sie) {
                val = s.data[sw];
                try {
                    val = pal[val];
                } catch (Exception e) {
                    e.printStackTrace();
                    val = 0xFF00FF00;
                }
                this.data[dw] = val;
                this.data[dw + 1] = val;
                sw++;
                dw+=2;
            }
            dp+=dim.x;

            dis = dp;
            sw = sis;
            dw = dis;
            while (sw<sie) {
                val = s.data[sw];
                try {
                    val = pal[val];
                } catch (Exception e) {
                    e.printStackTrace();
                    val = 0xFF00FF00;
                }
                this.data[dw] = val;
                this.data[dw + 1] = val;
                sw++;
                dw+=2;
            }
            dp+=dim.x;
            sp += s.dim.x;
        }
    }

    public void fastBlitFromPal32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty,int[] pal) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        fastBlitFromPal32(s,pnt0,pnt1,xf,pal);
    }

    /**
     * Copies every source pixel except those equal to xparcol in all 32 bits, alpha included.
     */
    public void fastBlitXparFrom32(Bitmap32 s,Point src,Point dst,Point xfer,int xparcol) {
        int sp = s.dim.x*src.y+src.x;
        int dp = dim.x*dst.y+dst.x;
        for (int j=0;j<xfer.y;j++) {
            int sis = sp;
            int sie = sp+xfer.x;
            int dis = dp;
            int sw = sis;
            int dw = dis;
            while (sw<sie) {
                int val = s.data[sw];
                if (val!=xparcol) {
                    this.data[dw] = val;
                }
                sw++;
                dw++;
            }
            sp += s.dim.x;
            dp += dim.x;
        }
    }
    public void fastBlitXparFrom32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty,int xparcol) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        fastBlitXparFrom32(s,pnt0,pnt1,xf,xparcol);
    }

    /**
     * Each source pixel indexes a 512-entry byte table: entry v is ANDed into the destination and
     * entry v+256 is ORed in. The bytes sign-extend, so an AND byte of 0x80 keeps the top 24 bits
     * of the destination and one of 0x7F clears them. Source values outside 0..255 throw, and the
     * pixel is left unchanged because vald is written back only after both lookups succeed.
     */
    @SuppressWarnings({"MismatchedReadAndWriteOfArray"})
    public void fastMaskFrom32(Bitmap32 s,Point src,Point dst,Point xfer,byte[] andormask) {
        int sp = s.dim.x*src.y+src.x;
        int dp = dim.x*dst.y+dst.x;
        for (int j=0;j<xfer.y;j++) {
            int sis = sp;
            int sie = sp+xfer.x;
            int dis = dp;
            int sw = sis;
            int dw = dis;
            while (sw<sie) {
                try {
                    int vals = s.data[sw];
                    int vald = this.data[dw];
                    vald &= andormask[vals];
                    vald |= andormask[vals+256];
                    this.data[dw] = vald;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sw++;
                dw++;
            }
            sp += s.dim.x;
            dp += dim.x;
        }
    }

    /**
     * Stops at the first non-zero pixel; a bitmap of zero size returns false.
     */
    public boolean fastscan() {
        int prod = dim.x*dim.y;
        for (int i=0;i<prod;i++) {
            int val = data[i];
            if (val!=0) { return true; }
        }
        return false;
    }

    /**
     * A transfer size of 0 means the full source size; after that, any size still not positive
     * rejects. Each edge is clipped first against the source and then against the destination, and
     * src and dst are shifted together so pixels stay aligned. All three Points are rewritten.
     * With an 8x8 source, a 10x10 destination, src (0,0), dst (-2,5) and xfer (0,0), the result is
     * src (2,0), dst (0,5) and xfer (6,5).
     */
    public boolean bclipfrom(Bitmap32 s,Point src,Point dst,Point xfer) {
        int move;
        if (xfer.x==0) { xfer.x = s.dim.x; }
        if (xfer.y==0) { xfer.y = s.dim.y; }
        if (xfer.x<=0) { return false; }
        if (xfer.y<=0) { return false; }
        /* Clipping at the Left of the image: */
        move = 0-src.x;
        if (move>0)
          { src.x += move;
            dst.x += move;
            xfer.x -= move;
          }
        if (xfer.x<=0) { return false; }
        /* Clipping at the Left of the image: */
        move = 0-dst.x;
        if (move>0)
          { src.x += move;
            dst.x += move;
            xfer.x -= move;
          }
        if (xfer.x<=0) { return false; }
        /* Clipping at the Top of the image: */
        move = 0-src.y;
        if (move>0)
          { src.y += move;
            dst.y += move;
            xfer.y -= move;
          }
        if (xfer.y<=0) { return false; }
        /* Clipping at the Top of the image: */
        move = 0-dst.y;
        if (move>0)
          { src.y += move;
            dst.y += move;
            xfer.y -= move;
          }
        if (xfer.y<=0) { return false; }
        /* Clipping at the right of the image: */
        move = (src.x+xfer.x)-s.dim.x;
        if (move>0)
          { xfer.x -= move;
          }
        if (xfer.x<=0) { return false; }
        /* Clipping at the right of the image: */
        move = (dst.x+xfer.x)-dim.x;
        if (move>0)
          { xfer.x -= move;
          }
        if (xfer.x<=0) { return false; }
        /* Clipping at the bottom of the image: */
        move = (src.y+xfer.y)-s.dim.y;
        if (move>0)
          { xfer.y -= move;
          }
        if (xfer.y<=0) { return false; }
        /* Clipping at the bottom of the image: */
        move = (dst.y+xfer.y)-dim.y;
        if (move>0)
          { xfer.y -= move;
          }
        if (xfer.y<=0) { return false; }
        return true;
    }

    /**
     * bclipfrom rewrites the caller's src, dst and xfer before the copy.
     */
    public void clipBlitFrom32(Bitmap32 s,Point src,Point dst,Point xfer) {
        if (bclipfrom(s,src,dst,xfer)) {
            fastBlitFrom32(s,src,dst,xfer);
        }
    }
    public void clipBlitFrom32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        clipBlitFrom32(s,pnt0,pnt1,xf);
    }

    public void clipBlitAlpha1From32(Bitmap32 s,Point src,Point dst,Point xfer) {
        if (bclipfrom(s,src,dst,xfer)) {
            fastBlitAlpha1From32(s,src,dst,xfer);
        }
    }
    public void clipBlitAlpha1From32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        clipBlitAlpha1From32(s,pnt0,pnt1,xf);
    }

    public void clipBlitFromPal32(Bitmap32 s,Point src,Point dst,Point xfer,int[] pal) {
        if (bclipfrom(s,src,dst,xfer)) {
            fastBlitFromPal32(s,src,dst,xfer,pal);
        }
    }
    public void clipBlitFromPal32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty,int[] pal) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        clipBlitFromPal32(s,pnt0,pnt1,xf,pal);
    }

    public void clipBlitXparFrom32(Bitmap32 s,Point src,Point dst,Point xfer,int xparcol) {
        if (bclipfrom(s,src,dst,xfer)) {
            fastBlitXparFrom32(s,src,dst,xfer,xparcol);
        }
    }
    public void clipBlitXparFrom32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty,int xparcol) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        clipBlitXparFrom32(s,pnt0,pnt1,xf,xparcol);
    }

    /**
     * Compares only the RGB bits with the key. A match keeps its RGB and gets alpha 0, and every
     * other pixel is made opaque: with key 0x123456, 0x80123456 becomes 0x00123456 and 0x00654321
     * becomes 0xFF654321. The result suits clipBlitAlpha1From32, which skips pixels whose alpha is
     * below 128.
     */
    public void convertColorKeyToAlpha32(int xparcol) {
        int prod = dim.x*dim.y;
        int val;
        for (int i=0;i<prod;i++) {
            val = data[i];
            if ((val&0xFFFFFF)!=(xparcol&0xFFFFFF)) {
                data[i] = val|0xFF000000;
            } else {
                data[i] = val&0x00FFFFFF;
            }
        }
    }

    /**
     * Mask blits exist only in this int form; the coordinates go through the shared scratch
     * Points, then bclipfrom, then fastMaskFrom32.
     */
    public void clipBlitMaskFrom32(Bitmap32 s,int sx,int sy,int dx,int dy,int tx,int ty,byte[] andormask) {
        pnt0.x = sx;
        pnt0.y = sy;
        pnt1.x = dx;
        pnt1.y = dy;
        xf.x = tx;
        xf.y = ty;
        if (bclipfrom(s,pnt0,pnt1,xf)) {
            fastMaskFrom32(s,pnt0,pnt1,xf,andormask);
        }
    }

    /**
     * Shared mutable Point starting at (0,0); any change to its fields is seen by every user.
     */
    public static final Point zerop = new Point();
}

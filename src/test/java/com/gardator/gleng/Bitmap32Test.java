/*
 * Checks Bitmap32's software ARGB drawing by drawing on small bitmaps and reading pixels back from
 * its data array, its pixel getters and a converted Android Bitmap. Each test builds its own
 * bitmaps, so the tests share no pixels. The expected counts are exact, so they pin down which
 * pixels each clipped line, rectangle, circle and blit touches.
 */
package com.gardator.gleng;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * Software ARGB drawing on 8x8 bitmaps, read back pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
public class Bitmap32Test {

	/**
	 * All four colours have alpha 0xff, unlike the 0 that fastClear32(0) writes, so counting one
	 * of them counts only what was drawn in it since the last clear.
	 */
	static final int black = 0xff000000, red = 0xffff0000, green = 0xff00ff00, blue = 0xff0000ff;

	/**
	 * Counts the ints in data equal to c; data holds one per pixel, 64 for an 8x8 bitmap, so 64 -
	 * count(d, black) is how many pixels a blit changed.
	 */
	static int count(Bitmap32 b, int c) {
		int n = 0;
		for (int v : b.data) if (v == c) n++;
		return n;
	}

	@Test
	public void drawsonabitmapandgivesitback() {
		Bitmap in = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		in.eraseColor(black);
		// The pixels of the Android bitmap go into data; drawing on b later leaves out and the
		// copy c unchanged.
		Bitmap32 b = new Bitmap32(in);
		// The diagonal from 0,7 to 7,0 keeps x + y = 7, so it passes through 4,3.
		b.clipLine32(0, 7, 7, 0, green);
		// A 2x2 rectangle at 4,4 covers 4..5 each way, so 5,5 turns blue and 6,6 stays black.
		b.clipRect32(4, 4, 2, 2, blue);
		b.clipSetPixel32(1, 1, red);
		// A radius 1 outline around 1,1 sets 0,1, 2,1 and 1,2, while the corner 0,0 stays black.
		b.clipCircleO32(1, 1, 1, red);
		Bitmap out = b.toBufferedImage32();
		assertEquals(green, out.getPixel(0, 7));
		assertEquals(green, out.getPixel(4, 3));
		assertEquals(blue, out.getPixel(5, 5));
		assertEquals(black, out.getPixel(6, 6));
		assertEquals(red, out.getPixel(1, 1));
		assertEquals(red, out.getPixel(0, 1));
		assertEquals(red, out.getPixel(2, 1));
		assertEquals(red, out.getPixel(1, 2));
		assertEquals(black, out.getPixel(0, 0));
		// Going out to a Bitmap and back in gives the same ints, so the conversion loses nothing.
		assertArrayEquals(b.data, new Bitmap32(out).data);
		Bitmap32 c = new Bitmap32(b);
		assertArrayEquals(b.data, c.data);
		// Clearing b after the copy leaves c green at 7,0, the far end of the line: the copy has
		// its own pixels.
		b.fastClear32(0);
		assertEquals(green, c.fastGetPixel32(7, 0));
	}

	@Test
	public void linesrectanglesandcirclesareclippedtothebitmap() {
		Bitmap32 b = new Bitmap32(8, 8);
		// Only x 0..7 of the run from -10 to 20 lands on row 3: 8 pixels.
		b.clipLine32(-10, 3, 20, 3, red);
		assertEquals(8, count(b, red));
		// The diagonal from -2,-2 to 10,10 keeps 0,0 to 7,7, again 8 pixels.
		b.clipLine32(-2, -2, 10, 10, green);
		assertEquals(8, count(b, green));
		assertEquals(green, b.fastGetPixel32(7, 7));
		// Both shapes lie wholly outside the 8x8 area, so no blue is drawn.
		b.clipLine32(-5, -1, -1, -5, blue);
		b.clipRect32(20, 0, 3, 3, blue);
		assertEquals(0, count(b, blue));
		b.fastClear32(0);
		b.clipRect32(10, 10, -4, -4, blue);	// 6..9 each way, clipped to 6..7
		assertEquals(4, count(b, blue));
		assertEquals(blue, b.fastGetPixel32(6, 6));
		// The outline of a 4x4 square has 16 - 4 = 12 pixels, leaving its inside 3..4 alone.
		b.clipRectO32(2, 2, 4, 4, red);
		assertEquals(12, count(b, red));
		b.fastClear32(0);
		// A filled radius 3 circle at the corner reaches 3,0 and 2,2 (distance about 2.83) but not
		// 3,3 (about 4.24).
		b.clipCircle32(0, 0, 3, green);
		assertEquals(green, b.fastGetPixel32(3, 0));
		assertEquals(green, b.fastGetPixel32(2, 2));
		assertEquals(0, b.fastGetPixel32(3, 3));
		b.clipCircle32(20, 20, 3, red);
		assertEquals(0, count(b, red));
		b.fastClear32(0);
		// Each run keeps only 5..7 inside the bitmap, three pixels each, 6 in all.
		b.clipHLine32(5, 0, 12, red);
		b.clipVLine32(0, 5, 12, red);
		assertEquals(6, count(b, red));
		// Outside the bitmap the clipping getter returns 0xFFFF00FF rather than a pixel.
		assertEquals(0xFFFF00FF, b.clipGetPixel32(8, 0));
	}

	@Test
	public void blitsareclippedandfilteredbyalphapaletteandcolourkey() {
		Bitmap32 s = new Bitmap32(4, 4);
		// Source pixel x,y holds 4y + x, so any value read back tells where it came from.
		for (int i = 0; i < 16; i++) s.data[i] = i;
		Bitmap32 d = new Bitmap32(8, 8, black);
		d.clipBlitFrom32(s, 0, 0, -2, -1, 0, 0);	// whole source, its top left off the edge
		// Shifted by -2,-1, only source columns 2..3 and rows 1..3 land: a 2x3 block of 6 pixels.
		assertEquals(6, 64 - count(d, black));
		assertEquals(6, d.fastGetPixel32(0, 0));	// source 2,1
		// 1,1 takes source 3,2: 4 * 2 + 3 = 11.
		assertEquals(11, d.fastGetPixel32(1, 1));
		assertEquals(15, d.fastGetPixel32(1, 2));
		// At 6,6 only source 0..1 each way fits, so 7,7 takes source 1,1, value 5.
		d.clipBlitFrom32(s, 0, 0, 6, 6, 0, 0);
		assertEquals(5, d.fastGetPixel32(7, 7));

		Bitmap32 a = new Bitmap32(2, 1);
		// Alpha 0x80 and 0x7f sit on either side of the cut: the first pixel is copied with alpha
		// 0xff, the second is skipped and keeps the cleared 0.
		a.data[0] = 0x80123456;
		a.data[1] = 0x7f123456;
		d.fastClear32(0);
		d.clipBlitAlpha1From32(a, 0, 0, 0, 0, 0, 0);
		assertEquals(0xff123456, d.fastGetPixel32(0, 0));
		assertEquals(0, d.fastGetPixel32(1, 0));

		Bitmap32 p = new Bitmap32(2, 1);
		p.data[1] = 5;
		// Source ints index the palette: index 0 gives red, and index 5, past both entries, leaves
		// 0xFF00FF00 at 1,1.
		d.clipBlitFromPal32(p, 0, 0, 0, 1, 0, 0, new int[] { red, blue });
		assertEquals(red, d.fastGetPixel32(0, 1));
		assertEquals(0xFF00FF00, d.fastGetPixel32(1, 1));

		Bitmap32 k = new Bitmap32(2, 1, blue);
		k.data[1] = red;
		d.fastClear32(green);
		// Source pixels equal to the key blue are skipped, so 0,0 keeps the green clear and 1,0
		// takes red.
		d.clipBlitXparFrom32(k, 0, 0, 0, 0, 0, 0, blue);
		assertEquals(green, d.fastGetPixel32(0, 0));
		assertEquals(red, d.fastGetPixel32(1, 0));
		// The keyed pixel keeps its RGB with alpha 0, and red is left as it was.
		k.convertColorKeyToAlpha32(0x000000ff);
		assertEquals(0x000000ff, k.data[0]);
		assertEquals(red, k.data[1]);

		Bitmap32 m = new Bitmap32(1, 1);
		m.data[0] = 1;
		byte[] mask = new byte[512];
		mask[1] = 0x0f;
		mask[257] = 0x30;
		d.fastClear32(0xff);
		// Only 0,0 is covered by the 1x1 source; it ends as 0x3f, equal to 0x30 | 0x0f from the
		// two set mask bytes, and 1,0 keeps the clear 0xff.
		d.clipBlitMaskFrom32(m, 0, 0, 0, 0, 0, 0, mask);
		assertEquals(0x3f, d.fastGetPixel32(0, 0));
		assertEquals(0xff, d.fastGetPixel32(1, 0));

		Point src = new Point(0, 0), dst = new Point(7, 0), xfer = new Point(4, 4);
		// From destination x 7 only 1 of the 4 requested columns fits, so the transfer size
		// shrinks to 1,4.
		assertTrue(d.bclipfrom(s, src, dst, xfer));
		assertEquals(new Point(1, 4), xfer);
		// A destination at x 8, past the last column, leaves nothing to copy and gives false.
		assertFalse(d.bclipfrom(s, new Point(0, 0), new Point(8, 0), new Point(0, 0)));
	}
}

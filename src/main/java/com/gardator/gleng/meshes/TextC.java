/*
 * Works like Text but takes a char array: each change restores the background, draws the
 * characters as one centred line and loads the bitmap onto the plane it extends. The private
 * constructor sizes the bitmap from the background or the texture size, sets the paint and draws
 * once. Every change, including colour changes, redraws.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.gardator.gleng.Bitmap32;
import com.gardator.gleng.Utils;

public class TextC extends SimplePlane
{
  /**
   * Holds the caller's array itself, not a copy.
   */
  private char[] texts;
  private final float textheight;
  private final float adjust = 0.75f;
  private final int w;
  private final int h;
  private final Bitmap32 bg;
  private final Bitmap merged;
  private final Canvas canvas;
  private final Paint textPaint = new Paint();

  int tca = 255;
  int tcr = 255;
  int tcg = 255;
  int tcb = 255;
  /**
   * ARGB fill used when there is no background bitmap. With the default 0 the area around the text
   * is transparent.
   */
  int bc = 0;

  // start of private constructor for each public constructor, all paths
  // end up here
  private TextC(float planewidth, float planeheight,
               Bitmap background,
               int textureSizeX, int textureSizeY, 
               float textHeight, char[] text)
  {
    super(planewidth, planeheight);

    name = "TextC";
    texts = text;
    textheight = textHeight;

    if (background != null)
    {
      w = background.getWidth();
      h = background.getHeight();
      bg = new Bitmap32(background);
    }
    else
    {
      w = textureSizeX;
      h = textureSizeY;
      bg = null;
    }
    merged = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
    canvas = new Canvas(merged);

    // setup textpaint attribs
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(textheight);
    textPaint.setAntiAlias(true);
    textPaint.setARGB(tca, tcr, tcg, tcb);

    // loads the text in and the bitmap as well.
    changeText(texts);
  }
  
  public TextC(float planewidth, float planeheight,
              int texturesizex, int texturesizey,
              float textheight, char[] text)
  {
    this(planewidth, planeheight,
         null, texturesizex, texturesizey,
         textheight, text);
  }

  /**
   * Used only by the background constructor, and only when that background is null.
   */
  private static final int deftx = 128;
  private static final int defty = 128;
  public TextC(float planewidth, float planeheight,
              Bitmap backgnd, float textheight, char[] text)
  {
    this(planewidth, planeheight,
         backgnd, deftx, defty,
         textheight, text);
  }

  // default constructor
  public TextC()
  {
    // Builds a blank 128x128 texture on a 1x1 plane with text size 32.
    this(1.0f, 1.0f, deftx, defty, 32.0f, null);
  }

  public void changeTextColor(float r, float g, float b, float a)
  {
    tcr = (int) Utils.range(0, r * 256, 255);
    tcg = (int) Utils.range(0, g * 256, 255);
    tcb = (int) Utils.range(0, b * 256, 255);
    tca = (int) Utils.range(0, a * 256, 255);
    textPaint.setARGB(tca, tcr, tcg, tcb);
    changeText(texts);
  }

  public void changeBackgndColor(float r, float g, float b, float a)
  {
    int bcr = (int) Utils.range(0, r * 256, 255);
    int bcg = (int) Utils.range(0, g * 256, 255);
    int bcb = (int) Utils.range(0, b * 256, 255);
    int bca = (int) Utils.range(0, a * 256, 255);
    bc = (bca << 24) | (bcr << 16) | (bcg << 8) | bcb;
    changeText(texts);
  }

  /**
   * Redraws on every call with no comparison, so edits made in place to the same array appear
   * after calling this again.
   */
  public void changeText(char[] text)
  {
    texts = text;
    // Restores the background or fills with bc so earlier characters are wiped.
    if (bg != null)
    {
      merged.setPixels(bg.data, 0, bg.dim.x, 0, 0, bg.dim.x, bg.dim.y);
    }
    else
    {
      merged.eraseColor(bc);
    }
    if (texts != null)
    {
      // Draws the whole array on one line. For example, h=128 and textheight=32 put the baseline
      // at (128+24)/2 = 76, with x at the bitmap's middle.
      canvas.drawText(texts,
                      0,                             //start
                      texts.length,                  //count
                      w/2,
                      (h + textheight * adjust)/2.0f, //ycenter
                      textPaint);
    }
    loadBitmap(merged);
  }
}

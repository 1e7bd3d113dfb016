/*
 * Draws one line of text centred on a bitmap and loads that bitmap onto the plane it extends.
 * Constructors all reach the private one, which sizes the bitmap, configures the paint and draws
 * once. changeText redraws only when the text changes, and the colour setters force a redraw.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.gardator.gleng.Bitmap32;
import com.gardator.gleng.Utils;

public class Text extends SimplePlane
{
  private String texts;
  private final float textheight;
  /**
   * Fraction of the text height used to lower the baseline so the glyphs sit near the vertical
   * centre.
   */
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
   * Background fill used only without a background bitmap. It defaults to 0, fully transparent.
   */
  int bc = 0;

  // start of private constructor for each public constructor, all paths
  // end up here
  private Text(float planewidth, float planeheight,
               Bitmap background,
               int textureSizeX, int textureSizeY, 
               float textHeight, String text)
  {
    super(planewidth, planeheight);
    name = "Text";
    texts = text;
    textheight = textHeight;

    // With a background bitmap its size wins and textureSizeX/Y are ignored.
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
    changeText(texts, true);
  }
  
  public Text(float planewidth, float planeheight,
              int texturesizex, int texturesizey,
              float textheight, String text)
  {
    this(planewidth, planeheight,
         null, texturesizex, texturesizey,
         textheight, text);
  }

  private static final int deftx = 128;
  private static final int defty = 128;
  public Text(float planewidth, float planeheight,
              Bitmap backgnd, float textheight, String text)
  {
    this(planewidth, planeheight,
         backgnd, deftx, defty,
         textheight, text);
  }

  // default constructor
  public Text()
  {
    // A 1x1 plane with a 128x128 texture, text size 32 and no text, so it starts as a blank
    // transparent bitmap.
    this(1.0f, 1.0f, deftx, defty, 32.0f, null);
  }

  public void changeTextColor(float r, float g, float b, float a)
  {
    tcr = (int) Utils.range(0, r * 256, 255);
    tcg = (int) Utils.range(0, g * 256, 255);
    tcb = (int) Utils.range(0, b * 256, 255);
    tca = (int) Utils.range(0, a * 256, 255);
    textPaint.setARGB(tca, tcr, tcg, tcb);
    changeText(texts, true);
  }

  public void changeBackgndColor(float r, float g, float b, float a)
  {
    int bcr = (int) Utils.range(0, r * 256, 255);
    int bcg = (int) Utils.range(0, g * 256, 255);
    int bcb = (int) Utils.range(0, b * 256, 255);
    int bca = (int) Utils.range(0, a * 256, 255);
    bc = (bca << 24) | (bcr << 16) | (bcg << 8) | bcb;
    changeText(texts, true);
  }

  public void changeText(String text)
  {
    changeText(text, false);
  }

  void changeText(String text, boolean dirty)
  {
    // Skips the redraw when not dirty and the new text equals the old one, including both being
    // null. The colour setters pass dirty=true to redraw the same text.
    if (dirty || (text != null || texts != null)
              && (text == null || texts == null || !text.equals(texts)))
    {
      texts = text;
      if (bg != null)
      {
        merged.setPixels(bg.data, 0, bg.dim.x, 0, 0, bg.dim.x, bg.dim.y);
      }
      else
      {
        // Clearing first wipes the previous text before the new text is drawn.
        merged.eraseColor(bc);
      }
      if (texts != null)
      {
        // Draws a single line, centred horizontally by the CENTER alignment at w/2, with its
        // baseline at (h + 0.75*textheight)/2. For example, h=128 and textheight=32 put the
        // baseline at 76.
        canvas.drawText(texts,
                        w/2,
                        (h + textheight * adjust)/2.0f,
                        textPaint);
      }
      loadBitmap(merged);
    }
  }
}

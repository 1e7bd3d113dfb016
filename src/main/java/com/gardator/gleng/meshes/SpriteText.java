/*
 * Renders a string onto an ARGB_4444 bitmap and hands it to the inherited loadBitmap so the sprite
 * shows it as its texture. Every public constructor funnels into the private one, which sizes the
 * bitmap, sets up the shared TextPaint and calls changeText(text, true) to draw once. The colour
 * setters and changeText all lead to the same redraw: restore the background, lay the text out
 * over several lines, and optionally stroke a button border. The redraw reuses one Canvas and one
 * TextPaint, so it resets the canvas matrix and restores the paint's settings each time.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.gardator.gleng.Bitmap32;
import com.gardator.gleng.Utils;

public class SpriteText extends Sprite
{
  /**
   * Last text drawn. changeText compares against it to skip needless redraws, and null means only
   * the background is drawn.
   */
  private String texts;
  private final float textheight;
  /**
   * Size of merged: the background bitmap's size when one is given, otherwise the requested
   * texture size.
   */
  private final int w;
  private final int h;
  private final Bitmap32 bg;
  private final Bitmap merged;
  private final Canvas canvas;
  private final TextPaint textPaint = new TextPaint();
  /**
   * When true, every redraw also strokes a border around the whole bitmap in the rc* colour.
   */
  boolean isbutton;

  /**
   * Text colour and button-border colour as 0..255 channels, later passed to setARGB in
   * alpha-first order.
   */
  int tcr = 255, tcg = 255, tcb = 255, tca = 255;
  int rcr = 0, rcg = 128, rcb = 128, rca = 255;
  /**
   * Fill colour used only when there is no background bitmap.
   */
  int bc = 0xf0202020;

  // start of private constructor for each public constructor, all paths
  // end up here
  private SpriteText(float startx, float starty,
                     float planewidth, float planeheight,
                     Bitmap background,
                     int textureSizeX, int textureSizeY, 
                     float textHeight, String text,
                     boolean but)
  {
    super(startx, starty, planewidth, planeheight);
    isbutton = but;
    name = "SpriteText";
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
    // The bitmap, canvas and paint are made once here and reused by every redraw.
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
  
  public SpriteText(float startx, float starty,
                    float planewidth, float planeheight,
                    int texturesizex, int texturesizey, 
                    float textheight, String text)
  {
    this(startx, starty, planewidth, planeheight,
         null,
         texturesizex, texturesizey,
         textheight, text, false);
  }

  /**
   * Used only when backgnd is null, because a non-null background supplies its own size.
   */
  protected static final int deftx = 128;
  protected static final int defty = 128;
  public SpriteText(float startx, float starty,
                    float planewidth, float planeheight,
                    Bitmap backgnd, float textheight, String text)
  {
    this(startx, starty, planewidth, planeheight,
         backgnd,
         deftx, defty,
         textheight, text, false);
  }

  public SpriteText(float startx, float starty,
                    float planewidth, float planeheight,
                    int texturesizex, int texturesizey, 
                    float textheight, String text, boolean but)
  {
    this(startx, starty, planewidth, planeheight,
         null,
         texturesizex, texturesizey,
         textheight, text, but);
  }

  public SpriteText(float startx, float starty,
                    float planewidth, float planeheight,
                    Bitmap backgnd, float textheight,
                    String text, boolean but)
  {
    this(startx, starty, planewidth, planeheight,
         backgnd,
         deftx, defty,
         textheight, text, but);
  }

  public void changeTextColor(float r, float g, float b, float a)
  {
    // Scales each 0..1 channel to 0..255 by multiplying by 256 and passing the result through
    // Utils.range with bounds 0 and 255; for example r=0.5 gives 128.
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
    // Packs the colour as ARGB. For example, a=1 and r=g=b=0.125 give 0xff202020.
    bc = (bca << 24) | (bcr << 16) | (bcg << 8) | bcb;
    changeText(texts, true);
  }

  public void changeText(String text)
  {
    changeText(text, false);
  }

  void changeText(String text, boolean dirty)
  {
    // Redraws when dirty, or when exactly one of the strings is null, or when both are non-null
    // and differ. For example, "a" then "a" is skipped, while null then "a" redraws. The colour
    // setters pass dirty=true because the text is the same but the pixels must change.
    if (dirty || (text != null || texts != null)
              && (text == null || texts == null || !text.equals(texts)))
    {
      texts = text;
      // Wipes the previous text by copying the background's pixels back, or by filling with bc.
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
        // Wraps the text to the bitmap width with a line spacing multiplier of 1.3, so text
        // containing newlines or long text gives several lines.
        StaticLayout layout = new StaticLayout(texts, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 
                                               1.3f, 0.0f, false);
        int layoutHeight = layout.getHeight();
        // The canvas is reused, so the translate left from the last redraw must be cleared first
        // or the offsets would add up.
        canvas.setMatrix(null);
        // Moves to the middle column to pair with the paint's CENTER alignment, and centres the
        // block vertically with a quarter text height pushed down. For example, h=128, layout
        // height 50 and text height 20 give (78/2)+5 = 44; the first term uses integer division.
        canvas.translate(w / 2, (h - layoutHeight) / 2 + textheight * 0.25f);
        layout.draw(canvas);

        if (isbutton)
        {
          // textPaint is shared, so it is switched to a 4-pixel stroke in the border colour here.
          textPaint.setARGB(rca, rcr, rcg, rcb);
          textPaint.setStyle(Paint.Style.STROKE);
          textPaint.setStrokeWidth(4.0f);
          canvas.setMatrix(null);
          canvas.drawRect(0, 0, w, h, textPaint);
          // Restores fill style and text colour so the next redraw draws text, not outlines.
          textPaint.setStyle(Paint.Style.FILL);
          textPaint.setARGB(tca, tcr, tcg, tcb);
        }
      }
      loadBitmap(merged);
    }
  }

  void changeTextButton(String text, boolean dirty)
  {
    // Forces a border for this one redraw only; isbutton is then left false even if the sprite was
    // built as a button.
    isbutton = true;
    changeText(text, dirty);
    isbutton = false;
  }
}

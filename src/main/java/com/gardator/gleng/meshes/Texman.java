/*
 * Shares OpenGL textures between callers, keyed by a resource id or by a per-call unique number,
 * and counts references. load creates and uploads a texture only for a key not yet in the map, and
 * otherwise increments its count. remove decrements the count and deletes the GL texture with the
 * last reference. All state is static, so every caller shares one map and one wrap mode.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class Texman
{
  /**
   * Next id for loaduniq. It is incremented on each call, so each bitmap loaded that way gets its
   * own key.
   */
  private static int uniq;
  static class Key
  {
    boolean isres;
    int id;
    Key(boolean ir, int i)
    {
      isres = ir;
      id = i;
    }
    public boolean equals(Object o)
    {
      if (this == o)
      {
        return true;
      }
      if (!(o instanceof Key))
      {
        return false;
      }
      Key key = (Key) o;
      if (isres == key.isres && id == key.id)
      {
        return true;
      }
      return false;
    }

    /**
     * Resource and non-resource keys with the same id differ by one; for example id 5 gives 16 for
     * a resource and 15 otherwise, and equals tells any colliding keys apart.
     */
    public int hashCode()
    {
      return 3 * id + (isres ? 1 : 0);
    }
  }
  static class Val
  {
    int texid;
    /**
     * Number of holders of this texture. It starts at 1 on creation.
     */
    int rc;
    Val(int t)
    {
      texid = t;
      rc = 1;
    }
  }

  private static Map<Key, Val> tlist = new HashMap<Key, Val>();
  private static int[] textures = new int[1];
  /**
   * GL id of the texture most recently created and bound by load.
   */
  public static int bt = -1;
  private static int wrap;

  /**
   * Applies only to textures created after the call, since load reads wrap just when it sets
   * parameters on a new texture.
   */
  public static void setWrapMode(int w)
  {
    wrap = w;
  }

  private static Key load(GL10 gl, Bitmap bm, boolean isres, int id)
  {
    Key key = new Key(isres, id);
    // A null bitmap yields a null key, which remove ignores and getgltexid maps to -1.
    if (bm == null)
    {
      key = null;
    }
    else if (tlist.containsKey(key))
    {
      Val val = tlist.get(key);
      // The same resource loaded again reuses the existing texture; the bitmap passed in is not
      // uploaded.
      val.rc += 1;
    }
    else
    {
      // The one-element array is a static scratch slot shared with remove.
      gl.glGenTextures(1, textures, 0);
      int texid = textures[0];
      Val val = new Val(texid);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, texid);
      bt = texid;

      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);

      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm, 0);
      tlist.put(key, val);
    }
    return key;
  }

  public static Key loadres(GL10 gl, int rid)
  {
    Bitmap bm = Utils.getBitmapFromRID(rid);
    return load(gl, bm, true, rid);
  }

  public static Key loaduniq(GL10 gl, Bitmap bm)
  {
    return load(gl, bm, false, uniq++);
  }

  public static void remove(Key key)
  {
    if (key != null)
    {
      Val val = tlist.get(key);
      if (val == null)
      {
        Utils.log("BAD can't find remove key");
      }
      else
      {
        if (val.texid == -1)
        {
          Utils.log("BAD can't -1 gltexid");
        }
        // Only the final holder deletes the GL texture and drops the entry, so every load needs
        // one matching remove.
        if (val.rc > 1)
        {
          val.rc -= 1;
        }
        else
        {
          textures[0] = val.texid;
          // Deletes through Stateman.stategl, not a GL object passed by the caller.
          Stateman.stategl.glDeleteTextures(1, textures, 0);
          tlist.remove(key);
        }
      }
    }
  }

  public static int getgltexid(Key key)
  {
    Val val = tlist.get(key);
    // Returns -1 for a key that is unknown, null or already removed.
    return val == null ? -1 : val.texid;
  }

  public static void print()
  {
    Utils.log("texman print ...");
    Utils.logIndent();
    Set<Entry<Key, Val>> set = tlist.entrySet();
    for (Entry<Key, Val> me : set)
    {
      Key key = me.getKey();
      Val val = me.getValue();
      Utils.log("key = ( isres " + key.isres +
                          " id " + key.id + " )" +
                "  val = ( glid " + val.texid +
                        " rc " + val.rc);
    }
    Utils.logUnindent();
  }

  public static void init()
  {
    int s = tlist.size();
    if (s > 0)
    {
      Utils.log("TEXMAN INIT: tlist size is not zero, it's " + s);
    }
    // Logs any leftover entries and then empties the map; it does not call glDeleteTextures on
    // them.
    tlist.clear();
  }
}

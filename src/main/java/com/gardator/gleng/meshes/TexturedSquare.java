package com.gardator.gleng.meshes;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Quad spanning -1..1 in x and y, drawn as two triangles. It owns at most one GL texture id, and
 * -1 means none.
 */
public class TexturedSquare
{
  private final float[] vertices = 
  {
    // xyz coordinates
       -1f,  1f, 0,  
       -1f, -1f, 0,  
        1f, -1f, 0,
        1f,  1f, 0,
  };

  /**
   * Coordinates run 0..2, so the image repeats twice along each axis. This relies on the GL_REPEAT
   * wrap set in loadBitmap.
   */
  private final float[] textureCoordinates = 
  {
    // texture coordinate for each xyz coord.
    0, 0,
    0, 2,
    2, 2,
    2, 0, 
  };
  
  /**
   * Both triangles wind counter-clockwise, matching glFrontFace(GL_CCW) in draw. Reversing an
   * index order would get that triangle culled.
   */
  private final short[] indices = 
  { 
    // indices into vertices[]
    0, 1, 2, 
    0, 2, 3, 
  };
  
  private final FloatBuffer vertexBuffer;
  private final ShortBuffer indexBuffer;
  private final FloatBuffer textureBuffer;
  
  private final int[] textures = new int[1];
  private int mTextureId = -1;
  
  private TexturedSquare()
  {
    // Buffers to be passed to gl*Pointer() functions
    // must be direct, i.e., they must be placed on the
    // native heap where the garbage collector cannot
    // move them.
    //
    // Buffers with multi-byte datatypes (e.g., short, int, float)
    // must have their byte order set to native order

    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
    vbb.order(ByteOrder.nativeOrder());
    vertexBuffer = vbb.asFloatBuffer();
    vertexBuffer.put(vertices);
    // Rewinds after put so GL reads from the first element.
    vertexBuffer.position(0);
    
    ByteBuffer tbb = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
    tbb.order(ByteOrder.nativeOrder());
    textureBuffer = tbb.asFloatBuffer();
    textureBuffer.put(textureCoordinates);
    textureBuffer.position(0);

    // 2 bytes per short here, and 4 per float above.
    ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
    ibb.order(ByteOrder.nativeOrder());
    indexBuffer = ibb.asShortBuffer();
    indexBuffer.put(indices);
    indexBuffer.position(0);
  }
  private TexturedSquare(Bitmap bitmap)
  {
    this();
    // Uses Stateman.stategl, so a GL context must be current when this runs.
    loadBitmap(Stateman.stategl, bitmap);
  }
  private void loadBitmap(GL10 gl, Bitmap bitmap)
  {
    // Any previous texture is deleted before a new one is generated, so reloading does not keep
    // both.
    if (mTextureId != -1)
    {
      textures[0] = mTextureId;
      gl.glDeleteTextures(1, textures, 0);
      Utils.log("TexturedSquare loadbitmap / delete old texture textureid = " + mTextureId);
    }
    
    if (bitmap != null)
    {
      // textures is reused as scratch space for the id GL returns.
      gl.glGenTextures(1, textures, 0);
      mTextureId = textures[0];
      
      Utils.log("texturedsquare alloc texture, textureid = " + mTextureId);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
    
      gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                         GL10.GL_TEXTURE_MIN_FILTER,
                         GL10.GL_LINEAR);
    
      // Linear interpolation is used when the texture is being displayed 
      // larger than the image size.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                         GL10.GL_TEXTURE_MAG_FILTER,
                         GL10.GL_LINEAR);
  
     // Different possible texture parameters, e.g. GL10.GL_CLAMP_TO_EDGE
     gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                   GL10.GL_TEXTURE_WRAP_S,
                   GL10.GL_REPEAT);
     gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                   GL10.GL_TEXTURE_WRAP_T,
                   GL10.GL_REPEAT);
  
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }
  }
  private void draw(GL10 gl)
  {
    gl.glFrontFace(GL10.GL_CCW);             //gl_c) triangles defined in ccw order are front facing
    gl.glEnable(GL10.GL_CULL_FACE);          //gl_c) enable face culling
    gl.glCullFace(GL10.GL_BACK);             //gl_c) cull the back of the polygon
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    // Texture state is enabled only when a texture exists. Otherwise the quad draws in the plain
    // white set just above.
    if (mTextureId != -1)
    {
      // Enable the texture state
      gl.glEnable(GL10.GL_TEXTURE_2D);
  
      // Enable the texture coords array
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      // Point to our buffers
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
      // Bind the texture according to the set texture id
      gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
    }

    gl.glDrawElements(GL10.GL_TRIANGLES, indices.length,
                    GL10.GL_UNSIGNED_SHORT, indexBuffer);
    // Turns off each state enabled above, so culling and texturing do not carry over to later
    // draws.
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    if (mTextureId != -1)
    {
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glDisable(GL10.GL_TEXTURE_2D);
    }
    gl.glDisable(GL10.GL_CULL_FACE);         //gl_c) disable face culling
  }
  private void close(GL10 gl)
  {
    if (mTextureId != -1)
    {
      Utils.log("texturedsquare deletetextures textureid = " + mTextureId);
      textures[0] = mTextureId;
      gl.glDeleteTextures(1, textures, 0);
      // Resetting to -1 makes a second close do nothing.
      mTextureId = -1;
    }
  }
}

/*
 * Wraps an Android MediaFormat and forwards typed lookups and key checks to it, so the format
 * comparison helpers read every field through one type.
 */
package media.mp4.format;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class FormatWrapper {

  private final MediaFormat format;

  public FormatWrapper(MediaFormat format) {
    this.format = format;
  }

  public MediaFormat getFormat() {
    return this.format;
  }

  public ByteBuffer getByteBuffer(String key) {
    return this.format.getByteBuffer(key);
  }

  public int getInteger(String key) {
    return this.format.getInteger(key);
  }

  public String getString(String key) {
    return this.format.getString(key);
  }

  @Override
  public String toString() {
    return "MP4MediaFormatInfo{format = " + this.format + "}";
  }

  /**
   * Lets callers test presence first, as the comparison helpers do before each typed read.
   */
  public boolean hasKey(String key) {
    return this.format.containsKey(key);
  }
}

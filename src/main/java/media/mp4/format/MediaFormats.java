/*
 * Builds Android MediaFormat objects for MP4 tracks and compares formats field by field.
 * createFormat maps a track to a video format (AVC, HEVC or VP9, with codec config in csd-0 and
 * csd-1) or to an audio format (E-AC-3 or AAC), and it builds an AAC config when the track has
 * none. The comparison methods read formats through FormatWrapper and share three matchers, for
 * integer, string and buffer fields, which differ only in how a missing key counts. withMaxSize
 * copies a video format's basic fields and adds decoder size limits, and bytesPerSample gives PCM
 * sample widths.
 */
package media.mp4.format;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Pair;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class MediaFormats {
  /**
   * The position in this table is the AAC sampling frequency index written into a built config.
   */
  private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
      16000, 12000, 11025, 8000};
  static final String EAC3_MIME = MediaFormat.MIMETYPE_AUDIO_EAC3;

  public static class IntPair {
    private final int first;
    private final int second;

    public IntPair(int first, int second, int n) {
      this.first = first;
      this.second = second;
    }

    public int getSecond() {
      return this.second;
    }

    public int getFirst() {
      return this.first;
    }
  }

  /**
   * Returns null for unsupported tracks, for tracks that are neither video nor audio codec tracks,
   * and for AAC when there is no config and the sample rate is not in SAMPLE_RATES.
   */
  public static MediaFormat createFormat(Mp4MediaTrack track) {
    if (!track.isSupported()) {
      return null;
    }

    if (track.isVideoTrack()) {
      MediaFormat format = new MediaFormat();
      if (track.isAvc()) {
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        List<ByteBuffer> sps = track.getSequenceParameterSets();
        if (sps != null && !sps.isEmpty()) {
          // SPS units go into csd-0 and PPS units into csd-1 in Annex B form, each prefixed by a
          // start code; a list whose arrays are all empty leaves the key unset.
          ByteBuffer csdBuf = concatWithStartCodes(sps);
          if (csdBuf != null) {
            ((Buffer) csdBuf).rewind();
            format.setByteBuffer("csd-0", csdBuf);
          }
        }
        List<ByteBuffer> pps = track.getPictureParameterSets();
        if (pps != null && !pps.isEmpty()) {
          ByteBuffer csdBuf = concatWithStartCodes(pps);
          if (csdBuf != null) {
            ((Buffer) csdBuf).rewind();
            format.setByteBuffer("csd-1", csdBuf);
          }
        }
      } else if (track.isHevc()) {
        format.setString(MediaFormat.KEY_MIME, "video/hevc");
        format.setByteBuffer("csd-0", track.getHevcConfig());
      } else if (track.isVp9()) {
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_VP9);
      } else {
        // Video tracks of any other codec are labelled AVC with no codec config.
        format.setString(MediaFormat.KEY_MIME, "video/avc");
      }
      format.setInteger("width", (int) track.getWidth());
      format.setInteger("height", (int) track.getHeight());
      return format;
    }

    if (track.isAudioCodec()) {
      int channelCount = track.getChannelCount();
      int sampleRate = track.getSampleRate();
      ByteBuffer config = track.getCodecConfigBytes();
      MediaFormat format = null;
      if (track.isEc3()) {
        // E-AC-3 gets no csd-0.
        format = MediaFormat.createAudioFormat(MediaFormats.EAC3_MIME, sampleRate, channelCount);
      } else {
        if (config == null) {
          // Two-byte AAC LC AudioSpecificConfig from the sample rate index and channel count.
          config = ByteBuffer.allocate(2);
          int rateIndex = -1;
          // The loop keeps the last match; the rates in the table are distinct, so there is at
          // most one.
          for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
              rateIndex = i;
            }
          }
          if (rateIndex == -1) {
            config = null;
          } else {
            // Byte 0 holds object type 2 (AAC LC) in its top five bits and the top three bits of
            // the rate index; byte 1 holds the low index bit and then the channel count shifted
            // left by three. For 44100 Hz (index 4) stereo this gives 0x12 0x10; for 48000 Hz
            // (index 3) stereo it gives 0x11 0x90.
            config.put((byte) ((rateIndex >> 1) | 0x10));
            ((Buffer) config).position(1);
            byte bit = (byte) ((rateIndex << 7) & 0x80);
            byte secondByte = (byte) (channelCount << 3);
            secondByte = (byte) (secondByte | bit);
            config.put(secondByte);
            ((Buffer) config).flip();
          }
        }

        if (config != null) {
          format = MediaFormat.createAudioFormat(
              MediaFormat.MIMETYPE_AUDIO_AAC,
              sampleRate,
              channelCount);
          ((Buffer) config).rewind();
          format.setByteBuffer("csd-0", config);
        }
      }
      return format;
    }
    return null;
  }

  /**
   * When required, the key must be present in both and equal. Otherwise a key missing from either
   * side passes and only a key present in both must match: sample-rate 48000 against no
   * sample-rate gives false when required and true when not.
   */
  private static boolean matchIntField(
      FormatWrapper av1,
      FormatWrapper av2,
      String key,
      boolean required) {
    boolean fieldPresent = av1.hasKey(key) && av2.hasKey(key);
    boolean result = fieldPresent && (av1.getInteger(key) == av2.getInteger(key));
    return required ? result : !fieldPresent || result;
  }

  public static boolean isPcmCompatible(FormatWrapper av1, FormatWrapper av2) {
    // The PCM encoding is compared only from Android N on, and only when both formats carry it.
    return (isAudioCompatible(av1, av2))
        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
        || matchIntField(av1, av2, MediaFormat.KEY_PCM_ENCODING, false));
  }

  public static boolean matchesMime(FormatWrapper av1, FormatWrapper av2) {
    // False when either format lacks a MIME type.
    return matchStringField(av1, av2, MediaFormat.KEY_MIME, true);
  }

  public static boolean matchesCodecData(FormatWrapper av1, FormatWrapper av2) {
    // Compares csd-0 and csd-1; a buffer absent from both sides counts as equal, and present
    // buffers are rewound as a side effect.
    return buffersEqual(av1.getByteBuffer("csd-0"), av2.getByteBuffer("csd-0"))
        && buffersEqual(av1.getByteBuffer("csd-1"), av2.getByteBuffer("csd-1"));
  }

  public static boolean isLargerOrEqual(FormatWrapper av1, FormatWrapper av2) {
    // A missing width or height counts as -1, so a format with no width is never larger than one
    // whose width is zero or more.
    Pair<Integer, Integer> sizeA = getDimensions(av1);
    Pair<Integer, Integer> sizeB = getDimensions(av2);
    return sizeA.first >= sizeB.first && sizeA.second >= sizeB.second;
  }

  public static boolean isAudioCompatible(FormatWrapper av1, FormatWrapper av2) {
    // The same reference, two nulls included, is compatible; otherwise MIME, sample rate and
    // channel count must be present and equal.
    if (av1 == av2) {
      return true;
    }
    if (av1 == null || av2 == null) {
      return false;
    }
    return matchStringField(av1, av2, MediaFormat.KEY_MIME, true)
        && (matchIntField(av1, av2, "sample-rate", true)
        && matchIntField(av1, av2, "channel-count", true));
  }

  private static boolean matchStringField(
      FormatWrapper av1,
      FormatWrapper av2,
      String key,
      boolean required) {
    boolean fieldPresent = av1.hasKey(key) && av2.hasKey(key);
    boolean result =
        fieldPresent && av1.getString(key).equals(av2.getString(key));
    return required ? result : !fieldPresent || result;
  }

  /**
   * Sizes come from each buffer's whole backing array, not its position or limit, and every array
   * is copied in full: for arrays of 10 and 4 bytes the result is 22 bytes, two start codes plus
   * both arrays. Returns null when all arrays are empty, and leaves the position at the end, so
   * callers rewind.
   */
  private static ByteBuffer concatWithStartCodes(List<ByteBuffer> buffers) {
    int totalSize = 0;
    int startCodesSize = 0;
    ByteBuffer combined = null;
    byte[] startCode = {0, 0, 0, 1};

    for (ByteBuffer buffer : buffers) {
      startCodesSize += 4;
      totalSize += buffer.array().length;
    }
    if (totalSize > 0) {
      combined = ByteBuffer.allocate(totalSize + startCodesSize);
      for (ByteBuffer buffer : buffers) {
        combined.put(startCode).put(buffer.array());
      }
    }
    return combined;
  }

  private static Pair<Integer, Integer> getDimensions(FormatWrapper format) {
    int width = format.hasKey(MediaFormat.KEY_WIDTH)
        ? format.getInteger(MediaFormat.KEY_WIDTH)
        : -1;
    int height = format.hasKey(MediaFormat.KEY_HEIGHT)
        ? format.getInteger(MediaFormat.KEY_HEIGHT)
        : -1;
    return Pair.create(width, height);
  }

  /**
   * Both null counts as equal, one null as not. Both buffers are rewound first, so compareTo
   * compares from index 0 up to each limit.
   */
  private static boolean buffersEqual(ByteBuffer av1, ByteBuffer av2) {
    boolean equal = true;
    if (av1 != null) {
      if (av2 != null) {
        ((Buffer) av1).rewind();
        ((Buffer) av2).rewind();
        equal = av1.compareTo(av2) == 0;
      } else {
        equal = false;
      }
    } else if (av2 != null) {
      equal = false;
    }
    return equal;
  }

  public static boolean isVideoCompatible(FormatWrapper av1, FormatWrapper av2) {
    // This requires MIME, width, height and csd-0 to be present and equal in both formats.
    return av1 != null && av2 != null
        && matchStringField(av1, av2, MediaFormat.KEY_MIME, true)
        && matchIntField(av1, av2, MediaFormat.KEY_WIDTH, true)
        && matchIntField(av1, av2, MediaFormat.KEY_HEIGHT, true)
        && matchBufferField(av1, av2, "csd-0", true);
  }

  /**
   * Same presence rules as matchIntField, with the contents compared by buffersEqual.
   */
  private static boolean matchBufferField(
      FormatWrapper av1,
      FormatWrapper av2,
      String key,
      boolean required) {
    boolean fieldPresent = av1.hasKey(key) && av2.hasKey(key);
    boolean result =
        fieldPresent && buffersEqual(av1.getByteBuffer(key), av2.getByteBuffer(key));
    return required ? result : !fieldPresent || result;
  }

  /**
   * The csd buffers are shared with the source format, only rewound. Maxima of zero or less fall
   * back to 4000 wide by 2200 high, and the max input size is fixed at 4,000,000 bytes.
   */
  public static MediaFormat withMaxSize(MediaFormat format, int maxWidth, int maxHeight) {
    MediaFormat result = new MediaFormat();
    result.setString(MediaFormat.KEY_MIME, format.getString(MediaFormat.KEY_MIME));
    ByteBuffer buffer0 = format.getByteBuffer("csd-0");
    if (buffer0 != null) {
      ((Buffer) buffer0).rewind();
      result.setByteBuffer("csd-0", buffer0);
    }
    ByteBuffer buffer1 = format.getByteBuffer("csd-1");
    if (buffer1 != null) {
      ((Buffer) buffer1).rewind();
      result.setByteBuffer("csd-1", buffer1);
    }
    result.setInteger(MediaFormat.KEY_WIDTH, format.getInteger(MediaFormat.KEY_WIDTH));
    result.setInteger(MediaFormat.KEY_HEIGHT, format.getInteger(MediaFormat.KEY_HEIGHT));
    if (maxHeight > 0) {
      result.setInteger(MediaFormat.KEY_MAX_HEIGHT, maxHeight);
    } else {
      result.setInteger(MediaFormat.KEY_MAX_HEIGHT, 2200);
    }
    if (maxWidth > 0) {
      result.setInteger(MediaFormat.KEY_MAX_WIDTH, maxWidth);
    } else {
      result.setInteger(MediaFormat.KEY_MAX_WIDTH, 4000);
    }
    result.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4_000_000);
    return result;
  }

  public static int bytesPerSample(int encoding) {
    // 8-bit PCM takes 1 byte, 16-bit PCM 2 and float PCM 4. Every other encoding counts as 2.
    if (encoding == AudioFormat.ENCODING_PCM_8BIT) {
      return 1;
    }
    if (encoding == AudioFormat.ENCODING_PCM_16BIT) {
      return 2;
    }
    if (encoding == AudioFormat.ENCODING_PCM_FLOAT) {
      return 4;
    }
    return 2;
  }
}

package app.media.protocol;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base for readers of tag-prefixed fields, where the low 3 bits of a tag are the wire type and the
 * rest is the field number. The private constructor means only the nested reader can extend it.
 */
public abstract class CodedReader {
    private CodedReader() {
    }

    /** Creates a reader over the whole given byte array. */
    public static CodedReader newInstance(byte[] buf) {
        // Offsets 0..buf.length, so the limit pushed below, measured from position 0, is
        // buf.length.
        ArrayReader reader = new ArrayReader(buf, 0, buf.length, false);

      try {
        // Pushing a limit that we know is at the end of the buffer can never hurt,
        // since reading can never go past that point anyway.
          reader.pushLimit(buf.length);
      } catch (ConfigParseException ex) {
        // The only reason pushLimit() might throw an exception here is if it
        // was passed a negative number.
        throw new IllegalArgumentException(ex);
      }
      return reader;
    }

/** Read the next field tag, or 0 at the end of the input. */
public abstract int readTag() throws IOException;

/**
 * Read one {@code bytes} field from the input.
 */
public abstract byte[] readBytes() throws IOException;


    /**
     * Skip a field of arbitrary type.
     *
     * @return {@code true} unless the tag is an end-group tag, in which case
     *         {@code false} is returned and nothing is consumed.
     */
    public abstract boolean skipField(int tag) throws IOException;

    /**
     * Reader over a byte array.
     */
    private static final class ArrayReader extends CodedReader {
        private final byte[] buffer;
        private int bufferStart;
        private int bufferLimit;
        private int bufferPos;
        private int lastTag;
        /**
         * The absolute position of the end of the current message.
         */
        private int currentLimit = Integer.MAX_VALUE;

        /**
         * The number of bytes of the buffer that lie beyond the current limit.
         */
        private int bufferSizeAfterLimit;

        private ArrayReader(final byte[] buffer,
                            final int off,
                            final int len,
                            final boolean immutable) {
            this.buffer = buffer;
          bufferStart = off;
            bufferLimit = off + len;
          bufferPos = off;
        }

      @Override
      public int readTag() throws IOException {
        // bufferLimit is already cut back to the current limit, so this also reports 0 at the end
        // of a limited message.
        if (bufferPos == bufferLimit) {
            lastTag = 0;
            return 0;
        }

          lastTag = readRawVarint32();
        if ((lastTag >>> 3) == 0) {
          // If we actually read zero, that's not a valid tag.
          throw new ConfigParseException(
              "Protocol message contained an invalid tag (zero).");
        }
          return lastTag;
      }

      @Override
      public boolean skipField(int tag) throws IOException {
          // The low 3 bits select the wire type. Types 6 and 7 are not defined and fall to the
          // default.
          switch (tag & 7) {
          case 0: // varint
            // A varint is at most 10 bytes, and a byte that is non-negative as a signed byte ends
            // it. With 10 bytes left no bounds check is needed per byte.
            if (bufferLimit - bufferPos >= 10) {
              for (int i = 0; i < 10; i++) {
                if (buffer[bufferPos++] >= 0) {
                  return true;
                }
              }
              throw ConfigParseException.malformedVarint();
            }
            // Near the end, readRawByte throws a truncation error instead of reading past the
            // limit.
            for (int i = 0; i < 10; i++) {
              if (readRawByte() >= 0) {
                return true;
              }
            }
            throw ConfigParseException.malformedVarint();
          case 1: // fixed64
            skipRawBytes(8);
            return true;
          case 5: // fixed32
            skipRawBytes(4);
            return true;
          case 2: // length-delimited
          // A negative length read here is rejected by skipRawBytes.
          skipRawBytes(readRawVarint32());
            return true;
          case 3: // start group
            // The start-group tag has already been read.
            // Loop until we find the matching end-group, skipping all
            // fields we encounter.
            while (true) {
              int nextTag = readTag();
              // Nested groups recurse through skipField. An end-group tag makes skipField return
              // false and stops the loop with lastTag set to it. Tag 0 means the input ran out.
              if ((nextTag == 0) || (skipField(nextTag) == false)) {
                break;
              }
            }

              // The same field number with wire type 4. For example, start tag 0x0B (field 1, type
              // 3) expects 0x0C.
              int endGroup = (tag >>> 3) << 3 | 4;
              if (lastTag != endGroup) {
                throw new ConfigParseException(
                    "Protocol message end-group tag did not match expected tag.");
              }

            return true;

          case 4: // end group
            return false;

          default:
            throw ConfigParseException.invalidWireType();

      }
    }

      /** Read one byte from the input. */
    public byte readRawByte() throws IOException {
        if (bufferPos == bufferLimit) {
            throw ConfigParseException.truncatedMessage();
        }
        return buffer[bufferPos++];
      }

      /** Read a raw Varint from the stream. */
    public int readRawVarint32() throws IOException {
      fastpath: {
        int pos = bufferPos;

          if (bufferLimit == pos) {
          break fastpath;
        }

        final byte[] buffer = this.buffer;
        int x;
        // One non-negative byte is the whole value. Otherwise the fast path needs 9 more bytes so
        // it can index without bounds checks.
        if ((x = buffer[pos++]) >= 0) {
            bufferPos = pos;
            return x;
        } else if (bufferLimit - pos < 9) {
          break fastpath;
        } else if ((x ^= (buffer[pos++] << 7)) < 0) {
          x ^= (~0 << 7);
        } else if ((x ^= (buffer[pos++] << 14)) >= 0) {
          x ^= (~0 << 7) ^ (~0 << 14);
        } else if ((x ^= (buffer[pos++] << 21)) < 0) {
          x ^= (~0 << 7) ^ (~0 << 14) ^ (~0 << 21);
        } else {
          int y = buffer[pos++];
          x ^= y << 28;
          x ^= (~0 << 7) ^ (~0 << 14) ^ (~0 << 21) ^ (~0 << 28);
          // Bytes 6 to 10 only need to end the varint, since their bits fall outside an int. If
          // all five have the top bit set, the slow path rereads from bufferPos and throws.
          if (y < 0 &&
              buffer[pos++] < 0 &&
              buffer[pos++] < 0 &&
              buffer[pos++] < 0 &&
              buffer[pos++] < 0 &&
              buffer[pos++] < 0) {
            break fastpath;  // Will throw ConfigParseException.malformedVarint()
          }
        }
        bufferPos = pos;
        return x;
      }
        // The slow path handles values near the end of the buffer. Its 64-bit result is cut to the
        // low 32 bits.
        return (int) readRawVarint64SlowPath();
      }

      /**
       * Read a raw Varint from the stream byte by byte.
       */
      private long readRawVarint64SlowPath() throws IOException {
        long result = 0;
        // Ten bytes at most, with shifts 0, 7, ... 63.
        for (int shift = 0; shift < 64; shift += 7) {
        final byte b = readRawByte();
        result |= (long)(b & 0x7F) << shift;
        if ((b & 0x80) == 0) {
          return result;
        }
      }
      throw ConfigParseException.malformedVarint();
    }

    public void skipRawBytes(final int size) throws IOException {
      if (size >= 0 && size <= (bufferLimit - bufferPos)) {
        // We have all the bytes we need already.
        bufferPos += size;
        return;
      }

      if (size < 0) {
        throw ConfigParseException.negativeSize();
      }

      throw ConfigParseException.truncatedMessage();
    }

    /**
     * Sets the end of the current message to {@code byteLimit} bytes past the
     * current position, returning the previous limit.
     */
      public int pushLimit(final int byteLimit)
                                        throws ConfigParseException {
          if (byteLimit < 0) {
              throw ConfigParseException.negativeSize();
      }
          // The limit is measured from bufferStart, not from index 0 of the array.
          final int currentAbsolutePosition = bufferPos - bufferStart;
      final int newLimit = currentAbsolutePosition + byteLimit;
      final int oldLimit = currentLimit;
      // A nested limit may not reach beyond the enclosing one. The first push compares against
      // Integer.MAX_VALUE.
      if (newLimit > oldLimit) {
        throw ConfigParseException.truncatedMessage();
      }
          currentLimit = newLimit;

      recomputeBufferSizeAfterLimit();

      return oldLimit;
    }

      public byte[] readBytes() throws IOException {
        final int size = readRawVarint32();
          // The bytes are copied, so the caller's array does not share storage with the input.
          if (size > 0 && size <= (bufferLimit - bufferPos)) {
              int pos = bufferPos;
          bufferPos = pos + size;
        return Arrays.copyOfRange(buffer, pos, pos + size);
      }

        if (size > 0) {
            throw ConfigParseException.truncatedMessage();
        } else if (size == 0) {
            // A zero length returns the static empty array instead of allocating one.
            return EmptyByteArrays.EMPTY_BYTES;
        } else {
            throw ConfigParseException.negativeSize();
          }
      }

      /**
     * Recomputes the buffer size after part of it has been discarded because
     * of a current limit.
     */
    private void recomputeBufferSizeAfterLimit() {
          // The bytes hidden by the old limit are restored first, then the new cut is taken. For
          // example, with a 100-byte buffer from 0 and a limit of 60, bufferSizeAfterLimit becomes
          // 40 and bufferLimit becomes 60.
          bufferLimit += bufferSizeAfterLimit;
          final int bufferEnd = bufferLimit - bufferStart;
      if (bufferEnd > currentLimit) {
        // Limit is in current buffer.
        bufferSizeAfterLimit = bufferEnd - currentLimit;
            bufferLimit -= bufferSizeAfterLimit;
      } else {
        bufferSizeAfterLimit = 0;
      }
    }

  }
}

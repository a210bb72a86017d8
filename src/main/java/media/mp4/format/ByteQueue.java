package media.mp4.format;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Growable byte store; the caller keeps the read position and passes it to append.
 */
public class ByteQueue {
  private int capacity;
  private byte[] data;
  private int size;

  public ByteQueue(int initialCapacity) {
    this.capacity = initialCapacity;
    this.data = new byte[initialCapacity];
    this.size = 0;
  }

  public byte[] getData() {
    return data;
  }

  public ByteBuffer toByteBuffer() {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    ((Buffer) buffer).limit(size);
    return buffer;
  }

  public int getSize() {
    return size;
  }

  public void clear() {
    this.size = 0;
  }

  /**
   * Appends the remaining bytes of {@code input}. When the storage has to grow, the unread bytes
   * starting at {@code readPosition} are moved to the front, so the returned read position is the
   * one valid for the new storage.
   */
  public int append(ByteBuffer input, int readPosition) {
    int required = input.remaining();
    // Growing keeps only the bytes from readPosition on. Capacity grows to twice the need only
    // when the unread plus new bytes exceed it: 10 unread plus 6 new with capacity 12 gives 32.
    if (size + required > capacity) {
      int remaining = size - readPosition;
      int needed = remaining + required;
      if (needed > capacity) {
        capacity = needed * 2;
      }
      byte[] newData = new byte[capacity];
      System.arraycopy(data, readPosition, newData, 0, remaining);
      size = remaining;
      data = newData;
      readPosition = 0;
    }
    // Copies from the input's backing array and leaves the input's position where it was.
    System.arraycopy(
        input.array(),
        input.arrayOffset() + input.position(),
        data,
        size,
        input.remaining());
    size += input.remaining();
    return readPosition;
  }
}

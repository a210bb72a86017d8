package media.mp4.format;

import app.jalderix.buffer.FlushChunk;
import app.jalderix.buffer.InputChunk;

import org.mp4parser.tools.IsoTypeReader;

import java.nio.ByteBuffer;

/**
 * A state machine for scanning mp4 bytes, looking for the moov box.
 */
public class Mp4BoxScanner
{
	/**
	 * boxBuffer collects the chunk bytes seen so far. moovOffset is the offset just past the end
	 * of moov, counted from the first buffered byte, and bufferEnd is the number of bytes scanned.
	 */
	private final ByteQueue boxBuffer = new ByteQueue( 0 );
	private int state;
	private int moovOffset;
	private int bufferEnd;
	private ByteBuffer pendingBuffer;

	public Mp4BoxScanner()
	{
		reset();
	}

    interface State
	{
		final int Idle = 0;
		final int BoxBuffer = 1;
        final int MoovPartial = 2;
        final int MoovFound = 3;
		final int MoovPartialFound = 4;
        final int Done = 5;
        final int Error = 6;
	}

    /**
     * Returns the bytes up to the end of moov once they are all buffered, otherwise null. Any
     * bytes after moov stay in pendingBuffer for flushPending.
     */
    public FlushChunk readSample(InputChunk inputChunk)
	{
		if ( state == State.MoovPartial )
		{
			ByteBuffer sample = inputChunk.getBuffer();

			sample.rewind();

			FlushChunk flushChunk = null;

			int sampleEnd = sample.remaining();
			if ( sampleEnd != 0 )
			{
				// Example: with 1000 bytes buffered, moovOffset 1500 and an 800-byte chunk,
				// sampleEnd is 1800 and moovEndInSample is 500. The first 500 bytes are appended
				// and the last 300 become pending.
				sampleEnd += boxBuffer.getSize();
				bufferEnd = sampleEnd;

				if ( moovOffset <= sampleEnd )
				{
					int sampleLimit = sample.limit();
					int moovEndInSample = moovOffset - boxBuffer.getSize();
					sample.limit( moovEndInSample );
					boxBuffer.append( sample, 0 );

					// Equal offsets mean moov ends exactly at the chunk end, so nothing is
					// pending.
					if ( moovOffset < sampleEnd )
					{
						sample.limit( sampleLimit );
						sample.position( moovEndInSample );
						pendingBuffer = sample.slice();

						state = State.MoovPartialFound;
					}
					else
						state = State.MoovFound;

					flushChunk = new FlushChunk( inputChunk.getIndex(), boxBuffer.toByteBuffer() );
				}
				else
				{
					boxBuffer.append( sample, 0 );
				}
			}
			return flushChunk;
		}
		else if ( state == State.BoxBuffer )
		{
			ByteBuffer sample = inputChunk.getBuffer();

			sample.rewind();
			boxBuffer.append( sample, 0 );
			ByteBuffer boxBufferBuffer = boxBuffer.toByteBuffer();

			scanBoxes( boxBufferBuffer );

			boxBufferBuffer.rewind();

			if ( isMoovFound() )
			{
				// Bytes [0, moovOffset) are flushed and [moovOffset, bufferEnd) become pending.
				// Both views share the same content.
				boxBufferBuffer.position( moovOffset );
				boxBufferBuffer.limit( bufferEnd );
				pendingBuffer = boxBufferBuffer.slice();

				boxBufferBuffer.limit( moovOffset );
				boxBufferBuffer.rewind();
				return new FlushChunk( inputChunk.getIndex(), boxBufferBuffer );
			}
		}
		return null;
	}

	/**
	 * Scans a chunk on its own. When moov ends inside it, the chunk itself is narrowed to end at
	 * moov and the remainder becomes pending. Otherwise the chunk is kept for the states that wait
	 * for more bytes.
	 */
	public void feedBuffer(InputChunk inputChunk)
	{
		ByteBuffer buffer = inputChunk.getBuffer();

		scanBoxes(buffer);

		buffer.rewind();

		if ( isMoovFound() )
		{
			buffer.position( moovOffset );
			buffer.limit( bufferEnd );
			pendingBuffer = buffer.slice();

			buffer.limit( moovOffset );
			buffer.rewind();
		}
		else if ( state == State.BoxBuffer || state == State.MoovPartial )
			boxBuffer.append( buffer, 0 );

	}

	public boolean isIdle()
	{
		return state == State.Idle;
	}

	public boolean isDone()
	{
		return state == State.Done;
	}

	public boolean isError()
	{
		return state == State.Error;
	}

	public boolean isMoovFound()
	{
		return state == State.MoovFound || state == State.MoovPartialFound;
	}

	public boolean isPartial()
	{
		return state == State.MoovPartialFound;
	}

	public void reset()
	{
		state = State.Idle;
		moovOffset = 0;
		bufferEnd = 0;
		boxBuffer.clear();
		pendingBuffer = null;
	}

	/**
	 * reset would leave the scanner Idle, so Done is set after it.
	 */
	public void finish()
	{
		reset();
		state = State.Done;
	}

	/**
	 * pendingBuffer is null when moov ended exactly at the buffered end.
	 */
	public void flushPending(InputChunk inputChunk)
	{
		inputChunk.setBuffer( pendingBuffer );
	}

	/**
	 * Walks top-level box headers from the buffer start, adding up box sizes. boxEnd is the
	 * end of the last box read. A size of 1 means a 64-bit size follows, and sizes 2 to 7 are
	 * invalid. Invalid input resets to Idle.
	 */
	private void scanBoxes(ByteBuffer buffer)
	{
		buffer.rewind();

		bufferEnd = buffer.remaining();
		if ( bufferEnd == 0 )
			return;

		long boxBytes;
		int boxEnd = 0;

		while ( buffer.remaining() >= 8 )
		{
			boxBytes = IsoTypeReader.readUInt32( buffer );
			if ( boxBytes < 8 && boxBytes > 1 )
			{
				reset();
				return;
			}

			if ( boxBytes == 0L )
			{
				// a box running to the end of the file is not handled
				reset();
				return;
			}

			String boxType = IsoTypeReader.read4cc( buffer );
			if ( boxBytes == 1 )
			{
				// wait for more bytes before reading the 64-bit box size
				if ( buffer.remaining() < 16 )
				{
					state = State.BoxBuffer;
					return;
				}

				boxBytes = IsoTypeReader.readUInt64( buffer );
				if ( boxBytes < 16 )
				{
					reset();
					return;
				}
			}

			if ( boxBytes > Integer.MAX_VALUE - boxEnd )
			{
				// box offsets beyond the int range are not handled
				reset();
				return;
			}

			boxEnd += (int) boxBytes;
			if ("moov".equals(boxType))
			{
				moovOffset = boxEnd;

				// Example: a 100-byte buffer and a moov ending at 100 give MoovFound, ending at 80
				// give MoovPartialFound, and ending at 140 give MoovPartial.
				if ( boxEnd == bufferEnd )
				{
					state = State.MoovFound;
				}
				else
				{
					if ( boxEnd > bufferEnd )
						state = State.MoovPartial;
					else
						state = State.MoovPartialFound;
				}
				return;
			}

			// A box reaching past the buffered bytes means the data to come is still part of that
			// box, so more bytes are buffered before moov can be looked for.
			if ( boxEnd >= bufferEnd )
			{
				state = State.BoxBuffer;
				return;
			}

			// Jump to the next box header.
			buffer.position(boxEnd);
		}

		// wait for more bytes, we need more to examine.
		state = State.BoxBuffer;
	}
}

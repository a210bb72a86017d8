/*
 * Turns a stream of fragmented MP4 bytes into decoder samples, handed one at a time to a
 * SampleSink. readFragment appends each input chunk to a growing byte queue and scans box headers
 * up to the next mdat. It parses the boxes before that mdat with mp4parser to find the moof, and
 * loadFragment copies the fragment's decode time, defaults, track runs, encryption boxes and DRM
 * info into fields. The sample loop then walks the run entries and cuts each sample from the mdat
 * payload in order, rewrites AVC or HEVC length prefixes as start codes, and passes the sample to
 * emitSample, which picks the sample class and timestamps. Read position, run and entry indexes
 * and the running decode time all live in fields, so a call that runs short of data or is refused
 * by the sink stops mid-fragment, and the next call resumes at the same sample.
 */
package media.mp4.format;

import app.jalderix.buffer.CencSample;
import app.jalderix.buffer.KeyFrameCencSample;
import app.jalderix.buffer.Sample;
import app.jalderix.buffer.SyncSample;
import app.util.TimeUtils;

import org.mp4parser.AbstractBoxParser;
import org.mp4parser.Box;
import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.iso14496.part12.MovieFragmentBox;
import org.mp4parser.boxes.iso14496.part12.SampleFlags;
import org.mp4parser.boxes.iso14496.part12.SchemeTypeBox;
import org.mp4parser.boxes.iso14496.part12.TrackFragmentBaseMediaDecodeTimeBox;
import org.mp4parser.boxes.iso14496.part12.TrackFragmentHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackRunBox;
import org.mp4parser.boxes.iso23001.part7.CencSampleAuxiliaryDataFormat;
import org.mp4parser.boxes.iso23001.part7.ProtectionSystemSpecificHeaderBox;
import org.mp4parser.boxes.iso23001.part7.SampleEncryptionBox;
import org.mp4parser.boxes.iso23001.part7.TrackEncryptionBox;
import org.mp4parser.tools.IsoTypeReader;
import com.valsafen.mediacodec.drm.widevine.DrmInfo;
import com.valsafen.mediacodec.drm.widevine.WidevinePsshUtil;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;

import java.io.ByteArrayInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.List;
import java.util.Map;

public class FragmentSampleReader {
  /**
   * Annex B start code written over each 4-byte NAL length prefix of AVC and HEVC samples.
   */
  public static final byte[] START_CODE = {0, 0, 0, 1};

  private SampleSink sink;
  /**
   * Known tracks keyed by track id; a moof whose tfhd names an id missing here is rejected.
   */
  private final Map<Long, Mp4MediaTrack> tracks;
  /**
   * When true, every sample is built with a key-frame or sync sample class, whatever its flags
   * say.
   */
  private final boolean acceptNonSync;
  private final DrmRequestEventHelper drmEventHelper;

  /**
   * Track-level DRM info; sampleDrmInfo is what emitted samples carry, built from the fragment's
   * pssh boxes when it has any and equal to this otherwise.
   */
  private DrmInfo trackDrmInfo;
  private DrmInfo sampleDrmInfo;

  private Mp4MediaTrack track;
  private List<TrackRunBox> trackRuns;
  private TrackFragmentHeaderBox trackFragmentHeader;
  private List<SampleEncryptionBox> sampleEncryptions;
  private List<CencSampleAuxiliaryDataFormat> cencAuxData;
  private long timescale;
  private long baseMediaDecodeTime;
  /**
   * Entries of the run being emitted; entryIndex is the next one to cut out.
   */
  private List<TrackRunBox.Entry> currentEntries;

  private long defaultSampleDuration;
  private long defaultSampleSize;
  private SampleFlags firstSampleFlags;

  private int runIndex = 0;
  private int entryIndex;
  /**
   * encryptionIndex picks the next senc box of the fragment; auxIndex walks that box's entries and
   * advances with every emitted sample, across run boundaries.
   */
  private int encryptionIndex = 0;
  private int auxIndex = 0;

  /**
   * Decode time, in track timescale ticks, of the next sample. It is set to the tfdt base at the
   * first run and advanced by each accepted sample's duration, so later runs continue from earlier
   * ones; with base 90000 and durations of 3000 the third sample starts at 96000.
   */
  private long runStartTime;
  /**
   * Cache of the last duration conversion, keyed by the unscaled duration.
   */
  private long lastSampleDuration = 0;
  private long lastScaledDuration = 0;

  /**
   * Bytes received but not yet consumed; it starts with no storage and grows on the first append.
   */
  private final ByteQueue pending = new ByteQueue(0);
  /**
   * Read position in pending's storage; it is re-based whenever append compacts the queue.
   */
  private int bufferPosition;
  /**
   * mdatOffset is where the mdat header begins and bounds the moof parsing; mdatPosition is where
   * its payload begins, the spot the first sample is read from.
   */
  private int mdatOffset;
  private int mdatPosition;

  /**
   * Added unchanged to the decode and presentation time of every sample emitted during the current
   * call.
   */
  private long fragmentOffset;

  public FragmentSampleReader(
      Map<Long, Mp4MediaTrack> tracks,
      boolean acceptNonSync,
      SampleSink sink,
      DrmRequestEventHelper drmEventHelper) {
    this.sink = sink;
    this.tracks = tracks;
    this.acceptNonSync = acceptNonSync;
    this.drmEventHelper = drmEventHelper;
    reset();
  }

  /**
   * Drops everything tied to the current moof but keeps the pending bytes and bufferPosition, so a
   * following fragment is parsed from where the last sample ended. The two DRM info fields are
   * left as they are.
   */
  private void clearFragment() {
    this.currentEntries = null;
    this.entryIndex = 0;
    this.mdatPosition = 0;
    this.mdatOffset = 0;
    this.timescale = 0;
    this.baseMediaDecodeTime = 0;
    this.runStartTime = 0;
    this.defaultSampleDuration = 0;
    this.defaultSampleSize = 0;
    this.firstSampleFlags = null;
    this.cencAuxData = null;
    this.track = null;
    this.trackRuns = null;
    this.runIndex = 0;
    this.sampleEncryptions = null;
    this.encryptionIndex = 0;
    this.auxIndex = 0;
    // The cached scaled duration holds only for the timescale of the fragment that set it.
    this.lastSampleDuration = 0;
    this.lastScaledDuration = 0;
  }

  /**
   * Appends the input to the pending data and emits every complete sample. Returns true once the
   * pending data has been consumed completely, false when more data is needed or parsing failed.
   */
  public boolean readFragment(ByteBuffer input, long fragmentOffset) {
    this.fragmentOffset = fragmentOffset;
    ((Buffer) input).rewind();
    bufferPosition = pending.append(input, bufferPosition);
    // Wrapped again on each call because append can swap the backing array.
    ByteBuffer window = ByteBuffer.wrap(pending.getData());
    while (true) {
      if (trackRuns == null) {
        // Walk the box headers up to the next mdat; the boxes before it hold the moof.
        boolean mdatFound = false;
        if (bufferPosition < pending.getSize()) {
          ((Buffer) window).limit(pending.getSize());
          ((Buffer) window).position(bufferPosition);
          int offsetInPending = 0;
          int nextOffset = bufferPosition;
          // Each pass reads one 8-byte header; a box only partly received ends the scan, and the
          // call waits for more data.
          while (window.remaining() >= 8) {
            long size = IsoTypeReader.readUInt32(window);
            // Sizes 2 to 7 are smaller than a header, and a size of 0 is handled the same way: all
            // pending data is discarded.
            if (size < 8 && size > 1) {
              reset();
              break;
            } else if (size == 0) {
              reset();
              break;
            }
            String type = IsoTypeReader.read4cc(window);
            // A size of 1 means a 64-bit size follows the type.
            if (size == 1) {
              if (window.remaining() < 16) {
                break;
              }
              size = IsoTypeReader.readUInt64(window);
            }
            if ("mdat".equals(type)) {
              // nextOffset is where this mdat header starts; the window position, just past the
              // header, is where its payload starts.
              mdatOffset = nextOffset;
              mdatPosition = window.position();
              mdatFound = true;
              break;
            }
            // A box can be stepped over only once all of it is in pending.
            if (size > (long) pending.getSize() - bufferPosition - offsetInPending) {
              break;
            }
            // offsetInPending sums the box sizes passed so far, counted from bufferPosition; with
            // bufferPosition 0, a 24-byte box and then a 600-byte moof, the mdat header is found
            // at 624.
            offsetInPending += (int) size;
            nextOffset = bufferPosition + offsetInPending;
            if (pending.getSize() < nextOffset) {
              break;
            }
            ((Buffer) window).position(nextOffset);
          }
        }
        boolean parsed = false;
        if (mdatFound) {
          ((Buffer) window).limit(mdatOffset);
          ((Buffer) window).position(bufferPosition);
          // Only the bytes from the read position up to the mdat header go to the box parser, so
          // the moof is parsed whole and the mdat payload is not.
          ByteArrayInputStream stream = new ByteArrayInputStream(window.array(), window.position(), window.remaining());
          ReadableByteChannel channel = Channels.newChannel(stream);
          AbstractBoxParser parser = new PropertyBoxParserImpl();
          try {
            Box box;
            while ((box = parser.parseBox(channel, null)) != null) {
              if ("moof".equals(box.getType())) {
                // On success sample reading starts at the mdat payload, and samples are taken back
                // to back from there in run order.
                if (loadFragment((MovieFragmentBox) box)) {
                  bufferPosition = mdatPosition;
                  parsed = true;
                  break;
                }
                // A moof that cannot be loaded discards all pending data; so does a parse
                // exception or a header run with no moof in it.
                reset();
                break;
              }
            }
          } catch (Exception e) {
            reset();
          }
          if (!parsed) {
            reset();
          }
        }
        // Reached when no complete mdat header has arrived yet, with pending kept for the next
        // call, or when the data was discarded.
        if (!parsed) {
          return false;
        }
      }

      // Moves to the next run once the current one is used up; the first pass after loading a moof
      // sees null entries.
      if ((currentEntries == null
          || currentEntries.isEmpty()
          || currentEntries.size() == entryIndex)
          && runIndex != trackRuns.size()) {
        SampleEncryptionBox encryptionBox = null;
        // A sample encryption box holds one entry per sample of its track fragment, across all
        // its runs, so the next box is taken only once the current box's entries are used up.
        if (sampleEncryptions != null
            && !sampleEncryptions.isEmpty()
            && (cencAuxData == null || auxIndex >= cencAuxData.size())
            && encryptionIndex < sampleEncryptions.size()) {
          encryptionBox = sampleEncryptions.get(encryptionIndex);
          encryptionIndex++;
        }

        TrackRunBox currentRun = trackRuns.get(runIndex++);
        // Only the first run starts at the tfdt base; later runs go on from runStartTime as the
        // previous run left it.
        if (runIndex - 1 == 0) {
          runStartTime = baseMediaDecodeTime;
        }
        currentRun.parseDetails();
        currentEntries = currentRun.getEntries();
        if (currentEntries != null && !currentEntries.isEmpty()) {
          entryIndex = 0;
          // In emitSample these run-level flags replace the first entry's own flags.
          firstSampleFlags = currentRun.getFirstSampleFlags();
          if (encryptionBox != null) {
            encryptionBox.parseDetails();
            cencAuxData = encryptionBox.getEntries();
            auxIndex = 0;
            encryptionBox.getFlags();
          }
        }
      }

      ((Buffer) window).limit(pending.getSize());
      ((Buffer) window).position(bufferPosition);
      boolean shouldContinue = true;

      // Each pass cuts out one sample; the loop stops without consuming anything when the sample
      // is not fully present or the sink refuses it.
      while (entryIndex < currentEntries.size()) {
        TrackRunBox.Entry entry = currentEntries.get(entryIndex);
        // The entry size is cast to int first; zero, or a value that turns negative, falls back to
        // the tfhd or track default size.
        long sampleSize = (int) entry.getSampleSize();
        if (sampleSize <= 0) {
          sampleSize = defaultSampleSize;
        }
        // A sample not yet fully received ends this call, and it is read again from the same
        // position once more bytes arrive.
        if (sampleSize < 0 || sampleSize > (long) pending.getSize() - window.position()) {
          shouldContinue = false;
          break;
        }

        CencSampleAuxiliaryDataFormat auxData = null;
        // Aux data is matched to samples by auxIndex; samples past the end of the senc entries get
        // none and are emitted without encryption data.
        if (cencAuxData != null && cencAuxData.size() > auxIndex) {
          auxData = cencAuxData.get(auxIndex);
        }

        // The sample gets its own copy, since later appends and clears overwrite or replace
        // pending's storage.
        byte[] sampleData = new byte[(int) sampleSize];
        System.arraycopy(
            window.array(),
            window.arrayOffset() + window.position(),
            sampleData,
            0,
            (int) sampleSize);
        ByteBuffer sampleBuffer = ByteBuffer.wrap(sampleData);

        if (track.isAvcOrHevc()) {
          // Replace the 4-byte NAL unit length prefixes with Annex B start codes.
          int startOffset = sampleBuffer.arrayOffset();
          int avcOffset = 0;
          int limit = sampleBuffer.remaining();
          // With a 12-byte sample holding two NAL units of 2 bytes each, the prefixes at offsets 0
          // and 6 both become start codes and avcOffset ends at 12. A length of 0 or 1 stops the
          // rewrite, and so does a length running past the sample end, after that prefix has been
          // overwritten.
          while (limit - avcOffset >= START_CODE.length) {
            ((Buffer) sampleBuffer).position(avcOffset);
            long nalLength = IsoTypeReader.readUInt32(sampleBuffer);
            if (nalLength <= 1) {
              break;
            }
            System.arraycopy(
                START_CODE,
                0,
                sampleBuffer.array(),
                startOffset + avcOffset,
                START_CODE.length);
            if (nalLength > (long) limit - avcOffset - START_CODE.length) {
              break;
            }
            avcOffset += START_CODE.length + (int) nalLength;
          }
          ((Buffer) sampleBuffer).rewind();
        }

        // On refusal bufferPosition, entryIndex and auxIndex stay put, so the next call offers the
        // same sample again with the same timestamps.
        if (!emitSample(sampleBuffer, entry, auxData)) {
          shouldContinue = false;
          break;
        }

        ((Buffer) window).position(window.position() + (int) sampleSize);
        // The consumed position is saved after every sample, so a later early return resumes just
        // past it.
        bufferPosition = window.position();
        entryIndex++;
        auxIndex++;
      }

      if (!shouldContinue) {
        return false;
      }

      // Once every entry of every run is out, the fragment state is cleared, and the next pass
      // scans for another moof from bufferPosition.
      if (trackRuns != null
          && trackRuns.size() == runIndex
          && currentEntries != null
          && currentEntries.size() == entryIndex) {
        clearFragment();
        // True only when nothing is left; otherwise the loop goes on to parse whatever follows in
        // pending.
        if (bufferPosition == pending.getSize()) {
          bufferPosition = 0;
          pending.clear();
          return true;
        }
      }
    }
  }

  /**
   * Returns false when the moof has no tfdt, no tfhd, an unknown track id or no track run, and the
   * first tfdt and first tfhd in its box tree are the ones used. Fields set before a failure stay
   * set; the caller resets afterwards.
   */
  private boolean loadFragment(MovieFragmentBox fragment) {
    List<TrackFragmentBaseMediaDecodeTimeBox> tfdtList = fragment.getBoxes(
        TrackFragmentBaseMediaDecodeTimeBox.class,
        true
    );
    if (tfdtList.isEmpty()) {
      return false;
    } else {
      TrackFragmentBaseMediaDecodeTimeBox tfdt = tfdtList.get(0);
      if (tfdt == null) {
        return false;
      } else {
        tfdt.parseDetails();
        baseMediaDecodeTime = tfdt.getBaseMediaDecodeTime();
        List<TrackFragmentHeaderBox> tfhList = fragment.getBoxes(
            TrackFragmentHeaderBox.class,
            true
        );
        if (tfhList.isEmpty()) {
          return false;
        } else {
          trackFragmentHeader = tfhList.get(0);
          trackFragmentHeader.parseDetails();
          long trackId = trackFragmentHeader.getTrackId();
          if (!tracks.containsKey(trackId)) {
            return false;
          } else {
            track = tracks.get(trackId);
            trackDrmInfo = track.getDrmInfo();
            timescale = track.getTimescale();
            defaultSampleDuration = track.getDefaultSampleDuration();
            defaultSampleSize = track.getSampleSize();
            trackRuns = fragment.getTrackRunBoxes();
            if (trackRuns.isEmpty()) {
              return false;
            } else {
              // Positive tfhd defaults replace the track's default sample size and duration; zero
              // keeps the track values.
              long headerSize = trackFragmentHeader.getDefaultSampleSize();
              long headerDuration = trackFragmentHeader.getDefaultSampleDuration();
              if (headerSize > 0L) {
                defaultSampleSize = headerSize;
              }
              if (headerDuration > 0L) {
                defaultSampleDuration = headerDuration;
              }

              List<ProtectionSystemSpecificHeaderBox> psshBoxes = fragment.getBoxes(
                  ProtectionSystemSpecificHeaderBox.class,
                  true
              );
              if (psshBoxes.isEmpty()) {
                sampleDrmInfo = trackDrmInfo;
              } else {
                List<SchemeTypeBox> schemeTypes = fragment.getBoxes(SchemeTypeBox.class, true);
                List<TrackEncryptionBox> encryptionBoxes = fragment.getBoxes(
                    TrackEncryptionBox.class,
                    true
                );
                // Parts the fragment lacks come from the track: the pssh data, the DRM mode when
                // there is no schm box, and the key ids and key id when none were found.
                sampleDrmInfo = WidevinePsshUtil.buildDrmInfo(psshBoxes, schemeTypes, encryptionBoxes);
                if (sampleDrmInfo.getPsshBoxesData().isEmpty()) {
                  sampleDrmInfo.setPsshBoxesData(trackDrmInfo.getPsshBoxesData());
                }
                if (schemeTypes.isEmpty()) {
                  sampleDrmInfo.setDrmMode(trackDrmInfo.getDrmMode());
                }
                if (sampleDrmInfo.getKeyIds().isEmpty()) {
                  sampleDrmInfo.setKeyIds(trackDrmInfo.getKeyIds());
                  sampleDrmInfo.setDrmKeyId(trackDrmInfo.getDrmKeyId());
                }
                // A request event is sent only for fragments that carry their own pssh boxes.
                if (drmEventHelper != null) {
                  drmEventHelper.dispatchRequestEvent(sampleDrmInfo);
                }
              }

              // Every senc box in the fragment, taken one after another by the run loop.
              sampleEncryptions = fragment.getBoxes(SampleEncryptionBox.class, true);
              return true;
            }
          }
        }
      }
    }
  }

  /**
   * Builds one sample for the entry, offers it to the sink and returns the sink's answer; a zero
   * or missing entry duration uses the default duration.
   */
  private boolean emitSample(ByteBuffer data, TrackRunBox.Entry entry, CencSampleAuxiliaryDataFormat encryption) {
    long duration = entry.getSampleDuration();
    SampleFlags flags = entry.getSampleFlags();
    if (duration <= 0) {
      duration = defaultSampleDuration;
    }
    // Without flags only the first sample of a run counts as a sync sample.
    boolean isSync = false;
    if (entryIndex == 0) {
      if (firstSampleFlags != null) {
        flags = firstSampleFlags;
      }
      isSync = true;
    }
    // Explicit flags decide: a sample counts as sync when it is not a difference sample or when
    // bit 1 of sample_depends_on is set (value 2 marks a sample that depends on no other).
    if (flags != null) {
      isSync = !flags.isSampleIsDifferenceSample() || (flags.getSampleDependsOn() & 2) != 0;
    }

    long offset = entry.getSampleCompositionTimeOffset();
    boolean accepted = isSync || acceptNonSync;
    // Times are converted from track ticks with the track timescale; a zero composition offset
    // reuses the decode time instead of converting again.
    long dts = TimeUtils.scaleMicros(runStartTime, timescale);
    long cts = offset == 0L ? dts : TimeUtils.scaleMicros(runStartTime + offset, timescale);

    long scaledDuration = lastScaledDuration;
    // The conversion runs only when the duration changes, so for a fragment of equal durations it
    // runs once.
    if (duration != lastSampleDuration) {
      scaledDuration = TimeUtils.scaleMicros(duration, timescale);
      lastScaledDuration = scaledDuration;
      lastSampleDuration = duration;
    }

    Sample sample;
    // Samples with aux data become CENC samples carrying the IV, the subsample pairs, the DRM mode
    // and the key id; in both branches accepted samples take the key-frame class.
    if (encryption != null) {
      if (accepted) {
        sample = new KeyFrameCencSample(
            dts + fragmentOffset,
            data,
            scaledDuration,
            cts + fragmentOffset,
            sampleDrmInfo.getDrmMode(),
            encryption.iv,
            sampleDrmInfo.getDrmKeyId(),
            encryption.pairs);
      } else {
        sample = new CencSample(
            dts + fragmentOffset,
            data,
            scaledDuration,
            cts + fragmentOffset,
            sampleDrmInfo.getDrmMode(),
            encryption.iv,
            sampleDrmInfo.getDrmKeyId(),
            encryption.pairs);
      }
    } else if (accepted) {
      sample = new SyncSample(dts + fragmentOffset, data, scaledDuration, cts + fragmentOffset);
    } else {
      sample = new Sample(dts + fragmentOffset, data, scaledDuration, cts + fragmentOffset);
    }

    boolean result = sink.decodeSample(sample);
    // The running decode time advances by the unscaled duration only after the sink takes the
    // sample, so a refused sample keeps its timestamp when retried.
    if (result) {
      runStartTime += duration;
    }
    return result;
  }

  /**
   * Discards all pending bytes and fragment state; the DRM info fields are kept.
   */
  public void reset() {
    bufferPosition = 0;
    pending.clear();
    clearFragment();
  }

  public interface SampleSink {
    /** Takes one sample; false refuses it for now, and it is offered again later. */
    boolean decodeSample(Sample sample);
  }
}

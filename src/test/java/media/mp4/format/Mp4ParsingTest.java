/*
 * Checks the MP4 pipeline on data built by Mp4Boxes. Mp4TrackParser turns an init segment into
 * tracks keyed by track id, MediaFormats turns a track into a MediaFormat, FragmentSampleReader
 * turns moof and mdat bytes into samples for a consumer, and Mp4BoxScanner splits an incoming
 * stream into the init segment and the media after it. Sample times are checked in microseconds,
 * converted from each track's own media timescale. The reader tests expect readFragment to return
 * false while a fragment is unfinished or a sample was refused, and to hold that data until a
 * later call.
 */
package media.mp4.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import app.jalderix.buffer.FlushChunk;
import app.jalderix.buffer.InputChunk;
import app.jalderix.buffer.Sample;

import com.valsafen.mediacodec.drm.widevine.DrmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso23001.part7.CencSampleAuxiliaryDataFormat;
import org.mp4parser.boxes.iso23001.part7.SampleEncryptionBox;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class Mp4ParsingTest {
    /**
     * Bytes 1 to 16, read big-endian as the UUID 01020304-0506-0708-090a-0b0c0d0e0f10.
     */
    private static final byte[] KEY_ID = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    private static final byte[] NAL1 = {0x65, 1, 2, 3};
    /**
     * Three bytes long, exactly what the cut in the fed-in-pieces test removes from the end of the
     * fragment.
     */
    private static final byte[] NAL2 = {0x41, 4, 5};

    /**
     * Copies the remaining bytes through a duplicate, so the caller's buffer position is left
     * where it was.
     */
    private static byte[] bytesOf(ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        byte[] out = new byte[copy.remaining()];
        copy.get(out);
        return out;
    }

    /**
     * The expected form of codec data and samples: the reader's start code, then the NAL unit.
     */
    private static byte[] annexB(byte[] nal) {
        return Mp4Boxes.concat(FragmentSampleReader.START_CODE, nal);
    }

    private static Map<Long, Mp4MediaTrack> avcTracks() throws Exception {
        return new Mp4TrackParser(null).parse(ByteBuffer.wrap(Mp4Boxes.avcInit()));
    }

    @Test
    public void initSegmentGivesTheAvcTrackItsFormatAndDrmInfo() throws Exception {
        List<DrmInfo> events = new ArrayList<>();
        // events::add records each DrmInfo the parser reports.
        Mp4TrackParser parser = new Mp4TrackParser(events::add);
        Map<Long, Mp4MediaTrack> tracks = parser.parse(ByteBuffer.wrap(Mp4Boxes.avcInit(Mp4Boxes.widevinePssh(KEY_ID))));

        assertEquals(1, tracks.size());
        Mp4MediaTrack track = tracks.get(1L);
        // mvhd duration 10000 at timescale 1000 is 10 s, reported as 10_000_000 microseconds; the
        // track duration uses the same movie units.
        assertEquals(10_000_000L, parser.getMovieDuration());
        assertEquals(10_000_000L, track.getTrackDuration());
        assertEquals(90000L, track.getTimescale());
        // Taken from the trex default duration.
        assertEquals(3000L, track.getDefaultSampleDuration());

        MediaFormat format = MediaFormats.createFormat(track);
        assertEquals("video/avc", format.getString(MediaFormat.KEY_MIME));
        assertEquals(640, format.getInteger("width"));
        assertArrayEquals(annexB(Mp4Boxes.SPS), bytesOf(format.getByteBuffer("csd-0")));
        assertArrayEquals(annexB(Mp4Boxes.PPS), bytesOf(format.getByteBuffer("csd-1")));

        DrmInfo drm = track.getDrmInfo();
        // The callback runs once, with the same DrmInfo the track keeps.
        assertEquals(1, events.size());
        assertEquals(drm, events.get(0));
        assertEquals(1, drm.getPsshBoxesData().size());
        assertEquals(Arrays.asList(UUID.fromString("01020304-0506-0708-090a-0b0c0d0e0f10")), drm.getKeyIds());
        // No tenc box: the first key id of the pssh is the default one.
        assertArrayEquals(KEY_ID, drm.getDrmKeyId());
    }

    @Test
    public void aacTrackTakesItsEsdsConfigAsCsd0() throws Exception {
        Mp4MediaTrack track = new Mp4TrackParser(null).parse(ByteBuffer.wrap(Mp4Boxes.aacInit())).get(2L);

        // csd-0 is the AudioSpecificConfig from esds. Object type 2 in 5 bits, index 4 in 4 bits,
        // channel configuration 2 in 4 bits and three zero bits give 00010 0100 0010 000, which
        // are the bytes 0x12 0x10 checked below.
        MediaFormat format = MediaFormats.createFormat(track);
        assertEquals(MediaFormat.MIMETYPE_AUDIO_AAC, format.getString(MediaFormat.KEY_MIME));
        assertEquals(44100, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(2, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        // AAC LC (2), 44.1 kHz (index 4), 2 channels.
        assertArrayEquals(new byte[]{0x12, 0x10}, bytesOf(format.getByteBuffer("csd-0")));
    }

    @Test
    public void fragmentFedInPiecesGivesAnnexBSamplesInMicroseconds() throws Exception {
        List<Sample> samples = new ArrayList<>();
        FragmentSampleReader reader = new FragmentSampleReader(avcTracks(), false, samples::add, null);
        byte[] fragment = Mp4Boxes.avcFragment(90000, NAL1, NAL2);
        // Cutting 3 bytes removes the body of NAL2, so the second sample is incomplete while the
        // first is whole.
        int cut = fragment.length - 3;

        // The first call delivers the whole first sample and returns false for the unfinished
        // fragment; the second call completes it.
        assertFalse(reader.readFragment(ByteBuffer.wrap(Arrays.copyOf(fragment, cut)), 5_000_000));
        assertEquals(1, samples.size());
        assertTrue(reader.readFragment(ByteBuffer.wrap(Arrays.copyOfRange(fragment, cut, fragment.length)), 5_000_000));
        assertEquals(2, samples.size());

        Sample first = samples.get(0);
        assertTrue(first.isSync());
        // baseTime 90000 at 90 kHz is 1 s, added to the 5_000_000 microseconds passed to
        // readFragment, giving 6_000_000.
        assertEquals(6_000_000L, first.getDts());
        // 3000 ticks * 1_000_000 / 90000 = 33333.3, kept as 33_333.
        assertEquals(33_333L, first.getDuration());
        assertArrayEquals(annexB(NAL1), bytesOf(first.getBuffer()));
        Sample second = samples.get(1);
        assertFalse(second.isSync());
        // 6_000_000 + 33_333.
        assertEquals(6_033_333L, second.getDts());
        assertArrayEquals(annexB(NAL2), bytesOf(second.getBuffer()));
    }

    @Test
    public void refusedSampleIsOfferedAgainWithTheSameTime() throws Exception {
        List<Sample> samples = new ArrayList<>();
        // A one-element array lets the lambda read a flag the test flips; returning false refuses
        // the sample.
        boolean[] accept = {false};
        FragmentSampleReader reader = new FragmentSampleReader(avcTracks(), false,
                sample -> accept[0] && samples.add(sample), null);
        byte[] fragment = Mp4Boxes.avcFragment(0, NAL1, NAL2);

        assertFalse(reader.readFragment(ByteBuffer.wrap(fragment), 0));
        accept[0] = true;
        // An empty buffer is enough: the reader offers the held samples again and returns true
        // once both are taken.
        assertTrue(reader.readFragment(ByteBuffer.allocate(0), 0));
        assertEquals(2, samples.size());
        assertEquals(0L, samples.get(0).getDts());
        // The retried samples keep the times from the first attempt: 0, and one 33_333 duration
        // later.
        assertEquals(33_333L, samples.get(1).getDts());
    }

    @Test
    public void fragmentOfAnUnknownTrackIsDropped() throws Exception {
        List<Sample> samples = new ArrayList<>();
        Map<Long, Mp4MediaTrack> audioOnly = new Mp4TrackParser(null).parse(ByteBuffer.wrap(Mp4Boxes.aacInit()));
        // Only track 2 is known, so the avc fragment for track 1 has nowhere to go.
        FragmentSampleReader reader = new FragmentSampleReader(audioOnly, true, samples::add, null);

        assertFalse(reader.readFragment(ByteBuffer.wrap(Mp4Boxes.avcFragment(0, NAL1)), 0));
        assertTrue(samples.isEmpty());
    }

    @Test
    public void fragmentsOfTwoTracksInOneBufferKeepTheirOwnTimescale() throws Exception {
        List<Sample> samples = new ArrayList<>();
        // Copied into a HashMap so the aac track from a second parse can be added next to track 1.
        Map<Long, Mp4MediaTrack> tracks = new HashMap<>(avcTracks());
        tracks.putAll(new Mp4TrackParser(null).parse(ByteBuffer.wrap(Mp4Boxes.aacInit())));
        FragmentSampleReader reader = new FragmentSampleReader(tracks, true, samples::add, null);
        // Track 2, one run of one sample, base time 0. Its 3000-tick duration comes from fragment,
        // not from trex.
        byte[] audio = Mp4Boxes.fragment(2, 0, List.of(1), null, NAL2);

        assertTrue(reader.readFragment(ByteBuffer.wrap(Mp4Boxes.concat(Mp4Boxes.avcFragment(0, NAL1), audio)), 0));
        assertEquals(2, samples.size());
        // the same 3000 ticks last 33333 us at 90 kHz and 68027 us at 44.1 kHz
        assertEquals(33_333L, samples.get(0).getDuration());
        // 3000 * 1_000_000 / 44100 = 68027.2, kept as 68_027.
        assertEquals(68_027L, samples.get(1).getDuration());
    }

    @Test
    public void mdatWithoutMoofAfterAFragmentIsDropped() throws Exception {
        List<Sample> samples = new ArrayList<>();
        FragmentSampleReader reader = new FragmentSampleReader(avcTracks(), false, samples::add, null);
        // An mdat box of size 10, made of 8 header bytes and 2 payload bytes, with no moof before
        // it.
        byte[] strayMdat = {0, 0, 0, 10, 'm', 'd', 'a', 't', 1, 2};

        assertFalse(reader.readFragment(ByteBuffer.wrap(Mp4Boxes.concat(Mp4Boxes.avcFragment(0, NAL1), strayMdat)), 0));
        // The preceding fragment's sample is still delivered even though the call returns false.
        assertEquals(1, samples.size());
    }

    @Test
    public void oneSampleEncryptionBoxCoversEveryRunOfTheFragment() throws Exception {
        List<Sample> samples = new ArrayList<>();
        FragmentSampleReader reader = new FragmentSampleReader(avcTracks(), true, samples::add, null);
        List<CencSampleAuxiliaryDataFormat> entries = new ArrayList<>();
        // Two 8-byte IVs that differ in the first byte, so each sample's match shows which senc
        // entry it took.
        for (int i = 1; i <= 2; i++) {
            CencSampleAuxiliaryDataFormat entry = new CencSampleAuxiliaryDataFormat();
            entry.iv = new byte[]{(byte) i, 0, 0, 0, 0, 0, 0, 9};
            entries.add(entry);
        }
        SampleEncryptionBox senc = new SampleEncryptionBox();
        senc.setEntries(entries);

        // Two truns of one sample each share one senc: sample 0 takes entry 0 and sample 1 takes
        // entry 1.
        assertTrue(reader.readFragment(ByteBuffer.wrap(Mp4Boxes.fragment(1, 0, List.of(1, 1), senc, NAL1, NAL2)), 0));
        assertEquals(2, samples.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(samples.get(i).isEncrypted());
            // Only the first 8 bytes of the sample IV are compared, the length of the senc IVs.
            assertArrayEquals(entries.get(i).iv, Arrays.copyOf(samples.get(i).getCryptoInfo().iv, 8));
        }
    }

    @Test
    public void boxScannerSplitsTheInitSegmentFromTheMediaAfterIt() throws Exception {
        byte[] init = Mp4Boxes.avcInit();
        byte[] fragment = Mp4Boxes.avcFragment(0, NAL1);
        byte[] stream = Mp4Boxes.concat(init, fragment);

        // moov arrives over two chunks
        Mp4BoxScanner scanner = new Mp4BoxScanner();
        // ftyp is 24 bytes, so the first 40 bytes end 16 bytes into the moov and the moov cannot
        // be complete yet.
        scanner.feedBuffer(new InputChunk(0, ByteBuffer.wrap(Arrays.copyOf(stream, 40)), 0));
        assertFalse(scanner.isMoovFound());
        InputChunk second = new InputChunk(1, ByteBuffer.wrap(Arrays.copyOfRange(stream, 40, stream.length)), 0);
        // The rest of the moov arrives with the second chunk. readSample returns the whole init
        // segment tagged with that chunk's index 1, and the scanner reports a partial chunk.
        FlushChunk flush = scanner.readSample(second);
        assertTrue(scanner.isPartial());
        assertEquals(1, flush.getIndex());
        assertArrayEquals(init, bytesOf(flush.getBuffer()));
        // The second chunk itself is then narrowed to what follows the moov, which is the
        // fragment.
        scanner.flushPending(second);
        assertArrayEquals(fragment, bytesOf(second.getBuffer()));

        // all of it in one chunk: the chunk itself is narrowed to the init segment
        scanner.reset();
        InputChunk whole = new InputChunk(2, ByteBuffer.wrap(stream), 0);
        // Here the moov completes inside the first chunk.
        scanner.feedBuffer(whole);
        assertTrue(scanner.isMoovFound());
        assertArrayEquals(init, bytesOf(whole.getBuffer()));
        scanner.flushPending(whole);
        assertArrayEquals(fragment, bytesOf(whole.getBuffer()));
    }

    @Test
    public void boxScannerWaitsOutADataBoxBeforeMoov() throws Exception {
        // A 100-byte free box whose header gives its own size. The 40-byte cut lands inside it,
        // before ftyp.
        byte[] free = ByteBuffer.allocate(100).putInt(100).put("free".getBytes()).array();
        byte[] init = Mp4Boxes.concat(free, Mp4Boxes.avcInit());
        byte[] fragment = Mp4Boxes.avcFragment(0, NAL1);
        byte[] stream = Mp4Boxes.concat(init, fragment);

        Mp4BoxScanner scanner = new Mp4BoxScanner();
        scanner.feedBuffer(new InputChunk(0, ByteBuffer.wrap(Arrays.copyOf(stream, 40)), 0));
        assertFalse(scanner.isMoovFound());
        InputChunk second = new InputChunk(1, ByteBuffer.wrap(Arrays.copyOfRange(stream, 40, stream.length)), 0);
        FlushChunk flush = scanner.readSample(second);
        assertTrue(scanner.isPartial());
        // The init segment handed back includes the free box ahead of ftyp and moov.
        assertArrayEquals(init, bytesOf(flush.getBuffer()));
        scanner.flushPending(second);
        assertArrayEquals(fragment, bytesOf(second.getBuffer()));
    }

    @Test
    public void videoFormatsAreComparedByMimeSizeAndCodecData() {
        MediaFormat a = MediaFormat.createVideoFormat("video/avc", 640, 360);
        a.setByteBuffer("csd-0", ByteBuffer.wrap(Mp4Boxes.SPS));
        MediaFormat b = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // A copy of the same bytes, so the comparison is by content rather than by buffer
        // identity.
        b.setByteBuffer("csd-0", ByteBuffer.wrap(Mp4Boxes.SPS.clone()));
        MediaFormat wider = MediaFormat.createVideoFormat("video/avc", 1280, 360);
        wider.setByteBuffer("csd-0", ByteBuffer.wrap(Mp4Boxes.SPS));

        assertTrue(MediaFormats.isVideoCompatible(new FormatWrapper(a), new FormatWrapper(b)));
        // Only the width differs.
        assertFalse(MediaFormats.isVideoCompatible(new FormatWrapper(a), new FormatWrapper(wider)));
    }

    @Test
    public void boxScannerResetsOnAnInvalidBoxSize() {
        Mp4BoxScanner scanner = new Mp4BoxScanner();
        // A declared size of 4 is smaller than the 8-byte header, so the box is rejected and the
        // scanner goes back to idle.
        scanner.feedBuffer(new InputChunk(0, ByteBuffer.wrap(new byte[]{0, 0, 0, 4, 'f', 't', 'y', 'p', 0, 0}), 0));
        assertTrue(scanner.isIdle());
        // The next chunk yields no flush chunk.
        assertNull(scanner.readSample(new InputChunk(1, ByteBuffer.wrap(new byte[16]), 0)));
    }
}

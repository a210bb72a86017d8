/*
 * Serializes MP4 test data with the mp4parser box classes. avcInit and aacInit build init segments
 * whose moov holds one track with fixed timing, widevinePssh builds a pssh box to add to a moov,
 * and avcFragment and fragment build a moof followed by an mdat. bytes writes boxes back to back
 * into an array and concat joins arrays, so tests can glue init segments, fragments and stray
 * boxes into one stream. The 3000-tick sample durations and 4-byte NAL lengths written here match
 * the trex default and avcC length size that avcInit sets.
 */
package media.mp4.format;

import org.mp4parser.Box;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.AudioSpecificConfig;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderConfigDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.ESDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.SLConfigDescriptor;
import org.mp4parser.boxes.iso14496.part12.*;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.iso23001.part7.ProtectionSystemSpecificHeaderBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Builds the MP4 init segments and fragments that the tests feed in. */
final class Mp4Boxes {
    /**
     * Handed to avcC as its only sequence parameter set; tests expect it back with a start code in
     * front.
     */
    static final byte[] SPS = {0x67, 0x42, (byte) 0xc0, 0x1e};
    /**
     * Fixed creation and modification time, so the serialized headers are the same bytes on every
     * run.
     */
    private static final Date EPOCH = new Date(0);
    static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    /**
     * Writes each box through a channel over one stream, so the result holds the boxes back to
     * back in argument order. With no boxes it is an empty array.
     */
    static byte[] bytes(Box... boxes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Box box : boxes) {
            box.getBox(Channels.newChannel(out));
        }
        return out.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** ftyp + moov with one AVC video track (id 1, 90 kHz, 10 s, trex duration 3000), plus the given moov extras. */
    static byte[] avcInit(Box... moovExtras) throws IOException {
        VisualSampleEntry avc1 = new VisualSampleEntry("avc1");
        avc1.setWidth(640);
        avc1.setHeight(360);
        AvcConfigurationBox avcC = new AvcConfigurationBox();
        avcC.setSequenceParameterSets(List.of(ByteBuffer.wrap(SPS)));
        avcC.setPictureParameterSets(List.of(ByteBuffer.wrap(PPS)));
        // A length size of 4 bytes, the same 4-byte prefix that fragment writes before each NAL
        // unit.
        avcC.setLengthSizeMinusOne(3);
        avc1.addBox(avcC);
        // ftyp has major brand iso6, minor version 0 and brands iso6 and dash. Serialized it is 24
        // bytes (8 header, 4 brand, 4 version, 8 for two brands), so the moov starts at offset 24.
        return bytes(new FileTypeBox("iso6", 0, Arrays.asList("iso6", "dash")), moov(1, "vide", avc1, 3000, moovExtras));
    }

    /** ftyp + moov with one AAC track (id 2, 44.1 kHz stereo) described by an esds box. */
    static byte[] aacInit() throws IOException {
        AudioSampleEntry mp4a = new AudioSampleEntry("mp4a");
        mp4a.setChannelCount(2);
        mp4a.setSampleRate(44100);
        mp4a.setSampleSize(16);
        // Object type 2, frequency index 4 and channel configuration 2 are what the parsing test
        // expects packed into csd-0.
        AudioSpecificConfig asc = new AudioSpecificConfig();
        asc.setOriginalAudioObjectType(2);
        asc.setSamplingFrequencyIndex(4);
        asc.setChannelConfiguration(2);
        DecoderConfigDescriptor dcd = new DecoderConfigDescriptor();
        dcd.setObjectTypeIndication(0x40);
        dcd.setStreamType(5);
        dcd.setAudioSpecificInfo(asc);
        SLConfigDescriptor sl = new SLConfigDescriptor();
        sl.setPredefined(2);
        ESDescriptor esd = new ESDescriptor();
        esd.setDecoderConfigDescriptor(dcd);
        esd.setSlConfigDescriptor(sl);
        ESDescriptorBox esds = new ESDescriptorBox();
        esds.setEsDescriptor(esd);
        mp4a.addBox(esds);
        // Only the moov is serialized here, with no ftyp before it. Its trex gives 1024 as the
        // default sample duration.
        return bytes(moov(2, "soun", mp4a, 1024));
    }

    /**
     * Nests tkhd and mdia (mdhd, hdlr, and minf holding stbl and stsd with the entry) into one
     * trak, adds an mvex whose trex carries the track id and default duration, and appends the
     * extras after mvex in the given order.
     */
    private static MovieBox moov(long trackId, String handler, SampleEntry entry, long trexDuration, Box... extras) {
        MovieHeaderBox mvhd = new MovieHeaderBox();
        // A movie timescale of 1000 with duration 10000 is 10 seconds; the parser reports it as
        // 10_000_000 microseconds. tkhd uses the same units.
        mvhd.setTimescale(1000);
        mvhd.setDuration(10000);
        mvhd.setCreationTime(EPOCH);
        mvhd.setModificationTime(EPOCH);
        TrackHeaderBox tkhd = new TrackHeaderBox();
        tkhd.setTrackId(trackId);
        tkhd.setDuration(10000);
        tkhd.setCreationTime(EPOCH);
        tkhd.setModificationTime(EPOCH);
        MediaHeaderBox mdhd = new MediaHeaderBox();
        // The media timescale is chosen by handler: 90000 for vide, 44100 for anything else.
        // Sample ticks are converted to time with this value.
        mdhd.setTimescale("vide".equals(handler) ? 90000 : 44100);
        mdhd.setCreationTime(EPOCH);
        mdhd.setModificationTime(EPOCH);
        HandlerBox hdlr = new HandlerBox();
        hdlr.setHandlerType(handler);
        SampleDescriptionBox stsd = new SampleDescriptionBox();
        stsd.addBox(entry);
        SampleTableBox stbl = new SampleTableBox();
        stbl.addBox(stsd);
        MediaInformationBox minf = new MediaInformationBox();
        minf.addBox(stbl);
        MediaBox mdia = new MediaBox();
        mdia.addBox(mdhd);
        mdia.addBox(hdlr);
        mdia.addBox(minf);
        TrackBox trak = new TrackBox();
        trak.addBox(tkhd);
        trak.addBox(mdia);
        TrackExtendsBox trex = new TrackExtendsBox();
        trex.setTrackId(trackId);
        trex.setDefaultSampleDuration(trexDuration);
        trex.setDefaultSampleFlags(new SampleFlags());
        MovieExtendsBox mvex = new MovieExtendsBox();
        mvex.addBox(trex);
        MovieBox moov = new MovieBox();
        moov.addBox(mvhd);
        moov.addBox(trak);
        moov.addBox(mvex);
        for (Box extra : extras) {
            moov.addBox(extra);
        }
        return moov;
    }

    /** A version-0 Widevine pssh whose data lists the key ids as field 2 (tag 0x12), each 16 raw bytes. */
    static ProtectionSystemSpecificHeaderBox widevinePssh(byte[]... keyIds) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(0x08); // field 1 (varint), skipped by the reader
        data.write(0x01);
        for (byte[] keyId : keyIds) {
            data.write(0x12);
            // The length is written as a single byte, which holds only while a key id is shorter
            // than 128 bytes; a 16-byte id gives 0x10.
            data.write(keyId.length);
            data.write(keyId, 0, keyId.length);
        }
        return new ProtectionSystemSpecificHeaderBox(ProtectionSystemSpecificHeaderBox.WIDEVINE, data.toByteArray());
    }

    /** moof + mdat for track 1 starting at decode time baseTime; each sample is one NAL unit with a 4-byte length. */
    static byte[] avcFragment(long baseTime, byte[]... nalUnits) throws IOException {
        // One run holding every sample, with no senc.
        return fragment(1, baseTime, List.of(nalUnits.length), null, nalUnits);
    }

    /** Like avcFragment for any track, its samples split into runs of the given sizes, with senc (if not null) in the traf. */
    static byte[] fragment(long trackId, long baseTime, List<Integer> runSizes, Box senc, byte[]... nalUnits) throws IOException {
        List<TrackRunBox.Entry> entries = new ArrayList<>();
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        // Sample 0 is marked as depending on no other sample and not a difference sample; the rest
        // are dependent difference samples. Every sample lasts 3000 ticks, and its size counts the
        // 4-byte length prefix.
        for (int i = 0; i < nalUnits.length; i++) {
            SampleFlags flags = new SampleFlags();
            flags.setSampleDependsOn(i == 0 ? 2 : 1);
            flags.setSampleIsDifferenceSample(i != 0);
            entries.add(new TrackRunBox.Entry(3000, 4 + nalUnits[i].length, flags, 0));
            // A big-endian 4-byte length followed by the NAL bytes, matching the entry size of 4
            // plus the length.
            mdat.write(ByteBuffer.allocate(4).putInt(nalUnits[i].length).array());
            mdat.write(nalUnits[i]);
        }
        TrackFragmentHeaderBox tfhd = new TrackFragmentHeaderBox();
        tfhd.setTrackId(trackId);
        TrackFragmentBaseMediaDecodeTimeBox tfdt = new TrackFragmentBaseMediaDecodeTimeBox();
        tfdt.setBaseMediaDecodeTime(baseTime);
        TrackFragmentBox traf = new TrackFragmentBox();
        traf.addBox(tfhd);
        traf.addBox(tfdt);
        int first = 0;
        // runSizes split the entries in order: List.of(1, 1) over two samples gives two truns of
        // one sample each. A sum above the sample count makes subList throw; samples past the sum
        // stay in mdat but no trun lists them.
        for (int runSize : runSizes) {
            TrackRunBox trun = new TrackRunBox();
            trun.setSampleDurationPresent(true);
            trun.setSampleSizePresent(true);
            trun.setSampleFlagsPresent(true);
            trun.setEntries(new ArrayList<>(entries.subList(first, first + runSize)));
            traf.addBox(trun);
            first += runSize;
        }
        // senc is added after every trun, so one box covers all runs of the traf.
        if (senc != null) {
            traf.addBox(senc);
        }
        MovieFragmentHeaderBox mfhd = new MovieFragmentHeaderBox();
        mfhd.setSequenceNumber(1);
        MovieFragmentBox moof = new MovieFragmentBox();
        moof.addBox(mfhd);
        moof.addBox(traf);
        byte[] payload = mdat.toByteArray();
        // The mdat header is built by hand: a 4-byte size that counts its own 8 header bytes, then
        // the type.
        ByteBuffer mdatHeader = ByteBuffer.allocate(8).putInt(8 + payload.length).put("mdat".getBytes());
        return concat(bytes(moof), mdatHeader.array(), payload);
    }

    private Mp4Boxes() {
    }
}

/*
 * Reads one track's metadata from the mp4parser box tree into plain fields. parseTrack walks the
 * boxes in a fixed order: tkhd, mdia/mdhd, the trex entry for the track, mehd, and hdlr, then the
 * video or audio sample description. From them it sets the id, the durations, the timescale, the
 * dimensions or audio parameters, the codec type and the codec configuration bytes. The caller
 * supplies the trex map keyed by track id, the mehd box and the movie timescale, and attaches
 * DrmInfo afterwards through setDrmInfo. A false return means the track is not usable, although
 * fields set before the failing step keep their values.
 */
package media.mp4.format;

import app.util.TimeUtils;
import org.mp4parser.Box;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.AudioSpecificConfig;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderConfigDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.ESDescriptor;
import org.mp4parser.boxes.iso14496.part12.HandlerBox;
import org.mp4parser.boxes.iso14496.part12.MediaBox;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MediaInformationBox;
import org.mp4parser.boxes.iso14496.part12.MovieExtendsHeaderBox;
import org.mp4parser.boxes.iso14496.part12.SampleDescriptionBox;
import org.mp4parser.boxes.iso14496.part12.SampleTableBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackExtendsBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.iso14496.part15.HevcConfigurationBox;
import org.mp4parser.boxes.iso14496.part15.HevcDecoderConfigurationRecord;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import com.valsafen.mediacodec.drm.widevine.DrmInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class Mp4MediaTrack
{
	private String trackType = null;              // handler type: vide or soun
	private long trackId = 0;
	private double width = 0;                          // only Visual
	private double height = 0;                         // only Visual

	private DrmInfo drmInfo;
	private List<ByteBuffer> spsList = null;
	private List<ByteBuffer> ppsList = null;

	private int channelCount = 0;                      // only Audio
	private long sampleRate = 0;                       // only Audio
	/**
	 * Filled from the trex default sample size first; for a sound track the audio sample entry
	 * then overwrites it.
	 */
	private int sampleSize;                      // trex default sample size, or the audio sample size
	private ByteBuffer codecConfigBytes = null;

    /**
     * codecType stays UNDEFINED until parseTrack recognises a sample entry or config box, and
     * isSupported and every is* codec check read only this field.
     */
    enum CodecType { UNDEFINED, AVC, HEVC, VP9, AAC, EC3 }

	private CodecType codecType = CodecType.UNDEFINED;

	private long timescale = 0;
	private long defaultSampleDuration = 0;
	/**
	 * Set only for video tracks whose trex gives a default sample duration, and read only by
	 * toString.
	 */
	private float frameRate = 0;

	/**
	 * Both durations are converted with TimeUtils.scaleMicros using the movie (mvhd) timescale,
	 * not the media timescale, and stay 0 when that timescale or the raw duration is missing.
	 */
	private long trackDuration = 0;
	private long fragmentDuration = 0;
    private ByteBuffer hevcConfig = null;

	public Mp4MediaTrack()
	{
	}

    public long getDefaultSampleDuration()
    {
        return defaultSampleDuration;
    }

    public DrmInfo getDrmInfo()
    {
        return drmInfo;
    }

    public ByteBuffer getCodecConfigBytes() {
        return codecConfigBytes;
    }

    public long getFragmentDuration() {
        return fragmentDuration;
    }

    public double getHeight() {
        return height;
    }

    public ByteBuffer getHevcConfig() {
        return hevcConfig;
    }

    public long getTrackId() {
        return trackId;
    }

    public long getTimescale() {
        return timescale;
    }

    public List<ByteBuffer> getPictureParameterSets() {
        return ppsList;
    }

    /**
     * The long sample rate is narrowed to int by this cast.
     */
    public int getSampleRate() {
        return (int) sampleRate;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public List<ByteBuffer> getSequenceParameterSets() {
        return spsList;
    }

    public long getTrackDuration() {
        return trackDuration;
    }

    public double getWidth() {
        return width;
    }

    public boolean isAudioCodec()
    {
        // Decided by the codec type alone, so a sound track whose entry was not recognised is not
        // counted here.
        return codecType == CodecType.AAC || codecType == CodecType.EC3;
    }

    public boolean isAvc()
    {
        return codecType == CodecType.AVC;
    }

    public boolean isEc3()
    {
        return codecType == CodecType.EC3;
    }

    public boolean isHevc()
    {
        return codecType == CodecType.HEVC;
    }

    public boolean isAvcOrHevc()
    {
        return codecType == CodecType.AVC || codecType == CodecType.HEVC;
    }

	@Override
	public String toString()
	{
		return "MP4MediaTrack{" +
			   "type='" + trackType + '\'' +
			   ", id=" + trackId +
				", width=" + width +
				", height=" + height +
				", decoderType=" + codecType +
				", samplerate=" + sampleRate +
				", samplesize=" + sampleSize +
				", channelcount=" + channelCount +
				", timescale=" + timescale +
				", defaultSampleDuration=" + defaultSampleDuration +
				", sps=" + spsList +
				", pps=" + ppsList +
				", esds=" + codecConfigBytes +
				", trackDuration=" + trackDuration +
				", fragmentDuration=" + fragmentDuration +
				", frameRate=" + frameRate +
			   '}';
	}

	public boolean isSupported()
	{
		return codecType != CodecType.UNDEFINED;
	}

	public boolean isVideoTrack() {
		return "vide".equals(trackType);
	}

	public boolean isVp9()
    {
        return codecType == CodecType.VP9;
    }

    /**
     * Returns true only for a vide track with a known video codec or a soun track with an mp4a,
     * enca or ec-3 entry; every missing box along the way returns false at once.
     */
    public boolean parseTrack(TrackBox trackBox, Map<Long, TrackExtendsBox> trackExtendsMap, MovieExtendsHeaderBox mehd, long mvhdTimescale)
{
	TrackHeaderBox  tkhd = trackBox.getTrackHeaderBox();
	if ( tkhd == null )
		return false;

	tkhd.parseDetails();
	trackId = tkhd.getTrackId();
	// A zero movie timescale means no usable mvhd was read, so trackDuration is left at 0 instead
	// of being scaled.
	if ( mvhdTimescale != 0 )
	{
		long trackDur = tkhd.getDuration();
		if ( trackDur > 0)
			trackDuration = TimeUtils.scaleMicros(trackDur, mvhdTimescale);
	}

    MediaBox mdia = trackBox.getMediaBox();
	if ( mdia == null )
		return false;

	MediaHeaderBox mdhd = mdia.getMediaHeaderBox();
    if ( mdhd == null )
        return false;

    mdhd.parseDetails();
	// The media timescale is kept separately from the movie timescale, and the frameRate
	// calculation below uses it with the trex sample duration.
	timescale = mdhd.getTimescale();

	// determine default sampledurations and default samplesize
	if (trackExtendsMap.containsKey(trackId))
	{
		// The map is keyed by the tkhd track id, so a track with no trex entry keeps a default
		// duration and sample size of 0.
		TrackExtendsBox trex = trackExtendsMap.get(trackId);
		defaultSampleDuration = trex.getDefaultSampleDuration();
		// The trex default sample size is narrowed to int.
		sampleSize = (int) trex.getDefaultSampleSize();
	}

	// The mehd fragment duration is counted in movie timescale units, so it is scaled with
	// mvhdTimescale and not with the media timescale.
	if ( mehd != null && mvhdTimescale != 0 )
	{
		long mehdDur = mehd.getFragmentDuration();
		if ( mehdDur > 0 )
			fragmentDuration = TimeUtils.scaleMicros(mehdDur, mvhdTimescale);
	}

	HandlerBox hdlr = mdia.getHandlerBox();
	if ( hdlr == null )
		return false;

	hdlr.parseDetails();

	// Only the vide and soun handler types are handled; any other type drops through to the final
	// return false.
	if ( "vide".equals(hdlr.getHandlerType()) )
	{
		trackType = "vide";

		MediaInformationBox minf = mdia.getMediaInformationBox();
		SampleTableBox stbl = minf == null ? null : minf.getSampleTableBox();
		SampleDescriptionBox stsd = stbl == null ? null : stbl.getSampleDescriptionBox();
		// A video track without a sample description skips this block and ends at the final return
		// false.
		if ( stsd != null )
		{
			VisualSampleEntry visualEntry = (VisualSampleEntry) stsd.getSampleEntry();

			// Computed as 1E6 divided by the per-sample duration from TimeUtils.scaleMicros; for
			// example, a duration of 33366 microseconds gives a rate of about 29.97.
			if ( defaultSampleDuration > 0 && timescale > 0 )
				frameRate = 1E6F / TimeUtils.scaleMicros( defaultSampleDuration, timescale );

			// With no visual sample entry, the stsd children are searched for a vp09 box, and the
			// track is rejected when none is found.
			if (visualEntry == null )
			{
				boolean vp9Found = false;
				for ( Box entry : stsd.getBoxes() )
				{
					if ( "vp09".equals(entry.getType()) )
					{
						codecType = CodecType.VP9;
						vp9Found = true;
						break;
					}
				}
				if ( !vp9Found )
					return false;
			}
			else
			{
				String entryType = visualEntry.getType();
				// encv passes this check without setting a codec, so an encrypted entry counts
				// only if one of its child boxes below is an avcC, hvcC or vpcC.
				if ( !"avc1".equals(entryType) && !"avc3".equals(entryType) && !"hev1".equals(entryType) && !"hvc1".equals(entryType) && !"vp09".equals(entryType) && !"encv".equals(entryType))
					return false;

				width = visualEntry.getWidth();
				height = visualEntry.getHeight();

				if ( "vp09".equals(entryType) )
					codecType = CodecType.VP9;

				// The loop stops at the first avcC or hvcC; a vpcC does not stop it, so a later
				// avcC or hvcC child would replace VP9.
				for ( Box entryBox : visualEntry.getBoxes() )
				{
					if ( "avcC".equals(entryBox.getType()) )
					{
						AvcConfigurationBox avcConfigurationBox = (AvcConfigurationBox) entryBox;
						avcConfigurationBox.parseDetails();

						spsList = avcConfigurationBox.getSequenceParameterSets();
						ppsList = avcConfigurationBox.getPictureParameterSets();

                        codecType = CodecType.AVC;

                        break;
					}
					else if ( "hvcC".equals(entryBox.getType()) )
					{
						HevcConfigurationBox hevcConfigurationBox = (HevcConfigurationBox) entryBox;
						hevcConfigurationBox.parseDetails();
						HevcDecoderConfigurationRecord hevcDecoderConfigurationRecord = hevcConfigurationBox.getHevcDecoderConfigurationRecord();
						List<HevcDecoderConfigurationRecord.Array> arrays = hevcDecoderConfigurationRecord.getArrays();
						// Each non-empty NAL unit of every array is joined in order, each behind
						// FragmentSampleReader.START_CODE, into one buffer stored as hevcConfig.
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						try
						{
							// each non-empty NAL unit is written behind a start code
							for ( HevcDecoderConfigurationRecord.Array array : arrays)
							{
								for ( byte[] bytes : array.nalUnits )
								{
									if ( bytes != null && 0 != bytes.length )
									{
										outputStream.write(FragmentSampleReader.START_CODE);
										outputStream.write(bytes);
									}
								}
							}
							hevcConfig = ByteBuffer.wrap( outputStream.toByteArray() );

                            codecType = CodecType.HEVC;

							break;
						}
						catch (IOException exception)
						{
							// An IOException while writing to the in-memory stream rejects the
							// whole track.
							return false;
						}
					}
					else if ( "vpcC".equals(entryBox.getType()) )
					{
						codecType = CodecType.VP9;
					}
				}
				// For example, an avc1 entry without an avcC child leaves the codec UNDEFINED, and
				// the track is rejected here.
				if ( codecType == CodecType.UNDEFINED )
					return false;
			}

			return true;
		}
	}
	else if ( "soun".equals(hdlr.getHandlerType()) )
	{
		trackType = "soun";

		MediaInformationBox minf = mdia.getMediaInformationBox();
		SampleTableBox stbl = minf == null ? null : minf.getSampleTableBox();
		SampleDescriptionBox stsd = stbl == null ? null : stbl.getSampleDescriptionBox();
		// The sample entry is cast straight to AudioSampleEntry.
		AudioSampleEntry audioEntry = stsd == null ? null : (AudioSampleEntry) stsd.getSampleEntry();

		if ( audioEntry != null )
		{
			channelCount = audioEntry.getChannelCount();
			sampleSize = audioEntry.getSampleSize();
			sampleRate = audioEntry.getSampleRate();
			// Cleared before the esds search, so an AAC track without an AudioSpecificConfig
			// reports null config bytes.
			codecConfigBytes = null;

            if ( "mp4a".equals( audioEntry.getType() ) || "enca".equals( audioEntry.getType() ) )
			{
				for ( Box entryBox : audioEntry.getBoxes() )
				{
					if ( "esds".equals(entryBox.getType()) )
					{
						ESDescriptorBox esdBox = (ESDescriptorBox) entryBox;
						esdBox.parseDetails();
						ESDescriptor esDescriptor = (ESDescriptor) esdBox.getDescriptor();

						if ( esDescriptor != null )
						{
							DecoderConfigDescriptor decoderConfigDescriptor = esDescriptor.getDecoderConfigDescriptor();

							if ( decoderConfigDescriptor != null )
							{
								AudioSpecificConfig audioDesc = decoderConfigDescriptor.getAudioSpecificInfo();

								if ( audioDesc != null )
									codecConfigBytes = ByteBuffer.wrap(audioDesc.getConfigBytes());
							}
						}
						// Only the first esds child is examined, even when its descriptors are
						// missing.
						break;
					}
				}
                // mp4a and enca are treated as AAC whether or not an esds box was found.
                codecType = CodecType.AAC;
			}
			else if ( "ec-3".equals(audioEntry.getType()) )
			{
                audioEntry.getBoxes();
                codecType = CodecType.EC3;
            }

            // Any other audio entry type leaves the codec UNDEFINED and returns false.
            return codecType != CodecType.UNDEFINED;
		}
	}

	// Reached for other handler types and for video or sound tracks that lack a sample description
	// or sample entry.
	return false;
}

    public int getChannelCount()
    {
        return channelCount;
    }

    public void setDrmInfo( DrmInfo drmInfo )
    {
        // Set by the parser only after parseTrack has succeeded; the same DrmInfo object is shared
        // by all tracks of one parse.
        this.drmInfo = drmInfo;
    }
}

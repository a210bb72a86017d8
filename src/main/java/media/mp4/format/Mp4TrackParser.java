/*
 * Turns a buffer that starts with top-level mp4 boxes into a map from track id to Mp4MediaTrack.
 * readContainer parses boxes up to and including the first moov and records the movie duration and
 * timescale from mvhd. buildTrackMap then uses that timescale, the mvex extras and one DrmInfo
 * shared by all tracks. It has to run after readContainer, because it reads mvhdTimescale. parse
 * returns null when reading fails or no boxes were parsed.
 */
package media.mp4.format;

import org.mp4parser.AbstractBoxParser;
import org.mp4parser.BasicContainer;
import org.mp4parser.Box;
import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieExtendsBox;
import org.mp4parser.boxes.iso14496.part12.MovieExtendsHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.SchemeTypeBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackExtendsBox;
import org.mp4parser.boxes.iso23001.part7.TrackEncryptionBox;
import org.mp4parser.tools.Path;
import com.valsafen.mediacodec.drm.widevine.DrmInfo;
import com.valsafen.mediacodec.drm.widevine.WidevinePsshUtil;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;

import app.util.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mp4TrackParser
{
    /**
     * Both values are overwritten by each readContainer call, so they describe only the most
     * recent parse.
     */
    private long movieDuration;
    private long mvhdTimescale;
	private final DrmRequestEventHelper eventHelper;

    public Mp4TrackParser(DrmRequestEventHelper eventHelper)
	{
		this.eventHelper = eventHelper;
    }

	private Map<Long, Mp4MediaTrack> buildTrackMap( BasicContainer rootBoxes )
	{
		HashMap<Long, Mp4MediaTrack> tracks = new HashMap<>();
		HashMap<Long, TrackExtendsBox> trackExtendsMap = new HashMap<>();

		// Get the extras
		MovieExtendsHeaderBox mehd = null;
		// Only the first moov and its first mvex are consulted.
		List<MovieExtendsBox> mvexes = Path.getPaths( rootBoxes, "moov[0]/mvex" );
		MovieExtendsBox mvex = ( mvexes == null || mvexes.isEmpty() ) ? null : mvexes.get(0);

		if ( mvex != null )
		{
			List<MovieExtendsHeaderBox> mehds = mvex.getBoxes( MovieExtendsHeaderBox.class );
			mehd = mehds.isEmpty() ? null : mehds.get(0);
			if ( mehd != null )
				mehd.parseDetails();

			for ( TrackExtendsBox trex : mvex.getBoxes(TrackExtendsBox.class) )
			{
				if ( trex != null )
				{
					trex.parseDetails();
					// If two trex boxes carry the same track id, the later one replaces the
					// earlier.
					trackExtendsMap.put(trex.getTrackId(), trex);
				}
			}
		}

		// The pssh boxes come only from directly under the first moov, while schm and tenc boxes
		// are collected recursively from the whole tree.
		DrmInfo drmInfo = WidevinePsshUtil.buildDrmInfo( Path.getPaths( rootBoxes, "moov[0]/pssh" ),
				rootBoxes.getBoxes( SchemeTypeBox.class, true ),
				rootBoxes.getBoxes( TrackEncryptionBox.class, true ));

		List<TrackBox> trackBoxes = Path.getPaths( rootBoxes, "moov[0]/trak" );
		for ( TrackBox trackBox : trackBoxes )
        {
            Mp4MediaTrack mp4MediaTrack = new Mp4MediaTrack();
            // Tracks that parseTrack rejects are dropped, and a later track with an already-used
            // id replaces the earlier one.
            if ( mp4MediaTrack.parseTrack( trackBox, trackExtendsMap, mehd, mvhdTimescale ) )
            {
                mp4MediaTrack.setDrmInfo( drmInfo );
                tracks.put(mp4MediaTrack.getTrackId(), mp4MediaTrack );
            }
        }

		// The DRM event is dispatched even when no track was accepted.
		if ( eventHelper != null )
			eventHelper.dispatchRequestEvent( drmInfo );

		return tracks;
	}

    private BasicContainer readContainer(ByteBuffer byteBuffer) throws IOException
    {
		// The stream covers the backing array from arrayOffset for limit bytes, ignoring the
		// buffer's position, so the buffer must be array-backed.
		ReadableByteChannel channel = Channels.newChannel(new ByteArrayInputStream(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.limit()));

        BasicContainer boxes = new BasicContainer();

		AbstractBoxParser boxParser = new PropertyBoxParserImpl();

		boolean doParse = true;
		Box box = null;
        while ( doParse )
		{
			box = boxParser.parseBox( channel, null );
			boxes.addBox( box );
			// Parsing stops right after the first box whose type is moov; every box before it is
			// also kept in the container.
			doParse = box == null || !"moov".equals( box.getType() );
		}

		MovieBox moov = (MovieBox) box;

		// Reset before reading, so a movie without mvhd does not inherit values from an earlier
		// parse.
		movieDuration = 0;
		mvhdTimescale = 0;

		MovieHeaderBox mvhd = moov.getMovieHeaderBox();
		if ( mvhd != null )
		{
			mvhd.parseDetails();
			long mvhdDur = mvhd.getDuration();
			mvhdTimescale = mvhd.getTimescale();
			if ( mvhdDur > 0 && mvhdTimescale != 0 )
				movieDuration = TimeUtils.scaleMicros(mvhdDur, mvhdTimescale);
		}

		return boxes;
    }

    @Override
    public String toString() 
    {
        return "MP4MediaTrackParser{" +
					  "movieDuration=" + movieDuration +
					  ", mvhdTimeScale=" + mvhdTimescale +
               '}';
    }

    public Map<Long, Mp4MediaTrack> parse(ByteBuffer byteBuffer)
    {
		try
		{
			BasicContainer boxes = readContainer(byteBuffer);
			if ( !boxes.getBoxes().isEmpty() )
				return buildTrackMap(boxes);
		}
		catch (IOException e)
		{
		}

        return null;
    }

	public long getMovieDuration()
	{
		return movieDuration;
	}
}

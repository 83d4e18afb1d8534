package unnamed;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sliver.videoeffect.composer.MuxRender;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioTrackTranscoder implements TrackTranscoder
{

	public final MediaExtractor extractor;
	public final MuxRender muxer;
	public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	public final int trackIndex;
	public final MuxRender.SampleType sampleType = MuxRender.SampleType.AUDIO;

	public MediaFormat format;
	public ByteBuffer buffer;
	public int maxInputSize;
	public boolean finished;
	public long lastPresentationTimeUs;

	public AudioTrackTranscoder(MediaExtractor extractor, int trackIndex, MuxRender muxer)
	{
		this.extractor = extractor;
		this.trackIndex = trackIndex;
		this.muxer = muxer;

		format = this.extractor.getTrackFormat(this.trackIndex);
		this.muxer.setOutputFormat(sampleType, format);
		maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
		buffer = ByteBuffer.allocateDirect(maxInputSize).order(ByteOrder.nativeOrder());
	}

	@Override
	public boolean isFinished()
	{
		return finished;
	}

	@Override
	public long getLastPresentationTimeUs()
	{
		return lastPresentationTimeUs;
	}

	@Override
	public void onStart()
	{
	}

	@SuppressLint("Assert")
	@Override
	public boolean writeNextSample()
	{
		if (finished)
			return false;

		int sampleTrackIndex = extractor.getSampleTrackIndex();
		if (sampleTrackIndex < 0)
		{
			// write an empty buffer and set EOS flag so the muxer knows the track has ended
			((Buffer) buffer).clear();
			bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			muxer.writeSampleData(sampleType, buffer, bufferInfo);

			finished = true;
			return true;
		}
		else if (sampleTrackIndex != trackIndex)
		{
			return false;
		}
		((Buffer) buffer).clear();
		int sampleSize = extractor.readSampleData(buffer, 0);

		int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
				? MediaCodec.BUFFER_FLAG_KEY_FRAME
				: 0;
		bufferInfo.set(0, sampleSize, extractor.getSampleTime(), flags);
		muxer.writeSampleData(sampleType, buffer, bufferInfo);

		lastPresentationTimeUs = bufferInfo.presentationTimeUs;
		extractor.advance();

		return true;
	}

	@Override
	public void release()
	{
	}
}

// Stands in for the video composer's muxer front (MuxRender) over MediaMuxer: samples written
// before every expected track has its format are queued; once the last format arrives the tracks
// are added, the muxer starts and the queue is written in order.
package com.sliver.videoeffect.composer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MuxRender {
    public enum SampleType { VIDEO, AUDIO }

    private final MediaMuxer muxer;
    private final Set<SampleType> expected;
    private final Map<SampleType, MediaFormat> formats = new EnumMap<>(SampleType.class);
    private final Map<SampleType, Integer> trackIndices = new EnumMap<>(SampleType.class);
    private final List<Object[]> pending = new ArrayList<>();
    private boolean started;

    public MuxRender(MediaMuxer muxer, SampleType first, SampleType... others) {
        this.muxer = muxer;
        this.expected = EnumSet.of(first, others);
    }

    public void setOutputFormat(SampleType sampleType, MediaFormat format) {
        formats.put(sampleType, format);
        if (started || !formats.keySet().containsAll(expected)) {
            return;
        }
        for (SampleType type : expected) {
            trackIndices.put(type, muxer.addTrack(formats.get(type)));
        }
        muxer.start();
        started = true;
        for (Object[] sample : pending) {
            write((SampleType) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
        }
        pending.clear();
    }

    public void writeSampleData(SampleType sampleType, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (started) {
            write(sampleType, byteBuf, bufferInfo);
            return;
        }
        // The caller reuses its buffer and info, so the queue keeps copies.
        ByteBuffer copy = ByteBuffer.allocate(bufferInfo.size);
        ByteBuffer source = byteBuf.duplicate();
        source.limit(bufferInfo.offset + bufferInfo.size).position(bufferInfo.offset);
        copy.put(source).flip();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
        pending.add(new Object[]{sampleType, copy, info});
    }

    private void write(SampleType sampleType, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSampleData(trackIndices.get(sampleType), byteBuf, bufferInfo);
    }
}

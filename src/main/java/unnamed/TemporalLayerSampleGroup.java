package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TemporalLayerSampleGroup extends SampleGroupEntry {
    public int temporalLayerId;
    public int profileSpace;
    public boolean tierFlag;
    public int profileIdc;
    public long profileCompatibilityFlags;
    public long constraintIndicatorFlags;
    public int levelIdc;
    public int maxBitRate;
    public int avgBitRate;
    public int constantFrameRate;
    public int avgFrameRate;

    public TemporalLayerSampleGroup() {
    }

    @Override
    public void parse(ByteBuffer byteBuffer) {
        this.temporalLayerId = BufferReader.readUInt8(byteBuffer);
        int tmp = BufferReader.readUInt8(byteBuffer);
        this.profileSpace = (tmp & 192) >> 6;
        this.tierFlag = (tmp & 32) > 0;
        this.profileIdc = tmp & 31;
        this.profileCompatibilityFlags = BufferReader.readUInt32(byteBuffer);
        this.constraintIndicatorFlags = BufferReader.readUInt48(byteBuffer);
        this.levelIdc = BufferReader.readUInt8(byteBuffer);
        this.maxBitRate = BufferReader.readUInt16(byteBuffer);
        this.avgBitRate = BufferReader.readUInt16(byteBuffer);
        this.constantFrameRate = BufferReader.readUInt8(byteBuffer);
        this.avgFrameRate = BufferReader.readUInt16(byteBuffer);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && TemporalLayerSampleGroup.class == o.getClass()) {
            TemporalLayerSampleGroup that = (TemporalLayerSampleGroup)o;
            if (this.temporalLayerId != that.temporalLayerId) {
                return false;
            } else if (this.avgBitRate != that.avgBitRate) {
                return false;
            } else if (this.avgFrameRate != that.avgFrameRate) {
                return false;
            } else if (this.constantFrameRate != that.constantFrameRate) {
                return false;
            } else if (this.maxBitRate != that.maxBitRate) {
                return false;
            } else if (this.constraintIndicatorFlags != that.constraintIndicatorFlags) {
                return false;
            } else if (this.levelIdc != that.levelIdc) {
                return false;
            } else if (this.profileCompatibilityFlags != that.profileCompatibilityFlags) {
                return false;
            } else if (this.profileIdc != that.profileIdc) {
                return false;
            } else if (this.profileSpace != that.profileSpace) {
                return false;
            } else {
                return this.tierFlag == that.tierFlag;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result1 = this.temporalLayerId;
        result1 = 31 * result1 + this.profileSpace;
        result1 = 31 * result1 + (this.tierFlag ? 1 : 0);
        result1 = 31 * result1 + this.profileIdc;
        result1 = 31 * result1 + (int)(this.profileCompatibilityFlags ^ this.profileCompatibilityFlags >>> 32);
        result1 = 31 * result1 + (int)(this.constraintIndicatorFlags ^ this.constraintIndicatorFlags >>> 32);
        result1 = 31 * result1 + this.levelIdc;
        result1 = 31 * result1 + this.maxBitRate;
        result1 = 31 * result1 + this.avgBitRate;
        result1 = 31 * result1 + this.constantFrameRate;
        result1 = 31 * result1 + this.avgFrameRate;
        return result1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int temporalLayerId = this.temporalLayerId;
        int profileSpace = this.profileSpace;
        boolean tierFlag = this.tierFlag;
        int profileIdc = this.profileIdc;
        long profileCompatibilityFlags = this.profileCompatibilityFlags;
        long constraintIndicatorFlags = this.constraintIndicatorFlags;
        int levelIdc = this.levelIdc;
        int maxBitRate = this.maxBitRate;
        int avgBitRate = this.avgBitRate;
        int constantFrameRate = this.constantFrameRate;
        int avgFrameRate = this.avgFrameRate;
        StringBuilder fields = new StringBuilder(257);
        fields.append("TemporalLayerSampleGroup{temporalLayerId=");
        fields.append(temporalLayerId);
        fields.append(", tlprofile_space=");
        fields.append(profileSpace);
        fields.append(", tltier_flag=");
        fields.append(tierFlag);
        fields.append(", tlprofile_idc=");
        fields.append(profileIdc);
        fields.append(", tlprofile_compatibility_flags=");
        fields.append(profileCompatibilityFlags);
        fields.append(", tlconstraint_indicator_flags=");
        fields.append(constraintIndicatorFlags);
        fields.append(", tllevel_idc=");
        fields.append(levelIdc);
        fields.append(", tlMaxBitRate=");
        fields.append(maxBitRate);
        fields.append(", tlAvgBitRate=");
        fields.append(avgBitRate);
        fields.append(", tlConstantFrameRate=");
        fields.append(constantFrameRate);
        fields.append(", tlAvgFrameRate=");
        fields.append(avgFrameRate);
        fields.append("}");
        return sb.append(fields.toString()).toString();
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer bb = ByteBuffer.allocate(20);
        BufferWriter.writeUInt8(bb, this.temporalLayerId);
        BufferWriter.writeUInt8(bb, (this.profileSpace << 6) + (this.tierFlag ? 32 : 0) + this.profileIdc);
        BufferWriter.writeUInt32(bb, this.profileCompatibilityFlags);
        BufferWriter.writeUInt48(bb, this.constraintIndicatorFlags);
        BufferWriter.writeUInt8(bb, this.levelIdc);
        BufferWriter.writeUInt16(bb, this.maxBitRate);
        BufferWriter.writeUInt16(bb, this.avgBitRate);
        BufferWriter.writeUInt8(bb, this.constantFrameRate);
        BufferWriter.writeUInt16(bb, this.avgFrameRate);
        ((Buffer) bb).rewind();
        return bb;
    }

    @Override
    public int getSize() {
        return 20;
    }

    @Override
    public String getType() {
        return "";
    }
}

/*
 * Encodes an optional string name as field 1 and an optional int64 playbackMs as field 2 in the
 * protobuf nano wire format, with unknown fields passed through by the base class. A null field is
 * skipped both when sizing and when writing. When parsing, a field that appears again overwrites
 * the earlier value.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class PlaybackInfo extends ExtendableMessageNano implements Cloneable {
    private String name = null;
    /**
     * Boxed, so that null can mean absent, distinct from zero.
     */
    private Long playbackMs = null;

    public PlaybackInfo() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.name != null) {
            // The size is the tag byte plus a varint length plus the UTF-8 bytes: name "abc" costs
            // 1 + 1 + 3, so 5 bytes.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (this.playbackMs != null) {
            // int64 is a plain varint: 1500 needs 2 bytes, so 3 with the tag, while any negative
            // value takes 10 bytes, so 11 with the tag.
            return size + CodedOutputByteBufferNano.computeInt64Size(2, this.playbackMs.longValue());
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) {
        try {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    // Tag 16 is field 2 with the varint wire type 0.
                    case 16:
                        this.playbackMs = Long.valueOf(input.readInt64());
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) {
        try {
            if (this.name != null) {
                output.writeString(1, this.name);
            }
            if (this.playbackMs != null) {
                output.writeInt64(2, this.playbackMs.longValue());
            }
            super.writeTo(output);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final PlaybackInfo clone() {
        try {
            // A shallow copy is enough here because String and Long are immutable.
            return (PlaybackInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Rethrows checked exceptions from the coded streams without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

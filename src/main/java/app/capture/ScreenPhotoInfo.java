/*
 * Carries two optional int32 fields, an origin screen limited to the values 0 to 2 and a photo
 * count, and converts them to and from protobuf nano wire format. Null marks a field as absent,
 * and only non-null fields are written or counted in the size. mergeFrom loops over tags until
 * input ends. It routes anything it does not recognise, including out-of-range origin values, into
 * the unknown-field store, so super.writeTo can emit it again.
 */
package app.capture;

public final class ScreenPhotoInfo extends com.google.protobuf.nano.ExtendableMessageNano implements Cloneable {
    private Integer originScreen;
    private Integer numPhotos;

    public ScreenPhotoInfo() {
        unknownFieldData = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) {
        try {
            if (originScreen != null) {
                output.writeInt32(1, originScreen);
            }
            if (numPhotos != null) {
                // Field 2 is written after field 1, and unknown fields follow through
                // super.writeTo.
                output.writeInt32(2, numPhotos);
            }
            super.writeTo(output);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (originScreen != null) {
            // These size terms must mirror writeTo field for field, or the computed size will not
            // match the bytes written. A negative int32 counts as a ten-byte varint.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(1, originScreen);
        }
        if (numPhotos != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, numPhotos);
        }
        return size;
    }
    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) {
        try {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 with the varint wire type (1 << 3 | 0). The offset is taken
                    // after the tag so the value can be read a second time.
                    case 8: {
                        int offset = input.getPosition();
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.originScreen = value;
                                break;
                            default:
                                // Unrecognized enum values are kept as unknown fields.
                                input.rewindToPosition(offset);
                                // For example, a value of 5 rewinds to the start of the value, and
                                // storeUnknownField reads it again under tag 8. originScreen keeps
                                // whatever it held before.
                                storeUnknownField(input, tag);
                                break;
                        }
                        break;
                    }
                    // Tag 16 is field 2 as a varint. Any int32 is accepted, negatives included,
                    // with no range check.
                    case 16: {
                        this.numPhotos = input.readInt32();
                        break;
                    }
                    default: {
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public ScreenPhotoInfo clone() {
        try {
            ScreenPhotoInfo cloned
                    = (ScreenPhotoInfo) super.clone();
            // Integer values are immutable, so the shallow copy from super.clone leaves both
            // fields of the clone independent of the original.
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }

    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure turns this cast into a no-op, so the caught throwable propagates exactly as
        // it was thrown.
        throw (T) thrown;
    }
}

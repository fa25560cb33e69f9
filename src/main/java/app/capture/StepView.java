/*
 * Encodes two optional int32 values, step as field 1 and page as field 2, in the protobuf nano
 * wire format. Parsing keeps step only when it is from 0 to 9. Any other step value is read again
 * as an unknown field, so writeTo still emits it through the base class, while step keeps its
 * previous value. page accepts any int32, and when a field repeats, the last value read wins.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class StepView extends ExtendableMessageNano implements Cloneable {
    /**
     * Boxed so that null means absent; zero is a valid step and is still written.
     */
    private Integer step = null;
    private Integer page = null;

    public StepView() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.step != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.step.intValue());
        }
        if (this.page != null) {
            // Negative int32 values are sign-extended to 10 varint bytes, so page -1 costs 11
            // bytes while page 2 costs 2.
            return size + CodedOutputByteBufferNano.computeInt32Size(2, this.page.intValue());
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
                    case 8:
                        // The position is saved just after the tag so that a rejected value can be
                        // read a second time.
                        int position = input.getPosition();
                        int value = input.readInt32();
                        // Only the known step values are kept; anything else goes to the unknown fields.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                this.step = Integer.valueOf(value);
                                break;
                            default:
                                // For a value of 12, the stream rewinds to just past the tag and
                                // storeUnknownField reads the 12 again, keeping tag and bytes;
                                // step is left untouched.
                                input.rewindToPosition(position);
                                storeUnknownField(input, tag);
                                break;
                        }
                        break;
                    case 16:
                        this.page = Integer.valueOf(input.readInt32());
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
            if (this.step != null) {
                output.writeInt32(1, this.step.intValue());
            }
            if (this.page != null) {
                output.writeInt32(2, this.page.intValue());
            }
            // A rejected step value comes back out here, after page, so a round trip can reorder
            // it.
            super.writeTo(output);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final StepView clone() {
        try {
            // A shallow copy is enough because Integer is immutable.
            return (StepView) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Rethrows checked exceptions from the coded streams without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable, checked or not, propagates
        // unchanged.
        throw (T) thrown;
    }
}

/*
 * Wraps two optional nested messages: a StepView as field 1 and a StepStateChange as field 2. It
 * encodes them in the protobuf nano wire format, with unknown fields kept by the base class.
 * Sizing and writing take the fields in the same order, and a null field contributes nothing.
 * Parsing creates each nested message when its tag first appears and merges any repeat into it.
 * clone copies both children so the copy and the original can be changed independently.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class StepUpdate extends ExtendableMessageNano implements Cloneable {
    private StepStateChange stepStateChange = null;
    private StepView view = null;

    public StepUpdate() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.view != null) {
            // A StepView with step 3 and page 2 is 4 bytes, so it adds 1 tag byte, 1 length byte
            // and 4, so 6 bytes.
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.view);
        }
        if (this.stepStateChange != null) {
            return size + CodedOutputByteBufferNano.computeMessageSize(2, this.stepStateChange);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) {
        try {
            while (true) {
                // Tags 10 and 18 are fields 1 and 2 with the length-delimited wire type; 0 means
                // the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Merging into the existing view means a second field 1 can update just
                        // step or page and leave the other as it was.
                        if (this.view == null) {
                            this.view = new StepView();
                        }
                        input.readMessage(this.view);
                        break;
                    case 18:
                        if (this.stepStateChange == null) {
                            this.stepStateChange = new StepStateChange();
                        }
                        input.readMessage(this.stepStateChange);
                        break;
                    default:
                        // When the base class declines a tag, parsing ends early and keeps what
                        // was read.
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
            if (this.view != null) {
                output.writeMessage(1, this.view);
            }
            if (this.stepStateChange != null) {
                output.writeMessage(2, this.stepStateChange);
            }
            // Unknown fields are written last, after both known fields.
            super.writeTo(output);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final StepUpdate clone() {
        StepUpdate cloned;
        try {
            // super.clone copies only references, so the nested messages are cloned below.
            cloned = (StepUpdate) super.clone();
            if (this.view != null) {
                cloned.view = (StepView) this.view.clone();
            }
            if (this.stepStateChange != null) {
                cloned.stepStateChange = (StepStateChange) this.stepStateChange.clone();
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Rethrows checked exceptions from the coded streams without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

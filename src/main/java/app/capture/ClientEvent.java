/*
 * Holds up to four optional nested messages and converts them to and from the protobuf nano wire
 * format. A null field is neither counted nor written. Parsing creates a nested message the first
 * time its tag appears and merges any later occurrence into that same instance.
 * computeSerializedSize and writeTo visit fields 1 to 4 in the same order, then the unknown fields
 * kept by the base class.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class ClientEvent extends ExtendableMessageNano implements Cloneable {
    /**
     * Null means the field is absent on the wire, not an empty message.
     */
    private DialogAction dialogAction = null;
    private ViewerClick getViewerClick = null;
    private ConfigValues gConfigUpdate = null;
    private StepUpdate setup = null;

    public ClientEvent() {
        this.unknownFieldData = null;
        // A cachedSize of -1 marks the size as not yet computed.
        this.cachedSize = -1;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.setup != null) {
            // A message field costs its tag, a varint length and the nested size: a 6-byte
            // StepUpdate adds 1 + 1 + 6, so 8 bytes.
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.setup);
        }
        if (this.gConfigUpdate != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.gConfigUpdate);
        }
        if (this.getViewerClick != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.getViewerClick);
        }
        if (this.dialogAction != null) {
            return size + CodedOutputByteBufferNano.computeMessageSize(4, this.dialogAction);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) {
        try {
            while (true) {
                // readTag yields 0 at end of input. Each tag is field number * 8 + wire type, so
                // 10, 18, 26 and 34 are fields 1 to 4 with the length-delimited type 2.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Reusing an existing instance means a repeated field 1 merges into what
                        // was already read rather than replacing it.
                        if (this.setup == null) {
                            this.setup = new StepUpdate();
                        }
                        input.readMessage(this.setup);
                        break;
                    case 18:
                        if (this.gConfigUpdate == null) {
                            this.gConfigUpdate = new ConfigValues();
                        }
                        input.readMessage(this.gConfigUpdate);
                        break;
                    case 26:
                        if (this.getViewerClick == null) {
                            this.getViewerClick = new ViewerClick();
                        }
                        input.readMessage(this.getViewerClick);
                        break;
                    case 34:
                        if (this.dialogAction == null) {
                            this.dialogAction = new DialogAction();
                        }
                        input.readMessage(this.dialogAction);
                        break;
                    default:
                        // Unrecognized tags are kept by the base class so writeTo can re-emit
                        // them; when it refuses a tag, parsing stops and returns what has been
                        // read so far.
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
            if (this.setup != null) {
                output.writeMessage(1, this.setup);
            }
            if (this.gConfigUpdate != null) {
                output.writeMessage(2, this.gConfigUpdate);
            }
            if (this.getViewerClick != null) {
                output.writeMessage(3, this.getViewerClick);
            }
            if (this.dialogAction != null) {
                output.writeMessage(4, this.dialogAction);
            }
            // Unknown fields always follow the known ones, so on a round trip they may move later
            // in the output.
            super.writeTo(output);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final ClientEvent clone() {
        ClientEvent cloned;
        try {
            // super.clone copies references only, so each non-null nested message is cloned below
            // and the copy shares none of them.
            cloned = (ClientEvent) super.clone();
            if (this.setup != null) {
                cloned.setup = (StepUpdate) this.setup.clone();
            }
            if (this.gConfigUpdate != null) {
                cloned.gConfigUpdate = (ConfigValues) this.gConfigUpdate.clone();
            }
            if (this.getViewerClick != null) {
                cloned.getViewerClick = (ViewerClick) this.getViewerClick.clone();
            }
            if (this.dialogAction != null) {
                cloned.dialogAction = (DialogAction) this.dialogAction.clone();
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Rethrows checked exceptions from the coded streams without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged;
        // callers write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}

/*
 * Holds an optional nested PanoSession as field 1 and converts it to and from protobuf nano wire
 * format. writeTo and computeSerializedSize must cover the same fields so the size computed ahead
 * of writing matches the bytes written. mergeFrom reads tags until input ends and keeps fields it
 * does not recognise, so super.writeTo can emit them again. clone copies the nested message as
 * well.
 */
package app.capture;

public final class PanoSessionInfo extends com.google.protobuf.nano.ExtendableMessageNano implements Cloneable {
    private PanoSession panoSession;

    public PanoSessionInfo() {
        // A cachedSize of -1 marks the serialized size as not yet computed.
        unknownFieldData = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) {
        try {
            if (panoSession != null) {
                output.writeMessage(1, panoSession);
            }
            super.writeTo(output);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (panoSession != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(1, panoSession);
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
                    // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). An
                    // existing panoSession is reused, so a repeated occurrence merges into it
                    // rather than replacing it.
                    case 10: {
                        if (panoSession == null) {
                            panoSession = new PanoSession();
                        }
                        input.readMessage(panoSession);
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
    public PanoSessionInfo clone() {
        try {
            PanoSessionInfo cloned
                    = (PanoSessionInfo) super.clone();
            if (this.panoSession != null) {
                // super.clone copies field references only; without this step the clone and the
                // original would share and mutate one PanoSession.
                cloned.panoSession = this.panoSession.clone();
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }

    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable leaves unchanged
        // whether checked or not. Returning RuntimeException lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}

/*
 * Holds an optional width and height as a protobuf nano message. mergeFrom reads fields 1 and 2
 * from a coded buffer. writeTo emits the set fields in field order, followed by any unknown fields
 * kept by the superclass, and computeSerializedSize predicts that byte count. A null field means
 * absent and is skipped by both size and write.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class FrameSize extends ExtendableMessageNano implements Cloneable {

	 private Integer width;
	 private Integer height;
	
	public FrameSize() {
		this.width = null;
	    this.height = null;
	    // A cachedSize of -1 marks the serialized size as not yet computed.
	    this.unknownFieldData = null;
	    this.cachedSize = -1;
	}
	
	@Override
	public final FrameSize clone() {
		try {
			return (FrameSize) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
	
	 @Override
	 protected final int computeSerializedSize() {
	        int computeSerializedSize = super.computeSerializedSize();
	        if (this.width != null) {
	            // Each set field costs one tag byte plus its varint, so width 1920 and height 1080
	            // give 3 + 3 = 6 bytes before unknown fields. A negative value takes ten varint
	            // bytes.
	            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.width.intValue());
	        }
	        if (this.height != null) {
	            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, this.height.intValue());
	        }
	        return computeSerializedSize;
	    }
	    
	    @Override
	    public final MessageNano mergeFrom(final CodedInputByteBufferNano inputBuffer) {
	        try {
	            while (true) {
	                final int nextTag = inputBuffer.readTag();
	                // readTag yields 0 at the end of input.
	                if (nextTag == 0) {
	                    break;
	                }
	                // Tag 8 is field 1 with varint wire type (1 << 3 | 0) and tag 16 is field 2. A
	                // repeated tag overwrites the earlier value.
	                if (nextTag == 8) {
	                    this.width = inputBuffer.readInt32();
	                }
	                else if (nextTag == 16) {
	                    this.height = inputBuffer.readInt32();
	                }
	                else {
	                    // Other tags are skipped and kept so writeTo can emit them again; a false
	                    // return stops parsing.
	                    if (!super.storeUnknownField(inputBuffer, nextTag)) {
	                        break;
	                    }
	                    continue;
	                }
	            }
	            return this;
	        } catch (Throwable e) {
	            throw rethrow(e);
	        }
	    }	
	    
	    @Override
	    public final void writeTo(final CodedOutputByteBufferNano out) {
	        try {
	            if (this.width != null) {
	                out.writeInt32(1, this.width.intValue());
	            }
	            if (this.height != null) {
	                out.writeInt32(2, this.height.intValue());
	            }
	            super.writeTo(out);
	        } catch (Throwable e) {
	            throw rethrow(e);
	        }
	    }
	    
	    // Rethrows checked I/O exceptions of the buffers without declaring them
	    @SuppressWarnings("unchecked")
	    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	        // It is declared to return RuntimeException only so callers can write throw
	        // rethrow(e); it never returns normally.
	        throw (T) thrown;
	    }
	    
}

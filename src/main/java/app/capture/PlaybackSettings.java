/*
 * Wraps a single optional playback mode, limited to 0, 1 or 2, as a protobuf nano message.
 * mergeFrom accepts only those values into playbackMode. It routes any other value, together with
 * unrecognized tags, to the superclass's unknown-field store, which writeTo emits after the mode
 * so the input bytes survive a read and write. computeSerializedSize counts the same field plus
 * those unknown bytes.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

public final class PlaybackSettings extends ExtendableMessageNano implements Cloneable {

	 /**
	  * Null means no mode was read or set.
	  */
	 private Integer playbackMode;
	
	public PlaybackSettings() {
		this.playbackMode = null;
	    this.unknownFieldData = null;
	    this.cachedSize = -1;
	}
	
	@Override
	public final PlaybackSettings clone() {
		try {
			return (PlaybackSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
	
	 @Override
	 protected final int computeSerializedSize() {
	        int computeSerializedSize = super.computeSerializedSize();
	        if (this.playbackMode != null) {
	            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.playbackMode.intValue());
	        }
	        return computeSerializedSize;
	    }
	    
	    @Override
	    public final MessageNano mergeFrom(final CodedInputByteBufferNano inputBuffer) {
	        try {
	            while (true) {
	                final int nextTag = inputBuffer.readTag();
	                if (nextTag == 0) {
	                    break;
	                }
	                if (nextTag == 8) {
	                    // The position before the value is saved so an unaccepted value can be
	                    // read again whole.
	                    final int getPosition = inputBuffer.getPosition();
	                    final int i = inputBuffer.readInt32();
	                    // values outside the known modes are kept as unknown fields
	                    switch (i) {
	                        case 0:
	                        case 1:
	                        case 2: {
	                            this.playbackMode = i;
	                            break;
	                        }
	                        default: {
	                            // Example: a value of 5 is read, the buffer goes back to the saved
	                            // position, and storeUnknownField skips and records that varint
	                            // under tag 8, leaving playbackMode unchanged.
	                            inputBuffer.rewindToPosition(getPosition);
	                            this.storeUnknownField(inputBuffer, nextTag);
	                        }
	                    }
	                }
	                else {
	                    // Any other tag is kept as unknown; a false return ends parsing.
	                    if (!super.storeUnknownField(inputBuffer, nextTag)) {
	                        break;
	                    }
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
	            if (this.playbackMode != null) {
	                out.writeInt32(1, this.playbackMode.intValue());
	            }
	            // Unknown fields, including rejected mode values, are written after field 1.
	            super.writeTo(out);
	        } catch (Throwable e) {
	            throw rethrow(e);
	        }
	    }
	    
	    // Rethrows checked I/O exceptions of the buffers without declaring them
	    @SuppressWarnings("unchecked")
	    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	        throw (T) thrown;
	    }
	    
}

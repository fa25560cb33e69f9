/*
 * Carries an optional minimum value (field 1) and count (field 2) as a protobuf nano message.
 * mergeFrom reads it, writeTo writes it, and computeSerializedSize sizes it, with unknown fields
 * passed through by the superclass after the known ones. Field numbering puts minimumValue first,
 * unlike the declaration order, so every method keeps minimumValue on field 1 and tag 8.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class ItemRange extends ExtendableMessageNano implements Cloneable {

	/**
	 * This shared zero-length array is created lazily by getEmptyArray. It is volatile so the
	 * unlocked first check sees a fully published array.
	 */
	private static volatile ItemRange[] _emptyArray;
	 private Integer count;
	 private Integer minimumValue;	
	
	public ItemRange() {
		this.minimumValue = null;
        this.count = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
	
	public static ItemRange[] getEmptyArray() {
		if (_emptyArray == null) {
			// Double-checked locking on the library's shared lazy-init lock: the second test stops
			// two threads that both saw null from creating separate arrays.
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (_emptyArray == null) {
					_emptyArray = new ItemRange[0];
				}
			}
		}
		return _emptyArray;
	}
	
	@Override
	public final ItemRange clone() {
		try {
			return (ItemRange) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
	
	@Override
	protected final int computeSerializedSize() {
		int computeSerializedSize = super.computeSerializedSize();
		if (minimumValue != null) {
			computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, minimumValue.intValue());
		}
		if (count != null) {
			computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, count.intValue());
		}
		return computeSerializedSize;
	}
	
	@Override
	public final MessageNano mergeFrom(final CodedInputByteBufferNano inputBuffer) {
		try {
			while (true) {
				int nextTag = inputBuffer.readTag();
				if (nextTag == 0) {
					break;
				}
			
				if (nextTag == 8) {
					minimumValue = inputBuffer.readInt32();
				}
				else if (nextTag == 16) {
					count = inputBuffer.readInt32();
				}
				else if (!super.storeUnknownField(inputBuffer, nextTag)) {
					 break;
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
		    if (minimumValue != null) {
		    	// The Integer is auto-unboxed here, and the null check above keeps that from
		    	// throwing.
		    	out.writeInt32(1, minimumValue);
		    }
		    if (count != null) {
		    	out.writeInt32(2, count);
		    }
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

/*
 * Holds one optional float, field 1, sent as a fixed 32-bit value in a protobuf nano message.
 * mergeFrom reads tags until the input ends and hands any it does not know to the base class,
 * whose stored bytes writeTo emits after the float.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import lombok.SneakyThrows;

public final class ExitTransition extends ExtendableMessageNano implements Cloneable {
  private Float exitProgress;

  public ExitTransition() {
    this.unknownFieldData = null;
    // -1 marks the serialized size as not yet computed.
    this.cachedSize = -1;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.exitProgress != null) {
      // A float on field 1 costs one tag byte plus four data bytes, five in all.
      size += CodedOutputByteBufferNano.computeFloatSize(1, this.exitProgress.floatValue());
    }
    return size;
  }

  @Override
  public final ExitTransition clone() {
    try {
      return (ExitTransition) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  @SneakyThrows
  public final void writeTo(CodedOutputByteBufferNano output) {
    if (this.exitProgress != null) {
      output.writeFloat(1, this.exitProgress.floatValue());
    }
    super.writeTo(output);
  }

  @Override
  @SneakyThrows
  public final MessageNano mergeFrom(CodedInputByteBufferNano input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Tag 13 is field 1 with wire type 5 (1<<3|5); a float sent with another wire type falls
        // to the default branch.
        case 13:
          this.exitProgress = Float.valueOf(input.readFloat());
          break;
        default:
          if (!super.storeUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }
}

/*
 * Carries an optional status code (field 1, varint) and an optional config URL string (field 2) as
 * a protobuf nano message. Size, write and merge all skip null fields, so an unset field never
 * reaches the wire. On read, status accepts only 0 to 3; any other number is kept as raw
 * unknown-field bytes and so still goes back out through writeTo.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import lombok.SneakyThrows;

public final class HeadMountStatus extends ExtendableMessageNano implements Cloneable {
  private Integer status;
  private String headMountConfigUrl;

  public HeadMountStatus() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.status != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.status.intValue());
    }
    // Field 2 counts only when the URL is set; for a string under 128 bytes that is one tag byte,
    // one length byte and the UTF-8 bytes.
    return this.headMountConfigUrl != null
        ? size + CodedOutputByteBufferNano.computeStringSize(2, this.headMountConfigUrl) : size;
  }

  @Override
  public final HeadMountStatus clone() {
    try {
      return (HeadMountStatus) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  @SneakyThrows
  public final void writeTo(CodedOutputByteBufferNano output) {
    if (this.status != null) {
      output.writeInt32(1, this.status.intValue());
    }
    if (this.headMountConfigUrl != null) {
      output.writeString(2, this.headMountConfigUrl);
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
        case 8:
          // The position before the value is saved so that an out-of-range value can be re-read as
          // an unknown field.
          int position = input.getPosition();
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              this.status = Integer.valueOf(value);
              break;
            default:
              // Unrecognized enum value: rewind and keep it as an unknown field
              input.rewindToPosition(position);
              storeUnknownField(input, tag);
              break;
          }
          break;
        // Tag 18 is field 2 with the length-delimited wire type (2<<3|2).
        case 18:
          this.headMountConfigUrl = input.readString();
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

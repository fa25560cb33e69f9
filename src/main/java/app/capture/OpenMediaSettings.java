/*
 * Holds three optional scalars in a protobuf nano message: an enum-like type (field 1), an
 * enum-like source (field 2) and a sample flag (field 3). Null fields are left out of both the
 * size and the output, and unknown fields held by the base class are written last. On read, type
 * accepts 0 to 4 and source 0 to 3; any other number is rewound and stored as an unknown field
 * instead of being dropped.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import lombok.SneakyThrows;

public final class OpenMediaSettings extends ExtendableMessageNano implements Cloneable {
  private Integer type;
  private Integer source;
  private Boolean isSample;

  public OpenMediaSettings() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.type != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.type.intValue());
    }
    if (this.source != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.source.intValue());
    }
    if (this.isSample != null) {
      // A bool on field 3 takes two bytes: the tag and a one-byte varint.
      size += CodedOutputByteBufferNano.computeBoolSize(3, this.isSample.booleanValue());
    }
    return size;
  }

  @Override
  public final OpenMediaSettings clone() {
    try {
      return (OpenMediaSettings) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  @SneakyThrows
  public final void writeTo(CodedOutputByteBufferNano output) {
    if (this.type != null) {
      output.writeInt32(1, this.type.intValue());
    }
    if (this.source != null) {
      output.writeInt32(2, this.source.intValue());
    }
    if (this.isSample != null) {
      output.writeBool(3, this.isSample.booleanValue());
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
          int position = input.getPosition();
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              this.type = Integer.valueOf(value);
              break;
            // Example: type 7 arrives as tag 8 then varint 7; the reader rewinds to the 7 and
            // stores tag and value as unknown bytes, leaving type null.
            default:
              // Unrecognized enum value: rewind and keep it as an unknown field
              input.rewindToPosition(position);
              storeUnknownField(input, tag);
              break;
          }
          break;
        case 16:
          // position and value are reused from the field 1 case; switch cases share one scope, so
          // they are assigned, not redeclared.
          position = input.getPosition();
          value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              this.source = Integer.valueOf(value);
              break;
            default:
              // Unrecognized enum value: rewind and keep it as an unknown field
              input.rewindToPosition(position);
              storeUnknownField(input, tag);
              break;
          }
          break;
        // Tag 24 is field 3 as a varint; any non-zero varint reads as true.
        case 24:
          this.isSample = Boolean.valueOf(input.readBool());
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

/*
 * Groups a photo count with two nested messages, OpenMediaSettings on field 2 and ExitTransition
 * on field 3, as a protobuf nano message. The nested messages are sized, written and read by their
 * own methods through the coded buffer calls, each framed with a length prefix. clone copies both
 * children as well, so a copy and its original share no mutable child.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import lombok.SneakyThrows;

public final class HomeScreenInfo extends ExtendableMessageNano implements Cloneable {
  private Integer numPhotos;
  private OpenMediaSettings openMedia;
  private ExitTransition warmWelcome;

  public HomeScreenInfo() {
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.numPhotos != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.numPhotos.intValue());
    }
    if (this.openMedia != null) {
      // computeMessageSize includes the tag, the length prefix and the child's own serialized
      // size.
      size += CodedOutputByteBufferNano.computeMessageSize(2, this.openMedia);
    }
    return this.warmWelcome != null ? size + CodedOutputByteBufferNano.computeMessageSize(3, this.warmWelcome) : size;
  }

  @Override
  public final HomeScreenInfo clone() {
    try {
      // super.clone() copies references only; the boxed count is immutable and can be shared, but
      // the nested messages must be cloned separately.
      HomeScreenInfo cloned = (HomeScreenInfo) super.clone();
      if (this.openMedia != null) {
        cloned.openMedia = this.openMedia.clone();
      }
      if (this.warmWelcome != null) {
        cloned.warmWelcome = this.warmWelcome.clone();
      }
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  @SneakyThrows
  public final void writeTo(CodedOutputByteBufferNano output) {
    if (this.numPhotos != null) {
      output.writeInt32(1, this.numPhotos.intValue());
    }
    if (this.openMedia != null) {
      output.writeMessage(2, this.openMedia);
    }
    if (this.warmWelcome != null) {
      output.writeMessage(3, this.warmWelcome);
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
          this.numPhotos = Integer.valueOf(input.readInt32());
          break;
        case 18:
          // An existing child is reused and merged into, so a field that appears twice in the
          // input combines both occurrences rather than replacing the first.
          if (this.openMedia == null) {
            this.openMedia = new OpenMediaSettings();
          }
          input.readMessage(this.openMedia);
          break;
        case 26:
          if (this.warmWelcome == null) {
            this.warmWelcome = new ExitTransition();
          }
          input.readMessage(this.warmWelcome);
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

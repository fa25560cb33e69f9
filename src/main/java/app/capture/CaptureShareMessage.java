/*
 * Holds a protobuf-nano message with up to four optional sub-messages at field numbers 1 to 4
 * (capture, view, share, shareStart). clone deep-copies whichever sub-messages are set.
 * computeSerializedSize and writeTo handle only the non-null fields, in field-number order, plus
 * any unknown fields the base class has kept. mergeFrom reads tags into the matching fields until
 * input ends.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class CaptureShareMessage extends ExtendableMessageNano implements Cloneable {
  //Capture capture = 1;
  private Capture capture = null;

  //ViewInfo view = 2;
  private ViewInfo view = null;

  //ShareInfo share = 3;
  private ShareInfo share = null;

  //ScreenPhotoInfo shareStart = 4;
  private ScreenPhotoInfo shareStart = null;

  public CaptureShareMessage() {
    // A null unknownFieldData means no unknown fields are kept yet, and a cachedSize of -1 marks
    // the size as not yet computed.
    unknownFieldData = null;
    cachedSize = -1;
  }

  @Override
  public final CaptureShareMessage clone() {
    CaptureShareMessage prot;
    try {
     prot = (CaptureShareMessage) super.clone();
    } catch (CloneNotSupportedException e) {
      // This cannot happen because the class implements Cloneable.
      throw new AssertionError(e);
    }
    // super.clone copies references only, so each set sub-message is cloned to keep the copy from
    // sharing mutable state with this message.
    if (capture != null) {
      prot.capture = capture.clone();
    }
    if (view != null) {
      prot.view = view.clone();
    }
    if (share != null) {
      prot.share = share.clone();
    }
    if (shareStart != null) {
      prot.shareStart = shareStart.clone();
    }
    return prot;
  }

  @Override
  protected final int computeSerializedSize() {
    // The base size covers the unknown fields kept during parsing.
    int size = super.computeSerializedSize();
    if (capture != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, capture);
    }
    if (view != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, view);
    }
    if (share != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, share);
    }
    if (shareStart != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, shareStart);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
    int fieldNumber;
    for (;;) {
      // A tag is fieldNumber << 3 | wireType, with wire type 2 for messages: field 1 gives 10, 2
      // gives 18, 3 gives 26 and 4 gives 34. Tag 0 means end of input.
      fieldNumber = input.readTag();
      switch (fieldNumber) {
        case 0:
          return this;
        default:
          // When this returns false, parsing stops and returns what has been read so far.
          if (!super.storeUnknownField(input, fieldNumber)) {
            return this;
          }
          break;
        case 10:
          // An existing instance is reused, so a repeated occurrence of the field merges into it
          // instead of replacing it.
          if (capture == null) {
            capture = new Capture();
          }
          input.readMessage(capture);
          break;
        case 18:
          if (view == null) {
            view = new ViewInfo();
          }
          input.readMessage(view);
          break;
        case 26:
          if (share == null) {
            share = new ShareInfo();
          }
          input.readMessage(share);
          break;
        case 34:
          if (shareStart == null) {
            shareStart = new ScreenPhotoInfo();
          }
          input.readMessage(shareStart);
          break;
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (capture != null) {
      output.writeMessage(1, capture);
    }
    if (view != null) {
      output.writeMessage(2, view);
    }
    if (share != null) {
      output.writeMessage(3, share);
    }
    if (shareStart != null) {
      output.writeMessage(4, shareStart);
    }
    // Unknown fields are written last, after the known fields counted in computeSerializedSize.
    super.writeTo(output);
  }
}

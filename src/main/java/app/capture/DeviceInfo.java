/*
 * Holds a protobuf nano message with two optional string fields: vendor as field 1 and model as
 * field 2, where null means absent. mergeFrom fills them from tags 10 and 18. writeTo and
 * computeSerializedSize emit or count only the non-null ones, in field order, before any unknown
 * fields kept by the superclass.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class DeviceInfo extends ExtendableMessageNano implements Cloneable
{
    /**
     * Null keeps the field off the wire; an empty string is still written with its tag and a zero
     * length.
     */
    private String vendor = null;
    private String model = null;

    public DeviceInfo()
    {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Creates a copy of this <code>DeviceInfo</code> object.
     */
    @Override
    public final DeviceInfo clone()
    {
        try
        {
            // A field-by-field copy is enough here because both fields hold immutable Strings.
            return (DeviceInfo) super.clone();
        }
        catch (final CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();

        if (this.vendor != null)
        {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.vendor);
        }

        if (this.model != null)
        {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.model);
        }

        return size;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException
    {
        while (true)
        {
            final int tag = input.readTag();
            switch (tag)
            {
                case 0:
                    return this;
                // Tag 10 is field 1 length-delimited, (1 << 3) | 2; tag 18 below is field 2, (2 <<
                // 3) | 2.
                case 10:
                {
                    // If the field occurs more than once in the input, the last value read
                    // replaces the earlier ones.
                    this.vendor = input.readString();

                    break;
                }
                case 18:
                {
                    this.model = input.readString();

                    break;
                }
                default:
                {
                    // storeUnknownField returns false on an end-group tag, which ends parsing of
                    // this message.
                    if (!super.storeUnknownField(input, tag))
                    {
                        return this;
                    }

                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException
    {
        if (this.vendor != null)
        {
            output.writeString(1, this.vendor);
        }

        if (this.model != null)
        {
            output.writeString(2, this.model);
        }

        super.writeTo(output);
    }
}

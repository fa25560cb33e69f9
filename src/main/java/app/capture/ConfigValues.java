/*
 * Holds a protobuf nano message with one repeated message field, number 1, whose entries are
 * ConfigValue objects. mergeFrom appends each run of field-1 entries it reads to the array.
 * writeTo and computeSerializedSize walk that array in the same order and skip null slots, so the
 * bytes written match the size computed. Tags not handled here go to the superclass, which keeps
 * them as unknown data that writeTo emits after the entries.
 */
package app.capture;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ConfigValues extends ExtendableMessageNano implements Cloneable
{
    /**
     * Starts as the empty array rather than null, but every method also tolerates a null array and
     * null slots.
     */
    private ConfigValue[] gConfigValue = ConfigValue.emptyArray();

    public ConfigValues()
    {
        // A cachedSize of -1 marks the serialized size as not yet computed, so it is worked out on
        // first request.
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Creates a deep copy of this <code>ConfigValues</code> object.
     */
    @Override
    public final ConfigValues clone()
    {
        final ConfigValues clone;
        try
        {
            clone = (ConfigValues) super.clone();
        }
        catch (final CloneNotSupportedException e)
        {
            // The class implements Cloneable, so super.clone cannot throw here and this branch is
            // unreachable.
            throw new AssertionError(e);
        }

        // super.clone copies only the array reference, so a non-empty array is replaced by a fresh
        // one holding cloned entries. An empty or null array stays shared, which is harmless
        // because it holds nothing.
        if ((this.gConfigValue != null) && (this.gConfigValue.length > 0))
        {
            clone.gConfigValue = new ConfigValue[this.gConfigValue.length];

            for (int i = 0; i < this.gConfigValue.length; i++)
            {
                final ConfigValue element = this.gConfigValue[i];

                // Null slots stay null in the copy.
                if (element != null)
                {
                    clone.gConfigValue[i] = element.clone();
                }
            }
        }

        return clone;
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();
        if ((this.gConfigValue != null) && (this.gConfigValue.length > 0))
        {
            for (int i = 0; i < this.gConfigValue.length; i++)
            {
                final ConfigValue element = this.gConfigValue[i];

                if (element != null)
                {
                    // Each entry costs its tag, a length prefix and its body. For example, a
                    // 5-byte body with a one-byte tag and one-byte length adds 1 + 1 + 5 = 7.
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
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
                default:
                {
                    if (!super.storeUnknownField(input, tag))
                    {
                        return this;
                    }

                    break;
                }

                // Tag 10 is field 1 with wire type 2 (length-delimited), i.e. (1 << 3) | 2.
                case 10:
                {
                    // Counts this tag plus the run of identical tags directly after it, then
                    // rewinds the input, so arraySize is at least 1.
                    final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Entries from earlier merges are kept and new ones are appended. With 2
                    // existing entries and a run of 3, newArray has 5 slots and reading starts at
                    // index 2.
                    int i = this.gConfigValue == null ? 0 : this.gConfigValue.length;

                    final ConfigValue[] newArray = new ConfigValue[i + arraySize];

                    if (i != 0)
                    {
                        System.arraycopy(this.gConfigValue, 0, newArray, 0, i);
                    }

                    // Each read except the last consumes the following tag, which the look-ahead
                    // already showed to be 10.
                    for (; i < newArray.length - 1; i++)
                    {
                        newArray[i] = new ConfigValue();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }

                    // No tag is read after the last element.
                    newArray[i] = new ConfigValue();
                    input.readMessage(newArray[i]);

                    this.gConfigValue = newArray;

                    break;
                }
            }
        }
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException
    {
        if ((this.gConfigValue != null) && (this.gConfigValue.length > 0))
        {
            for (int i = 0; i < this.gConfigValue.length; i++)
            {
                final ConfigValue element = this.gConfigValue[i];

                if (element != null)
                {
                    output.writeMessage(1, element);
                }
            }
        }

        // Unknown fields are written after field 1, so their position may differ from where they
        // appeared in the parsed input.
        super.writeTo(output);
    }
}

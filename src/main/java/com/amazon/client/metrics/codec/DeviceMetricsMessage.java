/*
 * Builds a protobuf schema in code when the class loads, holding one message with two required
 * strings, and supplies that message type, its builder and its parser. The static block sets the
 * file descriptor and the KeyValue descriptor and accessor table, which KeyValue and Builder read
 * afterwards. Parsing runs through PARSER into the stream constructor, and building runs through
 * Builder into the builder constructor; both produce KeyValue instances whose key and value switch
 * between String and encoded bytes as they are read. Serialization writes only fields whose
 * presence bit is set, followed by the unknown fields.
 */
package com.amazon.client.metrics.codec;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Descriptor of the metrics file: package metrics, message KeyValue { required string key = 1;
 * required string value = 2; }.
 */
public final class DeviceMetricsMessage
{
    /**
     * Set once by the static block to the file's first and only message type;
     * KeyValue.getDescriptor returns it.
     */
    static final Descriptors.Descriptor internal_static_metrics_KeyValue_descriptor;
    /**
     * Maps the names Key and Value to the generated accessors; KeyValue and Builder both call
     * ensureFieldAccessorsInitialized on this one shared table.
     */
    static final GeneratedMessage.FieldAccessorTable internal_static_metrics_KeyValue_fieldAccessorTable;
    private static final Descriptors.FileDescriptor descriptor;

    static {
        // Assembles the schema: file name, protobuf package, the KeyValue message with its two
        // fields, and Java options naming this package and outer class.
        final DescriptorProtos.FileDescriptorProto file = DescriptorProtos.FileDescriptorProto.newBuilder()
            .setName("DeviceMetricsMessage.proto")
            .setPackage("metrics")
            .addMessageType(DescriptorProtos.DescriptorProto.newBuilder()
                .setName("KeyValue")
                .addField(field("key", 1))
                .addField(field("value", 2)))
            .setOptions(DescriptorProtos.FileOptions.newBuilder()
                .setJavaPackage("com.amazon.client.metrics.codec")
                .setJavaOuterClassname("DeviceMetricsMessage"))
            .build();
        try {
            // buildFrom validates the proto against an empty dependency list. On a validation
            // failure the class fails to initialise, and any later use of it throws
            // NoClassDefFoundError.
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new ExceptionInInitializerError(e);
        }
        // get(0) relies on the file declaring exactly one message type; a message type added ahead
        // of KeyValue would shift this index.
        internal_static_metrics_KeyValue_descriptor = descriptor.getMessageTypes().get(0);
        // These names must match the accessor methods without their get, set or has prefix,
        // because the reflective accessors look the methods up by these names.
        internal_static_metrics_KeyValue_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
            internal_static_metrics_KeyValue_descriptor, new String[] { "Key", "Value" });
    }

    private DeviceMetricsMessage() {
    }

    /**
     * Both fields share this shape, required and string-typed; only the name and the number
     * differ.
     */
    private static DescriptorProtos.FieldDescriptorProto field(final String name, final int number) {
        return DescriptorProtos.FieldDescriptorProto.newBuilder()
            .setName(name)
            .setNumber(number)
            .setLabel(DescriptorProtos.FieldDescriptorProto.Label.LABEL_REQUIRED)
            .setType(DescriptorProtos.FieldDescriptorProto.Type.TYPE_STRING)
            .build();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Read-only access to key and value, as text or bytes.
     */
    public interface KeyValueOrBuilder extends MessageOrBuilder
    {
        String getKey();
    
        ByteString getKeyBytes();
    
        String getValue();
    
        ByteString getValueBytes();
    
        /**
         * Presence comes from bits in bitField0_, so a field can hold "" while its has method
         * returns false.
         */
        boolean hasKey();
    
        boolean hasValue();
    }

    /**
     * Immutable message with two string fields, key (field 1) and value (field 2); isInitialized
     * requires both.
     */
    public static final class KeyValue extends GeneratedMessage implements KeyValueOrBuilder
    {
        /**
         * Shared empty instance with both fields "", no presence bits and an empty unknown-field
         * set; Builder.clearKey and clearValue take their reset values from it.
         */
        private static final KeyValue defaultInstance;
        public static final int KEY_FIELD_NUMBER = 1;
        public static final int VALUE_FIELD_NUMBER = 2;
        private static final long serialVersionUID;
        /**
         * Bit 0x1 marks key as present and 0x2 marks value. Parsing, the Builder's setters and
         * merges set these bits, and buildPartial copies them whole.
         */
        int bitField0_;
        /**
         * Holds either a String or a ByteString; getKey and getKeyBytes swap the stored form, so
         * any code reading this field must handle both types.
         */
        Object key_;
        /**
         * -1 means not computed, 0 means false and 1 means true.
         */
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        /**
         * Assigned once in the static block. Every static parseFrom and parseDelimitedFrom, and
         * Builder.mergeFrom, go through it.
         */
        public static Parser<KeyValue> PARSER;
        /**
         * Tags the parser did not recognise; writeTo emits them after the known fields, so they
         * survive a read and write round trip.
         */
        private final UnknownFieldSet unknownFields;
        Object value_;
    
        static {
            // PARSER is assigned before the default instance is built, and the default instance's
            // fields are set to empty strings here because its constructor skips initFields.
            PARSER = new AbstractParser<KeyValue>() {
                @Override
                public KeyValue parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    // parsePartialFrom does not check required fields. AbstractParser's parseFrom
                    // variants call it and then check isInitialized, throwing when key or value is
                    // missing.
                    return new KeyValue(input, extensionRegistry);
                }
            };
            (defaultInstance = new KeyValue(true)).initFields();
            serialVersionUID = 0L;
        }
    
        /**
         * Used by Builder.buildPartial. bitField0_, key_ and value_ keep their Java defaults (0,
         * null, null) here until buildPartial fills them in right after.
         */
        KeyValue(final GeneratedMessage.Builder<?> builder) {
            super(builder);
            // -1 in both memo fields means not yet computed.
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }
    
        /**
         * initFields starts both fields at "" with no presence bits, so a field absent from the
         * input reads back as "" with has false. For example, the bytes 0A 01 61 set key to the
         * single byte 61 and bit 0x1, while value stays "" with bit 0x2 clear.
         */
        KeyValue(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            final UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        // tag 0 marks the end of the input
                        case 0: {
                            done = true;
                            continue;
                        }
                        // Tag 10 is field 1 with length-delimited wire type: (1 << 3) | 2 = 10. Tag 18
                        // is (2 << 3) | 2 for field 2.
                        case 10: {
                            // The bit records presence. A repeated key field in the input overwrites
                            // the earlier one, so the last occurrence wins.
                            this.bitField0_ |= 0x1;
                            // readBytes keeps the raw bytes; decoding to a String waits until
                            // getKey is called.
                            this.key_ = input.readBytes();
                            continue;
                        }
                        case 18: {
                            this.bitField0_ |= 0x2;
                            // Same handling as case 10, for value and bit 0x2.
                            this.value_ = input.readBytes();
                            continue;
                        }
                        // Unrecognised tags are kept in the unknown-field set. A false return ends the
                        // loop without reading the rest of the input.
                        default: {
                            if (this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                continue;
                            }
                            done = true;
                            continue;
                        }
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                // The partly read message travels inside the exception, and Builder.mergeFrom
                // pulls it out to keep the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException ex) {
                // Other read failures are rewrapped, so callers only ever see
                // InvalidProtocolBufferException, which again carries the partial message.
                throw new InvalidProtocolBufferException(ex.getMessage()).setUnfinishedMessage(this);
            }
            finally {
                // This runs even when parsing throws, so the final field unknownFields is always
                // assigned and the partial instance in the exception is complete.
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }
        }
    
        /**
         * Used only for the default instance. It leaves key_ and value_ unset until the static block
         * calls initFields.
         */
        private KeyValue(final boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }
    
        public static KeyValue getDefaultInstance() {
            return defaultInstance;
        }
    
        public static final Descriptors.Descriptor getDescriptor() {
            return DeviceMetricsMessage.internal_static_metrics_KeyValue_descriptor;
        }
    
        /**
         * Sets both fields to "" without touching the presence bits; the stream constructor and
         * the static block on the default instance call it.
         */
        private void initFields() {
            this.key_ = "";
            this.value_ = "";
        }
    
        /**
         * A fresh builder with both fields "" and no presence bits.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }
    
        /**
         * Copies the present fields and the unknown fields of keyValue into a new builder. Passing
         * the default instance gives an empty builder, because mergeFrom returns early for it.
         */
        public static Builder newBuilder(final KeyValue keyValue) {
            return newBuilder().mergeFrom(keyValue);
        }
    
        /**
         * Reads a varint length and then that many bytes, so several messages can follow one
         * another in one stream; returns null if the stream is already at its end.
         */
        public static KeyValue parseDelimitedFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(inputStream);
        }
    
        public static KeyValue parseDelimitedFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistry);
        }
    
        /**
         * Every parseFrom overload reads the whole input as one message and throws if key or value
         * is missing.
         */
        public static KeyValue parseFrom(final ByteString bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }
    
        public static KeyValue parseFrom(final ByteString bytes, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistry);
        }
    
        public static KeyValue parseFrom(final CodedInputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }
    
        public static KeyValue parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
    
        public static KeyValue parseFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(inputStream);
        }
    
        public static KeyValue parseFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(inputStream, extensionRegistry);
        }
    
        public static KeyValue parseFrom(final byte[] array) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(array);
        }
    
        public static KeyValue parseFrom(final byte[] array, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(array, extensionRegistry);
        }
    
        public final KeyValue getDefaultInstanceForType() {
            return defaultInstance;
        }
    
        /**
         * key_ holds either a String or the encoded form, and it is converted lazily in either
         * direction.
         */
        public final String getKey() {
            final Object ref = this.key_;
            if (ref instanceof String) {
                return (String)ref;
            }
            final ByteString bytes = (ByteString)ref;
            // toStringUtf8 replaces invalid sequences, so the String returned can differ from the
            // stored bytes.
            final String decoded = bytes.toStringUtf8();
            // cache the decoded string only when the bytes are valid UTF-8
            if (bytes.isValidUtf8()) {
                this.key_ = decoded;
                return decoded;
            }
            // Invalid bytes stay stored as they are, so getKeyBytes and writeTo still return the exact
            // bytes that were read.
            return decoded;
        }
    
        /**
         * Caches the encoded form in place of the String. A later getKey decodes again.
         */
        public final ByteString getKeyBytes() {
            final Object ref = this.key_;
            if (ref instanceof String) {
                // Encodes once and keeps the result. For example, key "é" becomes the two bytes C3
                // A9, and later size and write calls reuse them.
                ByteString bytes = ByteString.copyFromUtf8((String)ref);
                this.key_ = bytes;
                return bytes;
            }
            return (ByteString)ref;
        }
    
        public final Parser<KeyValue> getParserForType() {
            return PARSER;
        }
    
        public final int getSerializedSize() {
            // Caching is valid because field contents never change after construction. Only the stored
            // form of key_ and value_ swaps.
            final int memoizedSerializedSize = this.memoizedSerializedSize;
            if (memoizedSerializedSize != -1) {
                return memoizedSerializedSize;
            }
            int size = 0;
            // Only fields whose presence bit is set are counted. An unset field holding "" adds
            // nothing.
            if ((this.bitField0_ & 0x1) == 0x1) {
                // computeBytesSize counts the tag, the length varint and the data. A key "ab"
                // costs 1 + 1 + 2 = 4 bytes; a 200-byte key costs 1 + 2 + 200 = 203.
                size = size + CodedOutputStream.computeBytesSize(1, this.getKeyBytes());
            }
            if ((this.bitField0_ & 0x2) == 0x2) {
                size = size + CodedOutputStream.computeBytesSize(2, this.getValueBytes());
            }
            // Unknown fields add their own encoded size, so a round-tripped message keeps its byte
            // count.
            size = size + this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
    
        /**
         * Same lazy String/bytes handling as getKey.
         */
        public final String getValue() {
            final Object ref = this.value_;
            if (ref instanceof String) {
                return (String)ref;
            }
            final ByteString bytes = (ByteString)ref;
            final String decoded = bytes.toStringUtf8();
            // cache the decoded string only when the bytes are valid UTF-8
            if (bytes.isValidUtf8()) {
                this.value_ = decoded;
                return decoded;
            }
            return decoded;
        }
    
        /**
         * Same in-place caching as getKeyBytes.
         */
        public final ByteString getValueBytes() {
            final Object ref = this.value_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String)ref);
                this.value_ = bytes;
                return bytes;
            }
            return (ByteString)ref;
        }
    
        public final boolean hasKey() {
            return (this.bitField0_ & 0x1) == 0x1;
        }
    
        public final boolean hasValue() {
            return (this.bitField0_ & 0x2) == 0x2;
        }
    
        /**
         * ensureFieldAccessorsInitialized binds the shared table to these classes the first time
         * either one asks; later calls return the same table.
         */
        protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeviceMetricsMessage.internal_static_metrics_KeyValue_fieldAccessorTable.ensureFieldAccessorsInitialized(KeyValue.class, Builder.class);
        }
    
        /**
         * Cached as 1 (true) or 0 (false). A message missing either key or value is not initialized.
         */
        public final boolean isInitialized() {
            final byte memoizedIsInitialized = this.memoizedIsInitialized;
            if (memoizedIsInitialized != -1) {
                return memoizedIsInitialized == 1;
            }
            if (!this.hasKey()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!this.hasValue()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
    
        public final Builder newBuilderForType() {
            return newBuilder();
        }
    
        /**
         * Creates a builder linked to a parent builder, for use when this message is edited inside
         * an enclosing builder.
         */
        protected final Builder newBuilderForType(final GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }
    
        /**
         * Starts a builder from this message's present fields and its unknown fields.
         */
        public final Builder toBuilder() {
            return newBuilder(this);
        }
    
        protected final Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }
    
        public final void writeTo(final CodedOutputStream output) throws IOException {
            // Computes and caches the size before writing. The returned value is not used here.
            this.getSerializedSize();
            // Writes in field-number order, then unknown fields, and skips fields without a presence
            // bit.
            if ((this.bitField0_ & 0x1) == 0x1) {
                output.writeBytes(1, this.getKeyBytes());
            }
            if ((this.bitField0_ & 0x2) == 0x2) {
                output.writeBytes(2, this.getValueBytes());
            }
            this.getUnknownFields().writeTo(output);
        }

        /**
         * Builder of KeyValue messages; key_ and value_ hold a String or its encoded form.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder>
                implements KeyValueOrBuilder
        {
            /**
             * Same bit layout as KeyValue: 0x1 for key and 0x2 for value.
             */
            private int bitField0_;
            /**
             * Starting at "" keeps getKey and getValue from ever meeting null on a fresh builder.
             */
            private Object key_ = "";
            private Object value_ = "";

            private Builder() {
            }

            Builder(final GeneratedMessage.BuilderParent parent) {
                super(parent);
            }

            static Builder create() {
                return new Builder();
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return DeviceMetricsMessage.internal_static_metrics_KeyValue_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    KeyValue.class, Builder.class);
            }

            @Override
            public Builder clone() {
                // Clones through a partial build, so cloning works even while required fields are
                // unset.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public KeyValue getDefaultInstanceForType() {
                return KeyValue.getDefaultInstance();
            }

            @Override
            public KeyValue build() {
                // Checks required fields. A builder given only a key throws here, while
                // buildPartial returns the incomplete message.
                final KeyValue result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public KeyValue buildPartial() {
                // The new message shares the key_ and value_ objects with this builder. Strings
                // and ByteStrings are immutable, so later setter calls on the builder don't change
                // it.
                final KeyValue result = new KeyValue(this);
                result.bitField0_ = bitField0_;
                result.key_ = key_;
                result.value_ = value_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(final KeyValue other) {
                // Identity check: merging the default instance changes nothing and doesn't even
                // call onChanged.
                if (other == KeyValue.getDefaultInstance()) {
                    return this;
                }
                // Only fields present in other overwrite; a field absent there keeps this
                // builder's value.
                if (other.hasKey()) {
                    bitField0_ |= 0x1;
                    key_ = other.key_;
                    onChanged();
                }
                if (other.hasValue()) {
                    bitField0_ |= 0x2;
                    value_ = other.value_;
                    onChanged();
                }
                // Unknown fields are merged into the existing set, not substituted for it.
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // On failure, the partial message taken from the exception is merged in the
                // finally block before the exception propagates, so the builder keeps the fields
                // read before the error.
                KeyValue parsed = null;
                try {
                    parsed = KeyValue.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsed = (KeyValue) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsed != null) {
                        mergeFrom(parsed);
                    }
                }
                return this;
            }

            public boolean hasKey() {
                return (bitField0_ & 0x1) == 0x1;
            }

            public String getKey() {
                // Unlike KeyValue.getKey, the builder's getters don't cache: they convert on every
                // call and leave key_ as it is stored.
                return key_ instanceof String ? (String) key_ : ((ByteString) key_).toStringUtf8();
            }

            public ByteString getKeyBytes() {
                return key_ instanceof String ? ByteString.copyFromUtf8((String) key_) : (ByteString) key_;
            }

            public Builder setKey(final String value) {
                // Null is refused up front. An empty string is accepted and still sets the
                // presence bit.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x1;
                key_ = value;
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given; invalid UTF-8 is kept and only decoded with replacement
             * characters when read as a String.
             */
            public Builder setKeyBytes(final ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x1;
                key_ = value;
                onChanged();
                return this;
            }

            public Builder clearKey() {
                // Clears the bit and resets key to the default instance's "", so hasKey is false
                // and build throws until a key is set again.
                bitField0_ &= ~0x1;
                key_ = KeyValue.getDefaultInstance().getKey();
                onChanged();
                return this;
            }

            public boolean hasValue() {
                return (bitField0_ & 0x2) == 0x2;
            }

            public String getValue() {
                return value_ instanceof String ? (String) value_ : ((ByteString) value_).toStringUtf8();
            }

            public ByteString getValueBytes() {
                return value_ instanceof String ? ByteString.copyFromUtf8((String) value_) : (ByteString) value_;
            }

            public Builder setValue(final String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x2;
                value_ = value;
                onChanged();
                return this;
            }

            public Builder setValueBytes(final ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x2;
                value_ = value;
                onChanged();
                return this;
            }

            /**
             * Same as clearKey, for value and bit 0x2.
             */
            public Builder clearValue() {
                bitField0_ &= ~0x2;
                value_ = KeyValue.getDefaultInstance().getValue();
                onChanged();
                return this;
            }
        }
    }
}

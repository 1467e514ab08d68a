package com.amazon.client.metrics.codec;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Immutable message with two string fields, key (field 1) and value (field 2); isInitialized
 * requires both.
 */
public final class DeviceMetricsMessage$KeyValue extends GeneratedMessage implements DeviceMetricsMessage$KeyValueOrBuilder
{
    private static final DeviceMetricsMessage$KeyValue defaultInstance;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    private static final long serialVersionUID;
    int bitField0_;
    Object key_;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    public static Parser<DeviceMetricsMessage$KeyValue> PARSER;
    private final UnknownFieldSet unknownFields;
    Object value_;
    
    static {
        // PARSER is assigned before the default instance is built, and the default instance's
        // fields are set to empty strings here because its constructor skips initFields.
        PARSER = new DeviceMetricsMessage$KeyValue$1();
        (defaultInstance = new DeviceMetricsMessage$KeyValue(true)).initFields();
        serialVersionUID = 0L;
    }
    
    DeviceMetricsMessage$KeyValue(final GeneratedMessage.Builder<?> builder) {
        super(builder);
        // -1 in both memo fields means not yet computed.
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }
    
    DeviceMetricsMessage$KeyValue(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                        this.key_ = input.readBytes();
                        continue;
                    }
                    case 18: {
                        this.bitField0_ |= 0x2;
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
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException ex) {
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
    private DeviceMetricsMessage$KeyValue(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }
    
    public static DeviceMetricsMessage$KeyValue getDefaultInstance() {
        return defaultInstance;
    }
    
    public static final Descriptors.Descriptor getDescriptor() {
        return DeviceMetricsMessage.internal_static_metrics_KeyValue_descriptor;
    }
    
    private void initFields() {
        this.key_ = "";
        this.value_ = "";
    }
    
    public static DeviceMetricsMessage$KeyValue$Builder newBuilder() {
        return DeviceMetricsMessage$KeyValue$Builder.create();
    }
    
    public static DeviceMetricsMessage$KeyValue$Builder newBuilder(final DeviceMetricsMessage$KeyValue keyValue) {
        return newBuilder().mergeFrom(keyValue);
    }
    
    public static DeviceMetricsMessage$KeyValue parseDelimitedFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(inputStream);
    }
    
    public static DeviceMetricsMessage$KeyValue parseDelimitedFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(inputStream, extensionRegistry);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final ByteString bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final ByteString bytes, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistry);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(inputStream);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(inputStream, extensionRegistry);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final byte[] array) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(array);
    }
    
    public static DeviceMetricsMessage$KeyValue parseFrom(final byte[] array, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(array, extensionRegistry);
    }
    
    public final DeviceMetricsMessage$KeyValue getDefaultInstanceForType() {
        return defaultInstance;
    }
    
    /**
     * key_ holds either a String or the encoded form, and it is converted lazily in either
     * direction.
     */
    public final String getKey() {
        final Object key_ = this.key_;
        if (key_ instanceof String) {
            return (String)key_;
        }
        final ByteString bytes = (ByteString)key_;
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
        final Object key_ = this.key_;
        if (key_ instanceof String) {
            ByteString key_2 = ByteString.copyFromUtf8((String)key_);
            this.key_ = key_2;
            return key_2;
        }
        return (ByteString)key_;
    }
    
    public final Parser<DeviceMetricsMessage$KeyValue> getParserForType() {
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
            size = size + CodedOutputStream.computeBytesSize(1, this.getKeyBytes());
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            size = size + CodedOutputStream.computeBytesSize(2, this.getValueBytes());
        }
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
        final Object value_ = this.value_;
        if (value_ instanceof String) {
            return (String)value_;
        }
        final ByteString bytes = (ByteString)value_;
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
        final Object value_ = this.value_;
        if (value_ instanceof String) {
            ByteString value_2 = ByteString.copyFromUtf8((String)value_);
            this.value_ = value_2;
            return value_2;
        }
        return (ByteString)value_;
    }
    
    public final boolean hasKey() {
        return (this.bitField0_ & 0x1) == 0x1;
    }
    
    public final boolean hasValue() {
        return (this.bitField0_ & 0x2) == 0x2;
    }
    
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return DeviceMetricsMessage.internal_static_metrics_KeyValue_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceMetricsMessage$KeyValue.class, DeviceMetricsMessage$KeyValue$Builder.class);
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
    
    public final DeviceMetricsMessage$KeyValue$Builder newBuilderForType() {
        return newBuilder();
    }
    
    protected final DeviceMetricsMessage$KeyValue$Builder newBuilderForType(final GeneratedMessage.BuilderParent parent) {
        return new DeviceMetricsMessage$KeyValue$Builder(parent);
    }
    
    public final DeviceMetricsMessage$KeyValue$Builder toBuilder() {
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
}

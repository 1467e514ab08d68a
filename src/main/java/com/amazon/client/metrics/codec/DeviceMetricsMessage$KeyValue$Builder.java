package com.amazon.client.metrics.codec;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of KeyValue messages; key_ and value_ hold a String or its encoded form.
 */
public final class DeviceMetricsMessage$KeyValue$Builder extends GeneratedMessage.Builder<DeviceMetricsMessage$KeyValue$Builder>
        implements DeviceMetricsMessage$KeyValueOrBuilder
{
    private int bitField0_;
    private Object key_ = "";
    private Object value_ = "";

    private DeviceMetricsMessage$KeyValue$Builder() {
    }

    /**
     * GeneratedMessage.BuilderParent can't be named outside GeneratedMessage's subclasses. A
     * KeyValue is never a field of another message, so it has no parent builder to tell of changes.
     */
    DeviceMetricsMessage$KeyValue$Builder(final Object parent) {
    }

    static DeviceMetricsMessage$KeyValue$Builder create() {
        return new DeviceMetricsMessage$KeyValue$Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return DeviceMetricsMessage.internal_static_metrics_KeyValue_fieldAccessorTable.ensureFieldAccessorsInitialized(
            DeviceMetricsMessage$KeyValue.class, DeviceMetricsMessage$KeyValue$Builder.class);
    }

    @Override
    public DeviceMetricsMessage$KeyValue$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public DeviceMetricsMessage$KeyValue getDefaultInstanceForType() {
        return DeviceMetricsMessage$KeyValue.getDefaultInstance();
    }

    @Override
    public DeviceMetricsMessage$KeyValue build() {
        final DeviceMetricsMessage$KeyValue result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public DeviceMetricsMessage$KeyValue buildPartial() {
        final DeviceMetricsMessage$KeyValue result = new DeviceMetricsMessage$KeyValue(this);
        result.bitField0_ = bitField0_;
        result.key_ = key_;
        result.value_ = value_;
        onBuilt();
        return result;
    }

    public DeviceMetricsMessage$KeyValue$Builder mergeFrom(final DeviceMetricsMessage$KeyValue other) {
        if (other == DeviceMetricsMessage$KeyValue.getDefaultInstance()) {
            return this;
        }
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
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public DeviceMetricsMessage$KeyValue$Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
            throws IOException {
        DeviceMetricsMessage$KeyValue parsed = null;
        try {
            parsed = DeviceMetricsMessage$KeyValue.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsed = (DeviceMetricsMessage$KeyValue) e.getUnfinishedMessage();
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
        return key_ instanceof String ? (String) key_ : ((ByteString) key_).toStringUtf8();
    }

    public ByteString getKeyBytes() {
        return key_ instanceof String ? ByteString.copyFromUtf8((String) key_) : (ByteString) key_;
    }

    public DeviceMetricsMessage$KeyValue$Builder setKey(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x1;
        key_ = value;
        onChanged();
        return this;
    }

    public DeviceMetricsMessage$KeyValue$Builder setKeyBytes(final ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x1;
        key_ = value;
        onChanged();
        return this;
    }

    public DeviceMetricsMessage$KeyValue$Builder clearKey() {
        bitField0_ &= ~0x1;
        key_ = DeviceMetricsMessage$KeyValue.getDefaultInstance().getKey();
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

    public DeviceMetricsMessage$KeyValue$Builder setValue(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x2;
        value_ = value;
        onChanged();
        return this;
    }

    public DeviceMetricsMessage$KeyValue$Builder setValueBytes(final ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x2;
        value_ = value;
        onChanged();
        return this;
    }

    public DeviceMetricsMessage$KeyValue$Builder clearValue() {
        bitField0_ &= ~0x2;
        value_ = DeviceMetricsMessage$KeyValue.getDefaultInstance().getValue();
        onChanged();
        return this;
    }
}

package com.amazon.client.metrics.codec;

import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

/**
 * Descriptor of the metrics file: package metrics, message KeyValue { required string key = 1;
 * required string value = 2; }.
 */
public final class DeviceMetricsMessage
{
    static final Descriptors.Descriptor internal_static_metrics_KeyValue_descriptor;
    static final GeneratedMessage.FieldAccessorTable internal_static_metrics_KeyValue_fieldAccessorTable;
    private static final Descriptors.FileDescriptor descriptor;

    static {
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
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new ExceptionInInitializerError(e);
        }
        internal_static_metrics_KeyValue_descriptor = descriptor.getMessageTypes().get(0);
        internal_static_metrics_KeyValue_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
            internal_static_metrics_KeyValue_descriptor, new String[] { "Key", "Value" });
    }

    private DeviceMetricsMessage() {
    }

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
}

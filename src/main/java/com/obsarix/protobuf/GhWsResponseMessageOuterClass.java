package com.obsarix.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistry;

import java.io.IOException;
import java.io.InputStream;

public final class GhWsResponseMessageOuterClass {

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }

    public interface GhWsResponseMessageOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GhWsResponseMessage)
            MessageOrBuilder {

        /**
         * <code>optional .MessageType type = 1;</code>
         */
        boolean hasType();

        /**
         * <code>optional .MessageType type = 1;</code>
         */
        GhImMessageObjects.MessageType getType();

        /**
         * <code>optional int64 time = 2;</code>
         */
        boolean hasTime();

        /**
         * <code>optional int64 time = 2;</code>
         */
        long getTime();

        /**
         * <code>optional .ApplicationObject application_message = 3;</code>
         */
        boolean hasApplicationMessage();

        /**
         * <code>optional .ApplicationObject application_message = 3;</code>
         */
        GhImMessageObjects.ApplicationObject getApplicationMessage();

        /**
         * <code>optional .ApplicationObject application_message = 3;</code>
         */
        GhImMessageObjects.ApplicationObjectOrBuilder getApplicationMessageOrBuilder();

        /**
         * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
         */
        boolean hasImMessage();

        /**
         * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
         */
        GhWsResponseMessage.ImMessage getImMessage();

        /**
         * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
         */
        GhWsResponseMessage.ImMessageOrBuilder getImMessageOrBuilder();
    }

    /**
     * Protobuf type {@code GhWsResponseMessage}
     */
    public static final class GhWsResponseMessage extends
            GeneratedMessage implements
            // @@protoc_insertion_point(message_implements:GhWsResponseMessage)
            GhWsResponseMessageOrBuilder {
        // Use GhWsResponseMessage.newBuilder() to construct.
        private GhWsResponseMessage(GeneratedMessage.Builder<?> builder) {
            super(builder);
        }

        private GhWsResponseMessage() {
            type_ = 0;
            time_ = 0L;
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private GhWsResponseMessage(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();
                            GhImMessageObjects.MessageType value = GhImMessageObjects.MessageType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                type_ = rawValue;
                            }
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            time_ = input.readInt64();
                            break;
                        }
                        case 26: {
                            GhImMessageObjects.ApplicationObject.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                                subBuilder = applicationMessage_.toBuilder();
                            }
                            applicationMessage_ = input.readMessage(GhImMessageObjects.ApplicationObject.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(applicationMessage_);
                                applicationMessage_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000004;
                            break;
                        }
                        case 34: {
                            GhWsResponseMessage.ImMessage.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                                subBuilder = imMessage_.toBuilder();
                            }
                            imMessage_ = input.readMessage(GhWsResponseMessage.ImMessage.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(imMessage_);
                                imMessage_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000008;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw new RuntimeException(
                        new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GhWsResponseMessage.class, GhWsResponseMessage.Builder.class);
        }

        public interface ImMessageOrBuilder extends
                // @@protoc_insertion_point(interface_extends:GhWsResponseMessage.ImMessage)
                MessageOrBuilder {

            /**
             * <code>optional .ImMessageType type = 1;</code>
             */
            boolean hasType();

            /**
             * <code>optional .ImMessageType type = 1;</code>
             */
            GhImMessageObjects.ImMessageType getType();

            /**
             * <code>optional string message_id = 2;</code>
             */
            boolean hasMessageId();

            /**
             * <code>optional string message_id = 2;</code>
             */
            String getMessageId();

            /**
             * <code>optional string message_id = 2;</code>
             */
            ByteString
            getMessageIdBytes();

            /**
             * <code>optional string custom_id = 3;</code>
             */
            boolean hasCustomId();

            /**
             * <code>optional string custom_id = 3;</code>
             */
            String getCustomId();

            /**
             * <code>optional string custom_id = 3;</code>
             */
            ByteString
            getCustomIdBytes();

            /**
             * <code>optional string to_id = 4;</code>
             */
            boolean hasToId();

            /**
             * <code>optional string to_id = 4;</code>
             */
            String getToId();

            /**
             * <code>optional string to_id = 4;</code>
             */
            ByteString
            getToIdBytes();

            /**
             * <code>optional string from_id = 5;</code>
             */
            boolean hasFromId();

            /**
             * <code>optional string from_id = 5;</code>
             */
            String getFromId();

            /**
             * <code>optional string from_id = 5;</code>
             */
            ByteString
            getFromIdBytes();

            /**
             * <code>optional string group_id = 6;</code>
             */
            boolean hasGroupId();

            /**
             * <code>optional string group_id = 6;</code>
             */
            String getGroupId();

            /**
             * <code>optional string group_id = 6;</code>
             */
            ByteString
            getGroupIdBytes();

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            boolean hasTextObject();

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            GhImMessageObjects.ImTextObject getTextObject();

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            GhImMessageObjects.ImTextObjectOrBuilder getTextObjectOrBuilder();

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            boolean hasMediaObject();

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            GhImMessageObjects.ImMediaObject getMediaObject();

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            GhImMessageObjects.ImMediaObjectOrBuilder getMediaObjectOrBuilder();

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            boolean hasApplicationObject();

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            GhImMessageObjects.ImApplicationObject getApplicationObject();

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            GhImMessageObjects.ImApplicationObjectOrBuilder getApplicationObjectOrBuilder();

            /**
             * <code>optional string extra = 10;</code>
             */
            boolean hasExtra();

            /**
             * <code>optional string extra = 10;</code>
             */
            String getExtra();

            /**
             * <code>optional string extra = 10;</code>
             */
            ByteString
            getExtraBytes();
        }

        /**
         * Protobuf type {@code GhWsResponseMessage.ImMessage}
         */
        public static final class ImMessage extends
                GeneratedMessage implements
                // @@protoc_insertion_point(message_implements:GhWsResponseMessage.ImMessage)
                ImMessageOrBuilder {
            // Use ImMessage.newBuilder() to construct.
            private ImMessage(GeneratedMessage.Builder<?> builder) {
                super(builder);
            }

            private ImMessage() {
                type_ = 0;
                messageId_ = "";
                customId_ = "";
                toId_ = "";
                fromId_ = "";
                groupId_ = "";
                extra_ = "";
            }

            @Override
            public final UnknownFieldSet
            getUnknownFields() {
                return this.unknownFields;
            }

            private ImMessage(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                this();
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder();
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!parseUnknownField(input, unknownFields,
                                        extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                int rawValue = input.readEnum();
                                GhImMessageObjects.ImMessageType value = GhImMessageObjects.ImMessageType.valueOf(rawValue);
                                if (value == null) {
                                    unknownFields.mergeVarintField(1, rawValue);
                                } else {
                                    bitField0_ |= 0x00000001;
                                    type_ = rawValue;
                                }
                                break;
                            }
                            case 18: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000002;
                                messageId_ = bs;
                                break;
                            }
                            case 26: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000004;
                                customId_ = bs;
                                break;
                            }
                            case 34: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000008;
                                toId_ = bs;
                                break;
                            }
                            case 42: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000010;
                                fromId_ = bs;
                                break;
                            }
                            case 50: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000020;
                                groupId_ = bs;
                                break;
                            }
                            case 58: {
                                GhImMessageObjects.ImTextObject.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000040) == 0x00000040)) {
                                    subBuilder = textObject_.toBuilder();
                                }
                                textObject_ = input.readMessage(GhImMessageObjects.ImTextObject.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(textObject_);
                                    textObject_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000040;
                                break;
                            }
                            case 66: {
                                GhImMessageObjects.ImMediaObject.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000080) == 0x00000080)) {
                                    subBuilder = mediaObject_.toBuilder();
                                }
                                mediaObject_ = input.readMessage(GhImMessageObjects.ImMediaObject.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(mediaObject_);
                                    mediaObject_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000080;
                                break;
                            }
                            case 74: {
                                GhImMessageObjects.ImApplicationObject.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000100) == 0x00000100)) {
                                    subBuilder = applicationObject_.toBuilder();
                                }
                                applicationObject_ = input.readMessage(GhImMessageObjects.ImApplicationObject.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(applicationObject_);
                                    applicationObject_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000100;
                                break;
                            }
                            case 82: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000200;
                                extra_ = bs;
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                }
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_ImMessage_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_ImMessage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                GhWsResponseMessage.ImMessage.class, GhWsResponseMessage.ImMessage.Builder.class);
            }

            /**
             * Protobuf type {@code GhWsResponseMessage.ImMessage}
             */
            public static final class Builder extends
                    GeneratedMessage.Builder<
                            Builder> implements
                    // @@protoc_insertion_point(builder_implements:GhWsResponseMessage.ImMessage)
                    ImMessageOrBuilder {
                public static final Descriptors.Descriptor
                getDescriptor() {
                    return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_ImMessage_descriptor;
                }

                protected GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
                    return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_ImMessage_fieldAccessorTable
                            .ensureFieldAccessorsInitialized(
                                    GhWsResponseMessage.ImMessage.class, GhWsResponseMessage.ImMessage.Builder.class);
                }

                // Construct using GhWsResponseMessage.ImMessage.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        GeneratedMessage.BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                        getTextObjectFieldBuilder();
                        getMediaObjectFieldBuilder();
                        getApplicationObjectFieldBuilder();
                    }
                }

                public Builder clear() {
                    super.clear();
                    type_ = 0;
                    bitField0_ = (bitField0_ & ~0x00000001);
                    messageId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000002);
                    customId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000004);
                    toId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000008);
                    fromId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000010);
                    groupId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000020);
                    if (textObjectBuilder_ == null) {
                        textObject_ = null;
                    } else {
                        textObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000040);
                    if (mediaObjectBuilder_ == null) {
                        mediaObject_ = null;
                    } else {
                        mediaObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000080);
                    if (applicationObjectBuilder_ == null) {
                        applicationObject_ = null;
                    } else {
                        applicationObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000100);
                    extra_ = "";
                    bitField0_ = (bitField0_ & ~0x00000200);
                    return this;
                }

                public Descriptors.Descriptor
                getDescriptorForType() {
                    return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_ImMessage_descriptor;
                }

                public GhWsResponseMessage.ImMessage getDefaultInstanceForType() {
                    return GhWsResponseMessage.ImMessage.getDefaultInstance();
                }

                public GhWsResponseMessage.ImMessage build() {
                    GhWsResponseMessage.ImMessage result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                public GhWsResponseMessage.ImMessage buildPartial() {
                    GhWsResponseMessage.ImMessage result = new GhWsResponseMessage.ImMessage(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.type_ = type_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.messageId_ = messageId_;
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.customId_ = customId_;
                    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                        to_bitField0_ |= 0x00000008;
                    }
                    result.toId_ = toId_;
                    if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                        to_bitField0_ |= 0x00000010;
                    }
                    result.fromId_ = fromId_;
                    if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                        to_bitField0_ |= 0x00000020;
                    }
                    result.groupId_ = groupId_;
                    if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                        to_bitField0_ |= 0x00000040;
                    }
                    if (textObjectBuilder_ == null) {
                        result.textObject_ = textObject_;
                    } else {
                        result.textObject_ = textObjectBuilder_.build();
                    }
                    if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                        to_bitField0_ |= 0x00000080;
                    }
                    if (mediaObjectBuilder_ == null) {
                        result.mediaObject_ = mediaObject_;
                    } else {
                        result.mediaObject_ = mediaObjectBuilder_.build();
                    }
                    if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                        to_bitField0_ |= 0x00000100;
                    }
                    if (applicationObjectBuilder_ == null) {
                        result.applicationObject_ = applicationObject_;
                    } else {
                        result.applicationObject_ = applicationObjectBuilder_.build();
                    }
                    if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                        to_bitField0_ |= 0x00000200;
                    }
                    result.extra_ = extra_;
                    result.bitField0_ = to_bitField0_;
                    onBuilt();
                    return result;
                }

                public Builder mergeFrom(Message other) {
                    if (other instanceof GhWsResponseMessage.ImMessage) {
                        return mergeFrom((GhWsResponseMessage.ImMessage) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                public Builder mergeFrom(GhWsResponseMessage.ImMessage other) {
                    if (other == GhWsResponseMessage.ImMessage.getDefaultInstance()) return this;
                    if (other.hasType()) {
                        setType(other.getType());
                    }
                    if (other.hasMessageId()) {
                        bitField0_ |= 0x00000002;
                        messageId_ = other.messageId_;
                        onChanged();
                    }
                    if (other.hasCustomId()) {
                        bitField0_ |= 0x00000004;
                        customId_ = other.customId_;
                        onChanged();
                    }
                    if (other.hasToId()) {
                        bitField0_ |= 0x00000008;
                        toId_ = other.toId_;
                        onChanged();
                    }
                    if (other.hasFromId()) {
                        bitField0_ |= 0x00000010;
                        fromId_ = other.fromId_;
                        onChanged();
                    }
                    if (other.hasGroupId()) {
                        bitField0_ |= 0x00000020;
                        groupId_ = other.groupId_;
                        onChanged();
                    }
                    if (other.hasTextObject()) {
                        mergeTextObject(other.getTextObject());
                    }
                    if (other.hasMediaObject()) {
                        mergeMediaObject(other.getMediaObject());
                    }
                    if (other.hasApplicationObject()) {
                        mergeApplicationObject(other.getApplicationObject());
                    }
                    if (other.hasExtra()) {
                        bitField0_ |= 0x00000200;
                        extra_ = other.extra_;
                        onChanged();
                    }
                    this.mergeUnknownFields(other.unknownFields);
                    onChanged();
                    return this;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Builder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    GhWsResponseMessage.ImMessage parsedMessage = null;
                    try {
                        parsedMessage = GhWsResponseMessage.ImMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (GhWsResponseMessage.ImMessage) e.getUnfinishedMessage();
                        throw e;
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                private int bitField0_;

                private int type_ = 0;

                /**
                 * <code>optional .ImMessageType type = 1;</code>
                 */
                public boolean hasType() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                /**
                 * <code>optional .ImMessageType type = 1;</code>
                 */
                public GhImMessageObjects.ImMessageType getType() {
                    GhImMessageObjects.ImMessageType result = GhImMessageObjects.ImMessageType.valueOf(type_);
                    return result == null ? GhImMessageObjects.ImMessageType.CONFIRM : result;
                }

                /**
                 * <code>optional .ImMessageType type = 1;</code>
                 */
                public Builder setType(GhImMessageObjects.ImMessageType value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000001;
                    type_ = value.getNumber();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional .ImMessageType type = 1;</code>
                 */
                public Builder clearType() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    type_ = 0;
                    onChanged();
                    return this;
                }

                private Object messageId_ = "";

                /**
                 * <code>optional string message_id = 2;</code>
                 */
                public boolean hasMessageId() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }

                /**
                 * <code>optional string message_id = 2;</code>
                 */
                public String getMessageId() {
                    Object ref = messageId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            messageId_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>optional string message_id = 2;</code>
                 */
                public ByteString
                getMessageIdBytes() {
                    Object ref = messageId_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8(
                                (String) ref);
                        messageId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string message_id = 2;</code>
                 */
                public Builder setMessageId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    messageId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string message_id = 2;</code>
                 */
                public Builder clearMessageId() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    messageId_ = ImMessage.getDefaultInstance().getMessageId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string message_id = 2;</code>
                 */
                public Builder setMessageIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    messageId_ = value;
                    onChanged();
                    return this;
                }

                private Object customId_ = "";

                /**
                 * <code>optional string custom_id = 3;</code>
                 */
                public boolean hasCustomId() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }

                /**
                 * <code>optional string custom_id = 3;</code>
                 */
                public String getCustomId() {
                    Object ref = customId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            customId_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>optional string custom_id = 3;</code>
                 */
                public ByteString
                getCustomIdBytes() {
                    Object ref = customId_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8(
                                (String) ref);
                        customId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string custom_id = 3;</code>
                 */
                public Builder setCustomId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000004;
                    customId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string custom_id = 3;</code>
                 */
                public Builder clearCustomId() {
                    bitField0_ = (bitField0_ & ~0x00000004);
                    customId_ = ImMessage.getDefaultInstance().getCustomId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string custom_id = 3;</code>
                 */
                public Builder setCustomIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000004;
                    customId_ = value;
                    onChanged();
                    return this;
                }

                private Object toId_ = "";

                /**
                 * <code>optional string to_id = 4;</code>
                 */
                public boolean hasToId() {
                    return ((bitField0_ & 0x00000008) == 0x00000008);
                }

                /**
                 * <code>optional string to_id = 4;</code>
                 */
                public String getToId() {
                    Object ref = toId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            toId_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>optional string to_id = 4;</code>
                 */
                public ByteString
                getToIdBytes() {
                    Object ref = toId_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8(
                                (String) ref);
                        toId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string to_id = 4;</code>
                 */
                public Builder setToId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000008;
                    toId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string to_id = 4;</code>
                 */
                public Builder clearToId() {
                    bitField0_ = (bitField0_ & ~0x00000008);
                    toId_ = ImMessage.getDefaultInstance().getToId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string to_id = 4;</code>
                 */
                public Builder setToIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000008;
                    toId_ = value;
                    onChanged();
                    return this;
                }

                private Object fromId_ = "";

                /**
                 * <code>optional string from_id = 5;</code>
                 */
                public boolean hasFromId() {
                    return ((bitField0_ & 0x00000010) == 0x00000010);
                }

                /**
                 * <code>optional string from_id = 5;</code>
                 */
                public String getFromId() {
                    Object ref = fromId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            fromId_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>optional string from_id = 5;</code>
                 */
                public ByteString
                getFromIdBytes() {
                    Object ref = fromId_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8(
                                (String) ref);
                        fromId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string from_id = 5;</code>
                 */
                public Builder setFromId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000010;
                    fromId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string from_id = 5;</code>
                 */
                public Builder clearFromId() {
                    bitField0_ = (bitField0_ & ~0x00000010);
                    fromId_ = ImMessage.getDefaultInstance().getFromId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string from_id = 5;</code>
                 */
                public Builder setFromIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000010;
                    fromId_ = value;
                    onChanged();
                    return this;
                }

                private Object groupId_ = "";

                /**
                 * <code>optional string group_id = 6;</code>
                 */
                public boolean hasGroupId() {
                    return ((bitField0_ & 0x00000020) == 0x00000020);
                }

                /**
                 * <code>optional string group_id = 6;</code>
                 */
                public String getGroupId() {
                    Object ref = groupId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            groupId_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>optional string group_id = 6;</code>
                 */
                public ByteString
                getGroupIdBytes() {
                    Object ref = groupId_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8(
                                (String) ref);
                        groupId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string group_id = 6;</code>
                 */
                public Builder setGroupId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000020;
                    groupId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string group_id = 6;</code>
                 */
                public Builder clearGroupId() {
                    bitField0_ = (bitField0_ & ~0x00000020);
                    groupId_ = ImMessage.getDefaultInstance().getGroupId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string group_id = 6;</code>
                 */
                public Builder setGroupIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000020;
                    groupId_ = value;
                    onChanged();
                    return this;
                }

                private GhImMessageObjects.ImTextObject textObject_ = null;
                private SingleFieldBuilder<
                        GhImMessageObjects.ImTextObject, GhImMessageObjects.ImTextObject.Builder, GhImMessageObjects.ImTextObjectOrBuilder> textObjectBuilder_;

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public boolean hasTextObject() {
                    return ((bitField0_ & 0x00000040) == 0x00000040);
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public GhImMessageObjects.ImTextObject getTextObject() {
                    if (textObjectBuilder_ == null) {
                        return textObject_ == null ? GhImMessageObjects.ImTextObject.getDefaultInstance() : textObject_;
                    } else {
                        return textObjectBuilder_.getMessage();
                    }
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public Builder setTextObject(GhImMessageObjects.ImTextObject value) {
                    if (textObjectBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        textObject_ = value;
                        onChanged();
                    } else {
                        textObjectBuilder_.setMessage(value);
                    }
                    bitField0_ |= 0x00000040;
                    return this;
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public Builder setTextObject(
                        GhImMessageObjects.ImTextObject.Builder builderForValue) {
                    if (textObjectBuilder_ == null) {
                        textObject_ = builderForValue.build();
                        onChanged();
                    } else {
                        textObjectBuilder_.setMessage(builderForValue.build());
                    }
                    bitField0_ |= 0x00000040;
                    return this;
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public Builder mergeTextObject(GhImMessageObjects.ImTextObject value) {
                    if (textObjectBuilder_ == null) {
                        if (((bitField0_ & 0x00000040) == 0x00000040) &&
                                textObject_ != null &&
                                textObject_ != GhImMessageObjects.ImTextObject.getDefaultInstance()) {
                            textObject_ =
                                    GhImMessageObjects.ImTextObject.newBuilder(textObject_).mergeFrom(value).buildPartial();
                        } else {
                            textObject_ = value;
                        }
                        onChanged();
                    } else {
                        textObjectBuilder_.mergeFrom(value);
                    }
                    bitField0_ |= 0x00000040;
                    return this;
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public Builder clearTextObject() {
                    if (textObjectBuilder_ == null) {
                        textObject_ = null;
                        onChanged();
                    } else {
                        textObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000040);
                    return this;
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public GhImMessageObjects.ImTextObject.Builder getTextObjectBuilder() {
                    bitField0_ |= 0x00000040;
                    onChanged();
                    return (GhImMessageObjects.ImTextObject.Builder) getTextObjectFieldBuilder().getBuilder();
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public GhImMessageObjects.ImTextObjectOrBuilder getTextObjectOrBuilder() {
                    if (textObjectBuilder_ != null) {
                        return textObjectBuilder_.getMessageOrBuilder();
                    } else {
                        return textObject_ == null ?
                                GhImMessageObjects.ImTextObject.getDefaultInstance() : textObject_;
                    }
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                private SingleFieldBuilder<
                        GhImMessageObjects.ImTextObject, GhImMessageObjects.ImTextObject.Builder, GhImMessageObjects.ImTextObjectOrBuilder>
                getTextObjectFieldBuilder() {
                    if (textObjectBuilder_ == null) {
                        textObjectBuilder_ = new SingleFieldBuilder<
                                GhImMessageObjects.ImTextObject, GhImMessageObjects.ImTextObject.Builder, GhImMessageObjects.ImTextObjectOrBuilder>(
                                getTextObject(),
                                getParentForChildren(),
                                isClean());
                        textObject_ = null;
                    }
                    return textObjectBuilder_;
                }

                private GhImMessageObjects.ImMediaObject mediaObject_ = null;
                private SingleFieldBuilder<
                        GhImMessageObjects.ImMediaObject, GhImMessageObjects.ImMediaObject.Builder, GhImMessageObjects.ImMediaObjectOrBuilder> mediaObjectBuilder_;

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public boolean hasMediaObject() {
                    return ((bitField0_ & 0x00000080) == 0x00000080);
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public GhImMessageObjects.ImMediaObject getMediaObject() {
                    if (mediaObjectBuilder_ == null) {
                        return mediaObject_ == null ? GhImMessageObjects.ImMediaObject.getDefaultInstance() : mediaObject_;
                    } else {
                        return mediaObjectBuilder_.getMessage();
                    }
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public Builder setMediaObject(GhImMessageObjects.ImMediaObject value) {
                    if (mediaObjectBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        mediaObject_ = value;
                        onChanged();
                    } else {
                        mediaObjectBuilder_.setMessage(value);
                    }
                    bitField0_ |= 0x00000080;
                    return this;
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public Builder setMediaObject(
                        GhImMessageObjects.ImMediaObject.Builder builderForValue) {
                    if (mediaObjectBuilder_ == null) {
                        mediaObject_ = builderForValue.build();
                        onChanged();
                    } else {
                        mediaObjectBuilder_.setMessage(builderForValue.build());
                    }
                    bitField0_ |= 0x00000080;
                    return this;
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public Builder mergeMediaObject(GhImMessageObjects.ImMediaObject value) {
                    if (mediaObjectBuilder_ == null) {
                        if (((bitField0_ & 0x00000080) == 0x00000080) &&
                                mediaObject_ != null &&
                                mediaObject_ != GhImMessageObjects.ImMediaObject.getDefaultInstance()) {
                            mediaObject_ =
                                    GhImMessageObjects.ImMediaObject.newBuilder(mediaObject_).mergeFrom(value).buildPartial();
                        } else {
                            mediaObject_ = value;
                        }
                        onChanged();
                    } else {
                        mediaObjectBuilder_.mergeFrom(value);
                    }
                    bitField0_ |= 0x00000080;
                    return this;
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public Builder clearMediaObject() {
                    if (mediaObjectBuilder_ == null) {
                        mediaObject_ = null;
                        onChanged();
                    } else {
                        mediaObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000080);
                    return this;
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public GhImMessageObjects.ImMediaObject.Builder getMediaObjectBuilder() {
                    bitField0_ |= 0x00000080;
                    onChanged();
                    return (GhImMessageObjects.ImMediaObject.Builder) getMediaObjectFieldBuilder().getBuilder();
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public GhImMessageObjects.ImMediaObjectOrBuilder getMediaObjectOrBuilder() {
                    if (mediaObjectBuilder_ != null) {
                        return mediaObjectBuilder_.getMessageOrBuilder();
                    } else {
                        return mediaObject_ == null ?
                                GhImMessageObjects.ImMediaObject.getDefaultInstance() : mediaObject_;
                    }
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                private SingleFieldBuilder<
                        GhImMessageObjects.ImMediaObject, GhImMessageObjects.ImMediaObject.Builder, GhImMessageObjects.ImMediaObjectOrBuilder>
                getMediaObjectFieldBuilder() {
                    if (mediaObjectBuilder_ == null) {
                        mediaObjectBuilder_ = new SingleFieldBuilder<
                                GhImMessageObjects.ImMediaObject, GhImMessageObjects.ImMediaObject.Builder, GhImMessageObjects.ImMediaObjectOrBuilder>(
                                getMediaObject(),
                                getParentForChildren(),
                                isClean());
                        mediaObject_ = null;
                    }
                    return mediaObjectBuilder_;
                }

                private GhImMessageObjects.ImApplicationObject applicationObject_ = null;
                private SingleFieldBuilder<
                        GhImMessageObjects.ImApplicationObject, GhImMessageObjects.ImApplicationObject.Builder, GhImMessageObjects.ImApplicationObjectOrBuilder> applicationObjectBuilder_;

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public boolean hasApplicationObject() {
                    return ((bitField0_ & 0x00000100) == 0x00000100);
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public GhImMessageObjects.ImApplicationObject getApplicationObject() {
                    if (applicationObjectBuilder_ == null) {
                        return applicationObject_ == null ? GhImMessageObjects.ImApplicationObject.getDefaultInstance() : applicationObject_;
                    } else {
                        return applicationObjectBuilder_.getMessage();
                    }
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public Builder setApplicationObject(GhImMessageObjects.ImApplicationObject value) {
                    if (applicationObjectBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        applicationObject_ = value;
                        onChanged();
                    } else {
                        applicationObjectBuilder_.setMessage(value);
                    }
                    bitField0_ |= 0x00000100;
                    return this;
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public Builder setApplicationObject(
                        GhImMessageObjects.ImApplicationObject.Builder builderForValue) {
                    if (applicationObjectBuilder_ == null) {
                        applicationObject_ = builderForValue.build();
                        onChanged();
                    } else {
                        applicationObjectBuilder_.setMessage(builderForValue.build());
                    }
                    bitField0_ |= 0x00000100;
                    return this;
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public Builder mergeApplicationObject(GhImMessageObjects.ImApplicationObject value) {
                    if (applicationObjectBuilder_ == null) {
                        if (((bitField0_ & 0x00000100) == 0x00000100) &&
                                applicationObject_ != null &&
                                applicationObject_ != GhImMessageObjects.ImApplicationObject.getDefaultInstance()) {
                            applicationObject_ =
                                    GhImMessageObjects.ImApplicationObject.newBuilder(applicationObject_).mergeFrom(value).buildPartial();
                        } else {
                            applicationObject_ = value;
                        }
                        onChanged();
                    } else {
                        applicationObjectBuilder_.mergeFrom(value);
                    }
                    bitField0_ |= 0x00000100;
                    return this;
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public Builder clearApplicationObject() {
                    if (applicationObjectBuilder_ == null) {
                        applicationObject_ = null;
                        onChanged();
                    } else {
                        applicationObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000100);
                    return this;
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public GhImMessageObjects.ImApplicationObject.Builder getApplicationObjectBuilder() {
                    bitField0_ |= 0x00000100;
                    onChanged();
                    return (GhImMessageObjects.ImApplicationObject.Builder) getApplicationObjectFieldBuilder().getBuilder();
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public GhImMessageObjects.ImApplicationObjectOrBuilder getApplicationObjectOrBuilder() {
                    if (applicationObjectBuilder_ != null) {
                        return applicationObjectBuilder_.getMessageOrBuilder();
                    } else {
                        return applicationObject_ == null ?
                                GhImMessageObjects.ImApplicationObject.getDefaultInstance() : applicationObject_;
                    }
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                private SingleFieldBuilder<
                        GhImMessageObjects.ImApplicationObject, GhImMessageObjects.ImApplicationObject.Builder, GhImMessageObjects.ImApplicationObjectOrBuilder>
                getApplicationObjectFieldBuilder() {
                    if (applicationObjectBuilder_ == null) {
                        applicationObjectBuilder_ = new SingleFieldBuilder<
                                GhImMessageObjects.ImApplicationObject, GhImMessageObjects.ImApplicationObject.Builder, GhImMessageObjects.ImApplicationObjectOrBuilder>(
                                getApplicationObject(),
                                getParentForChildren(),
                                isClean());
                        applicationObject_ = null;
                    }
                    return applicationObjectBuilder_;
                }

                private Object extra_ = "";

                /**
                 * <code>optional string extra = 10;</code>
                 */
                public boolean hasExtra() {
                    return ((bitField0_ & 0x00000200) == 0x00000200);
                }

                /**
                 * <code>optional string extra = 10;</code>
                 */
                public String getExtra() {
                    Object ref = extra_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            extra_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>optional string extra = 10;</code>
                 */
                public ByteString
                getExtraBytes() {
                    Object ref = extra_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8(
                                (String) ref);
                        extra_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string extra = 10;</code>
                 */
                public Builder setExtra(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000200;
                    extra_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string extra = 10;</code>
                 */
                public Builder clearExtra() {
                    bitField0_ = (bitField0_ & ~0x00000200);
                    extra_ = ImMessage.getDefaultInstance().getExtra();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string extra = 10;</code>
                 */
                public Builder setExtraBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000200;
                    extra_ = value;
                    onChanged();
                    return this;
                }
            }

            @Deprecated
            public static final Parser<ImMessage> PARSER =
                    new com.google.protobuf.AbstractParser<ImMessage>() {
                        public ImMessage parsePartialFrom(
                                CodedInputStream input,
                                ExtensionRegistryLite extensionRegistry)
                                throws InvalidProtocolBufferException {
                            try {
                                return new ImMessage(input, extensionRegistry);
                            } catch (RuntimeException e) {
                                if (e.getCause() instanceof
                                        InvalidProtocolBufferException) {
                                    throw (InvalidProtocolBufferException) e.getCause();
                                }
                                throw e;
                            }
                        }
                    };
            private static final long serialVersionUID = 0L;
            private static final GhWsResponseMessage.ImMessage DEFAULT_INSTANCE = new GhWsResponseMessage.ImMessage();
            private byte memoizedIsInitialized = -1;
            private int bitField0_;

            public static final int TYPE_FIELD_NUMBER = 1;
            private int type_;

            /**
             * <code>optional .ImMessageType type = 1;</code>
             */
            public boolean hasType() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>optional .ImMessageType type = 1;</code>
             */
            public GhImMessageObjects.ImMessageType getType() {
                GhImMessageObjects.ImMessageType result = GhImMessageObjects.ImMessageType.valueOf(type_);
                return result == null ? GhImMessageObjects.ImMessageType.CONFIRM : result;
            }

            public static final int MESSAGE_ID_FIELD_NUMBER = 2;
            private volatile Object messageId_;

            /**
             * <code>optional string message_id = 2;</code>
             */
            public boolean hasMessageId() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>optional string message_id = 2;</code>
             */
            public String getMessageId() {
                Object ref = messageId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        messageId_ = s;
                    }
                    return s;
                }
            }

            /**
             * <code>optional string message_id = 2;</code>
             */
            public ByteString
            getMessageIdBytes() {
                Object ref = messageId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    messageId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int CUSTOM_ID_FIELD_NUMBER = 3;
            private volatile Object customId_;

            /**
             * <code>optional string custom_id = 3;</code>
             */
            public boolean hasCustomId() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>optional string custom_id = 3;</code>
             */
            public String getCustomId() {
                Object ref = customId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        customId_ = s;
                    }
                    return s;
                }
            }

            /**
             * <code>optional string custom_id = 3;</code>
             */
            public ByteString
            getCustomIdBytes() {
                Object ref = customId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    customId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int TO_ID_FIELD_NUMBER = 4;
            private volatile Object toId_;

            /**
             * <code>optional string to_id = 4;</code>
             */
            public boolean hasToId() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>optional string to_id = 4;</code>
             */
            public String getToId() {
                Object ref = toId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        toId_ = s;
                    }
                    return s;
                }
            }

            /**
             * <code>optional string to_id = 4;</code>
             */
            public ByteString
            getToIdBytes() {
                Object ref = toId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    toId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int FROM_ID_FIELD_NUMBER = 5;
            private volatile Object fromId_;

            /**
             * <code>optional string from_id = 5;</code>
             */
            public boolean hasFromId() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * <code>optional string from_id = 5;</code>
             */
            public String getFromId() {
                Object ref = fromId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        fromId_ = s;
                    }
                    return s;
                }
            }

            /**
             * <code>optional string from_id = 5;</code>
             */
            public ByteString
            getFromIdBytes() {
                Object ref = fromId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    fromId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int GROUP_ID_FIELD_NUMBER = 6;
            private volatile Object groupId_;

            /**
             * <code>optional string group_id = 6;</code>
             */
            public boolean hasGroupId() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * <code>optional string group_id = 6;</code>
             */
            public String getGroupId() {
                Object ref = groupId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        groupId_ = s;
                    }
                    return s;
                }
            }

            /**
             * <code>optional string group_id = 6;</code>
             */
            public ByteString
            getGroupIdBytes() {
                Object ref = groupId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    groupId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int TEXT_OBJECT_FIELD_NUMBER = 7;
            private GhImMessageObjects.ImTextObject textObject_;

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            public boolean hasTextObject() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            public GhImMessageObjects.ImTextObject getTextObject() {
                return textObject_ == null ? GhImMessageObjects.ImTextObject.getDefaultInstance() : textObject_;
            }

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            public GhImMessageObjects.ImTextObjectOrBuilder getTextObjectOrBuilder() {
                return textObject_ == null ? GhImMessageObjects.ImTextObject.getDefaultInstance() : textObject_;
            }

            public static final int MEDIA_OBJECT_FIELD_NUMBER = 8;
            private GhImMessageObjects.ImMediaObject mediaObject_;

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            public boolean hasMediaObject() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            public GhImMessageObjects.ImMediaObject getMediaObject() {
                return mediaObject_ == null ? GhImMessageObjects.ImMediaObject.getDefaultInstance() : mediaObject_;
            }

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            public GhImMessageObjects.ImMediaObjectOrBuilder getMediaObjectOrBuilder() {
                return mediaObject_ == null ? GhImMessageObjects.ImMediaObject.getDefaultInstance() : mediaObject_;
            }

            public static final int APPLICATION_OBJECT_FIELD_NUMBER = 9;
            private GhImMessageObjects.ImApplicationObject applicationObject_;

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            public boolean hasApplicationObject() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            public GhImMessageObjects.ImApplicationObject getApplicationObject() {
                return applicationObject_ == null ? GhImMessageObjects.ImApplicationObject.getDefaultInstance() : applicationObject_;
            }

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            public GhImMessageObjects.ImApplicationObjectOrBuilder getApplicationObjectOrBuilder() {
                return applicationObject_ == null ? GhImMessageObjects.ImApplicationObject.getDefaultInstance() : applicationObject_;
            }

            public static final int EXTRA_FIELD_NUMBER = 10;
            private volatile Object extra_;

            /**
             * <code>optional string extra = 10;</code>
             */
            public boolean hasExtra() {
                return ((bitField0_ & 0x00000200) == 0x00000200);
            }

            /**
             * <code>optional string extra = 10;</code>
             */
            public String getExtra() {
                Object ref = extra_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        extra_ = s;
                    }
                    return s;
                }
            }

            /**
             * <code>optional string extra = 10;</code>
             */
            public ByteString
            getExtraBytes() {
                Object ref = extra_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    extra_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return true;
                if (isInitialized == 0) return false;

                memoizedIsInitialized = 1;
                return true;
            }

            public void writeTo(CodedOutputStream output)
                    throws IOException {
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.writeEnum(1, type_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    GeneratedMessage.writeString(output, 2, messageId_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    GeneratedMessage.writeString(output, 3, customId_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    GeneratedMessage.writeString(output, 4, toId_);
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    GeneratedMessage.writeString(output, 5, fromId_);
                }
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    GeneratedMessage.writeString(output, 6, groupId_);
                }
                if (((bitField0_ & 0x00000040) == 0x00000040)) {
                    output.writeMessage(7, getTextObject());
                }
                if (((bitField0_ & 0x00000080) == 0x00000080)) {
                    output.writeMessage(8, getMediaObject());
                }
                if (((bitField0_ & 0x00000100) == 0x00000100)) {
                    output.writeMessage(9, getApplicationObject());
                }
                if (((bitField0_ & 0x00000200) == 0x00000200)) {
                    GeneratedMessage.writeString(output, 10, extra_);
                }
                unknownFields.writeTo(output);
            }

            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += CodedOutputStream
                            .computeEnumSize(1, type_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += GeneratedMessage.computeStringSize(2, messageId_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += GeneratedMessage.computeStringSize(3, customId_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    size += GeneratedMessage.computeStringSize(4, toId_);
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    size += GeneratedMessage.computeStringSize(5, fromId_);
                }
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    size += GeneratedMessage.computeStringSize(6, groupId_);
                }
                if (((bitField0_ & 0x00000040) == 0x00000040)) {
                    size += CodedOutputStream
                            .computeMessageSize(7, getTextObject());
                }
                if (((bitField0_ & 0x00000080) == 0x00000080)) {
                    size += CodedOutputStream
                            .computeMessageSize(8, getMediaObject());
                }
                if (((bitField0_ & 0x00000100) == 0x00000100)) {
                    size += CodedOutputStream
                            .computeMessageSize(9, getApplicationObject());
                }
                if (((bitField0_ & 0x00000200) == 0x00000200)) {
                    size += GeneratedMessage.computeStringSize(10, extra_);
                }
                size += unknownFields.getSerializedSize();
                memoizedSize = size;
                return size;
            }

            public static GhWsResponseMessage.ImMessage parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static GhWsResponseMessage.ImMessage parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static GhWsResponseMessage.ImMessage parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static GhWsResponseMessage.ImMessage parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static GhWsResponseMessage.ImMessage parseFrom(InputStream input)
                    throws IOException {
                return PARSER.parseFrom(input);
            }

            public static GhWsResponseMessage.ImMessage parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public static GhWsResponseMessage.ImMessage parseDelimitedFrom(InputStream input)
                    throws IOException {
                return PARSER.parseDelimitedFrom(input);
            }

            public static GhWsResponseMessage.ImMessage parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseDelimitedFrom(input, extensionRegistry);
            }

            public static GhWsResponseMessage.ImMessage parseFrom(
                    CodedInputStream input)
                    throws IOException {
                return PARSER.parseFrom(input);
            }

            public static GhWsResponseMessage.ImMessage parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(GhWsResponseMessage.ImMessage prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE
                        ? new Builder() : new Builder().mergeFrom(this);
            }

            protected Builder newBuilderForType(
                    GeneratedMessage.BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            public static GhWsResponseMessage.ImMessage getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<ImMessage> parser() {
                return PARSER;
            }

            public Parser<ImMessage> getParserForType() {
                return PARSER;
            }

            public GhWsResponseMessage.ImMessage getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

        }

        private int bitField0_;

        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;

        /**
         * <code>optional .MessageType type = 1;</code>
         */
        public boolean hasType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>optional .MessageType type = 1;</code>
         */
        public GhImMessageObjects.MessageType getType() {
            GhImMessageObjects.MessageType result = GhImMessageObjects.MessageType.valueOf(type_);
            return result == null ? GhImMessageObjects.MessageType.APP : result;
        }

        public static final int TIME_FIELD_NUMBER = 2;
        private long time_;

        /**
         * <code>optional int64 time = 2;</code>
         */
        public boolean hasTime() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>optional int64 time = 2;</code>
         */
        public long getTime() {
            return time_;
        }

        public static final int APPLICATION_MESSAGE_FIELD_NUMBER = 3;
        private GhImMessageObjects.ApplicationObject applicationMessage_;

        /**
         * <code>optional .ApplicationObject application_message = 3;</code>
         */
        public boolean hasApplicationMessage() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>optional .ApplicationObject application_message = 3;</code>
         */
        public GhImMessageObjects.ApplicationObject getApplicationMessage() {
            return applicationMessage_ == null ? GhImMessageObjects.ApplicationObject.getDefaultInstance() : applicationMessage_;
        }

        /**
         * <code>optional .ApplicationObject application_message = 3;</code>
         */
        public GhImMessageObjects.ApplicationObjectOrBuilder getApplicationMessageOrBuilder() {
            return applicationMessage_ == null ? GhImMessageObjects.ApplicationObject.getDefaultInstance() : applicationMessage_;
        }

        public static final int IM_MESSAGE_FIELD_NUMBER = 4;
        private GhWsResponseMessage.ImMessage imMessage_;

        /**
         * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
         */
        public boolean hasImMessage() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
         */
        public GhWsResponseMessage.ImMessage getImMessage() {
            return imMessage_ == null ? GhWsResponseMessage.ImMessage.getDefaultInstance() : imMessage_;
        }

        /**
         * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
         */
        public ImMessageOrBuilder getImMessageOrBuilder() {
            return imMessage_ == null ? GhWsResponseMessage.ImMessage.getDefaultInstance() : imMessage_;
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt64(2, time_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeMessage(3, getApplicationMessage());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeMessage(4, getImMessage());
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeEnumSize(1, type_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt64Size(2, time_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeMessageSize(3, getApplicationMessage());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeMessageSize(4, getImMessage());
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public static GhWsResponseMessage parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GhWsResponseMessage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GhWsResponseMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GhWsResponseMessage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GhWsResponseMessage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GhWsResponseMessage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static GhWsResponseMessage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static GhWsResponseMessage parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static GhWsResponseMessage parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GhWsResponseMessage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GhWsResponseMessage prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static GhWsResponseMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<GhWsResponseMessage> parser() {
            return PARSER;
        }

        public Parser<GhWsResponseMessage> getParserForType() {
            return PARSER;
        }

        public GhWsResponseMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Protobuf type {@code GhWsResponseMessage}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<
                        Builder> implements
                // @@protoc_insertion_point(builder_implements:GhWsResponseMessage)
                GhWsResponseMessageOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                GhWsResponseMessage.class, GhWsResponseMessage.Builder.class);
            }

            // Construct using GhWsResponseMessage.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                    getApplicationMessageFieldBuilder();
                    getImMessageFieldBuilder();
                }
            }

            public Builder clear() {
                super.clear();
                type_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                time_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000002);
                if (applicationMessageBuilder_ == null) {
                    applicationMessage_ = null;
                } else {
                    applicationMessageBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                if (imMessageBuilder_ == null) {
                    imMessage_ = null;
                } else {
                    imMessageBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return GhWsResponseMessageOuterClass.internal_static_GhWsResponseMessage_descriptor;
            }

            public GhWsResponseMessage getDefaultInstanceForType() {
                return GhWsResponseMessage.getDefaultInstance();
            }

            public GhWsResponseMessage build() {
                GhWsResponseMessage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public GhWsResponseMessage buildPartial() {
                GhWsResponseMessage result = new GhWsResponseMessage(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type_ = type_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.time_ = time_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                if (applicationMessageBuilder_ == null) {
                    result.applicationMessage_ = applicationMessage_;
                } else {
                    result.applicationMessage_ = applicationMessageBuilder_.build();
                }
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                if (imMessageBuilder_ == null) {
                    result.imMessage_ = imMessage_;
                } else {
                    result.imMessage_ = imMessageBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof GhWsResponseMessage) {
                    return mergeFrom((GhWsResponseMessage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(GhWsResponseMessage other) {
                if (other == GhWsResponseMessage.getDefaultInstance()) return this;
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasTime()) {
                    setTime(other.getTime());
                }
                if (other.hasApplicationMessage()) {
                    mergeApplicationMessage(other.getApplicationMessage());
                }
                if (other.hasImMessage()) {
                    mergeImMessage(other.getImMessage());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                GhWsResponseMessage parsedMessage = null;
                try {
                    parsedMessage = GhWsResponseMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GhWsResponseMessage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private int type_ = 0;

            /**
             * <code>optional .MessageType type = 1;</code>
             */
            public boolean hasType() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>optional .MessageType type = 1;</code>
             */
            public GhImMessageObjects.MessageType getType() {
                GhImMessageObjects.MessageType result = GhImMessageObjects.MessageType.valueOf(type_);
                return result == null ? GhImMessageObjects.MessageType.APP : result;
            }

            /**
             * <code>optional .MessageType type = 1;</code>
             */
            public Builder setType(GhImMessageObjects.MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                type_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <code>optional .MessageType type = 1;</code>
             */
            public Builder clearType() {
                bitField0_ = (bitField0_ & ~0x00000001);
                type_ = 0;
                onChanged();
                return this;
            }

            private long time_;

            /**
             * <code>optional int64 time = 2;</code>
             */
            public boolean hasTime() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>optional int64 time = 2;</code>
             */
            public long getTime() {
                return time_;
            }

            /**
             * <code>optional int64 time = 2;</code>
             */
            public Builder setTime(long value) {
                bitField0_ |= 0x00000002;
                time_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional int64 time = 2;</code>
             */
            public Builder clearTime() {
                bitField0_ = (bitField0_ & ~0x00000002);
                time_ = 0L;
                onChanged();
                return this;
            }

            private GhImMessageObjects.ApplicationObject applicationMessage_ = null;
            private SingleFieldBuilder<
                    GhImMessageObjects.ApplicationObject, GhImMessageObjects.ApplicationObject.Builder, GhImMessageObjects.ApplicationObjectOrBuilder> applicationMessageBuilder_;

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public boolean hasApplicationMessage() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public GhImMessageObjects.ApplicationObject getApplicationMessage() {
                if (applicationMessageBuilder_ == null) {
                    return applicationMessage_ == null ? GhImMessageObjects.ApplicationObject.getDefaultInstance() : applicationMessage_;
                } else {
                    return applicationMessageBuilder_.getMessage();
                }
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public Builder setApplicationMessage(GhImMessageObjects.ApplicationObject value) {
                if (applicationMessageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    applicationMessage_ = value;
                    onChanged();
                } else {
                    applicationMessageBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000004;
                return this;
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public Builder setApplicationMessage(
                    GhImMessageObjects.ApplicationObject.Builder builderForValue) {
                if (applicationMessageBuilder_ == null) {
                    applicationMessage_ = builderForValue.build();
                    onChanged();
                } else {
                    applicationMessageBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000004;
                return this;
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public Builder mergeApplicationMessage(GhImMessageObjects.ApplicationObject value) {
                if (applicationMessageBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004) &&
                            applicationMessage_ != null &&
                            applicationMessage_ != GhImMessageObjects.ApplicationObject.getDefaultInstance()) {
                        applicationMessage_ =
                                GhImMessageObjects.ApplicationObject.newBuilder(applicationMessage_).mergeFrom(value).buildPartial();
                    } else {
                        applicationMessage_ = value;
                    }
                    onChanged();
                } else {
                    applicationMessageBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000004;
                return this;
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public Builder clearApplicationMessage() {
                if (applicationMessageBuilder_ == null) {
                    applicationMessage_ = null;
                    onChanged();
                } else {
                    applicationMessageBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public GhImMessageObjects.ApplicationObject.Builder getApplicationMessageBuilder() {
                bitField0_ |= 0x00000004;
                onChanged();
                return (GhImMessageObjects.ApplicationObject.Builder) getApplicationMessageFieldBuilder().getBuilder();
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            public GhImMessageObjects.ApplicationObjectOrBuilder getApplicationMessageOrBuilder() {
                if (applicationMessageBuilder_ != null) {
                    return applicationMessageBuilder_.getMessageOrBuilder();
                } else {
                    return applicationMessage_ == null ?
                            GhImMessageObjects.ApplicationObject.getDefaultInstance() : applicationMessage_;
                }
            }

            /**
             * <code>optional .ApplicationObject application_message = 3;</code>
             */
            private SingleFieldBuilder<
                    GhImMessageObjects.ApplicationObject, GhImMessageObjects.ApplicationObject.Builder, GhImMessageObjects.ApplicationObjectOrBuilder>
            getApplicationMessageFieldBuilder() {
                if (applicationMessageBuilder_ == null) {
                    applicationMessageBuilder_ = new SingleFieldBuilder<
                            GhImMessageObjects.ApplicationObject, GhImMessageObjects.ApplicationObject.Builder, GhImMessageObjects.ApplicationObjectOrBuilder>(
                            getApplicationMessage(),
                            getParentForChildren(),
                            isClean());
                    applicationMessage_ = null;
                }
                return applicationMessageBuilder_;
            }

            private GhWsResponseMessage.ImMessage imMessage_ = null;
            private SingleFieldBuilder<
                    GhWsResponseMessage.ImMessage, GhWsResponseMessage.ImMessage.Builder, GhWsResponseMessage.ImMessageOrBuilder> imMessageBuilder_;

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public boolean hasImMessage() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public GhWsResponseMessage.ImMessage getImMessage() {
                if (imMessageBuilder_ == null) {
                    return imMessage_ == null ? GhWsResponseMessage.ImMessage.getDefaultInstance() : imMessage_;
                } else {
                    return imMessageBuilder_.getMessage();
                }
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public Builder setImMessage(GhWsResponseMessage.ImMessage value) {
                if (imMessageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    imMessage_ = value;
                    onChanged();
                } else {
                    imMessageBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000008;
                return this;
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public Builder setImMessage(
                    GhWsResponseMessage.ImMessage.Builder builderForValue) {
                if (imMessageBuilder_ == null) {
                    imMessage_ = builderForValue.build();
                    onChanged();
                } else {
                    imMessageBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000008;
                return this;
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public Builder mergeImMessage(GhWsResponseMessage.ImMessage value) {
                if (imMessageBuilder_ == null) {
                    if (((bitField0_ & 0x00000008) == 0x00000008) &&
                            imMessage_ != null &&
                            imMessage_ != GhWsResponseMessage.ImMessage.getDefaultInstance()) {
                        imMessage_ =
                                GhWsResponseMessage.ImMessage.newBuilder(imMessage_).mergeFrom(value).buildPartial();
                    } else {
                        imMessage_ = value;
                    }
                    onChanged();
                } else {
                    imMessageBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000008;
                return this;
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public Builder clearImMessage() {
                if (imMessageBuilder_ == null) {
                    imMessage_ = null;
                    onChanged();
                } else {
                    imMessageBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public GhWsResponseMessage.ImMessage.Builder getImMessageBuilder() {
                bitField0_ |= 0x00000008;
                onChanged();
                return (GhWsResponseMessage.ImMessage.Builder) getImMessageFieldBuilder().getBuilder();
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            public GhWsResponseMessage.ImMessageOrBuilder getImMessageOrBuilder() {
                if (imMessageBuilder_ != null) {
                    return imMessageBuilder_.getMessageOrBuilder();
                } else {
                    return imMessage_ == null ?
                            GhWsResponseMessage.ImMessage.getDefaultInstance() : imMessage_;
                }
            }

            /**
             * <code>optional .GhWsResponseMessage.ImMessage im_message = 4;</code>
             */
            private SingleFieldBuilder<
                    GhWsResponseMessage.ImMessage, GhWsResponseMessage.ImMessage.Builder, GhWsResponseMessage.ImMessageOrBuilder>
            getImMessageFieldBuilder() {
                if (imMessageBuilder_ == null) {
                    imMessageBuilder_ = new SingleFieldBuilder<
                            GhWsResponseMessage.ImMessage, GhWsResponseMessage.ImMessage.Builder, GhWsResponseMessage.ImMessageOrBuilder>(
                            getImMessage(),
                            getParentForChildren(),
                            isClean());
                    imMessage_ = null;
                }
                return imMessageBuilder_;
            }
        }

        @Deprecated
        public static final Parser<GhWsResponseMessage> PARSER =
                new com.google.protobuf.AbstractParser<GhWsResponseMessage>() {
                    public GhWsResponseMessage parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        try {
                            return new GhWsResponseMessage(input, extensionRegistry);
                        } catch (RuntimeException e) {
                            if (e.getCause() instanceof
                                    InvalidProtocolBufferException) {
                                throw (InvalidProtocolBufferException) e.getCause();
                            }
                            throw e;
                        }
                    }
                };
        private static final long serialVersionUID = 0L;
        private static final GhWsResponseMessage DEFAULT_INSTANCE = new GhWsResponseMessage();
        private byte memoizedIsInitialized = -1;
    }

    private static Descriptors.FileDescriptor descriptor;
    private static Descriptors.Descriptor internal_static_GhWsResponseMessage_descriptor;

    private static GeneratedMessage.FieldAccessorTable internal_static_GhWsResponseMessage_fieldAccessorTable;

    private static Descriptors.Descriptor internal_static_GhWsResponseMessage_ImMessage_descriptor;

    private static GeneratedMessage.FieldAccessorTable internal_static_GhWsResponseMessage_ImMessage_fieldAccessorTable;

    static {
        String[] descriptorData = {
                "\n\u001cgh_ws_response_message.proto\u001a\u001bgh_im_message_objects.proto\"\u00b4\u0003\n\u0013GhWsResponseMessage\u0012\u001a\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType\u0012\f\n\u0004time\u0018\u0002 \u0001(\u0003\u0012/\n\u0013application_message\u0018\u0003 \u0001(\u000b2\u0012.ApplicationObject\u00122\n\nim_message\u0018\u0004 \u0001(\u000b2\u001e.GhWsResponseMessage.ImMessage\u001a\u008d\u0002\n\tImMessage\u0012\u001c\n\u0004type\u0018\u0001 \u0001(\u000e2\u000e.ImMessageType\u0012\u0012\n\nmessage_id\u0018\u0002 \u0001(\t\u0012\u0011\n\tcustom_id\u0018\u0003 \u0001(\t\u0012\r\n\u0005to_id\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007from_id\u0018\u0005 \u0001(\t\u0012\u0010\n\bgroup_id\u0018\u0006 \u0001(\t\u0012\"\n\u000btext_object\u0018\u0007 \u0001(\u000b2\r.ImTextObject\u0012$\n\fm",
                "edia_object\u0018\b \u0001(\u000b2\u000e.ImMediaObject\u00120\n\u0012application_object\u0018\t \u0001(\u000b2\u0014.ImApplicationObject\u0012\r\n\u0005extra\u0018\n \u0001(\tB\nZ\bmessages"
        };
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                GhImMessageObjects.getDescriptor(),
                        }, assigner);
        internal_static_GhWsResponseMessage_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_GhWsResponseMessage_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_GhWsResponseMessage_descriptor,
                new String[]{"Type", "Time", "ApplicationMessage", "ImMessage",});
        internal_static_GhWsResponseMessage_ImMessage_descriptor =
                (Descriptors.Descriptor) internal_static_GhWsResponseMessage_descriptor.getNestedTypes().get(0);
        internal_static_GhWsResponseMessage_ImMessage_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_GhWsResponseMessage_ImMessage_descriptor,
                new String[]{"Type", "MessageId", "CustomId", "ToId", "FromId", "GroupId", "TextObject", "MediaObject", "ApplicationObject", "Extra",});
        GhImMessageObjects.getDescriptor();
    }

    private GhWsResponseMessageOuterClass() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}

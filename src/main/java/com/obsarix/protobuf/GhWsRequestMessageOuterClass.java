package com.obsarix.protobuf;

import com.obsarix.protobuf.GhImMessageObjects.ApplicationObject;
import com.obsarix.protobuf.GhImMessageObjects.ApplicationObjectOrBuilder;
import com.obsarix.protobuf.GhImMessageObjects.ImApplicationObject;
import com.obsarix.protobuf.GhImMessageObjects.ImApplicationObjectOrBuilder;
import com.obsarix.protobuf.GhImMessageObjects.ImMediaObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMediaObjectOrBuilder;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhImMessageObjects.ImTextObject;
import com.obsarix.protobuf.GhImMessageObjects.ImTextObjectOrBuilder;
import com.obsarix.protobuf.GhImMessageObjects.MessageType;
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

public final class GhWsRequestMessageOuterClass {
    private GhWsRequestMessageOuterClass() {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }

    public interface GhWsRequestMessageOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>optional .MessageType type = 1;</code>
         */
        boolean hasType();

        /**
         * <code>optional .MessageType type = 1;</code>
         */
        MessageType getType();

        /**
         * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
         */
        GhWsRequestMessage.ImRequestMessage getImMessage();

        /**
         * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
         */
        GhWsRequestMessage.ImRequestMessageOrBuilder getImMessageOrBuilder();

        /**
         * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
         */
        GhWsRequestMessage.ApplicationRequestMessage getApplicationMessage();

        /**
         * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
         */
        GhWsRequestMessage.ApplicationRequestMessageOrBuilder getApplicationMessageOrBuilder();

        /**
         * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
         */
        boolean hasImMessage();

        /**
         * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
         */
        boolean hasApplicationMessage();
    }

    /**
     * Protobuf type {@code GhWsRequestMessage}
     */
    public static final class GhWsRequestMessage extends
            GeneratedMessage implements
            GhWsRequestMessageOrBuilder {

        public interface ImRequestMessageOrBuilder extends
                MessageOrBuilder {

            boolean hasType();

            ImMessageType getType();

            boolean hasMessageId();

            String getMessageId();

            ByteString getMessageIdBytes();

            boolean hasCustomId();

            String getCustomId();

            ByteString getCustomIdBytes();

            boolean hasToId();

            String getToId();

            ByteString getToIdBytes();

            boolean hasFromId();

            String getFromId();

            ByteString getFromIdBytes();

            boolean hasGroupId();

            String getGroupId();

            ByteString getGroupIdBytes();

            boolean hasTextObject();

            ImTextObject getTextObject();

            ImTextObjectOrBuilder getTextObjectOrBuilder();

            boolean hasMediaObject();

            ImMediaObject getMediaObject();

            ImMediaObjectOrBuilder getMediaObjectOrBuilder();

            boolean hasApplicationObject();

            ImApplicationObject getApplicationObject();

            ImApplicationObjectOrBuilder getApplicationObjectOrBuilder();

            boolean hasReadNum();

            int getReadNum();

            boolean hasExtra();

            String getExtra();

            ByteString getExtraBytes();
        }

        /**
         * Protobuf type {@code GhWsRequestMessage.ImRequestMessage}
         */
        public static final class ImRequestMessage extends
                GeneratedMessage implements
                ImRequestMessageOrBuilder {

            /**
             * Protobuf type {@code GhWsRequestMessage.ImRequestMessage}
             */
            public static final class Builder extends
                    GeneratedMessage.Builder<Builder>
                    implements
                    ImRequestMessageOrBuilder {

                public static final Descriptors.Descriptor
                getDescriptor() {
                    return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ImRequestMessage_descriptor;
                }

                @Override
                protected FieldAccessorTable internalGetFieldAccessorTable() {
                    return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ImRequestMessage_fieldAccessorTable
                            .ensureFieldAccessorsInitialized(
                                    ImRequestMessage.class, Builder.class);
                }

                // Construct using com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage.ImRequestMessage.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        GeneratedMessage.BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (GeneratedMessage.alwaysUseFieldBuilders) {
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
                    readNum_ = 0;
                    bitField0_ = (bitField0_ & ~0x00000200);
                    extra_ = "";
                    bitField0_ = (bitField0_ & ~0x00000400);
                    return this;
                }

                public Descriptors.Descriptor
                getDescriptorForType() {
                    return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ImRequestMessage_descriptor;
                }

                public ImRequestMessage getDefaultInstanceForType() {
                    return ImRequestMessage.getDefaultInstance();
                }

                public ImRequestMessage build() {
                    ImRequestMessage result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                public ImRequestMessage buildPartial() {
                    ImRequestMessage result = new ImRequestMessage(this);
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
                    result.readNum_ = readNum_;
                    if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                        to_bitField0_ |= 0x00000400;
                    }
                    result.extra_ = extra_;
                    result.bitField0_ = to_bitField0_;
                    onBuilt();
                    return result;
                }

                public Builder mergeFrom(Message other) {
                    if (other instanceof ImRequestMessage) {
                        return mergeFrom((ImRequestMessage) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                public Builder mergeFrom(ImRequestMessage other) {
                    if (other == ImRequestMessage.getDefaultInstance())
                        return this;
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
                    if (other.hasReadNum()) {
                        setReadNum(other.getReadNum());
                    }
                    if (other.hasExtra()) {
                        bitField0_ |= 0x00000400;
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
                    ImRequestMessage parsedMessage = null;
                    try {
                        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (ImRequestMessage) e.getUnfinishedMessage();
                        throw e;
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                private int bitField0_;

                /**
                 * <code>optional .ImMessageType type = 1;</code>
                 */
                public boolean hasType() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                /**
                 * <code>optional .ImMessageType type = 1;</code>
                 */
                public ImMessageType getType() {
                    ImMessageType result = ImMessageType.valueOf(type_);
                    return result == null ? ImMessageType.CONFIRM : result;
                }

                /**
                 * <code>optional .ImMessageType type = 1;</code>
                 */
                public Builder setType(ImMessageType value) {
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

                private int type_ = 0;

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
                        ByteString bs =
                                (ByteString) ref;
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
                        ByteString b =
                                ByteString.copyFromUtf8(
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
                    messageId_ = getDefaultInstance().getMessageId();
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

                private Object messageId_ = "";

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
                        ByteString bs =
                                (ByteString) ref;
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
                        ByteString b =
                                ByteString.copyFromUtf8(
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
                    customId_ = getDefaultInstance().getCustomId();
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

                private Object customId_ = "";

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
                        ByteString bs =
                                (ByteString) ref;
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
                        ByteString b =
                                ByteString.copyFromUtf8(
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
                    toId_ = getDefaultInstance().getToId();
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

                private Object toId_ = "";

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
                        ByteString bs =
                                (ByteString) ref;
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
                        ByteString b =
                                ByteString.copyFromUtf8(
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
                    fromId_ = getDefaultInstance().getFromId();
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

                private Object fromId_ = "";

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
                        ByteString bs =
                                (ByteString) ref;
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
                        ByteString b =
                                ByteString.copyFromUtf8(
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
                    groupId_ = getDefaultInstance().getGroupId();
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

                private Object groupId_ = "";

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public boolean hasTextObject() {
                    return ((bitField0_ & 0x00000040) == 0x00000040);
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public ImTextObject getTextObject() {
                    if (textObjectBuilder_ == null) {
                        return textObject_ == null ? ImTextObject.getDefaultInstance() : textObject_;
                    } else {
                        return textObjectBuilder_.getMessage();
                    }
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public Builder setTextObject(ImTextObject value) {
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
                        ImTextObject.Builder builderForValue) {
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
                public Builder mergeTextObject(ImTextObject value) {
                    if (textObjectBuilder_ == null) {
                        if (((bitField0_ & 0x00000040) == 0x00000040) &&
                                textObject_ != null &&
                                textObject_ != ImTextObject.getDefaultInstance()) {
                            textObject_ =
                                    ImTextObject.newBuilder(textObject_).mergeFrom(value).buildPartial();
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
                public ImTextObject.Builder getTextObjectBuilder() {
                    bitField0_ |= 0x00000040;
                    onChanged();
                    return getTextObjectFieldBuilder().getBuilder();
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                public ImTextObjectOrBuilder getTextObjectOrBuilder() {
                    if (textObjectBuilder_ != null) {
                        return textObjectBuilder_.getMessageOrBuilder();
                    } else {
                        return textObject_ == null ?
                                ImTextObject.getDefaultInstance() : textObject_;
                    }
                }

                /**
                 * <code>optional .ImTextObject text_object = 7;</code>
                 */
                private SingleFieldBuilder<
                        ImTextObject, ImTextObject.Builder, ImTextObjectOrBuilder>
                getTextObjectFieldBuilder() {
                    if (textObjectBuilder_ == null) {
                        textObjectBuilder_ = new SingleFieldBuilder<
                                ImTextObject, ImTextObject.Builder, ImTextObjectOrBuilder>(
                                getTextObject(),
                                getParentForChildren(),
                                isClean());
                        textObject_ = null;
                    }
                    return textObjectBuilder_;
                }

                private ImTextObject textObject_ = null;
                private SingleFieldBuilder<
                        ImTextObject, ImTextObject.Builder, ImTextObjectOrBuilder> textObjectBuilder_;

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public boolean hasMediaObject() {
                    return ((bitField0_ & 0x00000080) == 0x00000080);
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public ImMediaObject getMediaObject() {
                    if (mediaObjectBuilder_ == null) {
                        return mediaObject_ == null ? ImMediaObject.getDefaultInstance() : mediaObject_;
                    } else {
                        return mediaObjectBuilder_.getMessage();
                    }
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public Builder setMediaObject(ImMediaObject value) {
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
                        ImMediaObject.Builder builderForValue) {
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
                public Builder mergeMediaObject(ImMediaObject value) {
                    if (mediaObjectBuilder_ == null) {
                        if (((bitField0_ & 0x00000080) == 0x00000080) &&
                                mediaObject_ != null &&
                                mediaObject_ != ImMediaObject.getDefaultInstance()) {
                            mediaObject_ =
                                    ImMediaObject.newBuilder(mediaObject_).mergeFrom(value).buildPartial();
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
                public ImMediaObject.Builder getMediaObjectBuilder() {
                    bitField0_ |= 0x00000080;
                    onChanged();
                    return getMediaObjectFieldBuilder().getBuilder();
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                public ImMediaObjectOrBuilder getMediaObjectOrBuilder() {
                    if (mediaObjectBuilder_ != null) {
                        return mediaObjectBuilder_.getMessageOrBuilder();
                    } else {
                        return mediaObject_ == null ?
                                ImMediaObject.getDefaultInstance() : mediaObject_;
                    }
                }

                /**
                 * <code>optional .ImMediaObject media_object = 8;</code>
                 */
                private SingleFieldBuilder<
                        ImMediaObject, ImMediaObject.Builder, ImMediaObjectOrBuilder>
                getMediaObjectFieldBuilder() {
                    if (mediaObjectBuilder_ == null) {
                        mediaObjectBuilder_ = new SingleFieldBuilder<
                                ImMediaObject, ImMediaObject.Builder, ImMediaObjectOrBuilder>(
                                getMediaObject(),
                                getParentForChildren(),
                                isClean());
                        mediaObject_ = null;
                    }
                    return mediaObjectBuilder_;
                }

                private ImMediaObject mediaObject_ = null;
                private SingleFieldBuilder<
                        ImMediaObject, ImMediaObject.Builder, ImMediaObjectOrBuilder> mediaObjectBuilder_;

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public boolean hasApplicationObject() {
                    return ((bitField0_ & 0x00000100) == 0x00000100);
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public ImApplicationObject getApplicationObject() {
                    if (applicationObjectBuilder_ == null) {
                        return applicationObject_ == null ? ImApplicationObject.getDefaultInstance() : applicationObject_;
                    } else {
                        return applicationObjectBuilder_.getMessage();
                    }
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public Builder setApplicationObject(ImApplicationObject value) {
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
                        ImApplicationObject.Builder builderForValue) {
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
                public Builder mergeApplicationObject(ImApplicationObject value) {
                    if (applicationObjectBuilder_ == null) {
                        if (((bitField0_ & 0x00000100) == 0x00000100) &&
                                applicationObject_ != null &&
                                applicationObject_ != ImApplicationObject.getDefaultInstance()) {
                            applicationObject_ =
                                    ImApplicationObject.newBuilder(applicationObject_).mergeFrom(value).buildPartial();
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
                public ImApplicationObject.Builder getApplicationObjectBuilder() {
                    bitField0_ |= 0x00000100;
                    onChanged();
                    return getApplicationObjectFieldBuilder().getBuilder();
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                public ImApplicationObjectOrBuilder getApplicationObjectOrBuilder() {
                    if (applicationObjectBuilder_ != null) {
                        return applicationObjectBuilder_.getMessageOrBuilder();
                    } else {
                        return applicationObject_ == null ?
                                ImApplicationObject.getDefaultInstance() : applicationObject_;
                    }
                }

                /**
                 * <code>optional .ImApplicationObject application_object = 9;</code>
                 */
                private SingleFieldBuilder<
                        ImApplicationObject, ImApplicationObject.Builder, ImApplicationObjectOrBuilder>
                getApplicationObjectFieldBuilder() {
                    if (applicationObjectBuilder_ == null) {
                        applicationObjectBuilder_ = new SingleFieldBuilder<
                                ImApplicationObject, ImApplicationObject.Builder, ImApplicationObjectOrBuilder>(
                                getApplicationObject(),
                                getParentForChildren(),
                                isClean());
                        applicationObject_ = null;
                    }
                    return applicationObjectBuilder_;
                }

                private ImApplicationObject applicationObject_ = null;
                private SingleFieldBuilder<
                        ImApplicationObject, ImApplicationObject.Builder, ImApplicationObjectOrBuilder> applicationObjectBuilder_;

                /**
                 * <code>optional int32 read_num = 10;</code>
                 */
                public boolean hasReadNum() {
                    return ((bitField0_ & 0x00000200) == 0x00000200);
                }

                /**
                 * <code>optional int32 read_num = 10;</code>
                 */
                public int getReadNum() {
                    return readNum_;
                }

                /**
                 * <code>optional int32 read_num = 10;</code>
                 */
                public Builder setReadNum(int value) {
                    bitField0_ |= 0x00000200;
                    readNum_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional int32 read_num = 10;</code>
                 */
                public Builder clearReadNum() {
                    bitField0_ = (bitField0_ & ~0x00000200);
                    readNum_ = 0;
                    onChanged();
                    return this;
                }

                private int readNum_;

                /**
                 * <code>optional string extra = 11;</code>
                 */
                public boolean hasExtra() {
                    return ((bitField0_ & 0x00000400) == 0x00000400);
                }

                /**
                 * <code>optional string extra = 11;</code>
                 */
                public String getExtra() {
                    Object ref = extra_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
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
                 * <code>optional string extra = 11;</code>
                 */
                public ByteString
                getExtraBytes() {
                    Object ref = extra_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        extra_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string extra = 11;</code>
                 */
                public Builder setExtra(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000400;
                    extra_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string extra = 11;</code>
                 */
                public Builder clearExtra() {
                    bitField0_ = (bitField0_ & ~0x00000400);
                    extra_ = getDefaultInstance().getExtra();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string extra = 11;</code>
                 */
                public Builder setExtraBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000400;
                    extra_ = value;
                    onChanged();
                    return this;
                }

                private Object extra_ = "";
            }

            @Deprecated
            public static final Parser<ImRequestMessage>
            PARSER = new com.google.protobuf.AbstractParser<ImRequestMessage>() {
                public ImRequestMessage parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    try {
                        return new ImRequestMessage(input, extensionRegistry);
                    } catch (RuntimeException e) {
                        if (e.getCause() instanceof
                                InvalidProtocolBufferException) {
                            throw (InvalidProtocolBufferException)
                                    e.getCause();
                        }
                        throw e;
                    }
                }
            };

            public static Parser<ImRequestMessage> parser() {
                return PARSER;
            }

            public Parser<ImRequestMessage> getParserForType() {
                return PARSER;
            }

            private static final ImRequestMessage DEFAULT_INSTANCE;

            static {
                DEFAULT_INSTANCE = new ImRequestMessage();
            }

            public static ImRequestMessage getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static final long serialVersionUID = 0L;
            private ImRequestMessage(GeneratedMessage.Builder<?> builder) {
                super(builder);
            }
            private ImRequestMessage() {
                type_ = 0;
                messageId_ = "";
                customId_ = "";
                toId_ = "";
                fromId_ = "";
                groupId_ = "";
                readNum_ = 0;
                extra_ = "";
            }

            public final UnknownFieldSet
            getUnknownFields() {
                return unknownFields;
            }

            private ImRequestMessage(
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
                                ImMessageType value = ImMessageType.valueOf(rawValue);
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
                                ImTextObject.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000040) == 0x00000040)) {
                                    subBuilder = textObject_.toBuilder();
                                }
                                textObject_ = input.readMessage(ImTextObject.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(textObject_);
                                    textObject_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000040;
                                break;
                            }
                            case 66: {
                                ImMediaObject.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000080) == 0x00000080)) {
                                    subBuilder = mediaObject_.toBuilder();
                                }
                                mediaObject_ = input.readMessage(ImMediaObject.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(mediaObject_);
                                    mediaObject_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000080;
                                break;
                            }
                            case 74: {
                                ImApplicationObject.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000100) == 0x00000100)) {
                                    subBuilder = applicationObject_.toBuilder();
                                }
                                applicationObject_ = input.readMessage(ImApplicationObject.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(applicationObject_);
                                    applicationObject_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000100;
                                break;
                            }
                            case 80: {
                                bitField0_ |= 0x00000200;
                                readNum_ = input.readInt32();
                                break;
                            }
                            case 90: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000400;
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
                return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ImRequestMessage_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ImRequestMessage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ImRequestMessage.class, Builder.class);
            }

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
            public ImMessageType getType() {
                ImMessageType result = ImMessageType.valueOf(type_);
                return result == null ? ImMessageType.CONFIRM : result;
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
                            ByteString.copyFromUtf8(
                                    (String) ref);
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
                            ByteString.copyFromUtf8(
                                    (String) ref);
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
                            ByteString.copyFromUtf8(
                                    (String) ref);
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
                            ByteString.copyFromUtf8(
                                    (String) ref);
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
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    groupId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int TEXT_OBJECT_FIELD_NUMBER = 7;
            private ImTextObject textObject_;

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            public boolean hasTextObject() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            public ImTextObject getTextObject() {
                return textObject_ == null ? ImTextObject.getDefaultInstance() : textObject_;
            }

            /**
             * <code>optional .ImTextObject text_object = 7;</code>
             */
            public ImTextObjectOrBuilder getTextObjectOrBuilder() {
                return textObject_ == null ? ImTextObject.getDefaultInstance() : textObject_;
            }

            public static final int MEDIA_OBJECT_FIELD_NUMBER = 8;
            private ImMediaObject mediaObject_;

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            public boolean hasMediaObject() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            public ImMediaObject getMediaObject() {
                return mediaObject_ == null ? ImMediaObject.getDefaultInstance() : mediaObject_;
            }

            /**
             * <code>optional .ImMediaObject media_object = 8;</code>
             */
            public ImMediaObjectOrBuilder getMediaObjectOrBuilder() {
                return mediaObject_ == null ? ImMediaObject.getDefaultInstance() : mediaObject_;
            }

            public static final int APPLICATION_OBJECT_FIELD_NUMBER = 9;
            private ImApplicationObject applicationObject_;

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            public boolean hasApplicationObject() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            public ImApplicationObject getApplicationObject() {
                return applicationObject_ == null ? ImApplicationObject.getDefaultInstance() : applicationObject_;
            }

            /**
             * <code>optional .ImApplicationObject application_object = 9;</code>
             */
            public ImApplicationObjectOrBuilder getApplicationObjectOrBuilder() {
                return applicationObject_ == null ? ImApplicationObject.getDefaultInstance() : applicationObject_;
            }

            public static final int READ_NUM_FIELD_NUMBER = 10;
            private int readNum_;

            /**
             * <code>optional int32 read_num = 10;</code>
             */
            public boolean hasReadNum() {
                return ((bitField0_ & 0x00000200) == 0x00000200);
            }

            /**
             * <code>optional int32 read_num = 10;</code>
             */
            public int getReadNum() {
                return readNum_;
            }

            public static final int EXTRA_FIELD_NUMBER = 11;
            private volatile Object extra_;

            /**
             * <code>optional string extra = 11;</code>
             */
            public boolean hasExtra() {
                return ((bitField0_ & 0x00000400) == 0x00000400);
            }

            /**
             * <code>optional string extra = 11;</code>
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
             * <code>optional string extra = 11;</code>
             */
            public ByteString
            getExtraBytes() {
                Object ref = extra_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    extra_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            private byte memoizedIsInitialized = -1;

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
                    output.writeInt32(10, readNum_);
                }
                if (((bitField0_ & 0x00000400) == 0x00000400)) {
                    GeneratedMessage.writeString(output, 11, extra_);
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
                    size += CodedOutputStream
                            .computeInt32Size(10, readNum_);
                }
                if (((bitField0_ & 0x00000400) == 0x00000400)) {
                    size += GeneratedMessage.computeStringSize(11, extra_);
                }
                size += unknownFields.getSerializedSize();
                memoizedSize = size;
                return size;
            }

            public static ImRequestMessage parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static ImRequestMessage parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static ImRequestMessage parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static ImRequestMessage parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static ImRequestMessage parseFrom(InputStream input)
                    throws IOException {
                return PARSER.parseFrom(input);
            }

            public static ImRequestMessage parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public static ImRequestMessage parseDelimitedFrom(InputStream input)
                    throws IOException {
                return PARSER.parseDelimitedFrom(input);
            }

            public static ImRequestMessage parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseDelimitedFrom(input, extensionRegistry);
            }

            public static ImRequestMessage parseFrom(CodedInputStream input)
                    throws IOException {
                return PARSER.parseFrom(input);
            }

            public static ImRequestMessage parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public Builder newBuilderForType() { return newBuilder(); }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(ImRequestMessage prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE
                        ? new Builder() : new Builder().mergeFrom(this);
            }

            @Override
            protected Builder newBuilderForType(
                    GeneratedMessage.BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            public ImRequestMessage getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }


        }

        public interface ApplicationRequestMessageOrBuilder extends
                MessageOrBuilder {

            /**
             * <code>optional string message_id = 1;</code>
             */
            boolean hasMessageId();

            /**
             * <code>optional string message_id = 1;</code>
             */
            String getMessageId();

            /**
             * <code>optional string message_id = 1;</code>
             */
            ByteString
            getMessageIdBytes();

            /**
             * <code>optional string custom_id = 2;</code>
             */
            boolean hasCustomId();

            /**
             * <code>optional string custom_id = 2;</code>
             */
            String getCustomId();

            /**
             * <code>optional string custom_id = 2;</code>
             */
            ByteString
            getCustomIdBytes();

            /**
             * <code>optional string to_id = 3;</code>
             */
            boolean hasToId();

            /**
             * <code>optional string to_id = 3;</code>
             */
            String getToId();

            /**
             * <code>optional string to_id = 3;</code>
             */
            ByteString
            getToIdBytes();

            /**
             * <code>optional string from_id = 4;</code>
             */
            boolean hasFromId();

            /**
             * <code>optional string from_id = 4;</code>
             */
            String getFromId();

            /**
             * <code>optional string from_id = 4;</code>
             */
            ByteString
            getFromIdBytes();

            /**
             * <code>optional string group_id = 5;</code>
             */
            boolean hasGroupId();

            /**
             * <code>optional string group_id = 5;</code>
             */
            String getGroupId();

            /**
             * <code>optional string group_id = 5;</code>
             */
            ByteString
            getGroupIdBytes();

            /**
             * <code>optional .ApplicationObject application_object = 6;</code>
             */
            boolean hasApplicationObject();

            /**
             * <code>optional .ApplicationObject application_object = 6;</code>
             */
            ApplicationObject getApplicationObject();

            /**
             * <code>optional .ApplicationObject application_object = 6;</code>
             */
            ApplicationObjectOrBuilder getApplicationObjectOrBuilder();
        }

        /**
         * Protobuf type {@code GhWsRequestMessage.ApplicationRequestMessage}
         */
        public static final class ApplicationRequestMessage extends
                GeneratedMessage implements
                ApplicationRequestMessageOrBuilder {

            /**
             * Protobuf type {@code GhWsRequestMessage.ApplicationRequestMessage}
             */
            public static final class Builder extends
                    GeneratedMessage.Builder<Builder>
                    implements
                    ApplicationRequestMessageOrBuilder {

                public static final Descriptors.Descriptor
                getDescriptor() {
                    return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ApplicationRequestMessage_descriptor;
                }

                protected GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
                    return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ApplicationRequestMessage_fieldAccessorTable
                            .ensureFieldAccessorsInitialized(
                                    ApplicationRequestMessage.class, Builder.class);
                }

                // Construct using com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage.ApplicationRequestMessage.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        GeneratedMessage.BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (GeneratedMessage.alwaysUseFieldBuilders) {
                        getApplicationObjectFieldBuilder();
                    }
                }

                public Builder clear() {
                    super.clear();
                    messageId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000001);
                    customId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000002);
                    toId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000004);
                    fromId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000008);
                    groupId_ = "";
                    bitField0_ = (bitField0_ & ~0x00000010);
                    if (applicationObjectBuilder_ == null) {
                        applicationObject_ = null;
                    } else {
                        applicationObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000020);
                    return this;
                }

                public Descriptors.Descriptor
                getDescriptorForType() {
                    return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ApplicationRequestMessage_descriptor;
                }

                public ApplicationRequestMessage getDefaultInstanceForType() {
                    return ApplicationRequestMessage.getDefaultInstance();
                }

                public ApplicationRequestMessage build() {
                    ApplicationRequestMessage result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                public ApplicationRequestMessage buildPartial() {
                    ApplicationRequestMessage result = new ApplicationRequestMessage(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.messageId_ = messageId_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.customId_ = customId_;
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.toId_ = toId_;
                    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                        to_bitField0_ |= 0x00000008;
                    }
                    result.fromId_ = fromId_;
                    if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                        to_bitField0_ |= 0x00000010;
                    }
                    result.groupId_ = groupId_;
                    if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                        to_bitField0_ |= 0x00000020;
                    }
                    if (applicationObjectBuilder_ == null) {
                        result.applicationObject_ = applicationObject_;
                    } else {
                        result.applicationObject_ = applicationObjectBuilder_.build();
                    }
                    result.bitField0_ = to_bitField0_;
                    onBuilt();
                    return result;
                }

                public Builder mergeFrom(Message other) {
                    if (other instanceof ApplicationRequestMessage) {
                        return mergeFrom((ApplicationRequestMessage) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                public Builder mergeFrom(ApplicationRequestMessage other) {
                    if (other == ApplicationRequestMessage.getDefaultInstance())
                        return this;
                    if (other.hasMessageId()) {
                        bitField0_ |= 0x00000001;
                        messageId_ = other.messageId_;
                        onChanged();
                    }
                    if (other.hasCustomId()) {
                        bitField0_ |= 0x00000002;
                        customId_ = other.customId_;
                        onChanged();
                    }
                    if (other.hasToId()) {
                        bitField0_ |= 0x00000004;
                        toId_ = other.toId_;
                        onChanged();
                    }
                    if (other.hasFromId()) {
                        bitField0_ |= 0x00000008;
                        fromId_ = other.fromId_;
                        onChanged();
                    }
                    if (other.hasGroupId()) {
                        bitField0_ |= 0x00000010;
                        groupId_ = other.groupId_;
                        onChanged();
                    }
                    if (other.hasApplicationObject()) {
                        mergeApplicationObject(other.getApplicationObject());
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
                    ApplicationRequestMessage parsedMessage = null;
                    try {
                        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (ApplicationRequestMessage) e.getUnfinishedMessage();
                        throw e;
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                private int bitField0_;

                /**
                 * <code>optional string message_id = 1;</code>
                 */
                public boolean hasMessageId() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                /**
                 * <code>optional string message_id = 1;</code>
                 */
                public String getMessageId() {
                    Object ref = messageId_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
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
                 * <code>optional string message_id = 1;</code>
                 */
                public ByteString
                getMessageIdBytes() {
                    Object ref = messageId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        messageId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string message_id = 1;</code>
                 */
                public Builder setMessageId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000001;
                    messageId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string message_id = 1;</code>
                 */
                public Builder clearMessageId() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    messageId_ = getDefaultInstance().getMessageId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string message_id = 1;</code>
                 */
                public Builder setMessageIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000001;
                    messageId_ = value;
                    onChanged();
                    return this;
                }

                private Object messageId_ = "";

                /**
                 * <code>optional string custom_id = 2;</code>
                 */
                public boolean hasCustomId() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }

                /**
                 * <code>optional string custom_id = 2;</code>
                 */
                public String getCustomId() {
                    Object ref = customId_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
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
                 * <code>optional string custom_id = 2;</code>
                 */
                public ByteString
                getCustomIdBytes() {
                    Object ref = customId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        customId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string custom_id = 2;</code>
                 */
                public Builder setCustomId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    customId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string custom_id = 2;</code>
                 */
                public Builder clearCustomId() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    customId_ = getDefaultInstance().getCustomId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string custom_id = 2;</code>
                 */
                public Builder setCustomIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    customId_ = value;
                    onChanged();
                    return this;
                }

                private Object customId_ = "";

                /**
                 * <code>optional string to_id = 3;</code>
                 */
                public boolean hasToId() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }

                /**
                 * <code>optional string to_id = 3;</code>
                 */
                public String getToId() {
                    Object ref = toId_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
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
                 * <code>optional string to_id = 3;</code>
                 */
                public ByteString
                getToIdBytes() {
                    Object ref = toId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        toId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string to_id = 3;</code>
                 */
                public Builder setToId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000004;
                    toId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string to_id = 3;</code>
                 */
                public Builder clearToId() {
                    bitField0_ = (bitField0_ & ~0x00000004);
                    toId_ = getDefaultInstance().getToId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string to_id = 3;</code>
                 */
                public Builder setToIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000004;
                    toId_ = value;
                    onChanged();
                    return this;
                }

                private Object toId_ = "";

                /**
                 * <code>optional string from_id = 4;</code>
                 */
                public boolean hasFromId() {
                    return ((bitField0_ & 0x00000008) == 0x00000008);
                }

                /**
                 * <code>optional string from_id = 4;</code>
                 */
                public String getFromId() {
                    Object ref = fromId_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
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
                 * <code>optional string from_id = 4;</code>
                 */
                public ByteString
                getFromIdBytes() {
                    Object ref = fromId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        fromId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string from_id = 4;</code>
                 */
                public Builder setFromId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000008;
                    fromId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string from_id = 4;</code>
                 */
                public Builder clearFromId() {
                    bitField0_ = (bitField0_ & ~0x00000008);
                    fromId_ = getDefaultInstance().getFromId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string from_id = 4;</code>
                 */
                public Builder setFromIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000008;
                    fromId_ = value;
                    onChanged();
                    return this;
                }

                private Object fromId_ = "";

                /**
                 * <code>optional string group_id = 5;</code>
                 */
                public boolean hasGroupId() {
                    return ((bitField0_ & 0x00000010) == 0x00000010);
                }

                /**
                 * <code>optional string group_id = 5;</code>
                 */
                public String getGroupId() {
                    Object ref = groupId_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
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
                 * <code>optional string group_id = 5;</code>
                 */
                public ByteString
                getGroupIdBytes() {
                    Object ref = groupId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        groupId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * <code>optional string group_id = 5;</code>
                 */
                public Builder setGroupId(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000010;
                    groupId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string group_id = 5;</code>
                 */
                public Builder clearGroupId() {
                    bitField0_ = (bitField0_ & ~0x00000010);
                    groupId_ = getDefaultInstance().getGroupId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>optional string group_id = 5;</code>
                 */
                public Builder setGroupIdBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000010;
                    groupId_ = value;
                    onChanged();
                    return this;
                }

                private Object groupId_ = "";

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public boolean hasApplicationObject() {
                    return ((bitField0_ & 0x00000020) == 0x00000020);
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public ApplicationObject getApplicationObject() {
                    if (applicationObjectBuilder_ == null) {
                        return applicationObject_ == null ? ApplicationObject.getDefaultInstance() : applicationObject_;
                    } else {
                        return applicationObjectBuilder_.getMessage();
                    }
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public Builder setApplicationObject(ApplicationObject value) {
                    if (applicationObjectBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        applicationObject_ = value;
                        onChanged();
                    } else {
                        applicationObjectBuilder_.setMessage(value);
                    }
                    bitField0_ |= 0x00000020;
                    return this;
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public Builder setApplicationObject(
                        ApplicationObject.Builder builderForValue) {
                    if (applicationObjectBuilder_ == null) {
                        applicationObject_ = builderForValue.build();
                        onChanged();
                    } else {
                        applicationObjectBuilder_.setMessage(builderForValue.build());
                    }
                    bitField0_ |= 0x00000020;
                    return this;
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public Builder mergeApplicationObject(ApplicationObject value) {
                    if (applicationObjectBuilder_ == null) {
                        if (((bitField0_ & 0x00000020) == 0x00000020) &&
                                applicationObject_ != null &&
                                applicationObject_ != ApplicationObject.getDefaultInstance()) {
                            applicationObject_ =
                                    ApplicationObject.newBuilder(applicationObject_).mergeFrom(value).buildPartial();
                        } else {
                            applicationObject_ = value;
                        }
                        onChanged();
                    } else {
                        applicationObjectBuilder_.mergeFrom(value);
                    }
                    bitField0_ |= 0x00000020;
                    return this;
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public Builder clearApplicationObject() {
                    if (applicationObjectBuilder_ == null) {
                        applicationObject_ = null;
                        onChanged();
                    } else {
                        applicationObjectBuilder_.clear();
                    }
                    bitField0_ = (bitField0_ & ~0x00000020);
                    return this;
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public ApplicationObject.Builder getApplicationObjectBuilder() {
                    bitField0_ |= 0x00000020;
                    onChanged();
                    return getApplicationObjectFieldBuilder().getBuilder();
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                public ApplicationObjectOrBuilder getApplicationObjectOrBuilder() {
                    if (applicationObjectBuilder_ != null) {
                        return applicationObjectBuilder_.getMessageOrBuilder();
                    } else {
                        return applicationObject_ == null ?
                                ApplicationObject.getDefaultInstance() : applicationObject_;
                    }
                }

                /**
                 * <code>optional .ApplicationObject application_object = 6;</code>
                 */
                private SingleFieldBuilder<
                        ApplicationObject, ApplicationObject.Builder, ApplicationObjectOrBuilder>
                getApplicationObjectFieldBuilder() {
                    if (applicationObjectBuilder_ == null) {
                        applicationObjectBuilder_ = new SingleFieldBuilder<
                                ApplicationObject, ApplicationObject.Builder, ApplicationObjectOrBuilder>(
                                getApplicationObject(),
                                getParentForChildren(),
                                isClean());
                        applicationObject_ = null;
                    }
                    return applicationObjectBuilder_;
                }

                private ApplicationObject applicationObject_ = null;
                private SingleFieldBuilder<
                        ApplicationObject, ApplicationObject.Builder, ApplicationObjectOrBuilder> applicationObjectBuilder_;
            }

            @Deprecated
            public static final Parser<ApplicationRequestMessage>
            PARSER = new com.google.protobuf.AbstractParser<ApplicationRequestMessage>() {
                public ApplicationRequestMessage parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    try {
                        return new ApplicationRequestMessage(input, extensionRegistry);
                    } catch (RuntimeException e) {
                        if (e.getCause() instanceof
                                InvalidProtocolBufferException) {
                            throw (InvalidProtocolBufferException)
                                    e.getCause();
                        }
                        throw e;
                    }
                }
            };

            public static Parser<ApplicationRequestMessage> parser() {
                return PARSER;
            }

            public Parser<ApplicationRequestMessage> getParserForType() {
                return PARSER;
            }

            private static final ApplicationRequestMessage DEFAULT_INSTANCE;

            static {
                DEFAULT_INSTANCE = new ApplicationRequestMessage();
            }

            public static ApplicationRequestMessage getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static final long serialVersionUID = 0L;
            private ApplicationRequestMessage(GeneratedMessage.Builder<?> builder) {
                super(builder);
            }
            private ApplicationRequestMessage() {
                messageId_ = "";
                customId_ = "";
                toId_ = "";
                fromId_ = "";
                groupId_ = "";
            }

            public final UnknownFieldSet
            getUnknownFields() {
                return unknownFields;
            }

            private ApplicationRequestMessage(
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
                            case 10: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000001;
                                messageId_ = bs;
                                break;
                            }
                            case 18: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000002;
                                customId_ = bs;
                                break;
                            }
                            case 26: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000004;
                                toId_ = bs;
                                break;
                            }
                            case 34: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000008;
                                fromId_ = bs;
                                break;
                            }
                            case 42: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 0x00000010;
                                groupId_ = bs;
                                break;
                            }
                            case 50: {
                                ApplicationObject.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                                    subBuilder = applicationObject_.toBuilder();
                                }
                                applicationObject_ = input.readMessage(ApplicationObject.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(applicationObject_);
                                    applicationObject_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000020;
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
                return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ApplicationRequestMessage_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_ApplicationRequestMessage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ApplicationRequestMessage.class, Builder.class);
            }

            private int bitField0_;
            public static final int MESSAGE_ID_FIELD_NUMBER = 1;
            private volatile Object messageId_;

            /**
             * <code>optional string message_id = 1;</code>
             */
            public boolean hasMessageId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>optional string message_id = 1;</code>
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
             * <code>optional string message_id = 1;</code>
             */
            public ByteString
            getMessageIdBytes() {
                Object ref = messageId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    messageId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int CUSTOM_ID_FIELD_NUMBER = 2;
            private volatile Object customId_;

            /**
             * <code>optional string custom_id = 2;</code>
             */
            public boolean hasCustomId() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>optional string custom_id = 2;</code>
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
             * <code>optional string custom_id = 2;</code>
             */
            public ByteString
            getCustomIdBytes() {
                Object ref = customId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    customId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int TO_ID_FIELD_NUMBER = 3;
            private volatile Object toId_;

            /**
             * <code>optional string to_id = 3;</code>
             */
            public boolean hasToId() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>optional string to_id = 3;</code>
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
             * <code>optional string to_id = 3;</code>
             */
            public ByteString
            getToIdBytes() {
                Object ref = toId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    toId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int FROM_ID_FIELD_NUMBER = 4;
            private volatile Object fromId_;

            /**
             * <code>optional string from_id = 4;</code>
             */
            public boolean hasFromId() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>optional string from_id = 4;</code>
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
             * <code>optional string from_id = 4;</code>
             */
            public ByteString
            getFromIdBytes() {
                Object ref = fromId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    fromId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int GROUP_ID_FIELD_NUMBER = 5;
            private volatile Object groupId_;

            /**
             * <code>optional string group_id = 5;</code>
             */
            public boolean hasGroupId() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * <code>optional string group_id = 5;</code>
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
             * <code>optional string group_id = 5;</code>
             */
            public ByteString
            getGroupIdBytes() {
                Object ref = groupId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    groupId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int APPLICATION_OBJECT_FIELD_NUMBER = 6;
            private ApplicationObject applicationObject_;

            /**
             * <code>optional .ApplicationObject application_object = 6;</code>
             */
            public boolean hasApplicationObject() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * <code>optional .ApplicationObject application_object = 6;</code>
             */
            public ApplicationObject getApplicationObject() {
                return applicationObject_ == null ? ApplicationObject.getDefaultInstance() : applicationObject_;
            }

            /**
             * <code>optional .ApplicationObject application_object = 6;</code>
             */
            public ApplicationObjectOrBuilder getApplicationObjectOrBuilder() {
                return applicationObject_ == null ? ApplicationObject.getDefaultInstance() : applicationObject_;
            }

            private byte memoizedIsInitialized = -1;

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
                    GeneratedMessage.writeString(output, 1, messageId_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    GeneratedMessage.writeString(output, 2, customId_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    GeneratedMessage.writeString(output, 3, toId_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    GeneratedMessage.writeString(output, 4, fromId_);
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    GeneratedMessage.writeString(output, 5, groupId_);
                }
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    output.writeMessage(6, getApplicationObject());
                }
                unknownFields.writeTo(output);
            }

            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += GeneratedMessage.computeStringSize(1, messageId_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += GeneratedMessage.computeStringSize(2, customId_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += GeneratedMessage.computeStringSize(3, toId_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    size += GeneratedMessage.computeStringSize(4, fromId_);
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    size += GeneratedMessage.computeStringSize(5, groupId_);
                }
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    size += CodedOutputStream
                            .computeMessageSize(6, getApplicationObject());
                }
                size += unknownFields.getSerializedSize();
                memoizedSize = size;
                return size;
            }

            public static ApplicationRequestMessage parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static ApplicationRequestMessage parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static ApplicationRequestMessage parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static ApplicationRequestMessage parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static ApplicationRequestMessage parseFrom(InputStream input)
                    throws IOException {
                return PARSER.parseFrom(input);
            }

            public static ApplicationRequestMessage parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public static ApplicationRequestMessage parseDelimitedFrom(InputStream input)
                    throws IOException {
                return PARSER.parseDelimitedFrom(input);
            }

            public static ApplicationRequestMessage parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseDelimitedFrom(input, extensionRegistry);
            }

            public static ApplicationRequestMessage parseFrom(CodedInputStream input)
                    throws IOException {
                return PARSER.parseFrom(input);
            }

            public static ApplicationRequestMessage parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public Builder newBuilderForType() { return newBuilder(); }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(ApplicationRequestMessage prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE
                        ? new Builder() : new Builder().mergeFrom(this);
            }

            @Override
            protected Builder newBuilderForType(
                    GeneratedMessage.BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            public ApplicationRequestMessage getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }


        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code GhWsRequestMessage}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements
                GhWsRequestMessageOrBuilder {

            public static final Descriptors.Descriptor
            getDescriptor() {
                return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                GhWsRequestMessage.class, Builder.class);
            }

            // Construct using com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getImMessageFieldBuilder();
                    getApplicationMessageFieldBuilder();
                }
            }

            public Builder clear() {
                super.clear();
                type_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (imMessageBuilder_ == null) {
                    imMessage_ = null;
                } else {
                    imMessageBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                if (applicationMessageBuilder_ == null) {
                    applicationMessage_ = null;
                } else {
                    applicationMessageBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_descriptor;
            }

            public GhWsRequestMessage getDefaultInstanceForType() {
                return GhWsRequestMessage.getDefaultInstance();
            }

            public GhWsRequestMessage build() {
                GhWsRequestMessage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public GhWsRequestMessage buildPartial() {
                GhWsRequestMessage result = new GhWsRequestMessage(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type_ = type_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (imMessageBuilder_ == null) {
                    result.imMessage_ = imMessage_;
                } else {
                    result.imMessage_ = imMessageBuilder_.build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                if (applicationMessageBuilder_ == null) {
                    result.applicationMessage_ = applicationMessage_;
                } else {
                    result.applicationMessage_ = applicationMessageBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof GhWsRequestMessage) {
                    return mergeFrom((GhWsRequestMessage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(GhWsRequestMessage other) {
                if (other == GhWsRequestMessage.getDefaultInstance())
                    return this;
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasImMessage()) {
                    mergeImMessage(other.getImMessage());
                }
                if (other.hasApplicationMessage()) {
                    mergeApplicationMessage(other.getApplicationMessage());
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
                GhWsRequestMessage parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GhWsRequestMessage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            /**
             * <code>optional .MessageType type = 1;</code>
             */
            public boolean hasType() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>optional .MessageType type = 1;</code>
             */
            public MessageType getType() {
                MessageType result = MessageType.valueOf(type_);
                return result == null ? MessageType.APP : result;
            }

            /**
             * <code>optional .MessageType type = 1;</code>
             */
            public Builder setType(MessageType value) {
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

            private int type_ = 0;

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public boolean hasImMessage() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public ImRequestMessage getImMessage() {
                if (imMessageBuilder_ == null) {
                    return imMessage_ == null ? ImRequestMessage.getDefaultInstance() : imMessage_;
                } else {
                    return imMessageBuilder_.getMessage();
                }
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public Builder setImMessage(ImRequestMessage value) {
                if (imMessageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    imMessage_ = value;
                    onChanged();
                } else {
                    imMessageBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public Builder setImMessage(
                    ImRequestMessage.Builder builderForValue) {
                if (imMessageBuilder_ == null) {
                    imMessage_ = builderForValue.build();
                    onChanged();
                } else {
                    imMessageBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public Builder mergeImMessage(ImRequestMessage value) {
                if (imMessageBuilder_ == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            imMessage_ != null &&
                            imMessage_ != ImRequestMessage.getDefaultInstance()) {
                        imMessage_ =
                                ImRequestMessage.newBuilder(imMessage_).mergeFrom(value).buildPartial();
                    } else {
                        imMessage_ = value;
                    }
                    onChanged();
                } else {
                    imMessageBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public Builder clearImMessage() {
                if (imMessageBuilder_ == null) {
                    imMessage_ = null;
                    onChanged();
                } else {
                    imMessageBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public ImRequestMessage.Builder getImMessageBuilder() {
                bitField0_ |= 0x00000002;
                onChanged();
                return getImMessageFieldBuilder().getBuilder();
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            public ImRequestMessageOrBuilder getImMessageOrBuilder() {
                if (imMessageBuilder_ != null) {
                    return imMessageBuilder_.getMessageOrBuilder();
                } else {
                    return imMessage_ == null ?
                            ImRequestMessage.getDefaultInstance() : imMessage_;
                }
            }

            /**
             * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
             */
            private SingleFieldBuilder<
                    ImRequestMessage, ImRequestMessage.Builder, ImRequestMessageOrBuilder>
            getImMessageFieldBuilder() {
                if (imMessageBuilder_ == null) {
                    imMessageBuilder_ = new SingleFieldBuilder<
                            ImRequestMessage, ImRequestMessage.Builder, ImRequestMessageOrBuilder>(
                            getImMessage(),
                            getParentForChildren(),
                            isClean());
                    imMessage_ = null;
                }
                return imMessageBuilder_;
            }

            private ImRequestMessage imMessage_ = null;
            private SingleFieldBuilder<
                    ImRequestMessage, ImRequestMessage.Builder, ImRequestMessageOrBuilder> imMessageBuilder_;

            /**
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            public boolean hasApplicationMessage() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            public ApplicationRequestMessage getApplicationMessage() {
                if (applicationMessageBuilder_ == null) {
                    return applicationMessage_ == null ? ApplicationRequestMessage.getDefaultInstance() : applicationMessage_;
                } else {
                    return applicationMessageBuilder_.getMessage();
                }
            }

            /**
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            public Builder setApplicationMessage(ApplicationRequestMessage value) {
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
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            public Builder setApplicationMessage(
                    ApplicationRequestMessage.Builder builderForValue) {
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
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            public Builder mergeApplicationMessage(ApplicationRequestMessage value) {
                if (applicationMessageBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004) &&
                            applicationMessage_ != null &&
                            applicationMessage_ != ApplicationRequestMessage.getDefaultInstance()) {
                        applicationMessage_ =
                                ApplicationRequestMessage.newBuilder(applicationMessage_).mergeFrom(value).buildPartial();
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
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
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
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            public ApplicationRequestMessage.Builder getApplicationMessageBuilder() {
                bitField0_ |= 0x00000004;
                onChanged();
                return getApplicationMessageFieldBuilder().getBuilder();
            }

            /**
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            public ApplicationRequestMessageOrBuilder getApplicationMessageOrBuilder() {
                if (applicationMessageBuilder_ != null) {
                    return applicationMessageBuilder_.getMessageOrBuilder();
                } else {
                    return applicationMessage_ == null ?
                            ApplicationRequestMessage.getDefaultInstance() : applicationMessage_;
                }
            }

            /**
             * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
             */
            private SingleFieldBuilder<
                    ApplicationRequestMessage, ApplicationRequestMessage.Builder, ApplicationRequestMessageOrBuilder>
            getApplicationMessageFieldBuilder() {
                if (applicationMessageBuilder_ == null) {
                    applicationMessageBuilder_ = new SingleFieldBuilder<
                            ApplicationRequestMessage, ApplicationRequestMessage.Builder, ApplicationRequestMessageOrBuilder>(
                            getApplicationMessage(),
                            getParentForChildren(),
                            isClean());
                    applicationMessage_ = null;
                }
                return applicationMessageBuilder_;
            }

            private ApplicationRequestMessage applicationMessage_ = null;
            private SingleFieldBuilder<
                    ApplicationRequestMessage, ApplicationRequestMessage.Builder, ApplicationRequestMessageOrBuilder> applicationMessageBuilder_;
        }

        @Deprecated
        public static final Parser<GhWsRequestMessage>
        PARSER = new com.google.protobuf.AbstractParser<GhWsRequestMessage>() {
            public GhWsRequestMessage parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                try {
                    return new GhWsRequestMessage(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                        throw (InvalidProtocolBufferException)
                                e.getCause();
                    }
                    throw e;
                }
            }
        };

        public static Parser<GhWsRequestMessage> parser() {
            return PARSER;
        }

        public Parser<GhWsRequestMessage> getParserForType() {
            return PARSER;
        }

        private static final GhWsRequestMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new GhWsRequestMessage();
        }

        public static GhWsRequestMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final long serialVersionUID = 0L;
        private GhWsRequestMessage(GeneratedMessage.Builder<?> builder) {
            super(builder);
        }
        private GhWsRequestMessage() {
            type_ = 0;
        }

        public final UnknownFieldSet
        getUnknownFields() {
            return unknownFields;
        }

        private GhWsRequestMessage(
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
                            MessageType value = MessageType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                type_ = rawValue;
                            }
                            break;
                        }
                        case 18: {
                            ImRequestMessage.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                                subBuilder = imMessage_.toBuilder();
                            }
                            imMessage_ = input.readMessage(ImRequestMessage.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(imMessage_);
                                imMessage_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            ApplicationRequestMessage.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                                subBuilder = applicationMessage_.toBuilder();
                            }
                            applicationMessage_ = input.readMessage(ApplicationRequestMessage.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(applicationMessage_);
                                applicationMessage_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000004;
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
            return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return GhWsRequestMessageOuterClass.internal_static_GhWsRequestMessage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GhWsRequestMessage.class, Builder.class);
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
        public MessageType getType() {
            MessageType result = MessageType.valueOf(type_);
            return result == null ? MessageType.APP : result;
        }

        public static final int IM_MESSAGE_FIELD_NUMBER = 2;
        private ImRequestMessage imMessage_;

        /**
         * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
         */
        public boolean hasImMessage() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
         */
        public ImRequestMessage getImMessage() {
            return imMessage_ == null ? ImRequestMessage.getDefaultInstance() : imMessage_;
        }

        /**
         * <code>optional .GhWsRequestMessage.ImRequestMessage im_message = 2;</code>
         */
        public ImRequestMessageOrBuilder getImMessageOrBuilder() {
            return imMessage_ == null ? ImRequestMessage.getDefaultInstance() : imMessage_;
        }

        public static final int APPLICATION_MESSAGE_FIELD_NUMBER = 3;
        private ApplicationRequestMessage applicationMessage_;

        /**
         * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
         */
        public boolean hasApplicationMessage() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
         */
        public ApplicationRequestMessage getApplicationMessage() {
            return applicationMessage_ == null ? ApplicationRequestMessage.getDefaultInstance() : applicationMessage_;
        }

        /**
         * <code>optional .GhWsRequestMessage.ApplicationRequestMessage application_message = 3;</code>
         */
        public ApplicationRequestMessageOrBuilder getApplicationMessageOrBuilder() {
            return applicationMessage_ == null ? ApplicationRequestMessage.getDefaultInstance() : applicationMessage_;
        }

        private byte memoizedIsInitialized = -1;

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
                output.writeMessage(2, getImMessage());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeMessage(3, getApplicationMessage());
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
                        .computeMessageSize(2, getImMessage());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeMessageSize(3, getApplicationMessage());
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public static GhWsRequestMessage parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GhWsRequestMessage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GhWsRequestMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GhWsRequestMessage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GhWsRequestMessage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GhWsRequestMessage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static GhWsRequestMessage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static GhWsRequestMessage parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static GhWsRequestMessage parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GhWsRequestMessage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public Builder newBuilderForType() { return newBuilder(); }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GhWsRequestMessage prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        public GhWsRequestMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }


    }

    private static final Descriptors.Descriptor
            internal_static_GhWsRequestMessage_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_GhWsRequestMessage_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_GhWsRequestMessage_ImRequestMessage_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_GhWsRequestMessage_ImRequestMessage_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_GhWsRequestMessage_ApplicationRequestMessage_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_GhWsRequestMessage_ApplicationRequestMessage_fieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    private static Descriptors.FileDescriptor
            descriptor;
    static {
        String[] descriptorData = {
                "\n\u001bgh_ws_request_message.proto\u001a\u001bgh_im_message_objects.proto\"\u0086\u0005\n\u0012GhWsRequestMessage\u0012\u001a\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType\u00128\n\nim_message\u0018\u0002 \u0001(\u000b2$.GhWsRequestMessage.ImRequestMessage\u0012J\n\u0013application_message\u0018\u0003 \u0001(\u000b2-.GhWsRequestMessage.ApplicationRequestMessage\u001a\u00a6\u0002\n\u0010ImRequestMessage\u0012\u001c\n\u0004type\u0018\u0001 \u0001(\u000e2\u000e.ImMessageType\u0012\u0012\n\nmessage_id\u0018\u0002 \u0001(\t\u0012\u0011\n\tcustom_id\u0018\u0003 \u0001(\t\u0012\r\n\u0005to_id\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007from_id\u0018\u0005 \u0001(\t\u0012\u0010\n\bgroup_id\u0018\u0006 \u0001(\t\u0012\"\n\u000btext_object\u0018\u0007",
                " \u0001(\u000b2\r.ImTextObject\u0012$\n\fmedia_object\u0018\b \u0001(\u000b2\u000e.ImMediaObject\u00120\n\u0012application_object\u0018\t \u0001(\u000b2\u0014.ImApplicationObject\u0012\u0010\n\bread_num\u0018\n \u0001(\u0005\u0012\r\n\u0005extra\u0018\u000b \u0001(\t\u001a\u00a4\u0001\n\u0019ApplicationRequestMessage\u0012\u0012\n\nmessage_id\u0018\u0001 \u0001(\t\u0012\u0011\n\tcustom_id\u0018\u0002 \u0001(\t\u0012\r\n\u0005to_id\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007from_id\u0018\u0004 \u0001(\t\u0012\u0010\n\bgroup_id\u0018\u0005 \u0001(\t\u0012.\n\u0012application_object\u0018\u0006 \u0001(\u000b2\u0012.ApplicationObjectB\nZ\bmessages"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                com.obsarix.protobuf.GhImMessageObjects.getDescriptor(),
                        }, assigner);
        internal_static_GhWsRequestMessage_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_GhWsRequestMessage_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_GhWsRequestMessage_descriptor,
                new String[]{"Type", "ImMessage", "ApplicationMessage",});
        internal_static_GhWsRequestMessage_ImRequestMessage_descriptor =
                internal_static_GhWsRequestMessage_descriptor.getNestedTypes().get(0);
        internal_static_GhWsRequestMessage_ImRequestMessage_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_GhWsRequestMessage_ImRequestMessage_descriptor,
                new String[]{"Type", "MessageId", "CustomId", "ToId", "FromId", "GroupId", "TextObject", "MediaObject", "ApplicationObject", "ReadNum", "Extra",});
        internal_static_GhWsRequestMessage_ApplicationRequestMessage_descriptor =
                internal_static_GhWsRequestMessage_descriptor.getNestedTypes().get(1);
        internal_static_GhWsRequestMessage_ApplicationRequestMessage_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_GhWsRequestMessage_ApplicationRequestMessage_descriptor,
                new String[]{"MessageId", "CustomId", "ToId", "FromId", "GroupId", "ApplicationObject",});
        com.obsarix.protobuf.GhImMessageObjects.getDescriptor();
    }
}

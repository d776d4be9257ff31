/*
 * Defines two protocol buffer message types, MultiEncrypt and its nested HashToken, along with the
 * runtime descriptors that reflective access to them relies on. A static initializer builds the
 * file descriptor from embedded descriptor data. It then fills the static descriptor and field
 * accessor table fields, which both message classes and their builders read. Each message is
 * immutable once made: either a Builder produces it through buildPartial or build, or PARSER
 * produces it through a private constructor that reads wire-format tags from a CodedInputStream.
 * Presence of required fields is tracked in bit masks. isInitialized reports whether the required
 * bytes fields, and for MultiEncrypt every nested HashToken, are set.
 */
package com.prirovia.chainsql.crypto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.List;

/**
 * Holder for static state only; the private constructor below prevents instances. Its static block
 * runs when the class is first initialized, which in Java happens before any nested class reads
 * the descriptor fields declared here.
 */
@SuppressWarnings("all")
public final class EncryptMsg {
   private EncryptMsg() {}
   /**
    * The body adds nothing to the given registry, so calling it has no effect on extension lookup.
    */
   public static void registerAllExtensions(
           ExtensionRegistry registry) {
   }
   /**
    * Returns the root descriptor that the assigner callback in the static block stores; the
    * message-level descriptors below are taken from it.
    */
   public  static com.google.protobuf.Descriptors.FileDescriptor
            getDescriptor() {
      return descriptor;
   }
   /**
    * Not final because it is written from inside the anonymous assigner callback rather than
    * assigned directly in the initializer.
    */
   private static  com.google.protobuf.Descriptors.FileDescriptor
           descriptor;
   static {
      // Serialized descriptor in escaped string form, passed unchanged to
      // internalBuildGeneratedFileFrom. The field numbers and names it describes must stay in step
      // with the tag cases and accessor name arrays further down.
      String[] descriptorData = {
              "\n\022MultiEncrypt.proto\"\227\001\n\014MultiEncrypt\022\024\n" +
                      "\014public_other\030\001 \002(\f\0220\n\017hash_token_pair\030\002" +
                      " \003(\0132\027.MultiEncrypt.HashToken\022\016\n\006cipher\030" +
                      "\003 \002(\f\032/\n\tHashToken\022\023\n\013public_hash\030\001 \002(\f\022" +
                      "\r\n\005token\030\002 \002(\fB\fB\nEncryptMsg"
      };
      // Callback run once the file descriptor has been built. Order matters here: the HashToken
      // descriptor is looked up as the first nested type of the MultiEncrypt descriptor, so the
      // MultiEncrypt descriptor must be assigned just before it.
      com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
              new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                 public com.google.protobuf.ExtensionRegistry assignDescriptors(
                         com.google.protobuf.Descriptors.FileDescriptor root) {
                    descriptor = root;
                    internal_static_MultiEncrypt_descriptor =
                            getDescriptor().getMessageTypes().get(0);
                    // The camel-case names are matched by reflection against accessor methods such
                    // as getPublicOther and hasCipher. They must therefore list the fields in
                    // declaration order and match the method names exactly.
                    internal_static_MultiEncrypt_fieldAccessorTable = new
                            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                            internal_static_MultiEncrypt_descriptor,
                            new String[] { "PublicOther", "HashTokenPair", "Cipher", });
                    internal_static_MultiEncrypt_HashToken_descriptor =
                            internal_static_MultiEncrypt_descriptor.getNestedTypes().get(0);
                    internal_static_MultiEncrypt_HashToken_fieldAccessorTable = new
                            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                            internal_static_MultiEncrypt_HashToken_descriptor,
                            new String[] { "PublicHash", "Token", });
                    // A null return means no extension registry has to be filled for this file.
                    return null;
                 }
              };
      // Builds the descriptor with an empty dependency array and then invokes the assigner above,
      // which fills all the static fields that follow.
      com.google.protobuf.Descriptors.FileDescriptor
              .internalBuildGeneratedFileFrom(descriptorData,
                      new com.google.protobuf.Descriptors.FileDescriptor[] {
                      }, assigner);
   }

   /**
    * Written only by the assigner. Read by getDescriptor and internalGetFieldAccessorTable in both
    * message classes and both builders.
    */
   private static  Descriptors.Descriptor internal_static_MultiEncrypt_descriptor;
   private static
   GeneratedMessage.FieldAccessorTable internal_static_MultiEncrypt_fieldAccessorTable;
   private static  Descriptors.Descriptor internal_static_MultiEncrypt_HashToken_descriptor;
   private static
   GeneratedMessage.FieldAccessorTable internal_static_MultiEncrypt_HashToken_fieldAccessorTable;

   /**
    * Immutable message holding required bytes public_other, a repeated list of HashToken entries
    * and required bytes cipher. Instances come from Builder.buildPartial, which copies builder
    * values straight into the private fields, or from the parsing constructor. Presence of the two
    * bytes fields is kept in bitField0_, with 0x1 for public_other and 0x2 for cipher.
    */
   public static final class MultiEncrypt extends
           GeneratedMessage implements
           MultiEncryptOrBuilder {
      // Use MultiEncrypt.newBuilder() to construct.
      private MultiEncrypt(Builder builder) {
         super(builder);
         // Keeps the builder's unknown fields, so fields this type does not recognise survive a
         // build and are written back out by writeTo.
         this.unknownFields = builder.getUnknownFields();
      }
      /**
       * Called only from the static block to make the default instance; its fields are then filled
       * by initFields there.
       */
      private MultiEncrypt(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

      /**
       * Shared message with every field empty and no presence bits set. Builder.mergeFrom compares
       * against it by identity to skip work.
       */
      private static final MultiEncrypt defaultInstance;
      public static MultiEncrypt getDefaultInstance() {
         return defaultInstance;
      }

      @Override
      public MultiEncrypt getDefaultInstanceForType() {
         return defaultInstance;
      }

      private  final UnknownFieldSet unknownFields;
      @Override
      public  final UnknownFieldSet
      getUnknownFields() {
         return this.unknownFields;
      }
      /**
       * Reads tags until the end of input (tag 0) or until parseUnknownField returns false on an
       * end-group tag. Each tag is the field number shifted left three bits, ORed with wire type 2
       * for length-delimited data. That gives 10 for field 1, 18 for field 2 and 26 for field 3.
       */
      private MultiEncrypt(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
         // Starts every field at its empty default, so a field absent from the input reads as
         // empty rather than null.
         initFields();
         // Local flag separate from bitField0_. Here bit 0x2 means hashTokenPair_ has been
         // replaced by a fresh ArrayList during this parse; it does not mean cipher is present.
         int mutable_bitField0_ = 0;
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
                  // Any tag not listed, including a known field number arriving with a different
                  // wire type, is kept in unknownFields. The position of default among the cases
                  // does not affect which case matches.
                  default: {
                     if (!parseUnknownField(input, unknownFields,
                             extensionRegistry, tag)) {
                        done = true;
                     }
                     break;
                  }
                  case 10: {
                     // If field 1 appears more than once, each occurrence overwrites the previous
                     // value, so the last one read wins.
                     bitField0_ |= 0x00000001;
                     publicOther_ = input.readBytes();
                     break;
                  }
                  case 18: {
                     // The list starts as the shared immutable empty list from initFields, so the
                     // first entry swaps in a new ArrayList before anything is added.
                     if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                        hashTokenPair_ = new java.util.ArrayList<HashToken>();
                        mutable_bitField0_ |= 0x00000002;
                     }
                     // Each occurrence of field 2 appends one nested HashToken, parsed with the
                     // same extension registry, so entries keep their wire order.
                     hashTokenPair_.add(input.readMessage(HashToken.PARSER, extensionRegistry));
                     break;
                  }
                  case 26: {
                     bitField0_ |= 0x00000002;
                     cipher_ = input.readBytes();
                     break;
                  }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so a caller such as Builder.mergeFrom can still
            // use whatever was read before the error.
            throw e.setUnfinishedMessage(this);
         } catch (java.io.IOException e) {
            // Other I/O failures are rewrapped, so the constructor throws only
            // InvalidProtocolBufferException, as the parser's signature requires.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
         } finally {
            // Runs on success and on failure alike, so even an unfinished message carries an
            // unmodifiable list and a built unknown field set.
            if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
               hashTokenPair_ = java.util.Collections.unmodifiableList(hashTokenPair_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
         }
      }
      public static final Descriptors.Descriptor
      getDescriptor() {
         return EncryptMsg.internal_static_MultiEncrypt_descriptor;
      }

      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
         // The accessor table binds lazily to this class and its Builder on first use; reflective
         // get and set calls go through it.
         return EncryptMsg.internal_static_MultiEncrypt_fieldAccessorTable
                 .ensureFieldAccessorsInitialized(
                         MultiEncrypt.class, MultiEncrypt.Builder.class);
      }

      /**
       * Every parseFrom and parseDelimitedFrom overload delegates here. parsePartialFrom builds
       * through the reading constructor, and the AbstractParser parseFrom variants additionally
       * reject a result whose isInitialized is false.
       */
      public static Parser<MultiEncrypt> PARSER =
              new AbstractParser<MultiEncrypt>() {
                 @Override
                 public MultiEncrypt parsePartialFrom(
                         CodedInputStream input,
                         ExtensionRegistryLite extensionRegistry)
                         throws InvalidProtocolBufferException {
                    return new MultiEncrypt(input, extensionRegistry);
                 }
              };

      @Override
      public Parser<MultiEncrypt> getParserForType() {
         return PARSER;
      }

      /**
       * Presence bits for the built message: 0x1 for public_other and 0x2 for cipher. The repeated
       * field has no bit, because its presence is simply its size.
       */
      private int bitField0_;
      // required bytes public_other = 1;
      public static final int PUBLIC_OTHER_FIELD_NUMBER = 1;
      private ByteString publicOther_;
      /**
       * getPublicOther returns an empty ByteString when the field is absent. hasPublicOther is
       * therefore the only way to tell an unset field from one set to empty bytes.
       */
      public boolean hasPublicOther() {
         return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public ByteString getPublicOther() {
         return publicOther_;
      }

      // repeated .MultiEncrypt.HashToken hash_token_pair = 2;
      public static final int HASH_TOKEN_PAIR_FIELD_NUMBER = 2;
      /**
       * After the parsing constructor this holds either the shared empty list or an unmodifiable
       * wrapper. buildPartial likewise freezes a builder-owned list before handing it over, so
       * readers of the returned list cannot change this message through it.
       */
      private List<HashToken> hashTokenPair_;
      public List<HashToken> getHashTokenPairList() {
         return hashTokenPair_;
      }
      /**
       * Returns the same list as getHashTokenPairList; built HashToken entries already implement
       * HashTokenOrBuilder.
       */
      public List<? extends HashTokenOrBuilder>
      getHashTokenPairOrBuilderList() {
         return hashTokenPair_;
      }
      public int getHashTokenPairCount() {
         return hashTokenPair_.size();
      }
      /**
       * Uses List.get, so an index outside 0 to count minus 1 throws IndexOutOfBoundsException.
       */
      public HashToken getHashTokenPair(int index) {
         return hashTokenPair_.get(index);
      }
      public HashTokenOrBuilder getHashTokenPairOrBuilder(
              int index) {
         return hashTokenPair_.get(index);
      }

      // required bytes cipher = 3;
      public static final int CIPHER_FIELD_NUMBER = 3;
      private ByteString cipher_;
      /**
       * The built message stores cipher presence in bit 0x2. Builder keeps it in 0x4, because its
       * own 0x2 bit belongs to the list, and buildPartial translates between the two.
       */
      public boolean hasCipher() {
         return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public ByteString getCipher() {
         return cipher_;
      }

      /**
       * Empty defaults for the parsing constructor and the default instance. Messages made by a
       * builder get their values from buildPartial instead.
       */
      private void initFields() {
         publicOther_ = ByteString.EMPTY;
         hashTokenPair_ = java.util.Collections.emptyList();
         cipher_ = ByteString.EMPTY;
      }
      /**
       * -1 means not yet computed, 0 means false and 1 means true. Caching is possible because the
       * message does not change after construction.
       */
      private byte memoizedIsInitialized = -1;
      public final boolean isInitialized() {
         byte isInitialized = memoizedIsInitialized;
         if (isInitialized != -1) return isInitialized == 1;

         // Both required bytes fields are checked before any list entry. An empty list passes, so
         // a message with zero HashToken entries is still initialized once both bytes fields are
         // set.
         if (!hasPublicOther()) {
            memoizedIsInitialized = 0;
            return false;
         }
         if (!hasCipher()) {
            memoizedIsInitialized = 0;
            return false;
         }
         for (int i = 0; i < getHashTokenPairCount(); i++) {
            if (!getHashTokenPair(i).isInitialized()) {
               memoizedIsInitialized = 0;
               return false;
            }
         }
         memoizedIsInitialized = 1;
         return true;
      }

      /**
       * Calls getSerializedSize first, so the sizes of this message and of every nested entry are
       * memoized before writeMessage needs them for length prefixes.
       */
      public void writeTo(CodedOutputStream output)
              throws java.io.IOException {
         getSerializedSize();
         // Fields are written in field-number order and only when their presence bit is set. An
         // unset required field is simply left out here, not rejected.
         if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, publicOther_);
         }
         // Each list entry is written as its own field 2 record, which the parsing constructor
         // turns back into one list element.
         for (int i = 0; i < hashTokenPair_.size(); i++) {
            output.writeMessage(2, hashTokenPair_.get(i));
         }
         if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(3, cipher_);
         }
         // Unknown fields kept from parsing or building are appended after the known ones.
         getUnknownFields().writeTo(output);
      }

      /**
       * Memoized because the message is immutable. For example, with a 3-byte public_other, a
       * 5-byte cipher, no list and no unknown fields, each bytes field costs one tag byte, one
       * length byte and its data: 5 plus 7 gives 12.
       */
      private int memoizedSerializedSize = -1;
      public int getSerializedSize() {
         int size = memoizedSerializedSize;
         if (size != -1) return size;

         size = 0;
         if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeBytesSize(1, publicOther_);
         }
         for (int i = 0; i < hashTokenPair_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(2, hashTokenPair_.get(i));
         }
         if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(3, cipher_);
         }
         size += getUnknownFields().getSerializedSize();
         memoizedSerializedSize = size;
         return size;
      }

      /**
       * Java serialization goes through the superclass writeReplace, so these fields are never
       * written directly by ObjectOutputStream.
       */
      private static final long serialVersionUID = 0L;
      @Override
      protected Object writeReplace()
              throws ObjectStreamException {
         return super.writeReplace();
      }

      /**
       * All parseFrom overloads share PARSER. The ones without a registry parse with an empty
       * registry, and each throws when the parsed result leaves a required field unset.
       */
      public static MultiEncrypt parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }
      public static MultiEncrypt parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }
      public static MultiEncrypt parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }
      public static MultiEncrypt parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }
      public static MultiEncrypt parseFrom(InputStream input)
              throws java.io.IOException {
         return PARSER.parseFrom(input);
      }
      public static MultiEncrypt parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws java.io.IOException {
         return PARSER.parseFrom(input, extensionRegistry);
      }
      /**
       * Reads a varint length prefix and then that many bytes. If the stream is already at its
       * end, it returns null instead of throwing.
       */
      public static MultiEncrypt parseDelimitedFrom(InputStream input)
              throws java.io.IOException {
         return PARSER.parseDelimitedFrom(input);
      }
      public static MultiEncrypt parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws java.io.IOException {
         return PARSER.parseDelimitedFrom(input, extensionRegistry);
      }
      public static MultiEncrypt parseFrom(
              CodedInputStream input)
              throws java.io.IOException {
         return PARSER.parseFrom(input);
      }
      public static MultiEncrypt parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws java.io.IOException {
         return PARSER.parseFrom(input, extensionRegistry);
      }

      /**
       * newBuilder(prototype) copies through mergeFrom, so toBuilder gives an editable copy whose
       * later changes do not reach this message.
       */
      public static Builder newBuilder() { return Builder.create(); }
      public Builder newBuilderForType() { return newBuilder(); }
      public static Builder newBuilder(MultiEncrypt prototype) {
         return newBuilder().mergeFrom(prototype);
      }
      public Builder toBuilder() { return newBuilder(this); }

      /**
       * Creates a builder linked to a parent builder, so changes made here are reported upward
       * through onChanged.
       */
      @Override
      protected Builder newBuilderForType(
              BuilderParent parent) {
         Builder builder = new Builder(parent);
         return builder;
      }
      /**
       * Mutable counterpart of MultiEncrypt. Its bitField0_ uses 0x1 for public_other, 0x2 to mean
       * hashTokenPair_ is a private mutable ArrayList, and 0x4 for cipher. The repeated field
       * lives either in hashTokenPair_ or, once getHashTokenPairFieldBuilder has run, in
       * hashTokenPairBuilder_. Every list method checks which of the two is active.
       */
      public static final class Builder extends
              GeneratedMessage.Builder<Builder>
              implements MultiEncryptOrBuilder {
         public static final Descriptors.Descriptor
         getDescriptor() {
            return EncryptMsg.internal_static_MultiEncrypt_descriptor;
         }

         protected FieldAccessorTable
         internalGetFieldAccessorTable() {
            return EncryptMsg.internal_static_MultiEncrypt_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            MultiEncrypt.class, MultiEncrypt.Builder.class);
         }

         private Builder() {
            maybeForceBuilderInitialization();
         }

         private Builder(
                 BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
         }
         /**
          * When the runtime flag alwaysUseFieldBuilders is on, the list moves into a
          * RepeatedFieldBuilder at once, so every later list call takes the field-builder branch.
          */
         private void maybeForceBuilderInitialization() {
            if (GeneratedMessage.alwaysUseFieldBuilders) {
               getHashTokenPairFieldBuilder();
            }
         }
         private static Builder create() {
            return new Builder();
         }

         /**
          * Resets each field and its bit. An active RepeatedFieldBuilder is emptied in place and
          * kept, so the 0x2 bit is cleared only in plain-list mode.
          */
         public Builder clear() {
            super.clear();
            publicOther_ = ByteString.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            if (hashTokenPairBuilder_ == null) {
               hashTokenPair_ = java.util.Collections.emptyList();
               bitField0_ = (bitField0_ & ~0x00000002);
            } else {
               hashTokenPairBuilder_.clear();
            }
            cipher_ = ByteString.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
         }

         /**
          * Copies through buildPartial, so an unset required field does not make clone fail. As a
          * side effect buildPartial freezes this builder's list, so the next edit here copies it
          * again.
          */
         public Builder clone() {
            return create().mergeFrom(buildPartial());
         }

         public Descriptors.Descriptor
         getDescriptorForType() {
            return EncryptMsg.internal_static_MultiEncrypt_descriptor;
         }

         public MultiEncrypt getDefaultInstanceForType() {
            return MultiEncrypt.getDefaultInstance();
         }

         /**
          * Throws the uninitialized-message exception when a required field is missing; this is
          * the same check as the message's isInitialized. buildPartial skips the check.
          */
         public MultiEncrypt build() {
            MultiEncrypt result = buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            }
            return result;
         }

         /**
          * Copies values into a new message and translates presence bits: builder 0x1 stays 0x1,
          * and builder 0x4 (cipher) becomes message 0x2. For example, with both bytes fields set
          * and a mutable list the builder holds 0x1|0x2|0x4 = 7, and the message receives 0x1|0x2
          * = 3.
          */
         public MultiEncrypt buildPartial() {
            MultiEncrypt result = new MultiEncrypt(this);
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
               to_bitField0_ |= 0x00000001;
            }
            result.publicOther_ = publicOther_;
            if (hashTokenPairBuilder_ == null) {
               if (((bitField0_ & 0x00000002) == 0x00000002)) {
                  // Wrapping the list and clearing the mutable bit lets the message and this
                  // builder share one list. The next edit on this builder copies it first instead
                  // of altering the built message.
                  hashTokenPair_ = java.util.Collections.unmodifiableList(hashTokenPair_);
                  bitField0_ = (bitField0_ & ~0x00000002);
               }
               result.hashTokenPair_ = hashTokenPair_;
            } else {
               // With a field builder active, the entries are built from it instead of taken from
               // hashTokenPair_.
               result.hashTokenPair_ = hashTokenPairBuilder_.build();
            }
            if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
               to_bitField0_ |= 0x00000002;
            }
            result.cipher_ = cipher_;
            result.bitField0_ = to_bitField0_;
            onBuilt();
            return result;
         }

         /**
          * A message of the same type takes the typed merge below; any other message goes through
          * the superclass's reflective merge.
          */
         public Builder mergeFrom(com.google.protobuf.Message other) {
            if (other instanceof MultiEncrypt) {
               return mergeFrom((MultiEncrypt)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         /**
          * Bytes fields that are set in other overwrite this builder's values, while list entries
          * are appended after existing ones. Merging the default instance is a no-op, detected by
          * identity.
          */
         public Builder mergeFrom(MultiEncrypt other) {
            if (other == MultiEncrypt.getDefaultInstance()) return this;
            if (other.hasPublicOther()) {
               setPublicOther(other.getPublicOther());
            }
            if (hashTokenPairBuilder_ == null) {
               // If this builder's list is empty it just shares other's list and clears the
               // mutable bit, deferring any copy until the next edit. Otherwise it copies and
               // appends.
               if (!other.hashTokenPair_.isEmpty()) {
                  if (hashTokenPair_.isEmpty()) {
                     hashTokenPair_ = other.hashTokenPair_;
                     bitField0_ = (bitField0_ & ~0x00000002);
                  } else {
                     ensureHashTokenPairIsMutable();
                     hashTokenPair_.addAll(other.hashTokenPair_);
                  }
                  onChanged();
               }
            } else {
               if (!other.hashTokenPair_.isEmpty()) {
                  // An empty field builder is disposed and replaced by other's list directly. It
                  // is recreated at once only if alwaysUseFieldBuilders requires it.
                  if (hashTokenPairBuilder_.isEmpty()) {
                     hashTokenPairBuilder_.dispose();
                     hashTokenPairBuilder_ = null;
                     hashTokenPair_ = other.hashTokenPair_;
                     bitField0_ = (bitField0_ & ~0x00000002);
                     hashTokenPairBuilder_ =
                             GeneratedMessage.alwaysUseFieldBuilders ?
                                     getHashTokenPairFieldBuilder() : null;
                  } else {
                     hashTokenPairBuilder_.addAllMessages(other.hashTokenPair_);
                  }
               }
            }
            if (other.hasCipher()) {
               setCipher(other.getCipher());
            }
            // Unknown fields from other are merged in, not replaced, so both sets are kept.
            this.mergeUnknownFields(other.getUnknownFields());
            return this;
         }

         /**
          * Same rules as the message's isInitialized but not memoized, since the builder can still
          * change.
          */
         public final boolean isInitialized() {
            if (!hasPublicOther()) {

               return false;
            }
            if (!hasCipher()) {

               return false;
            }
            for (int i = 0; i < getHashTokenPairCount(); i++) {
               if (!getHashTokenPair(i).isInitialized()) {

                  return false;
               }
            }
            return true;
         }

         /**
          * Even when parsing fails, the finally block merges whatever the unfinished message holds
          * before the exception propagates. After an error this builder may therefore be partly
          * updated.
          */
         public Builder mergeFrom(
                 CodedInputStream input,
                 ExtensionRegistryLite extensionRegistry)
                 throws java.io.IOException {
            MultiEncrypt parsedMessage = null;
            try {
               parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (MultiEncrypt) e.getUnfinishedMessage();
               throw e;
            } finally {
               if (parsedMessage != null) {
                  mergeFrom(parsedMessage);
               }
            }
            return this;
         }
         private int bitField0_;

         // required bytes public_other = 1;
         private ByteString publicOther_ = ByteString.EMPTY;
         public boolean hasPublicOther() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
         }
         public ByteString getPublicOther() {
            return publicOther_;
         }
         /**
          * Null is rejected with NullPointerException. An empty ByteString is accepted and still
          * counts as present.
          */
         public Builder setPublicOther(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            publicOther_ = value;
            onChanged();
            return this;
         }
         /**
          * Resets to the default instance's value, an empty ByteString, and clears bit 0x1, so
          * hasPublicOther becomes false.
          */
         public Builder clearPublicOther() {
            bitField0_ = (bitField0_ & ~0x00000001);
            publicOther_ = getDefaultInstance().getPublicOther();
            onChanged();
            return this;
         }

         // repeated .MultiEncrypt.HashToken hash_token_pair = 2;
         private List<HashToken> hashTokenPair_ =
                 java.util.Collections.emptyList();
         /**
          * Copy-on-write: while bit 0x2 is clear, the list may be the shared empty list or one
          * borrowed from a built message. For example, after mergeFrom shares a message's
          * three-entry list, an add copies those three entries and then adds a fourth, leaving
          * that message untouched.
          */
         private void ensureHashTokenPairIsMutable() {
            if (!((bitField0_ & 0x00000002) == 0x00000002)) {
               hashTokenPair_ = new java.util.ArrayList<HashToken>(hashTokenPair_);
               bitField0_ |= 0x00000002;
            }
         }

         /**
          * Null until getHashTokenPairFieldBuilder runs. Once set, hashTokenPair_ is null and is
          * read again only if mergeFrom discards an empty field builder.
          */
         private RepeatedFieldBuilder<
                 HashToken, HashToken.Builder, HashTokenOrBuilder> hashTokenPairBuilder_;

         /**
          * In plain-list mode this returns a read-only view, so entries can only be changed
          * through the add, set and remove methods.
          */
         public List<HashToken> getHashTokenPairList() {
            if (hashTokenPairBuilder_ == null) {
               return java.util.Collections.unmodifiableList(hashTokenPair_);
            } else {
               return hashTokenPairBuilder_.getMessageList();
            }
         }
         public int getHashTokenPairCount() {
            if (hashTokenPairBuilder_ == null) {
               return hashTokenPair_.size();
            } else {
               return hashTokenPairBuilder_.getCount();
            }
         }
         public HashToken getHashTokenPair(int index) {
            if (hashTokenPairBuilder_ == null) {
               return hashTokenPair_.get(index);
            } else {
               return hashTokenPairBuilder_.getMessage(index);
            }
         }
         /**
          * The index must already exist (0 to count minus 1). In list mode a null value throws
          * here; in field-builder mode RepeatedFieldBuilder handles it.
          */
         public Builder setHashTokenPair(
                 int index, HashToken value) {
            if (hashTokenPairBuilder_ == null) {
               if (value == null) {
                  throw new NullPointerException();
               }
               ensureHashTokenPairIsMutable();
               hashTokenPair_.set(index, value);
               onChanged();
            } else {
               hashTokenPairBuilder_.setMessage(index, value);
            }
            return this;
         }
         /**
          * The given builder is built immediately, so later changes to builderForValue do not
          * reach this list. The build throws if that entry lacks a required field.
          */
         public Builder setHashTokenPair(
                 int index, HashToken.Builder builderForValue) {
            if (hashTokenPairBuilder_ == null) {
               ensureHashTokenPairIsMutable();
               hashTokenPair_.set(index, builderForValue.build());
               onChanged();
            } else {
               hashTokenPairBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
         }
         /**
          * Appends at the end. In list mode the list is made mutable first, so a list borrowed
          * from a message is copied rather than changed.
          */
         public Builder addHashTokenPair(HashToken value) {
            if (hashTokenPairBuilder_ == null) {
               if (value == null) {
                  throw new NullPointerException();
               }
               ensureHashTokenPairIsMutable();
               hashTokenPair_.add(value);
               onChanged();
            } else {
               hashTokenPairBuilder_.addMessage(value);
            }
            return this;
         }
         /**
          * Inserts at index and shifts later entries up. An index equal to the count appends.
          */
         public Builder addHashTokenPair(
                 int index, HashToken value) {
            if (hashTokenPairBuilder_ == null) {
               if (value == null) {
                  throw new NullPointerException();
               }
               ensureHashTokenPairIsMutable();
               hashTokenPair_.add(index, value);
               onChanged();
            } else {
               hashTokenPairBuilder_.addMessage(index, value);
            }
            return this;
         }
         public Builder addHashTokenPair(
                 HashToken.Builder builderForValue) {
            if (hashTokenPairBuilder_ == null) {
               ensureHashTokenPairIsMutable();
               hashTokenPair_.add(builderForValue.build());
               onChanged();
            } else {
               hashTokenPairBuilder_.addMessage(builderForValue.build());
            }
            return this;
         }
         public Builder addHashTokenPair(
                 int index, HashToken.Builder builderForValue) {
            if (hashTokenPairBuilder_ == null) {
               ensureHashTokenPairIsMutable();
               hashTokenPair_.add(index, builderForValue.build());
               onChanged();
            } else {
               hashTokenPairBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
         }
         /**
          * The list is made mutable before the inherited addAll helper appends into it. In
          * field-builder mode the values go to the RepeatedFieldBuilder instead.
          */
         public Builder addAllHashTokenPair(
                 Iterable<? extends HashToken> values) {
            if (hashTokenPairBuilder_ == null) {
               ensureHashTokenPairIsMutable();
               addAll(values, hashTokenPair_);
               onChanged();
            } else {
               hashTokenPairBuilder_.addAllMessages(values);
            }
            return this;
         }
         /**
          * In list mode this swaps in the shared empty list and clears the mutable bit, rather
          * than emptying the old list, which may be shared with a built message.
          */
         public Builder clearHashTokenPair() {
            if (hashTokenPairBuilder_ == null) {
               hashTokenPair_ = java.util.Collections.emptyList();
               bitField0_ = (bitField0_ & ~0x00000002);
               onChanged();
            } else {
               hashTokenPairBuilder_.clear();
            }
            return this;
         }
         /**
          * Removes one entry and shifts later entries down. An out-of-range index throws from the
          * underlying list.
          */
         public Builder removeHashTokenPair(int index) {
            if (hashTokenPairBuilder_ == null) {
               ensureHashTokenPairIsMutable();
               hashTokenPair_.remove(index);
               onChanged();
            } else {
               hashTokenPairBuilder_.remove(index);
            }
            return this;
         }
         /**
          * Switches the field to field-builder mode, then returns an editable builder for the
          * entry; its edits appear in the next build.
          */
         public HashToken.Builder getHashTokenPairBuilder(
                 int index) {
            return getHashTokenPairFieldBuilder().getBuilder(index);
         }
         public HashTokenOrBuilder getHashTokenPairOrBuilder(
                 int index) {
            if (hashTokenPairBuilder_ == null) {
               return hashTokenPair_.get(index);  } else {
               return hashTokenPairBuilder_.getMessageOrBuilder(index);
            }
         }
         public List<? extends HashTokenOrBuilder>
         getHashTokenPairOrBuilderList() {
            if (hashTokenPairBuilder_ != null) {
               return hashTokenPairBuilder_.getMessageOrBuilderList();
            } else {
               return java.util.Collections.unmodifiableList(hashTokenPair_);
            }
         }
         public HashToken.Builder addHashTokenPairBuilder() {
            return getHashTokenPairFieldBuilder().addBuilder(
                    HashToken.getDefaultInstance());
         }
         public HashToken.Builder addHashTokenPairBuilder(
                 int index) {
            return getHashTokenPairFieldBuilder().addBuilder(
                    index, HashToken.getDefaultInstance());
         }
         public List<HashToken.Builder>
         getHashTokenPairBuilderList() {
            return getHashTokenPairFieldBuilder().getBuilderList();
         }
         /**
          * Hands the current list and its mutable flag to a new RepeatedFieldBuilder; the flag
          * tells it whether it may change that list directly or must copy it first. hashTokenPair_
          * is then nulled so no path reads the stale list.
          */
         private RepeatedFieldBuilder<
                 HashToken, HashToken.Builder, HashTokenOrBuilder>
         getHashTokenPairFieldBuilder() {
            if (hashTokenPairBuilder_ == null) {
               hashTokenPairBuilder_ = new RepeatedFieldBuilder<
                       HashToken, HashToken.Builder, HashTokenOrBuilder>(
                       hashTokenPair_,
                       ((bitField0_ & 0x00000002) == 0x00000002),
                       getParentForChildren(),
                       isClean());
               hashTokenPair_ = null;
            }
            return hashTokenPairBuilder_;
         }

         // required bytes cipher = 3;
         private ByteString cipher_ = ByteString.EMPTY;
         /**
          * Cipher presence is bit 0x4 in the builder, not 0x2 as in the built message.
          */
         public boolean hasCipher() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
         }
         public ByteString getCipher() {
            return cipher_;
         }
         /**
          * Null is rejected. Any other value, including empty bytes, sets bit 0x4 and notifies a
          * parent through onChanged.
          */
         public Builder setCipher(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            }
            bitField0_ |= 0x00000004;
            cipher_ = value;
            onChanged();
            return this;
         }
         /**
          * Restores the empty default and clears bit 0x4, so build will fail until cipher is set
          * again.
          */
         public Builder clearCipher() {
            bitField0_ = (bitField0_ & ~0x00000004);
            cipher_ = getDefaultInstance().getCipher();
            onChanged();
            return this;
         }
      }

      static {
         // Built without a builder, then given empty fields. With no presence bits set, it is not
         // itself initialized.
         defaultInstance = new MultiEncrypt(true);
         defaultInstance.initFields();
      }
      /**
       * Nested message with two required bytes fields: public_hash (bit 0x1) and token (bit 0x2).
       * Its builder uses the same bit layout, so buildPartial copies bits one for one.
       */
      public static final class HashToken extends
              GeneratedMessage implements
              HashTokenOrBuilder {
         // Use HashToken.newBuilder() to construct.
         private HashToken(Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
         }
         private HashToken(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

         private static final HashToken defaultInstance;
         public static HashToken getDefaultInstance() {
            return defaultInstance;
         }

         @Override
         public HashToken getDefaultInstanceForType() {
            return defaultInstance;
         }

         private  final UnknownFieldSet unknownFields;
         @Override
         public  final UnknownFieldSet
         getUnknownFields() {
            return this.unknownFields;
         }
         /**
          * Same tag loop as MultiEncrypt's parser, but with no repeated field, so no local mutable
          * flags or list to freeze. Tag 10 is field 1 and tag 18 is field 2, both
          * length-delimited.
          */
         private HashToken(
                 CodedInputStream input,
                 ExtensionRegistryLite extensionRegistry)
                 throws InvalidProtocolBufferException {
            initFields();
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
                        bitField0_ |= 0x00000001;
                        publicHash_ = input.readBytes();
                        break;
                     }
                     case 18: {
                        bitField0_ |= 0x00000002;
                        token_ = input.readBytes();
                        break;
                     }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // The partly read entry travels with the exception, so MultiEncrypt's parser and
               // Builder.mergeFrom can still recover it.
               throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
               throw new InvalidProtocolBufferException(
                       e.getMessage()).setUnfinishedMessage(this);
            } finally {
               this.unknownFields = unknownFields.build();
               makeExtensionsImmutable();
            }
         }
         public static final Descriptors.Descriptor
         getDescriptor() {
            return EncryptMsg.internal_static_MultiEncrypt_HashToken_descriptor;
         }

         protected FieldAccessorTable
         internalGetFieldAccessorTable() {
            return EncryptMsg.internal_static_MultiEncrypt_HashToken_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            HashToken.class, HashToken.Builder.class);
         }

         /**
          * Used by MultiEncrypt's parsing constructor for every field 2 record, and by all
          * parseFrom overloads below.
          */
         public static Parser<HashToken> PARSER =
                 new AbstractParser<HashToken>() {
                    @Override
                    public HashToken parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                       return new HashToken(input, extensionRegistry);
                    }
                 };

         @Override
         public Parser<HashToken> getParserForType() {
            return PARSER;
         }

         private int bitField0_;
         // required bytes public_hash = 1;
         public static final int PUBLIC_HASH_FIELD_NUMBER = 1;
         private ByteString publicHash_;
         public boolean hasPublicHash() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
         }
         public ByteString getPublicHash() {
            return publicHash_;
         }

         // required bytes token = 2;
         public static final int TOKEN_FIELD_NUMBER = 2;
         private ByteString token_;
         public boolean hasToken() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
         }
         public ByteString getToken() {
            return token_;
         }

         /**
          * Empty defaults, used only by the parsing constructor and the default instance.
          */
         private void initFields() {
            publicHash_ = ByteString.EMPTY;
            token_ = ByteString.EMPTY;
         }
         /**
          * Memoized like MultiEncrypt's check. Here only the two bytes fields decide, since there
          * are no nested messages.
          */
         private byte memoizedIsInitialized = -1;
         public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasPublicHash()) {
               memoizedIsInitialized = 0;
               return false;
            }
            if (!hasToken()) {
               memoizedIsInitialized = 0;
               return false;
            }
            memoizedIsInitialized = 1;
            return true;
         }

         /**
          * Writes public_hash and then token, each only when its bit is set, followed by any
          * unknown fields.
          */
         public void writeTo(CodedOutputStream output)
                 throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
               output.writeBytes(1, publicHash_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
               output.writeBytes(2, token_);
            }
            getUnknownFields().writeTo(output);
         }

         /**
          * For example, a 32-byte public_hash and a 16-byte token cost 1+1+32 and 1+1+16, giving
          * 52, because both lengths fit in a single varint byte.
          */
         private int memoizedSerializedSize = -1;
         public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
               size += CodedOutputStream
                       .computeBytesSize(1, publicHash_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
               size += CodedOutputStream
                       .computeBytesSize(2, token_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
         }

         private static final long serialVersionUID = 0L;
         @Override
         protected Object writeReplace()
                 throws ObjectStreamException {
            return super.writeReplace();
         }

         public static HashToken parseFrom(
                 ByteString data)
                 throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
         }
         public static HashToken parseFrom(
                 ByteString data,
                 ExtensionRegistryLite extensionRegistry)
                 throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
         }
         public static HashToken parseFrom(byte[] data)
                 throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
         }
         public static HashToken parseFrom(
                 byte[] data,
                 ExtensionRegistryLite extensionRegistry)
                 throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
         }
         public static HashToken parseFrom(InputStream input)
                 throws java.io.IOException {
            return PARSER.parseFrom(input);
         }
         public static HashToken parseFrom(
                 InputStream input,
                 ExtensionRegistryLite extensionRegistry)
                 throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
         }
         public static HashToken parseDelimitedFrom(InputStream input)
                 throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input);
         }
         public static HashToken parseDelimitedFrom(
                 InputStream input,
                 ExtensionRegistryLite extensionRegistry)
                 throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
         }
         public static HashToken parseFrom(
                 CodedInputStream input)
                 throws java.io.IOException {
            return PARSER.parseFrom(input);
         }
         public static HashToken parseFrom(
                 CodedInputStream input,
                 ExtensionRegistryLite extensionRegistry)
                 throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
         }

         /**
          * Builders come only from these factories, since both Builder constructors are private.
          */
         public static Builder newBuilder() { return Builder.create(); }
         public Builder newBuilderForType() { return newBuilder(); }
         public static Builder newBuilder(HashToken prototype) {
            return newBuilder().mergeFrom(prototype);
         }
         public Builder toBuilder() { return newBuilder(this); }

         @Override
         protected Builder newBuilderForType(
                 BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
         }
         /**
          * Mutable counterpart of HashToken with the same bit layout. Both fields must be set for
          * build to succeed.
          */
         public static final class Builder extends
                 GeneratedMessage.Builder<Builder>
                 implements HashTokenOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
               return EncryptMsg.internal_static_MultiEncrypt_HashToken_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
               return EncryptMsg.internal_static_MultiEncrypt_HashToken_fieldAccessorTable
                       .ensureFieldAccessorsInitialized(
                               HashToken.class, HashToken.Builder.class);
            }

            private Builder() {
               maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
               super(parent);
               maybeForceBuilderInitialization();
            }
            /**
             * HashToken has no nested message fields, so nothing is set up here whatever the flag
             * says.
             */
            private void maybeForceBuilderInitialization() {
               if (GeneratedMessage.alwaysUseFieldBuilders) {
               }
            }
            private static Builder create() {
               return new Builder();
            }

            /**
             * Resets both fields to empty bytes and clears both bits, leaving the builder
             * uninitialized.
             */
            public Builder clear() {
               super.clear();
               publicHash_ = ByteString.EMPTY;
               bitField0_ = (bitField0_ & ~0x00000001);
               token_ = ByteString.EMPTY;
               bitField0_ = (bitField0_ & ~0x00000002);
               return this;
            }

            /**
             * Goes through buildPartial, so cloning a builder with missing fields does not throw.
             */
            public Builder clone() {
               return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
               return EncryptMsg.internal_static_MultiEncrypt_HashToken_descriptor;
            }

            public HashToken getDefaultInstanceForType() {
               return HashToken.getDefaultInstance();
            }

            /**
             * Throws when public_hash or token is unset. Inside MultiEncrypt.Builder, adding from
             * a HashToken.Builder calls this, so the failure surfaces there.
             */
            public HashToken build() {
               HashToken result = buildPartial();
               if (!result.isInitialized()) {
                  throw newUninitializedMessageException(result);
               }
               return result;
            }

            /**
             * Bits copy one for one. For example, with only token set the builder holds 0x2, the
             * message gets 0x2, hasPublicHash is false, and build would reject it.
             */
            public HashToken buildPartial() {
               HashToken result = new HashToken(this);
               int from_bitField0_ = bitField0_;
               int to_bitField0_ = 0;
               if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                  to_bitField0_ |= 0x00000001;
               }
               result.publicHash_ = publicHash_;
               if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                  to_bitField0_ |= 0x00000002;
               }
               result.token_ = token_;
               result.bitField0_ = to_bitField0_;
               onBuilt();
               return result;
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
               if (other instanceof HashToken) {
                  return mergeFrom((HashToken)other);
               } else {
                  super.mergeFrom(other);
                  return this;
               }
            }

            /**
             * Fields set in other overwrite this builder's values; unset ones leave them alone.
             * Unknown fields are merged.
             */
            public Builder mergeFrom(HashToken other) {
               if (other == HashToken.getDefaultInstance()) return this;
               if (other.hasPublicHash()) {
                  setPublicHash(other.getPublicHash());
               }
               if (other.hasToken()) {
                  setToken(other.getToken());
               }
               this.mergeUnknownFields(other.getUnknownFields());
               return this;
            }

            public final boolean isInitialized() {
               if (!hasPublicHash()) {

                  return false;
               }
               if (!hasToken()) {

                  return false;
               }
               return true;
            }

            /**
             * On a parse error, the fields read so far are still merged before the exception is
             * rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
               HashToken parsedMessage = null;
               try {
                  parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
               } catch (InvalidProtocolBufferException e) {
                  parsedMessage = (HashToken) e.getUnfinishedMessage();
                  throw e;
               } finally {
                  if (parsedMessage != null) {
                     mergeFrom(parsedMessage);
                  }
               }
               return this;
            }
            private int bitField0_;

            // required bytes public_hash = 1;
            private ByteString publicHash_ = ByteString.EMPTY;
            public boolean hasPublicHash() {
               return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public ByteString getPublicHash() {
               return publicHash_;
            }
            /**
             * Null throws NullPointerException. Empty bytes still set bit 0x1.
             */
            public Builder setPublicHash(ByteString value) {
               if (value == null) {
                  throw new NullPointerException();
               }
               bitField0_ |= 0x00000001;
               publicHash_ = value;
               onChanged();
               return this;
            }
            public Builder clearPublicHash() {
               bitField0_ = (bitField0_ & ~0x00000001);
               publicHash_ = getDefaultInstance().getPublicHash();
               onChanged();
               return this;
            }

            // required bytes token = 2;
            private ByteString token_ = ByteString.EMPTY;
            public boolean hasToken() {
               return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            public ByteString getToken() {
               return token_;
            }
            /**
             * Null throws NullPointerException. Empty bytes still set bit 0x2 and count as
             * present.
             */
            public Builder setToken(ByteString value) {
               if (value == null) {
                  throw new NullPointerException();
               }
               bitField0_ |= 0x00000002;
               token_ = value;
               onChanged();
               return this;
            }
            public Builder clearToken() {
               bitField0_ = (bitField0_ & ~0x00000002);
               token_ = getDefaultInstance().getToken();
               onChanged();
               return this;
            }
         }

         static {
            // Shared empty instance; the MultiEncrypt builder uses it as the starting value for
            // entries created by addHashTokenPairBuilder.
            defaultInstance = new HashToken(true);
            defaultInstance.initFields();
         }
      }

      /**
       * Read-only view shared by HashToken and its Builder, so code that only reads can accept
       * either one.
       */
      public interface HashTokenOrBuilder extends
              MessageOrBuilder {

         // required bytes public_hash = 1;
         boolean hasPublicHash();
         ByteString getPublicHash();

         // required bytes token = 2;
         boolean hasToken();
         ByteString getToken();
      }
   }

   /**
    * Read-only view shared by MultiEncrypt and its Builder. On a builder in plain-list mode, the
    * list getters return unmodifiable views, not the builder's own list.
    */
   public interface MultiEncryptOrBuilder extends
           MessageOrBuilder {

      // required bytes public_other = 1;
      boolean hasPublicOther();
      ByteString getPublicOther();

      // repeated .MultiEncrypt.HashToken hash_token_pair = 2;
      List<MultiEncrypt.HashToken>
      getHashTokenPairList();
      MultiEncrypt.HashToken getHashTokenPair(int index);
      int getHashTokenPairCount();
      List<? extends MultiEncrypt.HashTokenOrBuilder>
      getHashTokenPairOrBuilderList();
      MultiEncrypt.HashTokenOrBuilder getHashTokenPairOrBuilder(
              int index);

      // required bytes cipher = 3;
      boolean hasCipher();
      ByteString getCipher();
   }
}

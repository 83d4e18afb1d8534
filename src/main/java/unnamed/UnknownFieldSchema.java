/*
 * Keeps the unknown fields of GeneratedMessage objects in an UnknownFieldSet held in the message's
 * unknownFields field. The add methods store values under protobuf tags built as the field number
 * shifted left by three, ORed with the wire type. A message starts with the shared default set, so
 * getMutableUnknownFields swaps in a fresh set before any write. merge, the writers and the size
 * methods delegate to UnknownFieldSet.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbah;

import java.io.IOException;

public final class UnknownFieldSchema extends UnknownFieldSchemaBase {
	public static void setUnknownFields(Object message,
			UnknownFieldSet unknownFields) {
		((GeneratedMessage) message).unknownFields = unknownFields;
	}

	/**
	 * Wire type 5 is fixed32; for example, field 5 gives tag 5 << 3 | 5 = 45.
	 */
	@Override
	public final void addFixed32(Object fields, int number, int value) {
		((UnknownFieldSet) fields).addField(number << 3 | 5,
				Integer.valueOf(value));
	}

	/**
	 * Wire type 1 is fixed64; field 2 gives tag 17.
	 */
	@Override
	public final void addFixed64(Object fields, int number, long value) {
		((UnknownFieldSet) fields).addField(number << 3 | 1,
				Long.valueOf(value));
	}

	/**
	 * Varints use wire type 0, so the tag is just the shifted number; field 3 gives 24.
	 */
	@Override
	public final void addVarint(Object fields, int number, long value) {
		((UnknownFieldSet) fields).addField(number << 3,
				Long.valueOf(value));
	}

	/**
	 * Wire type 2 marks length-delimited bytes.
	 */
	@Override
	public final void addBytes(Object fields, int number, zzbah value) {
		((UnknownFieldSet) fields).addField(number << 3 | 2,
				value);
	}

	@Override
	public final void addGroup(Object fields, int number, Object subFieldsObject) {
		// Groups use wire type 3, the start-group tag, and nest another UnknownFieldSet.
		UnknownFieldSet subFields = (UnknownFieldSet) subFieldsObject;
		((UnknownFieldSet) fields).addField(number << 3 | 3,
				subFields);
	}

	@Override
	public final Object getMutableUnknownFields(Object message) {
		UnknownFieldSet unknownFields = ((GeneratedMessage) message).unknownFields;
		// This is an identity check against the shared default. A fresh set is stored on the
		// message so that later adds never touch the default.
		if (unknownFields == UnknownFieldSet.getDefaultInstance()) {
			unknownFields = UnknownFieldSet.newInstance();
			setUnknownFields(message, unknownFields);
		}
		return unknownFields;
	}

	@Override
	public final Object getUnknownFields(Object message) {
		return ((GeneratedMessage) message).unknownFields;
	}

	@Override
	public final Object newUnknownFields() {
		return UnknownFieldSet.newInstance();
	}

	@Override
	public final boolean shouldDiscardUnknownFields(SchemaFlags reader) {
		// Unknown fields are always kept, whatever the reader flags.
		return false;
	}

	@Override
	public final Object merge(Object destinationObject, Object sourceObject) {
		UnknownFieldSet destination = (UnknownFieldSet) destinationObject;
		UnknownFieldSet source = (UnknownFieldSet) sourceObject;
		// A source equal to the default adds nothing, so the destination is returned unchanged;
		// otherwise callers must use the returned merged set.
		if (source.equals(UnknownFieldSet.getDefaultInstance())) {
			return destination;
		}
		return UnknownFieldSet.merge(destination, source);
	}

	@Override
	public final void setFromCopy(Object message, Object fields) {
		setUnknownFields(message, (UnknownFieldSet) fields);
	}

	@Override
	public final void setFromBuilder(Object message, Object fields) {
		setUnknownFields(message, (UnknownFieldSet) fields);
	}

	@Override
	public final void makeImmutable(Object message) {
		((GeneratedMessage) message).unknownFields.makeImmutable();
	}

	@Override
	public final void writeAsMessageSetTo(Object fields, FieldWriter w)
			throws IOException {
		((UnknownFieldSet) fields).writeAsMessageSetTo(w);
	}

	@Override
	public final Object toBuilder(Object object) {
		UnknownFieldSet fields = (UnknownFieldSet) object;
		// The same set is marked immutable and returned, not copied.
		fields.makeImmutable();
		return fields;
	}

	@Override
	public final void writeTo(Object fields, FieldWriter writer) throws IOException {
		((UnknownFieldSet) fields).writeTo(writer);
	}

	@Override
	public final int getSerializedSizeAsMessageSet(Object fields) {
		return ((UnknownFieldSet) fields).getSerializedSizeAsMessageSet();
	}

	@Override
	public final int getSerializedSize(Object fields) {
		return ((UnknownFieldSet) fields).getSerializedSize();
	}
}

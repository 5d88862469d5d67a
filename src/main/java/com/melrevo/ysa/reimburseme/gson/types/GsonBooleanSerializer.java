/*
 * Writes a GsonBoolean as the JSON string "Y" or "N". GsonBooleanDeserializer reads these back as
 * true and false, so values round-trip.
 */
package com.melrevo.ysa.reimburseme.gson.types;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonBooleanSerializer
	implements JsonSerializer<GsonBoolean> {

	@Override
	public JsonElement serialize(GsonBoolean src, Type type,
			JsonSerializationContext ctx) {
		return new JsonPrimitive(src.booleanValue() ? "Y" : "N");
	}

}

/*
 * Reads a JSON primitive into a GsonBoolean. Only the texts Y, OK and SUCCESS, in any letter case,
 * become true, and every other text becomes false, so a bad value is never rejected.
 */
package com.melrevo.ysa.reimburseme.gson.types;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonBooleanDeserializer
	implements JsonDeserializer<GsonBoolean> {

	@Override
	public GsonBoolean deserialize(JsonElement element, Type type,
			JsonDeserializationContext ctx) throws JsonParseException {
		try {
			String s = element.getAsJsonPrimitive().getAsString();
			// For example "ok" and "Success" give true, while "N", "yes" and "" give false. A JSON
			// true literal is read as the text "true", so it also gives false.
			boolean val = s.equalsIgnoreCase("Y") ||
					s.equalsIgnoreCase("OK") ||
					s.equalsIgnoreCase("SUCCESS");
			return new GsonBoolean(val);
		} catch(ClassCastException cce) {
			//Wrap the exception within a JsonParseException.
			throw new JsonParseException("Cannot parse json boolean '" +
					element.toString() + "'", cce);
		}
	}
}

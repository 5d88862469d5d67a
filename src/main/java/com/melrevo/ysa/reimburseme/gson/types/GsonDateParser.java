/*
 * Converts java.util.Date to and from JSON strings in dash-separated month-day-year form, acting
 * as a single Gson adapter for both directions. Text that cannot be parsed does not fail the read;
 * it yields a fixed fallback date built by DateUtil.
 */
package com.melrevo.ysa.reimburseme.gson.types;

import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonDateParser 
		implements JsonDeserializer<Date>, JsonSerializer<Date> {
	@Override
	public Date deserialize(JsonElement element, Type type,
			JsonDeserializationContext ctx) throws JsonParseException {
		// A new SimpleDateFormat is made on each call because that class is not thread-safe, so no
		// instance is ever shared.
		final DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		try {
			return df.parse(element.getAsString());
		} catch (ParseException e) {
			// Only ParseException is caught here, so other failures, such as getAsString on a
			// non-primitive element, still propagate to the caller.
			return DateUtil.createDate(1800, 01, 01);
		}
	}

	@Override
	public JsonElement serialize(Date date, Type type,
			JsonSerializationContext ctx) {
		final DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		return new JsonPrimitive(df.format(date));
	}
}

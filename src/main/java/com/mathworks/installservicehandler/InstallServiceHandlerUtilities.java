package com.mathworks.installservicehandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between the JSON strings the services exchange and Java maps and objects.
 */
public final class InstallServiceHandlerUtilities {

	private static final String[] EXCEPTION_MEMBERS = {"title", "message", "errorType"};

	/** Exceptions go as {title, message, errorType, cause}: Gson cannot read Throwable's own fields. */
	private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Throwable.class, new ThrowableAdapter()).create();

	private InstallServiceHandlerUtilities() {
	}

	/**
	 * Reads each member of the JSON object as the given type; with String, numbers and
	 * booleans give their text, arrays a String[], objects their JSON.
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> convertJsonToParameterMap(String json, Class<? extends V> valueType) {
		Map<K, V> map = new HashMap<>();
		for (Map.Entry<String, JsonElement> member : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
			Class<?> type = valueType == String.class && member.getValue().isJsonArray() ? String[].class : valueType;
			map.put((K) member.getKey(), (V) read(member.getValue(), type));
		}
		return map;
	}

	/**
	 * Reads the members named in {@code types} as their given class; other members are left out.
	 */
	public static Map<String, Object> convertJsonToParameterMap(String json, Map<String, ? extends Class> types) {
		Map<String, Object> map = new HashMap<>();
		for (Map.Entry<String, JsonElement> member : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
			Class<?> type = types.get(member.getKey());
			if (type != null) {
				map.put(member.getKey(), read(member.getValue(), type));
			}
		}
		return map;
	}

	public static String convertPojoMapToJson(Map<?, ?> map) {
		return GSON.toJson(map);
	}

	public static String convertPojoToJson(Object pojo) {
		return GSON.toJson(pojo);
	}

	/**
	 * Returns the member of the JSON object read as the given type, or null if it is absent.
	 */
	public static <T> T extractMemberFromJson(String json, String member, Class<T> type) {
		return read(JsonParser.parseString(json).getAsJsonObject().get(member), type);
	}

	public static String extractSessionIdFromJson(String json) {
		return extractMemberFromJson(json, "sessionid", String.class);
	}

	/**
	 * @return {@code {"SUCCESS":"true"}} or {@code {"SUCCESS":"false"}}
	 */
	public static String getResponseJson(boolean success) {
		Map<String, String> response = new HashMap<>();
		response.put("SUCCESS", String.valueOf(success));
		return convertPojoMapToJson(response);
	}

	private static <T> T read(JsonElement element, Class<T> type) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (type == String.class && !element.isJsonPrimitive()) {
			return type.cast(element.toString());
		}
		return GSON.fromJson(element, type);
	}

	private static final class ThrowableAdapter implements JsonSerializer<Throwable>, JsonDeserializer<Throwable> {

		@Override
		public JsonElement serialize(Throwable t, Type type, JsonSerializationContext context) {
			JsonObject json = new JsonObject();
			json.addProperty("title", property(t, "getTitle"));
			json.addProperty("message", t.getMessage());
			json.addProperty("errorType", property(t, "getErrorType"));
			if (t.getCause() != null) {
				json.addProperty("cause", t.getCause().getMessage());
			}
			return json;
		}

		/** Builds the exception through its (title, message, errorType, cause) constructor. */
		@Override
		public Throwable deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			Object[] args = new Object[4];
			for (int i = 0; i < EXCEPTION_MEMBERS.length; i++) {
				args[i] = read(json.getAsJsonObject().get(EXCEPTION_MEMBERS[i]), String.class);
			}
			try {
				return (Throwable) ((Class<?>) type).getConstructor(String.class, String.class, String.class, Throwable.class).newInstance(args);
			} catch (ReflectiveOperationException e) {
				throw new JsonParseException(e);
			}
		}

		private static String property(Throwable t, String getter) {
			try {
				return (String) t.getClass().getMethod(getter).invoke(t);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
	}
}

/*
 * Shares one lazily built Jackson ObjectMapper to encode objects as JSON text and to decode JSON
 * into plain maps and lists.
 */
package com.bribenex.sdk.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class HQJacksonManager {

	private static HQJacksonManager instance;
	private final ObjectMapper mapper = new ObjectMapper();

	public static HQJacksonManager getInstance() {
		if (instance == null) {
			instance = new HQJacksonManager();
		}
		return instance;
	}

	public String toJson(Object object) {
		try {
			// Returns null instead of throwing when serialization fails, so callers must check the
			// result.
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** JSON对象解码为Map，数组为List；格式错误时抛出JsonParseException */
	public Object jsonDecodeObject(String json) throws IOException {
		return mapper.readValue(json, Object.class);
	}
}

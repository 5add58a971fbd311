/*
 * Reads a JSON stream into a list of message processing log parts through a Gson instance that
 * routes both part classes to the same adapter. The caller's MplPartType picks which class is
 * requested, and the adapter builds root or child parts from that choice.
 */
package com.sap.it.op.mpl.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.impl.MessageProcessingLogChildPartImpl;
import com.sap.it.op.mpl.impl.MessageProcessingLogRootPartImpl;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class MplPartDeserializer {

	/**
	 * The registered class is the Type handed to the adapter, which is how it tells root parts
	 * from child parts.
	 */
	private final Gson gsonDeserializer = new GsonBuilder()
			.registerTypeAdapter(MessageProcessingLogRootPartImpl.class, new MessageProcessingLogPartAdapter())
			.registerTypeAdapter(MessageProcessingLogChildPartImpl.class, new MessageProcessingLogPartAdapter())
			.create();

	/**
	 * fromJson is given the part class as a plain Type, since the adapter returns a list, so the result is cast.
	 */
	@SuppressWarnings("unchecked")
	public List<MessageProcessingLogPart> deserialize(InputStreamReader mplPartAsJson, MplPartType type) {

		// A null type matches neither branch and ends in the IllegalStateException below.
		if (MplPartType.CHILD == type) {
			return (List<MessageProcessingLogPart>) gsonDeserializer.fromJson(mplPartAsJson,
					(Type) MessageProcessingLogChildPartImpl.class);
		} else if (MplPartType.ROOT == type) {
			return (List<MessageProcessingLogPart>) gsonDeserializer.fromJson(mplPartAsJson,
					(Type) MessageProcessingLogRootPartImpl.class);
		} else {
			throw new IllegalStateException("MplPartType not considered!");
		}

	}

	/**
	 * Selects which part implementation the JSON is read into.
	 */
	public enum MplPartType {
		ROOT, CHILD;
	}

}

/*
 * Builds message processing log parts from Gson JSON trees, turning either a single part object or
 * an array of part objects into a list of parts. The requested Java type decides whether each part
 * becomes a child or a root part. Each part's "Data" array holds pairs of a key descriptor
 * ({"Type","Name"}) and a value. enrichTypeInfo first swaps the declared type for a collection
 * type when the key name needs one. addToDataMap then converts the value by that type and stores
 * it under a typed key.
 */
package com.sap.it.op.mpl.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sap.it.op.mpl.ActivityType;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.impl.MessageProcessingLogChildPartImpl;
import com.sap.it.op.mpl.impl.MessageProcessingLogPartV2Impl;
import com.sap.it.op.mpl.impl.MessageProcessingLogRootPartImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gson calls this deserializer for both part classes, so one instance serves root and child parts
 * alike.
 */
class MessageProcessingLogPartAdapter implements JsonDeserializer<List<MessageProcessingLogPartV2Impl>> {

	@Override
	public List<MessageProcessingLogPartV2Impl> deserialize(final JsonElement json, final java.lang.reflect.Type typeOfT,
			final JsonDeserializationContext context) throws JsonParseException {
		// The result is always a list, even when the input is a single object.
		List<MessageProcessingLogPartV2Impl> mplPartList = new ArrayList<>();

		if (json instanceof JsonArray) {
			JsonArray partArray = (JsonArray) json;

			for (int i = 0; i < partArray.size(); i++) {
				// Each array element is cast to JsonObject, so a non-object element ends the whole
				// call with a ClassCastException.
				MessageProcessingLogPartV2Impl mplPart = deserializeMplPart((JsonObject) partArray.get(i), typeOfT);
				mplPartList.add(mplPart);
			}

		} else if (json instanceof JsonObject) {

			MessageProcessingLogPartV2Impl mplPart = deserializeMplPart((JsonObject) json, typeOfT);
			mplPartList.add(mplPart);

		} else {
			// Reached for JSON primitives and JSON null.
			throw new IllegalArgumentException("Json must be an Array or a Json object!");
		}

		return mplPartList;

	}

	private MessageProcessingLogPartV2Impl deserializeMplPart(JsonObject partAsJson, java.lang.reflect.Type typeOfT) {
		String partId = partAsJson.get("Id").getAsString();
		// For a Class this is its binary name, so only the child implementation class matches; any
		// other type, including the root class, yields a root part.
		String qualifiedName = typeOfT.getTypeName();
		MessageProcessingLogPartV2Impl mplPart = null;

		// Simple step to differentiate between root and child part
		try {
			if (qualifiedName.equals("com.sap.it.op.mpl.impl.MessageProcessingLogChildPartImpl")) {
				mplPart = new MessageProcessingLogChildPartImpl(partId);
			} else {
				mplPart = new MessageProcessingLogRootPartImpl(partId);
			}
		} catch (Exception e) {
			// Checked or runtime failures from the part constructors surface as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}

		// Each element must itself be a two-item array: index 0 is the key descriptor object and
		// index 1 is the raw value.
		JsonArray dataArrayJson = (JsonArray) partAsJson.get("Data");

		for (int i = 0; i < dataArrayJson.size(); i++) {
			JsonArray currentEntry = (JsonArray) dataArrayJson.get(i);

			// Get type and name
			JsonObject typedKeyJson = (JsonObject) currentEntry.get(0);
			String type = typedKeyJson.get("Type").getAsString();
			String keyName = typedKeyJson.get("Name").getAsString();
			JsonElement typeValue = currentEntry.get(1);

			// Adapt types to prepare deserialize
			type = enrichTypeInfo(type, keyName);
			addToDataMap(type, keyName, mplPart, typeValue);
		}

		return mplPart;
	}

	/**
	 * Returns a fixed generic type string for six known key names and the original type for every
	 * other name.
	 */
	private String enrichTypeInfo(String type, String name) {

		switch (name) {
		case "Activities":
			return "List<ActivityType>";

		case "ProcessedModelSteps":
			return "Map<String,Integer>";

		case "Errors":
			return "Map<String,String>";
		case "Warnings":
			return "Map<String,String>";
		case "TraceIds":
			return "List<Long>";
		case "TraceKeys":
			return "List<String>";
		default:
			break;
		}

		return type;
	}

	/**
	 * Type strings not handled by any case fall to the default branch, so that entry is dropped
	 * without being stored.
	 */
	private void addToDataMap(String type, String name, MessageProcessingLogPartV2Impl mplPart,
			JsonElement typeValueJson) {
		switch (type) {
		case "String":
			TypedMessageProcessingLogKey<String> stringKey = TypedMessageProcessingLogKey.grantKey(String.class, name);
			String typeValueString = typeValueJson.getAsString();
			mplPart.put(stringKey, typeValueString);
			break;
		case "Date":
			TypedMessageProcessingLogKey<Date> dateKey = TypedMessageProcessingLogKey.grantKey(Date.class, name);
			// Assuming timestamp
			Long timeMillis = typeValueJson.getAsLong();
			mplPart.put(dateKey, new Date(timeMillis));
			break;
		case "Integer":
			TypedMessageProcessingLogKey<Integer> integerKey = TypedMessageProcessingLogKey.grantKey(Integer.class,
					name);
			mplPart.put(integerKey, typeValueJson.getAsInt());
			break;

		case "List<ActivityType>":
			// Activities use a predefined key rather than one granted from the entry name.
			TypedMessageProcessingLogKey<List<ActivityType>> activities = TypedMessageProcessingLogKeys.TK_ACTIVITIES;
			List<ActivityType> activityList = new ArrayList<>();
			JsonArray activitiesArray = typeValueJson.getAsJsonArray();

			for (int i = 0; i < activitiesArray.size(); i++) {
				ActivityType currentActivity;
				JsonObject currentEntry = (JsonObject) activitiesArray.get(i);

				currentActivity = new ActivityType();
				String text = currentEntry.get("Text").getAsString();
				currentActivity.setText(text);
				JsonElement startDateJson = currentEntry.get("StartTime");
				// A JSON null leaves the start time unset instead of failing.
				if (!startDateJson.isJsonNull()) {
					currentActivity.setStartTime(new Date(startDateJson.getAsLong()));
				}
				JsonElement stopDateJson = currentEntry.get("StopTime");
				if (!stopDateJson.isJsonNull()) {
					currentActivity.setStopTime(new Date(stopDateJson.getAsLong()));
				}
				activityList.add(currentActivity);
			}

			mplPart.put(activities, activityList);

			break;

		case "List<Long>":
			// The key is granted with the raw List class, so its element type comes only from the
			// generic declaration here.
			TypedMessageProcessingLogKey<List<Long>> listLongKey = TypedMessageProcessingLogKey.grantKey(List.class,
					name);
			JsonArray keyList = typeValueJson.getAsJsonArray();
			List<Long> listWithLongs = new ArrayList<>();

			for (int i = 0; i < keyList.size(); i++) {
				// Each element must be numeric; for example, [3, 7] becomes a list holding 3L and
				// 7L.
				listWithLongs.add(keyList.get(i).getAsLong());
			}

			mplPart.put(listLongKey, listWithLongs);
			break;

		case "List<String>":
			TypedMessageProcessingLogKey<List<String>> listTraceKeys = TypedMessageProcessingLogKey.grantKey(List.class,
					name);
			JsonArray traceKeyList = typeValueJson.getAsJsonArray();
			List<String> traceKeys = new ArrayList<>();

			for (int i = 0; i < traceKeyList.size(); i++) {
				traceKeys.add(traceKeyList.get(i).getAsString());
			}
			mplPart.put(listTraceKeys, traceKeys);
			break;

		case "Map<String,Integer>":
			TypedMessageProcessingLogKey<Map<String, Integer>> mapStringIntegerKey = TypedMessageProcessingLogKey
					.grantKey(Map.class, name);
			JsonObject mapEntries = typeValueJson.getAsJsonObject();

			// Each JSON member becomes one map entry; values must convert to int, so {"a":2}
			// yields a→2.
			Map<String, Integer> stringIntegerMap = new HashMap<>();
			Set<Map.Entry<String, JsonElement>> entrySet = mapEntries.entrySet();

			for (Map.Entry<String, JsonElement> currentEntry : entrySet) {
				String currentKey = currentEntry.getKey();
				Integer currentInteger = currentEntry.getValue().getAsInt();
				stringIntegerMap.put(currentKey, currentInteger);
			}

			mplPart.put(mapStringIntegerKey, stringIntegerMap);

			break;

		case "Map<String,String>":
			TypedMessageProcessingLogKey<Map<String, String>> mapStringStringKey = TypedMessageProcessingLogKey
					.grantKey(Map.class, name);
			JsonObject mapEntriesStringStringMap = typeValueJson.getAsJsonObject();

			// A HashMap does not keep the JSON member order.
			Map<String, String> stringStringMap = new HashMap<>();
			Set<Map.Entry<String, JsonElement>> entrySetStringStringMap = mapEntriesStringStringMap.entrySet();

			for (Map.Entry<String, JsonElement> currentEntry : entrySetStringStringMap) {
				String currentKey = currentEntry.getKey();
				String currentString = currentEntry.getValue().getAsString();
				stringStringMap.put(currentKey, currentString);
			}
			mplPart.put(mapStringStringKey, stringStringMap);
			break;

		default:
			break;
		}
	}

}

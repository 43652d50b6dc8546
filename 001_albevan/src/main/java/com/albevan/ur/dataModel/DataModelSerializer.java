package com.albevan.ur.dataModel;

import com.ur.urcap.api.domain.data.DataModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DataModelSerializer class provides the ability to store and retrieve data models
 * in/from a DataModel using only attributes from the data model class.
 * Serializable attributes in a data model class may be annotated with @DataModelKeyName to set a custom key name.
 * If an attribute is marked Transient or is Static it is not considered for serialization.
 * Primitive Java data types (String, Double, float, Integer, int, Float, long, Long, boolean, Boolean)
 * are stored as is; any other object type is stored recursively and its own data model is stored in nested structure.
 */
public class DataModelSerializer {
	/**
	 * When nested structures are used in the data model, then periods "." are used to separate attribute names.
	 */
	public static final String DATA_STRUCTURE_SEPARATOR =  ".";
    /**
     * A map stored under key k lists its keys as a string array under k.KEYS; every map entry is
     * stored under k.<key>.
     */
    public static final String MAP_KEYS_ID = "KEYS";

    // Default values for types not assignable to null
	private final static boolean DEFAULT_BOOLEAN = false;
	/**
	 * These are returned for keys absent from the DataModel, so missing fields read back as 0,
	 * false or "", never null, even for wrapper types.
	 */
	private final static int DEFAULT_INT = 0;
	private final static long DEFAULT_LONG = 0;
	private final static float DEFAULT_FLOAT = 0;
	private final static double DEFAULT_DOUBLE = 0;
	private final static String DEFAULT_STRING = "";
	
	/**
	 * Store a data model into a DataModel.
	 * A recursive operation: if the data model contains objects other than primitive ones then the DataModel is generated recursively
	 * for those objects.
	 * @param dataModel The DataModel where the model will be serialized to.
	 * @param model The data model to serialize.
	 * @return The DataModel containing the serialized data model.
	 * @throws DataModelSerializationException The exception thrown by this operation (if any).
	 */
	public DataModel serialize(DataModel dataModel, Object model) throws DataModelSerializationException {
		// An empty parent name means top-level keys get no prefix.
		return serialize(dataModel, model, "");
	}
	
	/**
	 * Retrieves a data model from a DataModel.
	 * A recursive operation: any complex object in the original data model will be fetched from the DataModel separately.
	 * @param <TModel> The type of model to be retrieved.
	 * @param dataModel The DataModel where the model has been serialized.
	 * @param clazz The model's class.
	 * @return The deserialized data model.
	 * @throws DataModelSerializationException The exception thrown by this operation (if any).
	 */
	public <TModel> TModel deserialize(DataModel dataModel, Class<TModel> clazz) throws DataModelSerializationException {
		return deserialize(dataModel, clazz, "");
	}
	
	/**
	 * Removes a data model from a DataModel.
	 * This is a recursive operation: it will remove all the data serialized for the model object.
	 * @param dataModel The DataModel where the model is stored.
	 * @param clazz The model's class.
	 * @return The cleaned up DataModel.
	 * @throws DataModelSerializationException The exception thrown by this operation (if any).
	 */
	public DataModel removeObjectReferences(DataModel dataModel, Class clazz) throws DataModelSerializationException {
		return removeObjectReferences(dataModel, clazz, "");
	}
	
	private DataModel serialize(DataModel dataModel, Object model, String parentFieldName) throws DataModelSerializationException {
        // Map entries are not fields, so maps are stored as key/value pairs plus a key list.
        if (model instanceof Map) {
            serializeMap(dataModel, (Map)model, parentFieldName);
        } else {
            // model must not be null here.
            List<Field> allFields = getAssignableFieldsWithParentsFields(model.getClass());
            // processes one by one the fields of the model class
            for (Field field: allFields) {
                if (isFieldValidForSerialization(field)) {
                    assignFieldToDataModel(field, model, dataModel, parentFieldName);
                }
            }
        }
		return dataModel;
		
	}
	
	private <TModel> TModel deserialize(DataModel dataModel, Class<TModel> clazz, String parentFieldName) throws DataModelSerializationException {
		try {
			// clazz needs an accessible no-arg constructor. Nested objects are always
			// instantiated, so a field that was null when stored comes back as a new default
			// instance.
			TModel newModel = clazz.newInstance();
			List<Field> allFields = getAssignableFieldsWithParentsFields(clazz);
            // processes one by one the fields of the model class
            for (Field field: allFields) {
                // Every field is assigned, so values set by initializers are overwritten with
                // defaults when their key is absent.
                assignValueToFieldFromDataModel(field, newModel, dataModel, parentFieldName);
            }
			
			return newModel;
		} catch (InstantiationException e) {
			throw new DataModelSerializationException("Cannot create new instance.", e);
		} catch (IllegalAccessException e) {
			throw new DataModelSerializationException("Cannot create new instance.", e);
		}
	}
	
	private DataModel removeObjectReferences(DataModel dataModel, Class clazz, String parentFieldName) throws DataModelSerializationException {
        // Only the exact type Map takes the map path.
        if (clazz.equals(Map.class)) {
            removeMapReferences(dataModel, parentFieldName);
        }
		List<Field> allFields = getAssignableFieldsWithParentsFields(clazz);
		// processes one by one the fields of the model class
		for (Field field: allFields) {
			// Strings and wrapper types count as primitive here; anything else was stored under
			// the field's key as parent.
			if (isFieldPrimitive(field)) { // removes only primitive fields
				dataModel.remove(getFieldDataModelKeyName(field, parentFieldName));
			} 	else { // a non-primitive field has been serialized to a nested structure
				removeObjectReferences(dataModel, field.getType(), getFieldDataModelKeyName(field, parentFieldName));
			}
		}
		
		return dataModel;	
	}
	
	private void assignFieldToDataModel(Field field, Object model, DataModel dataModel, String parentFieldName) throws DataModelSerializationException {
		try {
			field.setAccessible(true); // fields may be private
			String fieldName;
			Object value = field.get(model);

			// Null fields should not be added to the DM
			if (value == null)
				return;
			else
				fieldName = getFieldDataModelKeyName(field, parentFieldName);
			
			// Null values were skipped above, so nothing is written for them.
			this.assignObjectToDataModel(fieldName, value, dataModel, parentFieldName);
		} catch(IllegalAccessException e) {
			throw new DataModelSerializationException("Cannot serialize field.", e);
		}
	}
	
	private void assignObjectToDataModel(String fieldName, Object value, DataModel dataModel, String parentFieldName) throws DataModelSerializationException {
		// Types not listed here, such as Short, Character or arrays, are walked field by field as
		// nested objects.
		if (value instanceof String)
			dataModel.set(fieldName, (String)value);
		else if (value instanceof Double)
			dataModel.set(fieldName, ((Double)value).doubleValue());
		else if (value instanceof Integer)
			dataModel.set(fieldName, ((Integer)value).intValue());
		else if (value instanceof Float)
			dataModel.set(fieldName, ((Float)value).floatValue());
		else if (value instanceof Long)
			dataModel.set(fieldName, ((Long)value).longValue());	
		else if (value instanceof Boolean)
			dataModel.set(fieldName, ((Boolean)value).booleanValue());
		else { // The field is a complex object and we need to serialize it in a nested structure under the field's key
			// For example, field "pose" holding a field "x" is stored as "pose.x".
			this.serialize(dataModel, value, fieldName);
        }
	}
	
	/**
	 * Read the field's value from the DataModel and set it on the model
	 * @param field The field to set.
	 * @param model The model whose field is set.
	 * @param dataModel The DataModel to read the value from.
	 * @param parentFieldName Field's parent name.
	 * @throws IllegalAccessException
	 */
	private <TModel> void assignValueToFieldFromDataModel(Field field, TModel model, DataModel dataModel, String parentFieldName) throws IllegalAccessException, DataModelSerializationException {
		field.setAccessible(true); // fields may be private
		Class fieldType = field.getType();
		String fieldName = getFieldDataModelKeyName(field, parentFieldName);
		// Processing field according to its data type
		if (fieldType.isAssignableFrom(String.class)) {
			field.set(model, dataModel.get(fieldName, DataModelSerializer.DEFAULT_STRING));
		} else if (fieldType.equals(double.class) || field.getType().equals(Double.class)) {
			field.set(model, dataModel.get(fieldName, DataModelSerializer.DEFAULT_DOUBLE));
		} else if (fieldType.equals(int.class) || field.getType().equals(Integer.class)) {
			field.set(model, dataModel.get(fieldName, DataModelSerializer.DEFAULT_INT));
		} else if (fieldType.equals(float.class) || field.getType().equals(Float.class)) {
			field.set(model, dataModel.get(fieldName, DataModelSerializer.DEFAULT_FLOAT));
		} else if (fieldType.equals(long.class) || field.getType().equals(Long.class)) {
			field.set(model, dataModel.get(fieldName, DataModelSerializer.DEFAULT_LONG));
		} else if (fieldType.equals(boolean.class) || field.getType().equals(Boolean.class)) {
			field.set(model, dataModel.get(fieldName, DataModelSerializer.DEFAULT_BOOLEAN));
        } else if (fieldType.equals(Map.class)) { // Special Java object types (Maps)
            // The field must be declared with type arguments, such as Map<String, Double>. With a
            // raw Map this cast throws, and types[1] must be a plain class.
            ParameterizedType pt = (ParameterizedType)field.getGenericType();
            Type[] types = pt.getActualTypeArguments();
            field.set(model, deserializeMap(dataModel, (Class)types[1], fieldName));
        } else {
			field.set(model, this.deserialize(dataModel, field.getType(), fieldName));
		}
		field.setAccessible(false);
	}
	
	/**
	 * Retrieve all serializable fields for a class (including those inherited from parent classes)
	 * @param clazz The class to explore.
	 * @return A list with all the serializable fields for the class.
	 */
	private List<Field> getAssignableFieldsWithParentsFields(Class clazz) {
		return getAssignableFields(new ArrayList<Field>(), clazz);
	}
	
	/**
	 * Recursive method to retrieve all serializable fields from a class (including inherited ones).
	 * @param fields A list where the resulting fields will be added.
	 * @param clazz The class to explore.
	 * @return The list with added fields (out parameter).
	 */
	private List<Field> getAssignableFields(List<Field> fields, Class clazz) {
		// A subclass field and a parent field with the same name map to the same key.
		Field[] childFields = clazz.getDeclaredFields();
		
		for (Field field: childFields)
			if (isFieldValidForSerialization(field))
				fields.add(field);
		
		Class parentClass = clazz.getSuperclass();
		// Recursion ends after Object, and also at interfaces, whose superclass is null.
		if (parentClass == null)
			return fields;
		else
			return getAssignableFields(fields, parentClass);
	}
	
	/**
	 * Checks if a field is valid for serialization or not; OK for serialization means that the field is not
	 * static or transient.
	 * @param field The field to check.
	 * @return True if the field is valid for serialization; false otherwise.
	 */
	private boolean isFieldValidForSerialization(Field field) {
		return !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers());	
	}
	
	private String getFieldDataModelKeyName(Field field, String parentFieldName) {
        String fieldName = getFieldDataModelKeyName(field);
        return getFieldDataModelKeyName(fieldName, parentFieldName);
    }

    private String getFieldDataModelKeyName(String fieldName, String parentFieldName) {
        // For example, parent "a.b" and field "c" give "a.b.c"; an empty parent gives just "c".
        return parentFieldName.isEmpty() ? fieldName : parentFieldName + DATA_STRUCTURE_SEPARATOR + fieldName;
    }

	private String getFieldDataModelKeyName(Field field) {
		// Processing field name: if the field has an annotation then this is used to name the DataModel key
		if (field.isAnnotationPresent(DataModelKeyName.class)) {
			return field.getAnnotation(DataModelKeyName.class).value();
		}
		else {
			return field.getName();
		}
	}

    private <TKey, TValue> Map<TKey, TValue> deserializeMap(DataModel dataModel, Class<TValue> elementType, String mapParentKeyName) throws DataModelSerializationException {
        // Keys are restored as the strings written by serializeMap. Entry order is not kept.
        Map<String, TValue> returnedMap = new HashMap<>();
        String[] keys = getMapKeys(dataModel, mapParentKeyName);
        for (String key : keys) {
            String keyName = getFieldDataModelKeyName(key, mapParentKeyName);
            Object item;
            // Plain values are stored as is by serializeMap, not in a nested structure
            if (elementType.equals(String.class))
                item = dataModel.get(keyName, DataModelSerializer.DEFAULT_STRING);
            else if (elementType.equals(Double.class))
                item = dataModel.get(keyName, DataModelSerializer.DEFAULT_DOUBLE);
            else if (elementType.equals(Integer.class))
                item = dataModel.get(keyName, DataModelSerializer.DEFAULT_INT);
            else if (elementType.equals(Float.class))
                item = dataModel.get(keyName, DataModelSerializer.DEFAULT_FLOAT);
            else if (elementType.equals(Long.class))
                item = dataModel.get(keyName, DataModelSerializer.DEFAULT_LONG);
            else if (elementType.equals(Boolean.class))
                item = dataModel.get(keyName, DataModelSerializer.DEFAULT_BOOLEAN);
            else
                item = this.<TValue>deserialize(dataModel, elementType, keyName);
            returnedMap.put(key, (TValue)item);
        }
        return (Map<TKey, TValue>)(Map)returnedMap;
    }

    private void serializeMap(DataModel dataModel, Map map, String mapParentKeyName) throws DataModelSerializationException {
        Set<Map.Entry> entries = map.entrySet();
        int i = 0;
        String[] keys = new String[entries.size()];
        Iterator<Map.Entry> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            // The key is stored by its toString, so a null key throws NullPointerException, and
            // keys with equal strings share one slot.
            String key = entry.getKey().toString();
            keys[i] = key;
            i += 1;
            Object value = entry.getValue();

            String keyName = getFieldDataModelKeyName(key, mapParentKeyName);
            // keyName already carries the prefix, so the parent passed on is empty. A null value
            // falls through to serialize and throws NullPointerException.
            this.assignObjectToDataModel(keyName, value, dataModel, "");
        }
        // Always written, even for an empty map, so its keys read back as an empty array.
        dataModel.set(getMapKeysKeyName(mapParentKeyName), keys);
    }

    private void removeMapReferences(DataModel dataModel, String mapParentKeyName) {
        // Remove all elements data
        String[] keys = this.getMapKeys(dataModel, mapParentKeyName);
        for (String key: keys) {
            String keyName = getFieldDataModelKeyName(key, mapParentKeyName);
            // Only the entry keys themselves are removed.
            dataModel.remove(keyName);
        }

        // Remove keys references
        dataModel.remove(getMapKeysKeyName(mapParentKeyName));
    }

    /**
     * Get the keys for a map entry in the data model, if no keys are present return an empty String array.
     * @param dataModel
     * @param mapParentKeyName
     * @return the keys for mapParentKeyName
     */
    private String[] getMapKeys(DataModel dataModel, String mapParentKeyName) {
        // Get the keys for this map
        String[] keys = dataModel.get(getMapKeysKeyName(mapParentKeyName), new String[0]);
        // Guarantees callers an array they can iterate, even when get yields null.
        if(keys == null){
            keys = new String[0];
        }
        return keys;
    }

    private String getMapKeysKeyName(String mapParentKeyName) {
        return getFieldDataModelKeyName(MAP_KEYS_ID, mapParentKeyName);
    }

	private boolean isFieldPrimitive(Field field) {
		// This matches the types that assignObjectToDataModel stores directly instead of as nested
		// structures.
		return field.getType().isPrimitive() || Arrays.asList(String.class, Double.class, Integer.class, Float.class, Long.class, Boolean.class).contains(field.getType());
	}
}

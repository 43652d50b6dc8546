package com.albevan.serialization.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.bind.DatatypeConverter;

/**
 *
 * This class can convert an object of type TObject to a serializable compact binary format.
 * The serialized object is returned as a base64 string.
 * Object can be obtained back from the string afterwards.
 *
 */
public class Base64Serializer<TObject> {

    /**
     * Converts an object to binary.
     * @param object the object to serialize
     * @return A string with the converted object in Base64
     */
    public String serialize(TObject object) {
        // Everything is built in memory; the only IOException source is the object graph itself,
        // such as a NotSerializableException.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(object);
            // Closing flushes buffered block data into bo, which toByteArray must see.
            so.close();
        } catch (IOException e) {
            // Wrapped unchecked so callers need not declare IOException.
            throw new RuntimeException(e);
        }
        return DatatypeConverter.printBase64Binary(bo.toByteArray());
    }

    /**
     * Get a serialized object from a Base64 string
     * @param object_serialized the object in Base64 string format
     * @return the object (in its original format)
     */
    public TObject deserialize(String object_serialized) {
        byte[] b = DatatypeConverter.parseBase64Binary(object_serialized);
        ByteArrayInputStream bi = new ByteArrayInputStream(b);
        TObject modelData;
        try {
            ObjectInputStream si = new ObjectInputStream(bi);
            // The cast is unchecked because of erasure; a wrong type only fails later, at the
            // caller's assignment.
            modelData = (TObject) si.readObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        return modelData;
    }
}

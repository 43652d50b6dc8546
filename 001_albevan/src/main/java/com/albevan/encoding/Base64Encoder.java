/*
 * Converts strings to and from Base64 text with Commons Codec, using the platform default charset
 * in both directions.
 */
package com.albevan.encoding;

import org.apache.commons.codec.binary.Base64;

public class Base64Encoder {

    public String encode(String decoded) {
        byte[] encodedBytes = Base64.encodeBase64(decoded.getBytes());
        return new String(encodedBytes);
    }

    public String decode(String encoded) {
        byte[] decodedBytes = Base64.decodeBase64(encoded);
        return new String(decodedBytes);
    }
}

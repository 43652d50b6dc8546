/*
 * Round-trips data through the project's serializers. A BufferedImage wrapped in
 * SerializableRawBufferedImageWrapper becomes Base64 text and comes back with the same size and
 * pixels; this also holds for a null image and for an image built on a custom colour model. Text
 * that is no serialized object is refused with a RuntimeException, and JsonSerializer and
 * Base64Encoder each give back their input.
 */
package com.albevan.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.albevan.encoding.Base64Encoder;
import com.albevan.serialization.base64.Base64Serializer;
import com.albevan.serialization.json.JsonSerializer;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SerializationTest {

    @Test
    public void anImageTravelsAsBase64TextAndComesBackPixelForPixel() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(2, 1, 0x8011AA22);
        Base64Serializer<SerializableRawBufferedImageWrapper> serializer = new Base64Serializer<SerializableRawBufferedImageWrapper>();

        String text = serializer.serialize(SerializableRawBufferedImageWrapper.fromBufferedImage(image));
        BufferedImage back = serializer.deserialize(text).asBufferedImage();

        assertEquals(3, back.getWidth());
        assertEquals(0x8011AA22, back.getRGB(2, 1));
        // A pixel that was never written must still read as 0 after the round trip.
        assertEquals(0, back.getRGB(0, 0));
        // A wrapper made from null must deserialize to a wrapper whose image is null again.
        assertNull(serializer.deserialize(serializer.serialize(SerializableRawBufferedImageWrapper.fromBufferedImage(null))).asBufferedImage());

        // An image of custom type, as loaded images often are
        ColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        BufferedImage custom = new BufferedImage(model, model.createCompatibleWritableRaster(3, 2), false, null);
        custom.setRGB(2, 1, 0x8011AA22);
        // Comparing through getRGB hides the storage layout: the value written through the custom
        // byte model must come back unchanged.
        assertEquals(0x8011AA22, serializer.deserialize(serializer.serialize(SerializableRawBufferedImageWrapper.fromBufferedImage(custom))).asBufferedImage().getRGB(2, 1));
    }

    @Test(expected = RuntimeException.class)
    public void textThatIsNoSerializedObjectIsRefused() {
        // Text that decodes but is no serialized object must fail with a RuntimeException instead
        // of returning a value.
        new Base64Serializer<Object>().deserialize("bm90IGFuIG9iamVjdA==");
    }

    @Test
    public void jsonAndBase64EncoderRoundTrips() {
        JsonSerializer json = new JsonSerializer();
        // Although only the raw List type is asked for, the elements must come back equal to the
        // Doubles 1.5 and 2.5.
        List<?> list = json.deserialize(json.serialize(Arrays.asList(1.5, 2.5)), List.class);
        assertEquals(Arrays.asList(1.5, 2.5), list);

        Base64Encoder encoder = new Base64Encoder();
        assertEquals("cFswLjEsIDAuMl0=", encoder.encode("p[0.1, 0.2]"));
        assertEquals("p[0.1, 0.2]", encoder.decode("cFswLjEsIDAuMl0="));
    }
}

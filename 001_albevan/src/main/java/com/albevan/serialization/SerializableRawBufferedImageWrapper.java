package com.albevan.serialization;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wraps an image as a class that can be serialized in DataModel.
 * The image is converted as a raw int array of RGB values, which is written
 * to the output stream when serialization is called for persistence.
 */
public class SerializableRawBufferedImageWrapper implements Serializable {
	/**
	 * The wrapped image; written manually as raw pixels during serialization.
	 */
	private transient BufferedImage _bufferedImage;
	
	/**
	 * Creates a new image wrapper for a buffered image
	 * @param bufferedImage the image to wrap
	 * @return a new wrapper
	 */
	public static SerializableRawBufferedImageWrapper fromBufferedImage(BufferedImage bufferedImage) {
		// The wrapper keeps the given reference; later changes to that image are what get written.
		return new SerializableRawBufferedImageWrapper(bufferedImage);
	}
	
	/**
	 * Returns the wrapped image
	 * @return the image, or null if no image is set
	 */
	public BufferedImage asBufferedImage() {
		return _bufferedImage;
	}
	
	/**
	 * Create new wrapper
	 * @param bufferdImage image to be wrapped
	 */
	protected SerializableRawBufferedImageWrapper(BufferedImage bufferdImage) {
		_bufferedImage = bufferdImage;
	}

	/**
	 * Serialization: writes the image dimensions, type and raw pixel array
	 * @param output
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream output) throws IOException {
		// Writes the default field block before the custom data, and readObject reads it first in
		// the same order.
		output.defaultWriteObject();
		
		// Grab the image pixels into an int array
		int width = (_bufferedImage != null) ? _bufferedImage.getWidth() : 0,
				height = (_bufferedImage != null) ? _bufferedImage.getHeight() : 0,
				type = (_bufferedImage != null) ? _bufferedImage.getType() : 0;
		// A null buffer marks "no image"; readObject checks it and leaves the image null. The size
		// is one int per pixel, so 640x480 gives 307200 entries.
		int[] buffer = (_bufferedImage != null) ? new int[width*height] : null;
		
		if (_bufferedImage != null) {
			try {
				PixelGrabber grabber = new PixelGrabber(_bufferedImage, 0, 0, width, height, buffer, 0, width);
				grabber.grabPixels();
		
				// The ABORT bit means pixel delivery stopped early, which would leave the buffer
				// partly filled.
				if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
					throw new IOException("failed to load image contents"); 
				}
			}
			catch (InterruptedException e) {
				throw new IOException("image load interrupted");
			}
		}

		// Serialize the pixel buffer
		output.writeInt(width);
		// Width, height, type and then the buffer must stay in the order readObject reads them.
		output.writeInt(height);
		output.writeInt(type);
		output.writeObject(buffer);
	}

	/**
	 * Serialization: rebuilds the image from the dimensions, type and raw pixel array
	 * @param input
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream input) throws ClassNotFoundException, IOException {
		input.defaultReadObject();
		
		int width = input.readInt();
		int height = input.readInt();
		int type = input.readInt();
		int[] buffer = (int[])input.readObject();
		
		if (buffer != null) {
			// The pixels are in the default ARGB model, so an image of custom type comes back as ARGB
			_bufferedImage = new BufferedImage(width, height, type == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : type);
			// The scan size equals the width, so rows are packed back to back, exactly as
			// PixelGrabber filled them.
			_bufferedImage.setRGB(0, 0, width, height, buffer, 0, width);
		}
	}
}

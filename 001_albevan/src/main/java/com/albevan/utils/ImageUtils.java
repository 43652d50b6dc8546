package com.albevan.utils;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ImageUtils
{

	private ImageUtils()
	{
	}

	/**
	 * Resize a given imageIcon
	 * 
	 * @param iconOri
	 *            original image
	 * @param width
	 *            new image width
	 * @param height
	 *            new image height
	 * @return resize image icon
	 */
	public static ImageIcon resizeImage(final ImageIcon iconOri, final int width, final int height)
	{
		Image img = iconOri.getImage();
		// Returns a new icon; the original is left unchanged.
		return new ImageIcon(img.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH));
	}
}

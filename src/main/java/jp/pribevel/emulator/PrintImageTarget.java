/*
 * Receiver that takes a whole rendered BufferedImage for output.
 */
package jp.pribevel.emulator;

import java.awt.image.BufferedImage;

public interface PrintImageTarget {
	public void printImage(BufferedImage image);
}

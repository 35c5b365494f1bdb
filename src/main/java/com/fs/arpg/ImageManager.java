package com.fs.arpg;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the images by id from /img/&lt;id&gt;.png and keeps each one until it is removed.
 */
public class ImageManager {
	static ImageManager instance;

	HashtableShort images = new HashtableShort(64);

	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	static String getPath(short id) {
		return "/img/" + id + ".png";
	}

	public Image getImage(short id) {
		Image img = (Image) images.get(id);
		if (img == null) {
			try {
				img = Image.createImage(getPath(id));
				images.put(id, img);
			} catch (IOException e) {
				System.out.println("图片不存在:" + id);
			}
		}
		return img;
	}

	/**
	 * The bytes of an image file, for callers that build the image themselves.
	 */
	public byte[] getImageBytes(short id) throws IOException {
		byte[] data = Util.readFully(getPath(id));
		if (data == null) {
			throw new IOException(getPath(id));
		}
		return data;
	}

	public void removeImage(short id) {
		images.remove(id);
	}

	public void removeImage(Image img) {
		// The walk goes backwards because remove shifts later entries down; every id that maps to
		// this image is removed.
		for (int i = images.size() - 1; i >= 0; i--) {
			if (images.value(i) == img) {
				images.remove(images.keys[i]);
			}
		}
	}
}

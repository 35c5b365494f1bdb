package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the animations from /ani/&lt;id&gt; (short imgCount, imgCount image ids, then the actions
 * Animation.load reads), each once, and gives them to the units with their images.
 */
public class AnimationManager {
	static AnimationManager instance;
	/** Animation id -> AnimationItem. */
	public HashtableShort grpMap = new HashtableShort(64);

	public static AnimationManager getInstance() {
		if (instance == null) {
			instance = new AnimationManager();
		}
		return instance;
	}

	/**
	 * Sets unit.ani to animation id and, unless the unit already holds it with its images, gives
	 * the unit the images the animation draws.
	 */
	public void getAnimation(short id, PaintUnit unit) {
		AnimationItem item = (AnimationItem) grpMap.get(id);
		// A failed read returns before the put and leaves unit.ani as it was, so the next call for
		// the id tries the file again.
		if (item == null) {
			try {
				DataInputStream in = Util.open("/ani/" + id);
				item = new AnimationItem();
				item.imgIds = new short[in.readShort()];
				for (int i = 0; i < item.imgIds.length; i++) {
					item.imgIds[i] = in.readShort();
				}
				item.ani = new Animation();
				item.ani.id = id;
				item.ani.load(in);
				in.close();
			} catch (IOException e) {
				System.out.println("动画不存在:" + id);
				return;
			}
			grpMap.put(id, item);
		}
		// The images are loaded again when the animation changes or the unit's images are not
		// marked ready.
		if (unit.ani != item.ani || !unit.imgReady) {
			unit.ani = item.ani;
			loadImages(unit, item);
		}
	}

	void loadImages(PaintUnit unit, AnimationItem item) {
		// A new array in imgIds order, so the image index of each piece matches its id.
		Image[] imgs = new Image[item.imgIds.length];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = ImageManager.getInstance().getImage(item.imgIds[i]);
		}
		unit.imgs = imgs;
		unit.imgReady = true;
	}
}

/*
 * A decoration item shown as one image, named by its index, with an optional lock badge. Unless
 * every item is unlocked globally, a hidden lock image is placed, centred, near the bottom.
 * Lockable items with an even index start locked unless their saved flag says they were unlocked,
 * and unlocking saves that flag.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import indi.alias.main.CacheManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GameData;
import indi.alias.main.model.LockedItem;

public class Deco extends WidgetGroup implements LockedItem{

	private int decoIdx;
	private boolean isLock;
	private Image videoLock;

	public Deco(String path, int idx) {
		this(path, idx, false);
	}

	public Deco(String path, int idx, boolean isLockable) {
		Image image = createImage(0, 0, path);
		this.setName(String.valueOf(idx));
		this.addActor(image);
		this.setSize(image.getWidth(), image.getHeight());

		this.decoIdx = idx;

		if (IceSlushApplication.mHandler.isAllUnlock())
			return;

		this.videoLock = createImage(0, 0, "image/common/lock.png");
		this.videoLock.setX((image.getWidth() - videoLock.getWidth()) * .5f);
		this.videoLock.setY(10);
		this.videoLock.setVisible(false);
		this.addActor(this.videoLock);

		if (!isLockable)
			return;

		// The key is "lock_deco" plus the index, so index 4 reads lock_deco4.
		boolean isUnlock = GameData.getBoolean(getDataKey(this.decoIdx));

		if (this.decoIdx % 2 == 0 && !isUnlock) {
			this.setIsLock(true);
		}

	}

	private String getDataKey(int decoIdx) {
		return "lock_deco" + decoIdx;
	}

	public int getDecoIdx() {
		return decoIdx;
	}

	public void setDecoIdx(int decoIdx) {
		this.decoIdx = decoIdx;
	}

	protected Image createImage(float x, float y, String path) {
		Image image = new Image(CacheManager.getInstance().getTexture(path));
		image.setPosition(x, y);
		return image;
	}

	public boolean isLock() {
		return isLock;
	}

	@Override
	public void setIsLock(boolean isLock) {
		// set unlock
		if (this.isLock && !isLock) {
			GameData.saveBoolean(getDataKey(this.decoIdx), true);
		}
		this.isLock = isLock;

		if (isLock)
			videoLock.setVisible(true);
		else
			videoLock.setVisible(false);
	}
}

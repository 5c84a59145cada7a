/*
 * Builds the decoration screen from its layout CSV: fixed images, three menu tabs, a scrollable
 * thumbnail list and the slush glass. Touching a tab calls initDecoList, which builds that tab's
 * thumbnail table on first use, caches it, and swaps it into the scroll pane. Clicking an unlocked
 * thumbnail calls addDeco, which puts the full-size picture on the glass with sparkles. A locked
 * thumbnail opens a watch-video dialog instead. The glass is also stored in GameData.decoGlass for
 * the next screen.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

import df.util.Util;
import df.util.type.ImageUtil;
import df.util.type.LogUtil;
import df.util.type.RandomUtil;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.CacheManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.entity.Deco;
import indi.alias.main.view.entity.Shine;
import indi.alias.main.view.entity.Slush;
import indi.alias.main.view.entity.SlushGlass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorationView extends BaseLayoutView {
	public static final String TAG = Util.toTAG(DecorationView.class);

	/**
	 * Tables built by initDecoList, keyed by menu id "1" to "3", so each tab is built once and
	 * then reused.
	 */
	private Map<String, Table> menuTableMap = new HashMap<String, Table>();
	/**
	 * Maps a menu id to the asset folder name, and sourceSizeMap gives that folder's thumbnail
	 * count; e.g. "2" gives "fruits", which gives 11 files, 1.png to 11.png.
	 */
	private Map<String, String> menuSourcesMap = new HashMap<String, String>();
	private Map<String, Integer> sourceSizeMap;

	private SlushGlass glass;

	private ScrollPane scrollPane;

	private GDXLayoutCsvLine scrollViewLine;
	private String currentMenu;
	private GDXLayoutCsvLine decoLine;

	public DecorationView() {
		super("layout/decoration.csv");

		menuSourcesMap.put("1", "candies");
		menuSourcesMap.put("2", "fruits");
		menuSourcesMap.put("3", "sprinkles");

		sourceSizeMap = new HashMap<String, Integer>();
		sourceSizeMap.put("candies", 9);
		sourceSizeMap.put("fruits", 11);
		sourceSizeMap.put("sprinkles", 6);

		final List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (int i = 0; i < csvLineList.size(); i++) {
			final GDXLayoutCsvLine line = csvLineList.get(i);

			if (StringUtil.equals(line.texture, "sidebar.png")
					|| StringUtil.equals(line.texture, "bg.png")) {
				addActor(createImage(line, "image/decoration/"));
			} else if (StringUtil.equals(line.texture, "1.png")
					|| StringUtil.equals(line.texture, "2.png")
					|| StringUtil.equals(line.texture, "3.png")) {
				final Image menuItem = createImage(line, "image/decoration/menu_items/");
				// Stripping ".png" leaves "1", "2" or "3", the same key initDecoList looks up in
				// menuTableMap.
				menuItem.setName(ImageUtil.removeImageSuffix(line.texture));
				menuItem.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						initDecoList(menuItem.getName());
						return super.touchDown(event, x, y, pointer, button);
					}
				});
				addActor(menuItem);
			} else if (StringUtil.equals(line.texture, "glass")) {
				// The glass is only added after the loop, so it draws above everything added while
				// reading the CSV.
				glass = new SlushGlass(GameData.selectionGlassIdx);
				glass.setPosition(line.leftX, line.bottomY);
				glass.showCap(false);
				glass.setSlush(GameData.selectionMachineIdx, null);
				glass.showSlush(true);
			} else if (StringUtil.equals(line.texture, "scroll_view")) {
				scrollViewLine = line;
				final Table table = new Table();
				table.setSize(scrollViewLine.width, scrollViewLine.height);
				scrollPane = new ScrollPane(table);
				scrollPane.setPosition(scrollViewLine.leftX, scrollViewLine.bottomY);
				scrollPane.setSize(scrollViewLine.width, scrollViewLine.height);
				scrollPane.setForceScroll(false,true);
				addActor(scrollPane);
			} else if (StringUtil.equals(line.texture, "deco")) {
				decoLine = line;
			}
		}

		addActor(glass);
		// DrinkView picks up this same glass, decorations included, when it is built.
		GameData.decoGlass = glass;

		// Shows the candies tab first; the scroll_view line must already have been read, or
		// scrollPane would still be null here.
		initDecoList("1");
	}

	private void initDecoList(String currentMenu) {
		// A cached tab only swaps its table back in, so thumbnails and their click listeners are
		// never added twice.
		if (menuTableMap.containsKey(currentMenu)) {
			final Table table = menuTableMap.get(currentMenu);
			scrollPane.setWidget(table);
			this.currentMenu = currentMenu;
		} else {
			// An unknown id returns without touching currentMenu, leaving the current tab shown.
			if (!menuSourcesMap.containsKey(currentMenu)) {
				return;
			}

			String source = menuSourcesMap.get(currentMenu);
			if (!sourceSizeMap.containsKey(source)) {
				return;
			}

			int count = sourceSizeMap.get(source);
			String prefix = "image/decoration/" + source + "/thumbs/";
			final Table table = new Table();
			table.setSize(scrollViewLine.width, scrollViewLine.height);
			menuTableMap.put(currentMenu, table);
			scrollPane.setWidget(table);

			String path;
			for (int i = 0; i < count; i++) {
				path = prefix + (i + 1) + ".png";
				// The index i + 1 matches the file number and is later used by addDeco to load the
				// full-size image.
				final Deco deco = new Deco(path, i + 1, true);
				// Naming the thumbnail after its folder lets addDeco copy that name onto the
				// placed image.
				deco.setName(source);
				table.add(deco).padTop(10.0f).padBottom(10.0f)
						.size(deco.getWidth(), deco.getHeight()).row();
				deco.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						if (deco.isLock()) {
							DialogView.obtain(DialogView.DialogType.WatchVideo, new Runnable() {
								@Override
								public void run() {
									// The dialog's action hands the locked thumbnail to the
									// platform handler's video ad call.
									IceSlushApplication.mHandler.playVideoAd(deco);
								}
							}).scaleIn(DecorationView.this);
						} else {
							AudioManager.getInstance().playSound("mfx/shimmer.mp3");
							addDeco(deco);
						}
					}
				});
			}

			this.currentMenu = currentMenu;
		}
	}

	/**
	 * The folder comes from currentMenu, which is the tab whose table is shown and so holds the
	 * clicked thumbnail.
	 */
	private void addDeco(Deco deco) {
		String path = "image/decoration/" + menuSourcesMap.get(currentMenu)
				+ "/images/" + deco.getDecoIdx() + ".png";
		Texture texture = CacheManager.getInstance().getTexture(path);
		Slush slush = glass.getSlush();
		Vector2 leftAt = new Vector2();
		LogUtil.d(TAG, "slush size[", slush.getWidth(), ",", slush.getHeight(), "]");
		// Converts the deco box's bottom-left corner from stage space into the glass's local
		// space, because the image is added to the glass.
		glass.stageToLocalCoordinates(leftAt.set(decoLine.leftX, decoLine.bottomY));
		// Moving by half the box size gives the box centre; subtracting half the texture size at
		// the next step centres the image there. For example, a local corner (100, 200) with an
		// 80x60 box gives centre (140, 230), and a 40x20 texture lands at (120, 220).
		leftAt.add(decoLine.width * 0.5f, decoLine.height * 0.5f);
		Vector2 shineAt = new Vector2(leftAt);
		leftAt.sub(texture.getWidth() * 0.5f, texture.getHeight() * 0.5f);
		Image image = createImage(leftAt.x, leftAt.y, path);
		image.setName(deco.getName());
		glass.addDeco(image);

		int offsetX, offsetY;
		Shine shine;
		// Ten pooled Shine actors are scattered up to 50 px sideways and 40 px vertically around
		// the centre.
		for (int i = 0; i < 10; i++) {
			offsetX = RandomUtil.toRandomInt(-50, 50);
			offsetY = RandomUtil.toRandomInt(-40, 40);
			shine = Pools.obtain(Shine.class);
			shine.setPosition(shineAt.x + offsetX, shineAt.y + offsetY);
			glass.addActor(shine);
		}
	}

}

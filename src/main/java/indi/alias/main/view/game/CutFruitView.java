/*
 * Builds the fruit-cutting step from its layout CSV: plain images, a fruit with two dotted cut
 * lines, and a draggable knife that idles with its own actions. Dragging the knife until its
 * rectangle overlaps an uncut line's rectangle hides and disables the knife, hands it to the fruit
 * to show that cut, and cancels the drag. act polls the fruit each frame and, once every cut is
 * done, plays applause and shows the next button.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Fruit;
import indi.alias.main.view.entity.Knife;

import java.util.List;

public class CutFruitView extends BaseLayoutView {

	/**
	 * Keeps the applause and next button to the first frame the fruit reports all cut.
	 */
	private boolean showNextButton = false;
	private Fruit fruit;
	private Rectangle dottedLineRightRect;
	private Rectangle dottedLineLeftRect;
	private GDXLayoutCsvLine knifLine;
	private Knife knife;

	public CutFruitView() {
		super("layout/cut_fruit.csv");
		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (GDXLayoutCsvLine csv : csvLineList) {
			if (StringUtil.endsWith(csv.texture, ".png")) {
				addActor(createImage(csv, "image/cut_fruit/"));
			} else if (StringUtil.equals(csv.texture, "fruit")) {
				fruit = new Fruit(GameData.selectionMachineIdx);
				fruit.setPosition(csv.leftX, csv.bottomY);
				Image dottedLine = fruit.getDottedLineRight();
				// Shifts the rectangle left by the rotated line's horizontal lean: a height of 100
				// at 30 degrees gives sin 0.5, so offsetX is -50. Both rectangles are built once
				// here and do not follow the fruit afterwards.
				float offsetX = dottedLine.getHeight() * MathUtils.sinDeg(dottedLine.getRotation()) * -1;
				Vector2 position = dottedLine.localToStageCoordinates(new Vector2());
				dottedLineRightRect = new Rectangle(position.x + offsetX, position.y, dottedLine.getWidth(), dottedLine.getHeight());
				Image dottedLine2 = fruit.getDottedLineLeft();
				float offsetX2 = dottedLine2.getHeight() * MathUtils.sinDeg(dottedLine2.getRotation()) * -1;
				Vector2 position2 = dottedLine2.localToStageCoordinates(new Vector2());
				dottedLineLeftRect = new Rectangle(position2.x + offsetX2, position2.y, dottedLine2.getWidth(), dottedLine2.getHeight());
				addActor(fruit);
			} else if (StringUtil.equals(csv.texture, "knife")) {
				knifLine = csv;
				knife = new Knife();
				knife.setSize(csv.width, csv.height);
				knife.setPosition(csv.leftX, csv.bottomY);
				knife.setStartX(csv.leftX);
				knife.setStartY(csv.bottomY);
				knife.playActions();
				addActor(knife);
				knife.addListener(new DragListener() {
					
					float startX, startY;
					
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Touching the knife stops its idle actions.
						knife.clearActions();
						return super.touchDown(event, x, y, pointer, button);
					}
					
					@Override
					public void dragStart(InputEvent event, float x, float y, int pointer) {
						super.dragStart(event, x, y, pointer);
						startX = x;
						startY = y;
					}
					
					@Override
					public void dragStop(InputEvent event, float x, float y, int pointer) {
						super.dragStop(event, x, y, pointer);
						// Releasing without a cut returns the knife to its layout position.
						knife.setPosition(knifLine.leftX, knifLine.bottomY);
					}
					
					@Override
					public void drag(InputEvent event, float x, float y, int pointer) {
						super.drag(event, x, y, pointer);
						knife.setPosition(knife.getX() - startX + x, knife.getY() - startY + y);
						Rectangle rect = knife.getRectangle();
						// The right line is tested first, so a knife overlapping both uncut lines
						// makes the right cut; each line counts only until the fruit reports it
						// cut.
						if (!fruit.isCutRight() && rect.overlaps(dottedLineRightRect)) {
							knife.setVisible(false);
							knife.setTouchable(Touchable.disabled);
							fruit.showRightKnife(knife);
							cancel();
						} else if (!fruit.isCutLeft() && rect.overlaps(dottedLineLeftRect)) {
							knife.setVisible(false);
							knife.setTouchable(Touchable.disabled);
							fruit.showLeftKnife(knife);
							cancel();
						}
					}
				});
			}
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (!showNextButton && fruit.isAllCut()) {
			AudioManager.getInstance().playMusic("mfx/applaude.mp3", false);
			addActor(new ApplaudActor());
			GameView.getInstance().showNextButton();
			showNextButton = true;
		}
	}

	
}

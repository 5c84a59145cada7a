/*
 * Builds a confirm/cancel dialog from layout/dialog.csv and keeps one cached instance per
 * DialogType. obtain creates or reuses that instance and swaps in fresh callbacks. scaleIn
 * attaches the view to a parent and grows the dialog group from zero. Pressing either button
 * shrinks the group, detaches the view and only then runs the matching callback. The dialog group
 * and its buttons are built only when the type has an entry in the asset table.
 */
package indi.alias.main.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import df.util.type.StringUtil;

import indi.alias.main.model.ButtonTouchListener;
import indi.alias.main.model.GDXLayoutCsvLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogView extends BaseView {
    public static final String KEY_DIALOG = "dialog";
    public static final String KEY_CONFIRM = "confirm";
    public static final String KEY_CONFIRM_DOWN = "confirm_down";
    public static final String KEY_CANCEL = "cancel";
    public static final String KEY_CANCEL_DOWN = "cancel_down";
    /**
     * Shared by all instances; it holds one view per type, so the layout and textures are built
     * once and reused by every obtain.
     */
    private static Map<DialogType, DialogView> typeToDialogMap = new HashMap<DialogType, DialogView>();
    private DialogType dialogType;
    /**
     * Rebuilt per instance by initDialogAssets and only ever holds this instance's own type.
     */
    private Map<DialogType, Map<String, String>> typeToAssetsMap;
    private GDXLayoutCsvLine dialogLine;
    private GDXLayoutCsvLine confirmLine;
    private GDXLayoutCsvLine cancelLine;
    /**
     * The "/[self]/" row; its width and height size both this view and the dialog group.
     */
    private GDXLayoutCsvLine sizeLine;
    private WidgetGroup dialogGroup;
    /**
     * Replaced on every obtain; the button listeners read these fields at press time, so the most
     * recent callbacks are the ones that run.
     */
    private Runnable confirm;
    private Runnable cancel;

    public static DialogView obtain(DialogType dialogType, Runnable confirm) {
        return obtain(dialogType, confirm, null);
    }

    /**
     * Because instances are cached, passing a null cancel here clears any cancel callback left by
     * an earlier obtain of the same type.
     */
    public static DialogView obtain(DialogType dialogType, Runnable confirm, Runnable cancel) {
        DialogView rtnResult;
        if (typeToDialogMap.containsKey(dialogType)) {
            rtnResult = typeToDialogMap.get(dialogType);
        } else {
            rtnResult = new DialogView(dialogType);
            typeToDialogMap.put(dialogType, rtnResult);
        }

        rtnResult.setCallback(confirm, cancel);
        return rtnResult;
    }

    public DialogView(DialogType dialogType) {
        super("layout/dialog.csv");

        this.dialogType = dialogType;
        // Must run before the button setup below, which reads typeToAssetsMap.
        initDialogAssets(dialogType);
        List<GDXLayoutCsvLine> lineList = gdxCM.getCsvLineList();
        for (int i = 0; i < lineList.size(); i++) {
            GDXLayoutCsvLine csvLine = lineList.get(i);
            // Rows are matched by their texture column. "sheet.png" rows become images straight
            // away, while the dialog, confirm and cancel rows only supply positions; their images
            // come from the per-type asset table.
            if (StringUtil.equals(csvLine.texture, "sheet.png")) {
                addActor(createImage(csvLine, "image/dialogs/"));
            } else if (StringUtil.equals(csvLine.texture, KEY_DIALOG)) {
                dialogLine = csvLine;
            } else if (StringUtil.equals(csvLine.texture, KEY_CONFIRM)) {
                confirmLine = csvLine;
            } else if (StringUtil.equals(csvLine.texture, KEY_CANCEL)) {
                cancelLine = csvLine;
            } else if (StringUtil.equals(csvLine.group, "/[self]/")) {
                sizeLine = csvLine;
            }
        }
        if (typeToAssetsMap.containsKey(dialogType)) {
            dialogGroup = new WidgetGroup();

            Map<String, String> assetsValues = typeToAssetsMap.get(dialogType);
            String dialogPath = assetsValues.get(KEY_DIALOG);
            // Only the row's position is used; the image keeps its texture size.
            dialogGroup.addActor(createImage(dialogLine.leftX, dialogLine.bottomY, dialogPath));

            String confirmPath = assetsValues.get(KEY_CONFIRM);
            String confirmDownPath = assetsValues.get(KEY_CONFIRM_DOWN);
            ImageButton imgConfirm = createImageButton(confirmLine, confirmPath, confirmDownPath);
            dialogGroup.addActor(imgConfirm);
            imgConfirm.addListener(new ButtonTouchListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Reads the field rather than a captured value, so the callback set by the
                    // latest obtain runs; super then plays the click sound.
                    DialogView.this.scaleOut(DialogView.this.confirm);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            String cancelPath = assetsValues.get(KEY_CANCEL);
            String cancelDownPath = assetsValues.get(KEY_CANCEL_DOWN);
            ImageButton imgCancel = createImageButton(cancelLine, cancelPath, cancelDownPath);
            dialogGroup.addActor(imgCancel);
            imgCancel.addListener(new ButtonTouchListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    DialogView.this.scaleOut(DialogView.this.cancel);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            dialogGroup.setSize(sizeLine.width, sizeLine.height);
            // A centre origin makes the scale animation grow and shrink from the middle; for
            // example 600x400 gives an origin of 300,200.
            dialogGroup.setOrigin(sizeLine.width * .5f, sizeLine.height * .5f);

            addActor(dialogGroup);
        }

        // Runs whether or not the dialog group exists, so layout/dialog.csv must contain a
        // "/[self]/" row.
        setSize(sizeLine.width, sizeLine.height);
        setOrigin(sizeLine.width * .5f, sizeLine.height * .5f);
    }

    public void scaleIn(Group parent) {
        if (dialogGroup == null) {
            return;
        }
        // Reset to zero each time, so a reused instance always animates from nothing.
        dialogGroup.setScale(0);
        ScaleToAction action = Actions.scaleTo(1, 1, .1f);
        dialogGroup.addAction(action);
        // The queued scale runs as the parent's stage acts on this view.
        parent.addActor(this);
    }

    private void scaleOut(final Runnable callback) {
        if (dialogGroup == null) {
            return;
        }
        // Forced to full scale first, so the shrink always starts from a known size.
        dialogGroup.setScale(1);
        ScaleToAction action = Actions.scaleTo(0, 0, .1f);
        RunnableAction run = Actions.run(new Runnable() {
            @Override
            public void run() {
                // The callback runs only while the view is still attached. The view is removed
                // before the callback, so the callback sees the dialog already detached.
                if (DialogView.this.getParent() != null) {
                    DialogView.this.remove();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
        dialogGroup.addAction(Actions.sequence(action, run));
    }

    public void setCallback(Runnable confirm, Runnable cancel) {
        this.confirm = confirm;
        this.cancel = cancel;
    }

    /**
     * Builds a one-entry table for the given type. Exit and Home share the yes/no buttons and
     * differ only in the dialog image, while WatchVideo uses the "no thanks" cancel button.
     */
    private void initDialogAssets(DialogType dialogType) {
        typeToAssetsMap = new HashMap<DialogType, Map<String, String>>();
        if (dialogType == DialogType.Exit) {
            Map<String, String> assetsPath = new HashMap<String, String>();
            assetsPath.put(KEY_DIALOG, "image/dialogs/exitdialog.png");
            assetsPath.put(KEY_CONFIRM, "image/dialogs/yes.png");
            assetsPath.put(KEY_CONFIRM_DOWN, "image/dialogs/yess.png");
            assetsPath.put(KEY_CANCEL, "image/dialogs/no.png");
            assetsPath.put(KEY_CANCEL_DOWN, "image/dialogs/nos.png");
            typeToAssetsMap.put(DialogType.Exit, assetsPath);
        } else if (dialogType == DialogType.Home) {
            Map<String, String> assetsPath = new HashMap<String, String>();
            assetsPath.put(KEY_DIALOG, "image/dialogs/mainmenudialog.png");
            assetsPath.put(KEY_CONFIRM, "image/dialogs/yes.png");
            assetsPath.put(KEY_CONFIRM_DOWN, "image/dialogs/yess.png");
            assetsPath.put(KEY_CANCEL, "image/dialogs/no.png");
            assetsPath.put(KEY_CANCEL_DOWN, "image/dialogs/nos.png");
            typeToAssetsMap.put(DialogType.Home, assetsPath);
        } else if (dialogType == DialogType.WatchVideo) {
            Map<String, String> assetsPath = new HashMap<String, String>();
            assetsPath.put(KEY_DIALOG, "image/dialogs/watchvideodialog.png");
            assetsPath.put(KEY_CONFIRM, "image/dialogs/yes.png");
            assetsPath.put(KEY_CONFIRM_DOWN, "image/dialogs/yess.png");
            assetsPath.put(KEY_CANCEL, "image/dialogs/nothanks.png");
            assetsPath.put(KEY_CANCEL_DOWN, "image/dialogs/nothankss.png");
            typeToAssetsMap.put(DialogType.WatchVideo, assetsPath);
        }
    }

    /**
     * Each value selects its own cached instance and its own asset set.
     */
    public enum DialogType {
        Exit,
        Home,
        WatchVideo
    }
}

/*
 * Slush fill for one flavor index: masks with slushes/<index>.png, sized to that texture, scaling
 * at speed 0.3.
 */
package indi.alias.main.view.entity;

/**
 * 冰沙机座中的"slush"
 */
public class MachineSlush extends ScaleActor {
    private int slushIdx;

    public MachineSlush(int slushIdx) {
        this.slushIdx = slushIdx;
        setMaskTexture("image/slush_selection/slushes/" + this.slushIdx + ".png");
        setSize(maskTexture.getWidth(), maskTexture.getHeight());
        setScaleSpeed(0.3f);
    }
}

/*
 * Builds the fixed list of named filters. Each filter is a BeautyEffect made by stacking
 * EffectOption adjustments.
 */
package beauty;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import effect.BeautyEffect;
import effect.EffectOption;

/**
 * The photo filters of the beauty strip.
 */
public class BeautyRepository {

    /**
     * A new list on every call, in strip order, so a caller may add to it (the filter panel puts
     * "None" first) and index it by position without touching another caller's list.
     */
    public static List<BeautyEffect> getEffects(Context context) {
        List<BeautyEffect> effects = new ArrayList<>();
        // Each entry is a name followed by its options. Positions in this list are positions in
        // the strip, so a filter inserted here shifts every later index a caller has stored.
        effects.add(effect("Bright", new EffectOption(30), EffectOption.contrast(1.1f)));
        effects.add(effect("Warm", EffectOption.colorOverlay(40, 1.0f, 0.6f, 0.2f), EffectOption.saturation(1.2f)));
        effects.add(effect("Cool", EffectOption.colorOverlay(40, 0.2f, 0.5f, 1.0f)));
        effects.add(effect("Vivid", EffectOption.saturation(1.6f), EffectOption.contrast(1.2f)));
        effects.add(effect("Fade", EffectOption.contrast(0.75f), new EffectOption(20), EffectOption.saturation(0.7f)));
        effects.add(effect("Mono", EffectOption.saturation(0f), EffectOption.contrast(1.15f)));
        effects.add(effect("Sepia", EffectOption.saturation(0f), EffectOption.colorOverlay(90, 0.44f, 0.26f, 0.08f), new EffectOption(10)));
        effects.add(effect("Rose", EffectOption.colorOverlay(35, 1.0f, 0.4f, 0.6f)));
        effects.add(effect("Punch", EffectOption.contrast(1.4f), EffectOption.saturation(1.3f), new EffectOption(-10)));
        effects.add(effect("Dusk", EffectOption.colorOverlay(50, 0.4f, 0.2f, 0.6f), EffectOption.contrast(1.1f)));
        return effects;
    }

    /**
     * The varargs let each filter take any number of options, which are added to the effect in
     * argument order; for example, Sepia gets its saturation option before its colour overlay and
     * its plain option.
     */
    private static BeautyEffect effect(String name, EffectOption... options) {
        BeautyEffect effect = new BeautyEffect();
        effect.setName(name);
        for (EffectOption option : options) {
            effect.addOption(option);
        }
        return effect;
    }
}

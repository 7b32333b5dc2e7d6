package z5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.s_2;

import com.lantaria.player.R;

public final class a_2 extends s_2 {
    /**
     * Order matters because ColorStateList uses the first state set that matches.
     * Enabled-and-checked must come before the broader sets. The four rows line up index for index
     * with the colors built in getMaterialThemeColorsTintList.
     */
    public static final int[][] CHECKED_STATES = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public a_2(Context ctx, AttributeSet attrs) {
        super(j6.a_2.a(ctx, attrs, R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context context = this.getContext();

        TypedArray typedArray = x5.m_2.d(context, attrs,
                t.d.C, R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

        // Index 0 is applied only when it is present in the styled attributes, so an absent value
        // leaves the button as the superclass set it.
        if (typedArray.hasValue(0)) {
            l0.b_2.a_2.c(this,
                    a6.c_2.a(context, typedArray, 0));
        }

        this.useMaterialThemeColors = typedArray.getBoolean(1, false);
        // The array is released after its last read and must not be touched afterwards.
        typedArray.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied only when no tint is set yet, so an explicit tint given before
        // attach is kept.
        if (this.useMaterialThemeColors && l0.b_2.a_2.a(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached. Later calls, including from setUseMaterialThemeColors, reuse the
        // same list even if the theme attributes change.
        if (this.tintList == null) {
            int colorControlActivated = k9.s_2.N(this, R.attr.colorControlActivated);
            int colorOnSurface = k9.s_2.N(this, R.attr.colorOnSurface);
            int colorSurface = k9.s_2.N(this, R.attr.colorSurface);

            int[][] states = CHECKED_STATES;
            // One color per CHECKED_STATES row, in the same order: checked, unchecked,
            // disabled-checked, disabled-unchecked.
            int[] colors = new int[]{
                    k9.s_2.a0(colorSurface, colorControlActivated, 1.0F),
                    k9.s_2.a0(colorSurface, colorOnSurface, 0.54F),
                    k9.s_2.a0(colorSurface, colorOnSurface, 0.38F),
                    k9.s_2.a0(colorSurface, colorOnSurface, 0.38F)
            };

            this.tintList = new ColorStateList(states, colors);
        }
        return this.tintList;
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        l0.b_2.a_2.c(this,
                enabled ? this.getMaterialThemeColorsTintList() : null);
    }
}

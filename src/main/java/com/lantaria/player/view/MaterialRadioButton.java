/*
 * Radio button that can take its tint from the Material theme instead of a fixed colour. The
 * constructor wraps the context in the Material theme overlay, applies any button tint given in
 * XML and reads whether theme colours are wanted. On attach, theme colours are applied only if no
 * tint is set yet. The theme tint list is built on first use from the surface, activated and
 * on-surface colours and cached in tintList.
 */
package com.lantaria.player.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.lantaria.player.R;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * Rows pair by index with the colours built below; ColorStateList uses the first row that
     * matches the view's state, so the order of the two arrays must stay aligned.
     */
    public static final int[][] CHECKED_STATES = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context ctx, AttributeSet attrs) {
        super(MaterialThemeOverlay.wrap(ctx, attrs, R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context context = this.getContext();

        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context, attrs,
                R.styleable.MaterialRadioButton, R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

        // Index 0 of the styleable holds a tint; only a present value replaces the default.
        if (typedArray.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this,
                    MaterialResources.getColorStateList(context, typedArray, 0));
        }

        // Index 1 holds the theme-colour flag, false when absent; it is acted on only at attach
        // time.
        this.useMaterialThemeColors = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint already set, from XML or from code, takes priority over theme colours.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            // Each colour is blended over the surface colour: checked and enabled uses the
            // activated colour at full strength, unchecked and enabled uses on-surface at 0.54,
            // and both disabled states use on-surface at 0.38.
            int[] colors = new int[]{
                    MaterialColors.layer(colorSurface, colorControlActivated, 1.0F),
                    MaterialColors.layer(colorSurface, colorOnSurface, 0.54F),
                    MaterialColors.layer(colorSurface, colorOnSurface, 0.38F),
                    MaterialColors.layer(colorSurface, colorOnSurface, 0.38F)
            };

            this.tintList = new ColorStateList(CHECKED_STATES, colors);
        }
        return this.tintList;
    }

    /**
     * Passing false sets the tint to null rather than restoring any earlier tint.
     */
    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        CompoundButtonCompat.setButtonTintList(this,
                enabled ? this.getMaterialThemeColorsTintList() : null);
    }
}

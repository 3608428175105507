/*
 * Check box that can apply a tint built from three theme colors, one color for each state
 * combination in STATES. The tint list is built once and cached. It is reapplied on attach when
 * the flag is on and androidx.core.widget.b_2.a_2.a returns null for this view.
 */
package app.theme;

import app.color.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;

public final class ThemedCheckBox extends r_2 {
    public static final int[][] STATES;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        // Rows line up by index with the colors built below; a positive id requires that state and
        // a negated id requires its absence.
        STATES = new int[][] { { 16842910, 16842912 }, { 16842910, -16842912 }, { -16842910, 16842912 }, { -16842910, -16842912 } };
    }

    public ThemedCheckBox(Context context, AttributeSet set) {
        super(context, set);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on the first call only, so later theme changes do not reach the cached list.
        if(tintList == null) {
            int[] colors = new int[4];
            int primary = ThemeColors.resolveColor(fileexplorer.files.filemanager.tool.R.attr.colorControlActivated, this);
            int errorColor = ThemeColors.resolveColor(fileexplorer.files.filemanager.tool.R.attr.colorOnSurface, this);
            int onSurface = ThemeColors.resolveColor(fileexplorer.files.filemanager.tool.R.attr.colorSurface, this);
            // Index 0 uses colorControlActivated at alpha 1.0, and indexes 1 to 3 use
            // colorOnSurface at 0.54, 0.38 and 0.38; each is passed together with colorSurface.
            colors[0] = ThemeColors.blendWithAlpha((float) 1.0, onSurface, primary);
            colors[1] = ThemeColors.blendWithAlpha((float) 0.54, onSurface, errorColor);
            colors[2] = ThemeColors.blendWithAlpha((float) 0.38, onSurface, errorColor);
            colors[3] = ThemeColors.blendWithAlpha((float) 0.38, onSurface, errorColor);
            tintList = new ColorStateList(STATES, colors);
        }
        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if((useMaterialThemeColors) && (androidx.core.widget.b_2.a_2.a(this) == null)) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if(useMaterialThemeColors) {
            androidx.core.widget.b_2.a_2.c(this, this.getMaterialThemeColorsTintList());
        }
        else {
            androidx.core.widget.b_2.a_2.c(this, null);
        }
    }
}

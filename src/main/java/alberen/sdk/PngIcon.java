/*
 * Maps each icon to a drawable name that is looked up in the host app's resources at call time.
 */
package alberen.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The ad screen's icons: close and logo for the light (0) and dark (1) theme, and the sound state
 * (Mute while the volume is off). The images are the app's drawables named below.
 */
public enum PngIcon {
	Close0("alberen_close_light"), Close1("alberen_close_dark"), Logo0("alberen_logo_light"),
	Logo1("alberen_logo_dark"), Mute("alberen_mute"), UnMute("alberen_unmute");

	final String drawableName;

	PngIcon(String drawableName) {
		this.drawableName = drawableName;
	}

	public Drawable getDrawable(Context context) {
		// getIdentifier returns 0 for a name the app lacks, and getDrawable(0) then throws
		// Resources.NotFoundException.
		return context.getResources().getDrawable(
				context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName()));
	}
}

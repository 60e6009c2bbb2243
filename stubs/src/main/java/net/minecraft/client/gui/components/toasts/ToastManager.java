// Stand-in for Minecraft's toast manager: keeps the toasts shown.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
	/**
	 * Toasts stay here until replaced; in Minecraft they time out.
	 */
	public final List<SystemToast> toasts = new ArrayList<>();
}

// Stand-in for Minecraft's system toast: a title and a message under an id; a toast with the same
// id is replaced rather than stacked.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public final class SystemToast {
	private final SystemToastId id;
	private Component title;
	private Component message;

	private SystemToast(SystemToastId id, Component title, Component message) {
		this.id = id;
		this.title = title;
		this.message = message;
	}

	public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {
		for (SystemToast toast : manager.toasts) {
			if (toast.id == id) {
				toast.title = title;
				toast.message = message;
				return;
			}
		}
		manager.toasts.add(new SystemToast(id, title, message));
	}

	public Component getTitle() {
		return title;
	}

	public Component getMessage() {
		return message;
	}

	/** Toasts of one id are one toast; the number is kept as given. */
	public static final class SystemToastId {
		public final long value;

		public SystemToastId(long value) {
			this.value = value;
		}
	}
}

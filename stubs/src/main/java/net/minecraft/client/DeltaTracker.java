// Stand-in for Minecraft's frame timing (passed only).
package net.minecraft.client;

public final class DeltaTracker {
}

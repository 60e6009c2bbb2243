// Stand-in for Minecraft's packet telling that an entity picked up an item entity.
package net.minecraft.network.protocol.game;

public final class ClientboundTakeItemEntityPacket {
	private final int itemId;
	private final int playerId;
	private final int amount;

	public ClientboundTakeItemEntityPacket(int itemId, int playerId, int amount) {
		this.itemId = itemId;
		this.playerId = playerId;
		this.amount = amount;
	}

	public int getItemId() {
		return itemId;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getAmount() {
		return amount;
	}
}

package unnamed;

import java.io.DataInputStream;

import main.GameMidlet;

// The areas' server reports (-60..-79), applied to the other players' Units
public final class AreaRouter implements MessageRouter {
	public final void handlePacket(IncomingPacket msg) {
		try {
			DataInputStream in = msg.reader();
			switch (msg.type) {
			case -60: // the player entered an area: place id, x, y
				ActionQueue.getInstance().enter(in.readByte(), in.readShort(), in.readShort());
				return;
			case -61: { // a player walks: id, x, y, facing
				Unit unit = GameConfig.findUnit(in.readInt());
				unit.waypoints.addElement(new ContainerSlot(in.readShort(), in.readShort(), in.readByte()));
				return;
			}
			case -62: { // a player's place and looks: id, x, y, facing, state, parts
				Unit unit = GameConfig.findUnit(in.readInt());
				unit.setPosX(in.readShort());
				unit.setPosY(in.readShort());
				unit.defaultFacing = unit.facing = in.readByte();
				byte state = in.readByte();
				unit.effects.removeAllElements();
				for (int n = in.readByte(); n > 0; --n) {
					unit.addEffect(new EffectEntry(in.readShort()));
				}
				unit.sortEffects();
				unit.setState(state);
				return;
			}
			case -63: // a player's state: id, state (0 stand, 2/13 sit, 10 jump, ...)
				GameConfig.findUnit(in.readInt()).setState(in.readByte());
				return;
			case -64: { // an interaction: id, action, target id, x, y where it acts
				Unit from = GameConfig.findUnit(in.readInt());
				byte action = in.readByte();
				int targetId = in.readInt();
				ActionQueue.pair(from, targetId == GameMidlet.player.id ? GameMidlet.player : GameConfig.findUnit(targetId), action, in.readShort(), in.readShort());
				return;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

// Stand-in for the game server (the real one is not part of this project): a small loopback TCP
// server to try and test the client. Accounts and all state live in memory only.
// Run: java stubs/GameServer.java [port]   (default 19130, listens on 127.0.0.1)
// Wire frame, both ways: [byte type][short length][payload]. Type the command "help" on stdin for
// the commands that push server-initiated packets to the connected clients.
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	static final Map<String, Account> accounts = new HashMap<>();
	static final List<Client> clients = new CopyOnWriteArrayList<>();
	static String hotline = "19001560";
	static int nextId = 1;

	static class Account {
		String name, pass;
		int id = nextId++, xu = 1000, luong = 10, exp = 250;
		byte faction;
		short[] parts = { 1, 4, 5 }; // worn
		final List<Short> owned = new ArrayList<>(List.of((short) 1, (short) 4, (short) 5));
		int wins, losses, draws, quits; // nothing in the client plays a match, so these stay at 0
		int area, x, y, inviting = -1; // the area the account is in (0 none), its place there
		byte facing, state;
		Account(String name, String pass) { this.name = name; this.pass = pass; }
	}

	static class Client implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		Account account;
		int handler;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		synchronized void send(int type, byte[] payload) {
			try {
				out.writeByte(type);
				out.writeShort(payload.length);
				out.write(payload);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try { socket.close(); } catch (IOException e) { }
		}

		public void run() {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
				while (true) {
					int type = in.readByte();
					byte[] data = new byte[in.readUnsignedShort()];
					in.readFully(data);
					System.out.println("<- " + type + " (" + data.length + " bytes)" + (account != null ? " from " + account.name : ""));
					synchronized (GameServer.class) {
						try {
							dispatch(this, type, new DataInputStream(new ByteArrayInputStream(data)));
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
				System.out.println("client gone: " + socket.getPort());
			} finally {
				synchronized (GameServer.class) {
					if (account != null) leave(account);
				}
				clients.remove(this);
				close();
			}
		}
	}

	// Request types: login/network/info 1..19, city/character 20..29, areas/units 30..49,
	// farm/shop/friends 50..79, top-up/account 80..89.
	static void dispatch(Client c, int type, DataInputStream in) throws IOException {
		switch (type) {
		case 1: { // login: user, password, client version
			String name = in.readUTF(), pass = in.readUTF();
			in.readUTF();
			Account a = accounts.get(name);
			if (a == null || !a.pass.equals(pass)) {
				c.send(-5, pack("Sai tên đăng nhập hoặc mật khẩu."));
				return;
			}
			c.account = a;
			c.send(-4, loginData(a));
			return;
		}
		case 2: // invite a friend by phone
			c.send(-9, pack("Đã gửi lời mời tới số " + in.readUTF() + "."));
			return;
		case 3: // hash of the client's hotline number
			if (in.readInt() != hotline.hashCode()) {
				c.send(-52, pack(hotline, 0));
			}
			return;
		case 4: { // register: user, password
			String name = in.readUTF(), pass = in.readUTF();
			if (accounts.containsKey(name)) {
				c.send(-30, pack(name, false, "", ""));
				return;
			}
			// the account is made once the registration SMS is paid (the operator's "account" command)
			c.send(-30, pack(name, true, "DK ", "8577"));
			return;
		}
		case 5: // ask for a server handler (8 city, 9 areas, 10 farm)
			c.handler = in.readByte();
			if (c.account != null) leave(c.account);
			c.send(-1, pack((byte) c.handler));
			return;
		case 6: // answer to a -7 prompt
			c.send(-9, pack("Đã nhận: " + in.readUTF()));
			return;
		case 9: case 37: { // the player's container items: the parts it owns and may wear
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.writeBytes(pack((short) c.account.owned.size()));
			for (short p : c.account.owned) b.writeBytes(pack(p, (byte) 1, "Đồ " + p));
			c.send(-47, b.toByteArray());
			return;
		}
		case 20: { // join a place: place id (areas 9, 11, 12, 13), room (-1 any)
			int area = in.readByte();
			c.send(-60, pack((byte) area, (short) 252, (short) 324));
			for (Account o : accounts.values()) {
				if (o.area == area && o != c.account) {
					c.send(-21, pack(o.id, o.name));
					c.send(-62, place(o));
				}
			}
			join(c.account, area);
			return;
		}
		case 21: { // create the account's character: faction (1 Nam, 2 Nữ); -35 ok
			byte faction = in.readByte();
			boolean ok = c.account.faction == 0 && (faction == 1 || faction == 2);
			if (ok) c.account.faction = faction;
			c.send(-35, pack(ok));
			return;
		}
		case 30: { // the player's move in its area: x, y, facing
			Account a = c.account;
			a.x = in.readShort();
			a.y = in.readShort();
			a.facing = in.readByte();
			toArea(a, -61, pack(a.id, (short) a.x, (short) a.y, a.facing));
			return;
		}
		case 31: { // the player's state: 0 stand, 2/13 sit, 9 invite, 10 jump
			Account a = c.account;
			byte state = in.readByte();
			a.state = state == 2 || state == 13 ? state : 0;
			toArea(a, -63, pack(a.id, state));
			return;
		}
		case 32: { // an interaction with another player: action, target id, x, y where it acts
			Account a = c.account;
			byte action = in.readByte();
			a.inviting = in.readInt();
			a.x = in.readShort();
			a.y = in.readShort();
			toArea(a, -64, pack(a.id, action, a.inviting, (short) a.x, (short) a.y));
			return;
		}
		case 33: { // the invitation an interaction 9 ends with: target id (every client in the area sends it; the first counts)
			int id = in.readInt();
			Account t = byId(id);
			for (Account f : accounts.values()) {
				if (f.inviting == id && f.area == c.account.area && t != null) {
					f.inviting = -1;
					for (Client o : clients) {
						if (o.account == t) o.send(-9, pack(f.name + " mời bạn chơi cùng."));
					}
				}
			}
			return;
		}
		case 35: // put a part on: item id
			wear(c.account, (short) in.readInt());
			return;
		case 36: { // buy a part from a -49 shop: 100 xu
			short item = (short) in.readInt();
			if (c.account.xu < 100) {
				c.send(-53, pack((byte) 1, "Không đủ xu."));
				return;
			}
			c.account.xu -= 100;
			if (!c.account.owned.contains(item)) c.account.owned.add(item);
			c.send(-33, pack(-100, (byte) 1));
			c.send(-53, pack((byte) 0, "Đã mua Đồ " + item + "."));
			return;
		}
		case 34: { // player info by id
			int id = in.readInt();
			for (Account a : accounts.values()) {
				if (a.id == id) {
					c.send(34, pack(a.id, a.name, a.xu, (short) 0, a.exp, a.wins, a.losses, a.draws, a.quits));
					return;
				}
			}
			c.send(34, pack(-1));
			return;
		}
		case 80: // top-up options: name, SMS body, SMS number
			c.send(-23, pack("Nạp 15.000đ được 15 lượng", "NAP " + c.account.name, "8577",
					"Nạp 30.000đ được 35 lượng", "NAP30 " + c.account.name, "8677"));
			return;
		case 50: case 51: case 52: case 53: case 54: case 55: case 56: case 57: case 58: case 59: case 60: case 61: case 62: case 63:
			farmRequest(c, type, in);
			return;
		default:
			System.out.println("unhandled request " + type);
		}
	}

	static byte[] loginData(Account a) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		try {
			d.writeInt(a.id);
			d.writeByte(a.parts.length);
			for (short p : a.parts) d.writeShort(p);
			d.write(new byte[] { 1, 10, 10 }); // rank, health, stamina
			d.writeInt(a.xu);
			d.write(new byte[] { 5, 5, 5, 5, 5 }); // attack, defense, luck, agility, accuracy
			d.writeInt(a.luong);
			d.writeByte(a.faction);
			for (short p : a.parts) {
				d.writeByte(1);
				d.writeUTF("Đồ " + p);
			}
		} catch (IOException e) { }
		return b.toByteArray();
	}

	// Writes each field by its type: Byte, Short, Integer, Boolean, String (UTF), byte[] (raw).
	static byte[] pack(Object... fields) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		try {
			for (Object f : fields) {
				if (f instanceof Byte) d.writeByte((Byte) f);
				else if (f instanceof Short) d.writeShort((Short) f);
				else if (f instanceof Integer) d.writeInt((Integer) f);
				else if (f instanceof Boolean) d.writeBoolean((Boolean) f);
				else if (f instanceof String) d.writeUTF((String) f);
				else d.write((byte[]) f);
			}
		} catch (IOException e) { }
		return b.toByteArray();
	}

	static void broadcast(int type, byte[] payload) {
		for (Client c : clients) c.send(type, payload);
	}

	// The areas: each account's area and place; a report goes to the other players in the same area.
	static final byte[] SLOTS = { 10, 10, 10, 40, 30, 30, 40, 30, 40, 50, 40, 50 }; // part id 1..12 -> slot

	static void toArea(Account from, int type, byte[] payload) {
		for (Client o : clients) {
			if (o.account != null && o.account != from && o.account.area == from.area) o.send(type, payload);
		}
	}

	static Account byId(int id) {
		for (Account a : accounts.values()) {
			if (a.id == id) return a;
		}
		return null;
	}

	static byte[] place(Account a) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(pack(a.id, (short) a.x, (short) a.y, a.facing, a.state, (byte) a.parts.length));
		for (short p : a.parts) b.writeBytes(pack(p));
		return b.toByteArray();
	}

	static void join(Account a, int area) {
		leave(a);
		a.area = area;
		a.x = 252;
		a.y = 324;
		a.facing = a.state = 0;
		toArea(a, -21, pack(a.id, a.name));
		toArea(a, -62, place(a));
	}

	static void leave(Account a) {
		if (a.area != 0) toArea(a, -19, pack(a.id, a.name, false));
		a.area = 0;
	}

	static void wear(Account a, short item) {
		for (int i = 0; i < a.parts.length; i++) {
			if (SLOTS[a.parts[i] - 1] == SLOTS[item - 1]) a.parts[i] = item;
		}
		for (Client o : clients) {
			if (o.account != null && (o.account == a || a.area != 0 && o.account.area == a.area)) o.send(-48, pack(a.id, item));
		}
	}

	// Named stdin commands: name, packet type, field types (b byte, s short, i int, z boolean, u UTF).
	static final String[][] COMMANDS = {
		{ "notice", "-8", "u" }, { "chat", "-6", "iuu" }, { "prompt", "-7", "uu" }, { "msg", "-9", "u" },
		{ "msg2", "-10", "u" }, { "money", "-33", "ib" }, { "sound", "-50", "ub" }, { "hotline", "-52", "ui" },
		{ "update", "-53", "bu" }, { "sms", "-54", "uuu" }, { "handler", "-1", "b" }, { "stats", "-22", "ibbbbbbb" },
	};

	static final String HELP = "drop                      close every connection\n"
			+ "clients                   list the connected clients\n"
			+ "account NAME|PASS[|F]     a paid registration: the account, with no character unless faction F\n"
			+ "notice TEXT               -8 notice          | chat ID|NAME|TEXT      -6 chat\n"
			+ "prompt TEXT|PAYLOAD       -7 prompt          | msg TEXT / msg2 TEXT    -9 / -10 message\n"
			+ "money AMOUNT|KIND         -33 (1 xu, 2 lượng)| sound NAME|FLAG        -50 sound by name\n"
			+ "hotline NUMBER|0          -52 hotline        | update RESULT|TEXT      -53 container update\n"
			+ "sms TEXT|NUMBER|BODY      -54 SMS request    | handler N               -1 server handler\n"
			+ "stats ID|H|S|A|D|L|G|C    -22 slot stats     | tone FLAG               -51 sound data (a WAV tone)\n"
			+ "bot NAME|AREA             a stand-in player joins area 9, 11, 12 or 13 (prints its id)\n"
			+ "walk ID|X|Y  act ID|STATE (2 sit, 10 jump)  meet ID|ACTION|TARGET (-3, -2, 9, 11)  leave ID  wear ID|ITEM\n"
			+ "TYPE FIELD|FIELD|...      any packet; each field starts with its type letter: b5 s3 i100 ztrue uText\n"
			+ "                          e.g. 34 i1|uAn|i500|s0|i250|i3|i1|i0|i0   -23 uName|uBody|uNumber\n"
			+ "                          -42 b1|s0|uTitle|uSub|uicon|uDetail|uTip|b1|b1|b2|b0|b0   -47 s1|s3|b1|uÁo\n"
			+ "                          -49 b0|uShop|s2|s1|s2   -18 s1|i7|uAn|b0|b0|b0";

	static void command(String line) {
		int sp = line.indexOf(' ');
		String name = sp < 0 ? line : line.substring(0, sp);
		String[] args = sp < 0 ? new String[0] : line.substring(sp + 1).split("\\|", -1);
		if (name.equals("account")) { // NAME|PASS[|FACTION]: a paid registration, with no character unless FACTION
			Account a = new Account(args[0], args[1]);
			a.faction = args.length > 2 ? Byte.parseByte(args[2]) : 0;
			accounts.put(a.name, a);
			return;
		}
		if (name.equals("drop")) {
			for (Client c : clients) c.close();
			return;
		}
		if (name.equals("clients")) {
			for (Client c : clients) System.out.println(c.socket.getPort() + " " + (c.account != null ? c.account.name : "-") + " handler " + c.handler);
			return;
		}
		if (name.equals("tone")) {
			broadcast(-51, pack(Byte.parseByte(args[0]), tone()));
			return;
		}
		if (name.equals("bot")) { // NAME|AREA: a stand-in player joins an area
			Account a = new Account(args[0], "");
			accounts.put(a.name, a);
			join(a, Integer.parseInt(args[1]));
			System.out.println("bot " + a.name + " id " + a.id);
			return;
		}
		Account a = args.length > 0 && args[0].matches("\\d+") ? byId(Integer.parseInt(args[0])) : null;
		if (a != null && name.equals("walk")) { // ID|X|Y
			int x = Integer.parseInt(args[1]);
			a.facing = (byte) (x < a.x ? 2 : 0);
			a.x = x;
			a.y = Integer.parseInt(args[2]);
			toArea(a, -61, pack(a.id, (short) a.x, (short) a.y, a.facing));
			return;
		}
		if (a != null && name.equals("act")) { // ID|STATE
			byte state = Byte.parseByte(args[1]);
			a.state = state == 2 || state == 13 ? state : 0;
			toArea(a, -63, pack(a.id, state));
			return;
		}
		if (a != null && name.equals("meet")) { // ID|ACTION|TARGET ID
			Account t = byId(Integer.parseInt(args[2]));
			a.x = t.x + (a.x < t.x ? -24 : 24);
			a.y = t.y;
			a.inviting = t.id;
			toArea(a, -64, pack(a.id, Byte.parseByte(args[1]), t.id, (short) a.x, (short) a.y));
			return;
		}
		if (a != null && name.equals("leave")) { // ID
			leave(a);
			return;
		}
		if (a != null && name.equals("wear")) { // ID|ITEM
			wear(a, Short.parseShort(args[1]));
			return;
		}
		String spec = null;
		int type;
		for (String[] cmd : COMMANDS) {
			if (cmd[0].equals(name)) {
				spec = cmd[2];
				name = cmd[1];
			}
		}
		try {
			type = Integer.parseInt(name);
		} catch (NumberFormatException e) {
			System.out.println(HELP);
			return;
		}
		Object[] fields = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			char t = spec != null ? spec.charAt(i) : args[i].charAt(0);
			String v = spec != null ? args[i] : args[i].substring(1);
			fields[i] = t == 'b' ? (Object) Byte.valueOf(v) : t == 's' ? (Object) Short.valueOf(v)
					: t == 'i' ? (Object) Integer.valueOf(v) : t == 'z' ? (Object) Boolean.valueOf(v) : v;
		}
		broadcast(type, pack(fields));
	}

	// A short 8 kHz 8-bit WAV beep for the -51 command.
	static byte[] tone() {
		int n = 4000;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] h = pack("RIFF".getBytes(), Integer.reverseBytes(36 + n), "WAVEfmt ".getBytes(), Integer.reverseBytes(16),
				Short.reverseBytes((short) 1), Short.reverseBytes((short) 1), Integer.reverseBytes(8000), Integer.reverseBytes(8000),
				Short.reverseBytes((short) 1), Short.reverseBytes((short) 8), "data".getBytes(), Integer.reverseBytes(n));
		b.write(h, 0, h.length);
		for (int i = 0; i < n; i++) b.write((i / 8) % 2 == 0 ? 200 : 56);
		return b.toByteArray();
	}

	// The farm (requests 50..63, replies -81..-96): each account's farm, kept in memory.
	// Crops: grow minutes, minutes a ripe crop lasts, price xu, price lượng (the client's ItemDatabase has the same).
	static final int[][] CROPS = { { 2, 60, 10, 0 }, { 10, 120, 20, 0 }, { 30, 240, 30, 1 }, { 60, 480, 50, 1 }, { 120, 720, 80, 2 }, { 240, 1440, 0, 3 } };
	static final int[][] ANIMALS = { { 100, 0 }, { 500, 5 }, { 300, 0 }, { 0, 10 } }; // types 50..53
	static final int[][] TOOLS = { { 5, 0 }, { 5, 0 }, { 5, 0 }, { 20, 0 }, { 15, 0 }, { 15, 0 }, { 2, 0 }, { 5, 0 }, { 4, 0 }, { 3, 0 } }; // 101..110
	static final Map<Integer, Farm> farms = new HashMap<>();
	static final Random random = new Random();
	static int nextAnimal = 1;

	static class Plot {
		int seed = -1, stolen, fertBonus;
		long planted, watered, weedAt, wormAt;
	}

	static class Animal {
		int id = nextAnimal++, type, energy = 80;
		long born = System.currentTimeMillis() - 3600000, fed = born + 3600000, collected = born;
		boolean[] sick = new boolean[2];
		Animal(int type) { this.type = type; }
	}

	static class Farm {
		Account owner;
		int cash = -1;
		List<Plot> plots = new ArrayList<>();
		List<Animal> animals = new ArrayList<>();
		Map<Integer, Integer> seeds = new TreeMap<>(), produce = new TreeMap<>(), tools = new TreeMap<>();

		Farm(Account owner) {
			this.owner = owner;
			for (int i = 0; i < 6; i++) plots.add(new Plot());
			seeds.put(0, 5);
			seeds.put(1, 2);
			tools.put(101, 2);
			tools.put(102, 1);
			tools.put(103, 1);
			tools.put(105, 1);
			tools.put(107, 5);
			animals.add(new Animal(50));
			animals.add(new Animal(50));
			Animal cow = new Animal(51);
			cow.sick[0] = true;
			cow.fed = 0;
			cow.energy = 15;
			animals.add(cow);
		}
	}

	static Farm farm(Account a) {
		return farms.computeIfAbsent(a.id, k -> new Farm(a));
	}

	static int growSeconds(Plot p) { return CROPS[p.seed][0] * 60; }

	static int grown(Plot p) { return (int) ((System.currentTimeMillis() - p.planted) / 1000); }

	static int fert(Plot p) { return Math.max(0, Math.min(100, 100 - grown(p) * 60 / growSeconds(p) + p.fertBonus)); }

	static boolean ripe(Plot p) {
		return p.seed >= 0 && p.stolen != 100 && grown(p) >= growSeconds(p) && grown(p) - growSeconds(p) <= CROPS[p.seed][1] * 60;
	}

	static void plant(Plot p, int seed, long when) {
		p.seed = seed;
		p.stolen = p.fertBonus = 0;
		p.planted = p.watered = when;
		p.weedAt = when + random.nextInt(growSeconds(p) * 2000);
		p.wormAt = when + random.nextInt(growSeconds(p) * 2000);
	}

	static byte[] items(Map<Integer, Integer> m) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(m.size());
		m.forEach((id, n) -> b.writeBytes(pack((short) (int) id, (short) (int) n)));
		return b.toByteArray();
	}

	static byte[] farmData(Farm f) {
		long now = System.currentTimeMillis();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(pack(f.owner.id, (byte) f.plots.size()));
		for (Plot p : f.plots) {
			boolean planted = p.seed >= 0;
			b.writeBytes(pack((byte) p.seed, planted ? grown(p) : 0, (byte) p.stolen, planted && now >= p.wormAt, planted && now >= p.weedAt,
					(byte) (planted ? fert(p) : 0), planted && now - p.watered > growSeconds(p) * 500L));
		}
		b.write(f.animals.size());
		for (Animal a : f.animals) {
			boolean hungry = now - a.fed > 600000;
			long per = a.type == 50 ? 120000 : a.type == 51 ? 300000 : Long.MAX_VALUE;
			if (a.energy < 40 && random.nextInt(3) == 0) a.sick[random.nextInt(2)] = true;
			b.writeBytes(pack((byte) a.type, a.id, (int) ((now - a.born) / 1000), (byte) a.energy, a.sick[0], a.sick[1], hungry,
					(byte) (hungry ? 0 : Math.min(3, (now - a.collected) / per))));
		}
		return b.toByteArray();
	}

	static void sendFarm(Client c, Farm f) {
		Farm mine = farm(c.account);
		c.send(-81, pack(items(mine.seeds), items(mine.produce), items(mine.tools)));
		c.send(-82, farmData(f));
	}

	static boolean take(Map<Integer, Integer> m, int id) {
		int n = m.getOrDefault(id, 0);
		if (n <= 0) return false;
		m.put(id, n - 1);
		if (n == 1) m.remove(id);
		return true;
	}

	// pays price[currency] (0 xu, 1 lượng) times count; the reply carries the stats index (0 xu, 2 lượng)
	static boolean pay(Client c, int[] price, int count, int currency) {
		Account a = c.account;
		int cost = price[currency] * count;
		if (price[currency] <= 0 || count <= 0 || cost > (currency == 0 ? a.xu : a.luong)) {
			c.send(-9, pack(count <= 0 ? "Số lượng không hợp lệ." : "Bạn không đủ tiền."));
			return false;
		}
		if (currency == 0) a.xu -= cost;
		else a.luong -= cost;
		return true;
	}

	static byte[] seatList(List<Account> list, int page) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(page);
		for (int i = page * 4; i < list.size() && i < page * 4 + 4; i++) {
			Account a = list.get(i);
			b.writeBytes(pack(a.id, a.name, a.xu, (byte) 0, a.exp));
		}
		return b.toByteArray();
	}

	static void farmRequest(Client c, int type, DataInputStream in) throws IOException {
		Account me = c.account;
		Farm mine = farm(me);
		long now = System.currentTimeMillis();
		switch (type) {
		case 50: { // visit a farm
			Account owner = byId(in.readInt());
			if (owner != null) sendFarm(c, farm(owner));
			return;
		}
		case 51: { // plant a seed, or clear the plot (-1)
			int owner = in.readInt(), i = in.readInt(), seed = in.readInt();
			if (owner != me.id || i < 0 || i >= mine.plots.size()) return;
			Plot p = mine.plots.get(i);
			if (seed == -1) p.seed = -1;
			else if (p.seed == -1 && take(mine.seeds, seed)) {
				plant(p, seed, now);
				c.send(-85, pack((byte) i, (byte) seed));
			}
			return;
		}
		case 52: { // use an item on a plot or an animal (100 water needs none)
			Farm f = farm(byId(in.readInt()));
			int target = in.readInt(), item = in.readInt();
			if (item != 100 && !take(mine.tools, item)) return;
			if (item <= 103) {
				Plot p = f.plots.get(target);
				if (item == 100) p.watered = now;
				if (item == 101) p.fertBonus += 30;
				if (item == 102) p.wormAt = Long.MAX_VALUE;
				if (item == 103) p.weedAt = Long.MAX_VALUE;
				if (item != 100) c.send(-83, pack((byte) target, (short) item, (byte) (item == 101 ? fert(p) : 0)));
				return;
			}
			for (Animal a : f.animals) {
				if (a.id != target) continue;
				if (item == 105 || item == 106) a.sick[item - 105] = false;
				else a.energy = Math.min(100, a.energy + (item == 104 ? 30 : 10));
				if (item >= 107) a.fed = now;
				c.send(-84, pack(a.id, (short) (item >= 107 ? 104 : item), (byte) (item == 105 || item == 106 ? 0 : a.energy)));
			}
			return;
		}
		case 53: { // harvest (own farm) or steal (another's)
			Farm f = farm(byId(in.readInt()));
			int i = in.readInt();
			Plot p = f.plots.get(i);
			if (!ripe(p)) return;
			if (f != mine) {
				if (p.stolen >= 20) {
					c.send(-9, pack("Đừng tham lam quá."));
				} else if (f.animals.stream().anyMatch(a -> a.type == 53) && random.nextBoolean()) {
					c.send(-91, new byte[0]);
				} else {
					p.stolen = 20;
					mine.produce.merge(p.seed, 2, Integer::sum);
					c.send(-86, pack((byte) i, (short) 2));
				}
				return;
			}
			int qty = 10 - (now >= p.wormAt ? 2 : 0) - (now >= p.weedAt ? 2 : 0) + fert(p) / 25;
			mine.produce.merge(p.seed, qty, Integer::sum);
			p.stolen = 100;
			c.send(-86, pack((byte) i, (short) qty));
			return;
		}
		case 54: { // collect eggs or milk; a visitor takes one
			Farm f = farm(byId(in.readInt()));
			int id = in.readInt();
			for (Animal a : f.animals) {
				long per = a.type == 50 ? 120000 : 300000;
				int n = (int) Math.min(3, (now - a.collected) / per);
				if (a.id != id || a.type > 51 || n == 0) continue;
				if (f != mine) n = 1;
				a.collected = f == mine ? now : a.collected + per;
				mine.produce.merge(a.type, n, Integer::sum);
				c.send(-87, pack(a.id, (short) n));
			}
			return;
		}
		case 55: { // the price of the next plot
			in.readInt();
			int n = mine.plots.size() - 5;
			c.send(-90, pack(mine.plots.size() >= 48 ? "Không mở thêm được đất." : "Giá ô đất mới: " + n * 100 + "xu hoặc " + n + "lượng. Bạn trả bằng gì?"));
			return;
		}
		case 56: { // buy the next plot
			int currency = in.readInt(), n = mine.plots.size() - 5;
			if (mine.plots.size() >= 48 || !pay(c, new int[] { n * 100, n }, 1, currency)) return;
			mine.plots.add(new Plot());
			c.send(-89, pack(me.id, currency == 0 ? me.xu : me.luong, (byte) (currency * 2)));
			sendFarm(c, mine);
			return;
		}
		case 57: { // buy seeds (id < 50) or tools (101..110)
			int id = in.readInt(), count = in.readInt(), currency = in.readInt();
			if (id > 110 || id >= CROPS.length && id < 101 || !pay(c, id < 50 ? new int[] { CROPS[id][2], CROPS[id][3] } : TOOLS[id - 101], count, currency)) return;
			(id < 50 ? mine.seeds : mine.tools).merge(id, count, Integer::sum);
			c.send(-88, pack((short) id, (short) count, currency == 0 ? me.xu : me.luong, (byte) (currency * 2)));
			return;
		}
		case 58: { // buy an animal
			int t = in.readInt(), currency = in.readInt();
			if (t < 50 || t > 53 || !pay(c, ANIMALS[t - 50], 1, currency)) return;
			Animal a = new Animal(t);
			a.born = now;
			a.fed = now;
			mine.animals.add(a);
			c.send(-88, pack((short) t, (short) 0, currency == 0 ? me.xu : me.luong, (byte) (currency * 2)));
			sendFarm(c, mine);
			return;
		}
		case 59: { // sell all produce into the farm account
			int earned = 0;
			for (Map.Entry<Integer, Integer> e : mine.produce.entrySet()) earned += e.getValue() * (e.getKey() < 50 ? (e.getKey() + 1) * 5 : e.getKey() == 50 ? 15 : 40);
			mine.produce.clear();
			mine.cash = Math.max(mine.cash, 0) + earned;
			c.send(-92, pack(earned, mine.cash));
			return;
		}
		case 60: { // sell an animal
			int id = in.readInt();
			if (mine.animals.removeIf(a -> a.id == id)) {
				mine.cash = Math.max(mine.cash, 0) + 50;
				c.send(-93, pack(id, mine.cash));
			}
			return;
		}
		case 61: // the answer to a -94 question
			c.send(-9, pack("Đã xác nhận."));
			return;
		default: { // 62 the farm list, 63 the friend list (everyone else), 4 a page
			List<Account> list = new ArrayList<>(accounts.values());
			list.sort((x, y) -> x.id - y.id);
			if (type == 63) list.remove(me);
			c.send(type == 62 ? -95 : -96, seatList(list, in.readInt()));
		}
		}
	}

	// two neighbours whose farms can be visited; Bác Ba's dog guards his
	static {
		for (String name : new String[] { "Bác Ba", "Cô Tư" }) {
			Account a = new Account(name, "");
			accounts.put(name, a);
			Farm f = farm(a);
			for (Plot p : f.plots) plant(p, random.nextInt(2), System.currentTimeMillis() - 700000);
			if (name.equals("Bác Ba")) f.animals.add(new Animal(53));
		}
	}

	public static void main(String[] argv) throws IOException {
		int port = argv.length > 0 ? Integer.parseInt(argv[0]) : 19130;
		Account demo = new Account("demo", "123456");
		demo.faction = 1;
		accounts.put("demo", demo);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("stand-in game server on 127.0.0.1:" + port + " (type help)");
		Thread stdin = new Thread(() -> {
			BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = r.readLine()) != null;) {
					if (line.trim().length() > 0) {
						synchronized (GameServer.class) {
							try {
								command(line.trim());
							} catch (RuntimeException e) {
								System.out.println(HELP);
							}
						}
					}
				}
			} catch (IOException e) { }
		});
		stdin.setDaemon(true);
		stdin.start();
		while (true) {
			Client c = new Client(server.accept());
			clients.add(c);
			new Thread(c).start();
		}
	}
}

/*
 * Stand-in for a game server's packet writer: builds the binary server-to-client packets of the
 * cell game (read by app.game.GameSocketClient and its readers) and of the snake game (read by
 * app.network.GameConnection and CellUpdateParser), laid out as those clients read them.
 */
package standin.gameserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Little-endian, strings UTF-16LE with a 0x0000 terminator, first byte the opcode.
 */
final class Packets {

    private Packets() {
    }

    /** A growing little-endian buffer. */
    static final class Out {
        private ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

        private void room(int n) {
            if (buffer.remaining() < n) {
                ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + n)).order(ByteOrder.LITTLE_ENDIAN);
                buffer.flip();
                bigger.put(buffer);
                buffer = bigger;
            }
        }

        Out u8(int v) {
            room(1);
            buffer.put((byte) v);
            return this;
        }

        Out u16(int v) {
            room(2);
            buffer.putShort((short) v);
            return this;
        }

        Out i32(int v) {
            room(4);
            buffer.putInt(v);
            return this;
        }

        Out f32(float v) {
            room(4);
            buffer.putFloat(v);
            return this;
        }

        Out f64(double v) {
            room(8);
            buffer.putDouble(v);
            return this;
        }

        Out text(String s) {
            for (int i = 0; i < s.length(); i++) {
                u16(s.charAt(i));
            }
            return u16(0);
        }

        byte[] bytes() {
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
    }

    /** 101: version, then from version 3 on the feature flags. */
    static byte[] version(int version, int flags) {
        return new Out().u8(101).i32(version).i32(flags).bytes();
    }

    /** 1: the cell game hides its loading screen. */
    static byte[] hideLoading() {
        return new Out().u8(1).bytes();
    }

    /** 64: world border minX, minY, maxX, maxY. */
    static byte[] border(double border) {
        return new Out().u8(64).f64(-border).f64(-border).f64(border).f64(border).bytes();
    }

    /** 81 (snake game): background RGB and camera zoom. */
    static byte[] background(int rgb, float zoom) {
        return new Out().u8(81).i32(rgb).f32(zoom).bytes();
    }

    /** 80 (snake game, app.protocol.ScoreUpdater): the player's score. */
    static byte[] score(int score) {
        return new Out().u8(80).i32(score).bytes();
    }

    /** 253: the challenge; the client answers 0xFD with a number worked out from both ints. */
    static byte[] challenge(int a, int b) {
        return new Out().u8(253).i32(a).i32(b).bytes();
    }

    /**
     * A chat line as chat.ChatManager.receiveMessage reads it (cell game opcode 80, snake game
     * opcode 99): flags (4 = the in-game player id follows; 16 would be an account id, which
     * guests have none of), name colour RGB, player id, name, text.
     */
    static byte[] chat(int opcode, int senderId, String name, String text) {
        return new Out().u8(opcode).u8(4).u8(0x33).u8(0x99).u8(0xFF).i32(senderId).text(name).text(text).bytes();
    }

    /**
     * 49: count, 3 unused bytes, per player {id, name, user id}, then the receiver's own rank when
     * it is alive. The id is the player's first cell, which the cell client checks against its own
     * cell ids.
     */
    static byte[] leaderboard(List<World.Player> top, int ownRank) {
        Out out = new Out().u8(49).u8(top.size()).u8(0).u16(0);
        for (World.Player p : top) {
            out.i32(p.units.get(0).id).text(p.name).i32(0);
        }
        if (ownRank > 0) {
            out.u8(ownRank);
        }
        return out.bytes();
    }

    /**
     * 67 (app.protocol.PlayerListUpdater, chat.MiniMapReader): u16 count, per living player {i32
     * account id, i32 player id, i16 x, i16 y}, the snake's head or the mass centre of the cells.
     * No names: the clients name an entry from the account's friend list (AppController.friendsById)
     * and keep only friends, or everyone when voice is on. A guest's account id is 0.
     */
    static byte[] playerList(World world) {
        int count = 0;
        for (World.Player p : world.players) {
            count += p.alive() ? 1 : 0;
        }
        Out out = new Out().u8(67).u16(count);
        for (World.Player p : world.players) {
            if (!p.alive()) {
                continue;
            }
            double x = 0, y = 0, mass = 0;
            for (World.Unit u : world.snake ? p.units.subList(p.units.size() - 1, p.units.size()) : p.units) {
                x += u.x * u.size * u.size;
                y += u.y * u.size * u.size;
                mass += u.size * u.size;
            }
            out.i32(p.account).i32(p.id).u16((int) (x / mass)).u16((int) (y / mass));
        }
        return out.bytes();
    }

    /** The ids the receiver knew and that are gone now; they are dropped from known. */
    private static Set<Integer> removed(World world, Set<Integer> known) {
        Set<Integer> gone = new HashSet<>();
        for (Iterator<Integer> it = known.iterator(); it.hasNext(); ) {
            Integer id = it.next();
            if (!world.units.containsKey(id)) {
                gone.add(id);
                it.remove();
            }
        }
        return gone;
    }

    /**
     * 16 in the cell game's short format (chat.ExtendedSegmentReader, chosen by 101 flag 16): eat
     * pairs {u16 eater, u16 eaten}; records {u16 id, i16 x, i16 y, u16 size, u8 flags, [2: u16
     * palette index], name, [8: u16 owner], [128: u8 type, bit 7 = the receiver's own cell]}
     * until id 0; then the removed ids. Colour and name go only with a cell's first record.
     */
    static byte[] cellUpdate(World world, World.Player me, Set<Integer> known) {
        Out out = new Out().u8(16);
        writeEats(out, world, known, false);
        for (World.Unit u : world.units.values()) {
            boolean fresh = known.add(u.id);
            int flags = 128 | (fresh ? 2 : 0) | (u.owner != null ? 8 : 0);
            out.u16(u.id).u16((int) u.x).u16((int) u.y).u16((int) u.size).u8(flags);
            if (fresh) {
                out.u16(u.color);
            }
            out.text(fresh && u.owner != null ? u.owner.name : "");
            if (u.owner != null) {
                out.u16(u.owner.id);
            }
            out.u8(u.type | (u.owner == me && u.type == World.PLAYER ? 128 : 0));
        }
        out.u16(0);
        Set<Integer> gone = removed(world, known);
        out.u16(gone.size());
        for (int id : gone) {
            out.u16(id);
        }
        return out.bytes();
    }

    /**
     * 16 in the snake game's format (app.network.CellUpdateParser): eat pairs {i32 eater, i32
     * eaten}; records {u8 type, u16 id, i32 x, i32 y, u8 size/3, [eject: u16 palette index],
     * [player: u8 flags (2 own, 64 head), u8 heading in 360/255 steps, name, u16 player id, u16
     * hat]} until type 255; then u16 count and i32 removed ids. The client never updates a cell it
     * has, so only new cells are sent.
     */
    static byte[] snakeUpdate(World world, World.Player me, Set<Integer> known) {
        Out out = new Out().u8(16);
        writeEats(out, world, known, true);
        for (World.Unit u : world.units.values()) {
            if (!known.add(u.id)) {
                continue;
            }
            out.u8(u.type).u16(u.id).i32((int) u.x).i32((int) u.y).u8((int) Math.min(255, u.size / 3));
            if (u.type == World.EJECT) {
                out.u16(u.color);
            } else if (u.type == World.PLAYER) {
                boolean head = u == u.owner.units.get(u.owner.units.size() - 1);
                double degrees = (Math.toDegrees(u.heading) + 360) % 360;
                out.u8((u.owner == me ? 2 : 0) | (head ? 64 : 0)).u8((int) Math.round(degrees / 1.41176470588));
                out.text(u.owner.name).u16(u.owner.id).u16(0);
            }
        }
        out.u8(255);
        Set<Integer> gone = removed(world, known);
        out.u16(gone.size());
        for (int id : gone) {
            out.i32(id);
        }
        return out.bytes();
    }

    private static void writeEats(Out out, World world, Set<Integer> known, boolean wide) {
        int count = 0;
        for (int[] pair : world.eats) {
            if (known.contains(pair[1])) {
                count++;
            }
        }
        out.u16(count);
        for (int[] pair : world.eats) {
            if (known.contains(pair[1])) {
                if (wide) {
                    out.i32(pair[0]).i32(pair[1]);
                } else {
                    out.u16(pair[0]).u16(pair[1]);
                }
            }
        }
    }
}

/*
 * Stand-in for the world a game server keeps for one of the two games (the cell game or the snake
 * game): player cells that follow the player's aim, food, ejected mass, split, eject, merge and
 * death. A plain stand-in, so that the app's game clients have a world to show; not the real
 * server's rules.
 */
package standin.gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * One world of units. Every access happens under the GameServer lock. Unit ids are 16 bit, as the
 * clients read them, and are handed out in a rising cycle, so an id is not reused soon after its
 * removal.
 */
final class World {

    /** Type ids as app.model.CellType numbers them. */
    static final int PLAYER = 0, FOOD = 1, EJECT = 3;
    static final int BORDER = 2500;
    private static final int FOOD_COUNT = 80;
    private static final int MAX_CELLS = 16;
    private static final long MERGE_DELAY = 8000;

    static final class Unit {
        int id, type, color;
        double x, y, vx, vy, size, heading;
        long mergeAt;
        Player owner;
    }

    static final class Player {
        final int id;
        final int color;
        String name = "";
        /** The player's account on the back end, 0 for a guest. */
        int account;
        double mouseX, mouseY;
        boolean sprint;
        /** Snake length in segments. */
        int length;
        final ArrayList<Unit> units = new ArrayList<>();

        Player(int id, int color) {
            this.id = id;
            this.color = color;
        }

        boolean alive() {
            return !units.isEmpty();
        }

        /** Cell game: the mass shown as score; snake game: the length. */
        int score(boolean snake) {
            if (snake) {
                return length;
            }
            int mass = 0;
            for (Unit u : units) {
                mass += (int) (u.size * u.size / 100);
            }
            return mass;
        }
    }

    final boolean snake;
    final LinkedHashMap<Integer, Unit> units = new LinkedHashMap<>();
    final ArrayList<Player> players = new ArrayList<>();
    /** Eat pairs of the last tick: {eater id, eaten id}. */
    final ArrayList<int[]> eats = new ArrayList<>();
    private final Random random = new Random();
    private int nextId;
    /** Shared by both worlds, so a chat sender id names one player. */
    private static int nextPlayerId;

    World(boolean snake) {
        this.snake = snake;
    }

    Player join() {
        nextPlayerId = nextPlayerId % 65535 + 1;
        Player p = new Player(nextPlayerId, 1 + random.nextInt(50));
        players.add(p);
        return p;
    }

    void leave(Player p) {
        kill(p);
        players.remove(p);
    }

    private Unit add(int type, double x, double y, double size, int color, Player owner) {
        Unit u = new Unit();
        do {
            nextId = nextId % 65535 + 1;
        } while (units.containsKey(nextId));
        u.id = nextId;
        u.type = type;
        u.x = x;
        u.y = y;
        u.size = size;
        u.color = color;
        u.owner = owner;
        units.put(u.id, u);
        if (owner != null) {
            owner.units.add(u);
        }
        return u;
    }

    private void remove(Unit u) {
        units.remove(u.id);
        if (u.owner != null) {
            u.owner.units.remove(u);
        }
    }

    void spawn(Player p) {
        if (p.alive()) {
            return;
        }
        double x = (random.nextDouble() - 0.5) * BORDER;
        double y = (random.nextDouble() - 0.5) * BORDER;
        p.mouseX = x;
        p.mouseY = y;
        if (snake) {
            p.length = 12;
            add(PLAYER, x, y, 30, p.color, p);
        } else {
            add(PLAYER, x, y, 64, p.color, p);
        }
    }

    void kill(Player p) {
        for (Unit u : new ArrayList<>(p.units)) {
            remove(u);
        }
    }

    /** Cell game: each pass splits every own cell of size 50 or more in two, up to 16 cells. */
    void split(Player p, int passes) {
        if (snake) {
            // The snake drops its rear half as food.
            int cut = p.length / 2;
            if (p.length < 12) {
                return;
            }
            p.length -= cut;
            for (int i = 0; i < cut && p.units.size() > 1; i++) {
                Unit tail = p.units.get(0);
                remove(tail);
                add(FOOD, tail.x, tail.y, 15, 0, null);
            }
            return;
        }
        long now = System.currentTimeMillis();
        for (int pass = 0; pass < passes; pass++) {
            for (Unit u : new ArrayList<>(p.units)) {
                if (u.size < 50 || p.units.size() >= MAX_CELLS) {
                    continue;
                }
                u.size /= Math.sqrt(2);
                Unit half = add(PLAYER, u.x, u.y, u.size, u.color, p);
                launch(half, p, 45);
                u.mergeAt = half.mergeAt = now + MERGE_DELAY;
            }
        }
    }

    void eject(Player p) {
        if (snake) {
            if (p.length > 6 && p.units.size() > 1) {
                Unit tail = p.units.get(0);
                remove(tail);
                add(EJECT, tail.x, tail.y, 15, p.color, null);
                p.length--;
            }
            return;
        }
        for (Unit u : new ArrayList<>(p.units)) {
            if (u.size < 50) {
                continue;
            }
            u.size = Math.sqrt(u.size * u.size - 256);
            double angle = Math.atan2(p.mouseY - u.y, p.mouseX - u.x);
            Unit mass = add(EJECT, u.x + Math.cos(angle) * (u.size + 15), u.y + Math.sin(angle) * (u.size + 15), 15, u.color, null);
            launch(mass, p, 60);
        }
    }

    private void launch(Unit u, Player p, double speed) {
        double angle = Math.atan2(p.mouseY - u.y, p.mouseX - u.x);
        u.vx = Math.cos(angle) * speed;
        u.vy = Math.sin(angle) * speed;
    }

    /** One step of about 40 ms. */
    void tick() {
        eats.clear();
        for (Player p : players) {
            if (!p.alive()) {
                continue;
            }
            if (snake) {
                // The head eats before it moves, so the eater is a cell the clients already know.
                Unit head = p.units.get(p.units.size() - 1);
                for (Unit f : new ArrayList<>(units.values())) {
                    if (f.owner == null && Math.hypot(f.x - head.x, f.y - head.y) < head.size + f.size) {
                        eat(head, f);
                        p.length++;
                    }
                }
                moveSnake(p, head);
            } else {
                moveCells(p);
            }
        }
        for (Unit u : units.values()) {
            if (u.type == EJECT && (u.vx != 0 || u.vy != 0)) {
                glide(u);
            }
        }
        int food = 0;
        for (Unit u : units.values()) {
            if (u.type == FOOD) {
                food++;
            }
        }
        for (; food < FOOD_COUNT; food++) {
            add(FOOD, (random.nextDouble() - 0.5) * 2 * BORDER, (random.nextDouble() - 0.5) * 2 * BORDER, snake ? 15 : 12, 1 + random.nextInt(50), null);
        }
    }

    /**
     * The snake client never updates a cell it already has, so the snake moves by new cells: the
     * old head is replaced by a body cell in the same place, a new head goes ahead, and the oldest
     * cells past the length are removed.
     */
    private void moveSnake(Player p, Unit head) {
        if (Math.hypot(p.mouseX - head.x, p.mouseY - head.y) > 1) {
            head.heading = Math.atan2(p.mouseY - head.y, p.mouseX - head.x);
        }
        double step = p.sprint ? 15 : 10;
        double size = Math.min(30 + p.length / 2.0, 765);
        remove(head);
        add(PLAYER, head.x, head.y, size, p.color, p).heading = head.heading;
        Unit next = add(PLAYER, clamp(head.x + Math.cos(head.heading) * step), clamp(head.y + Math.sin(head.heading) * step), size, p.color, p);
        next.heading = head.heading;
        while (p.units.size() > p.length) {
            remove(p.units.get(0));
        }
    }

    private void moveCells(Player p) {
        long now = System.currentTimeMillis();
        for (Unit u : p.units) {
            double dx = p.mouseX - u.x;
            double dy = p.mouseY - u.y;
            double d = Math.hypot(dx, dy);
            double step = Math.min(d, 55 * Math.pow(u.size, -0.44) * (p.sprint ? 1.5 : 1));
            if (d > 0) {
                u.x += dx / d * step;
                u.y += dy / d * step;
            }
            glide(u);
        }
        // Own cells push apart until their merge time, then the bigger one takes in the other.
        for (int i = 0; i < p.units.size(); i++) {
            for (int j = i + 1; j < p.units.size(); j++) {
                Unit a = p.units.get(i);
                Unit b = p.units.get(j);
                double d = Math.hypot(b.x - a.x, b.y - a.y);
                if (now >= a.mergeAt && now >= b.mergeAt) {
                    if (d < Math.max(a.size, b.size)) {
                        eat(a.size >= b.size ? a : b, a.size >= b.size ? b : a);
                        j = p.units.size();
                        i = -1;
                    }
                } else if (d < a.size + b.size && d > 0) {
                    double push = (a.size + b.size - d) / 2;
                    double nx = (b.x - a.x) / d;
                    double ny = (b.y - a.y) / d;
                    a.x -= nx * push;
                    a.y -= ny * push;
                    b.x += nx * push;
                    b.y += ny * push;
                }
            }
        }
        for (Unit u : new ArrayList<>(p.units)) {
            for (Unit f : new ArrayList<>(units.values())) {
                if (f.owner == null && units.containsKey(u.id) && u.size > f.size * 1.15 && Math.hypot(f.x - u.x, f.y - u.y) < u.size) {
                    eat(u, f);
                }
            }
        }
    }

    private void eat(Unit eater, Unit eaten) {
        eats.add(new int[]{eater.id, eaten.id});
        remove(eaten);
        if (!snake) {
            eater.size = Math.sqrt(eater.size * eater.size + eaten.size * eaten.size);
        }
    }

    private void glide(Unit u) {
        u.x = clamp(u.x + u.vx);
        u.y = clamp(u.y + u.vy);
        u.vx *= 0.85;
        u.vy *= 0.85;
        if (Math.abs(u.vx) + Math.abs(u.vy) < 0.5) {
            u.vx = u.vy = 0;
        }
    }

    private static double clamp(double v) {
        return Math.max(-BORDER, Math.min(BORDER, v));
    }
}

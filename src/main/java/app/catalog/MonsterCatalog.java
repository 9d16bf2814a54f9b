package app.catalog;

import com.badlogic.gdx.utils.IntMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import app.model.CatalogItem;
import app.model.IconItem;

/**
 * All fields here are implicitly public, static and final, so each is created once, when the
 * interface is initialized, and every class that reads it shares it. Final fixes only the
 * references. The sets, lists and maps are ordinary mutable collections, so any add, put or remove
 * made through one of them is seen by all other readers. Most are built as an anonymous subclass
 * whose instance initializer fills it. Their runtime class is therefore that subclass rather than
 * HashSet, ArrayList or TreeMap, though lookups and equality behave as in the parent type, since
 * nothing is overridden.
 */
public interface MonsterCatalog {
    /**
     * A two-name set filled in its initializer block. Checks with contains are exact and
     * case-sensitive, so "Blob" or "blob " with a trailing space is not a member.
     */
    HashSet<String> blobNames = new HashSet<String>() {{
        add("blob");
        add("blobio");
    }};

    /**
     * The anonymous body is empty, so the set starts with no elements. Because it is one shared
     * mutable instance, anything added to it later stays there for every reader rather than being
     * local to one caller.
     */
    HashSet<String> emptyNameSet = new HashSet<String>() {};

    /**
     * The same exact-match rule as blobNames applies. Neither of these two strings appears in any
     * other name table declared in this interface.
     */
    HashSet<String> specialNames = new HashSet<String>() {{
        add("trump");
        add("jobs");
    }};

    /**
     * This is a list rather than a set, so contains scans the elements in order and duplicates
     * would be kept. Its one name, "1cat", is also the name stored under id 0 in petNamesById, so
     * matching a name alone does not tell which of the two tables it came from.
     */
    ArrayList<String> catNames = new ArrayList<String>() {{
        add("1cat");
    }};

    /**
     * This must stay above virusNames, because that set's initializer block reads this array and
     * interface fields are initialized top to bottom. If it were moved below, the reference inside
     * the anonymous class body would not be rejected as a forward reference at compile time, but
     * it would read null at run time and interface initialization would fail. The array elements
     * can still be reassigned, since only the reference is final.
     */
    String[] slotNames = new String[]{"p1", "p2", "p3"};

    /**
     * The same ordering rule as slotNames applies. Both strings are copied into virusNames when
     * the interface is initialized, so later writes to this array do not reach that set.
     */
    String[] mcNames = new String[]{"mc", "mc_active"};

    /**
     * The finished set holds seven distinct strings: the two literals, the three slot names and
     * the two mc names. Because addAll copies elements in, this set is a snapshot and does not
     * follow later changes to slotNames or mcNames.
     */
    HashSet<String> virusNames = new HashSet<String>() {{
        add("_virus");
        add("_virus_booster");
        // Arrays.asList only wraps the array for iteration, and addAll then inserts each element.
        // The HashSet drops repeats, so a string shared between the arrays and the literals would
        // be counted once.
        addAll(Arrays.asList(slotNames));
        addAll(Arrays.asList(mcNames));
    }};

    /**
     * Each entry goes through ItemRegistry.register with this map as the target, rather than being
     * stored with put directly. How duplicate ids or duplicate names are handled therefore depends
     * on register and on IntMap, and this block does not settle it. Ids are listed in
     * ascending order but are not contiguous. The first range runs from 209 to 585 with gaps, and
     * a second range starts at 4001. Note that the same id appears twice at the end of the list
     * with two different names.
     */
    IntMap<CatalogItem> monsterEntries = new IntMap<CatalogItem>() {{
        // Inside the initializer block, `this` is the IntMap under construction. Each register
        // call therefore gets the same map, already holding every entry registered by the lines
        // above it. The map is filled only through these calls, in the order written, so when two
        // lines interact inside register, the earlier line's entry is the one already present.
        ItemRegistry.register(this, new CatalogItem(209, "frenchfries"));
        ItemRegistry.register(this, new CatalogItem(212, "monster"));
        ItemRegistry.register(this, new CatalogItem(215, "mummy"));
        ItemRegistry.register(this, new CatalogItem(216, "badger"));
        ItemRegistry.register(this, new CatalogItem(217, "viper"));
        ItemRegistry.register(this, new CatalogItem(218, "spacehunter"));
        ItemRegistry.register(this, new CatalogItem(220, "chupacabra"));
        ItemRegistry.register(this, new CatalogItem(222, "foxx"));
        ItemRegistry.register(this, new CatalogItem(223, "jellyface"));
        ItemRegistry.register(this, new CatalogItem(224, "werewolf"));
        ItemRegistry.register(this, new CatalogItem(226, "maple"));
        ItemRegistry.register(this, new CatalogItem(227, "tigerpattern"));
        ItemRegistry.register(this, new CatalogItem(228, "sly"));
        ItemRegistry.register(this, new CatalogItem(229, "scarecrow"));
        ItemRegistry.register(this, new CatalogItem(230, "sunbath"));
        ItemRegistry.register(this, new CatalogItem(231, "evil"));
        ItemRegistry.register(this, new CatalogItem(232, "faun"));
        ItemRegistry.register(this, new CatalogItem(233, "cactus"));
        ItemRegistry.register(this, new CatalogItem(235, "doge"));
        ItemRegistry.register(this, new CatalogItem(237, "skull_pirate"));
        ItemRegistry.register(this, new CatalogItem(238, "acorn"));
        ItemRegistry.register(this, new CatalogItem(240, "zombie"));
        ItemRegistry.register(this, new CatalogItem(241, "starfish"));
        ItemRegistry.register(this, new CatalogItem(242, "blueberry"));
        ItemRegistry.register(this, new CatalogItem(243, "nuclearr"));
        ItemRegistry.register(this, new CatalogItem(244, "phantom"));
        ItemRegistry.register(this, new CatalogItem(246, "jellyblob"));
        ItemRegistry.register(this, new CatalogItem(248, "joker"));
        ItemRegistry.register(this, new CatalogItem(249, "ufo"));
        ItemRegistry.register(this, new CatalogItem(250, "carrot"));
        ItemRegistry.register(this, new CatalogItem(251, "rocket"));
        ItemRegistry.register(this, new CatalogItem(252, "diver"));
        ItemRegistry.register(this, new CatalogItem(253, "juicecan"));
        ItemRegistry.register(this, new CatalogItem(254, "watermelon"));
        ItemRegistry.register(this, new CatalogItem(256, "greenman"));
        ItemRegistry.register(this, new CatalogItem(259, "frog_fighter"));
        ItemRegistry.register(this, new CatalogItem(262, "bullking"));
        ItemRegistry.register(this, new CatalogItem(263, "neila"));
        ItemRegistry.register(this, new CatalogItem(264, "alienx"));
        // Several names here differ from another name only by a trailing underscore. For example,
        // "wolff_" here and "wolff" at pet id 62, "werewolf" at 224 and "werewolf_" at 324, and
        // "viper" at 217 and "viper_" at 342. Any lookup by name must use the exact string, or it
        // lands on the wrong entry or none.
        ItemRegistry.register(this, new CatalogItem(265, "wolff_"));
        ItemRegistry.register(this, new CatalogItem(266, "bbear"));
        ItemRegistry.register(this, new CatalogItem(268, "aprilfool"));
        ItemRegistry.register(this, new CatalogItem(270, "snowman"));
        ItemRegistry.register(this, new CatalogItem(272, "halloween"));
        ItemRegistry.register(this, new CatalogItem(273, "eye"));
        ItemRegistry.register(this, new CatalogItem(274, "angerball"));
        ItemRegistry.register(this, new CatalogItem(276, "hamburguer"));
        ItemRegistry.register(this, new CatalogItem(277, "fallen"));
        ItemRegistry.register(this, new CatalogItem(278, "cia"));
        ItemRegistry.register(this, new CatalogItem(280, "smileface"));
        ItemRegistry.register(this, new CatalogItem(283, "squirrel"));
        ItemRegistry.register(this, new CatalogItem(284, "spacewolf"));
        ItemRegistry.register(this, new CatalogItem(285, "comet"));
        ItemRegistry.register(this, new CatalogItem(288, "cake"));
        // Id 289 follows 288 directly, but small gaps such as 286 to 287 and 291 to 292 still
        // occur below 297. From 297 up to 585, the only skipped ids are 354, 369, 384, 400, 411,
        // 415 and 428.
        ItemRegistry.register(this, new CatalogItem(289, "boar"));
        ItemRegistry.register(this, new CatalogItem(290, "evileye"));
        ItemRegistry.register(this, new CatalogItem(293, "neon_bug"));
        ItemRegistry.register(this, new CatalogItem(294, "crazy"));
        // "zombie_dog" is a separate name from "zombie" at 240 and "zombie_" at 507. All three are
        // distinct keys to any exact-string lookup.
        ItemRegistry.register(this, new CatalogItem(295, "zombie_dog"));
        ItemRegistry.register(this, new CatalogItem(297, "power_fighter"));
        ItemRegistry.register(this, new CatalogItem(298, "frankenstein"));
        ItemRegistry.register(this, new CatalogItem(299, "nurse"));
        ItemRegistry.register(this, new CatalogItem(300, "walking_hand"));
        ItemRegistry.register(this, new CatalogItem(301, "tiny_jack"));
        ItemRegistry.register(this, new CatalogItem(302, "archer"));
        ItemRegistry.register(this, new CatalogItem(303, "red_beard"));
        ItemRegistry.register(this, new CatalogItem(304, "dr_cosmos"));
        ItemRegistry.register(this, new CatalogItem(305, "reptilian"));
        ItemRegistry.register(this, new CatalogItem(306, "elf_helper"));
        ItemRegistry.register(this, new CatalogItem(307, "pretty_fighter"));
        ItemRegistry.register(this, new CatalogItem(308, "burnman"));
        ItemRegistry.register(this, new CatalogItem(309, "fighter"));
        ItemRegistry.register(this, new CatalogItem(310, "hulk"));
        ItemRegistry.register(this, new CatalogItem(311, "icefish"));
        ItemRegistry.register(this, new CatalogItem(312, "skull"));
        ItemRegistry.register(this, new CatalogItem(313, "sock"));
        ItemRegistry.register(this, new CatalogItem(314, "tangi"));
        ItemRegistry.register(this, new CatalogItem(315, "trollface"));
        ItemRegistry.register(this, new CatalogItem(316, "wudu"));
        ItemRegistry.register(this, new CatalogItem(317, "potent"));
        ItemRegistry.register(this, new CatalogItem(318, "franky"));
        ItemRegistry.register(this, new CatalogItem(319, "sad_cat"));
        ItemRegistry.register(this, new CatalogItem(320, "dr_static"));
        ItemRegistry.register(this, new CatalogItem(321, "cyber_guard"));
        ItemRegistry.register(this, new CatalogItem(322, "steam_freak"));
        ItemRegistry.register(this, new CatalogItem(323, "tor"));
        ItemRegistry.register(this, new CatalogItem(324, "werewolf_"));
        ItemRegistry.register(this, new CatalogItem(325, "anubis"));
        ItemRegistry.register(this, new CatalogItem(326, "banshee"));
        ItemRegistry.register(this, new CatalogItem(327, "psycho"));
        ItemRegistry.register(this, new CatalogItem(328, "skull_samurai"));
        ItemRegistry.register(this, new CatalogItem(329, "giant_human"));
        ItemRegistry.register(this, new CatalogItem(330, "devil"));
        ItemRegistry.register(this, new CatalogItem(331, "mummy_king"));
        ItemRegistry.register(this, new CatalogItem(332, "night_hunter"));
        ItemRegistry.register(this, new CatalogItem(333, "moon_ship"));
        ItemRegistry.register(this, new CatalogItem(334, "gaunt"));
        ItemRegistry.register(this, new CatalogItem(335, "miasma"));
        ItemRegistry.register(this, new CatalogItem(336, "scythe"));
        ItemRegistry.register(this, new CatalogItem(337, "white_owl"));
        ItemRegistry.register(this, new CatalogItem(338, "green_dragon"));
        ItemRegistry.register(this, new CatalogItem(339, "cookie_man"));
        ItemRegistry.register(this, new CatalogItem(340, "insectoid"));
        ItemRegistry.register(this, new CatalogItem(341, "king_of_lions"));
        ItemRegistry.register(this, new CatalogItem(342, "viper_"));
        ItemRegistry.register(this, new CatalogItem(343, "wicked_clown"));
        ItemRegistry.register(this, new CatalogItem(344, "burly_man"));
        ItemRegistry.register(this, new CatalogItem(345, "hungry_shark"));
        ItemRegistry.register(this, new CatalogItem(346, "mustang"));
        ItemRegistry.register(this, new CatalogItem(347, "blue_raptor"));
        ItemRegistry.register(this, new CatalogItem(348, "basketball"));
        ItemRegistry.register(this, new CatalogItem(349, "cool_duck"));
        ItemRegistry.register(this, new CatalogItem(350, "dead_smile"));
        ItemRegistry.register(this, new CatalogItem(351, "flying_cork"));
        ItemRegistry.register(this, new CatalogItem(352, "mechatron"));
        ItemRegistry.register(this, new CatalogItem(353, "mega_power"));
        ItemRegistry.register(this, new CatalogItem(355, "sausage"));
        ItemRegistry.register(this, new CatalogItem(356, "toxic"));
        ItemRegistry.register(this, new CatalogItem(357, "toco"));
        ItemRegistry.register(this, new CatalogItem(358, "eagle"));
        ItemRegistry.register(this, new CatalogItem(359, "monkey"));
        ItemRegistry.register(this, new CatalogItem(360, "uganda"));
        ItemRegistry.register(this, new CatalogItem(361, "alone"));
        ItemRegistry.register(this, new CatalogItem(362, "capricorn"));
        ItemRegistry.register(this, new CatalogItem(363, "cave_troll"));
        ItemRegistry.register(this, new CatalogItem(364, "ch_sym"));
        ItemRegistry.register(this, new CatalogItem(365, "coil"));
        ItemRegistry.register(this, new CatalogItem(366, "crazy_eye"));
        ItemRegistry.register(this, new CatalogItem(367, "dragon_"));
        ItemRegistry.register(this, new CatalogItem(368, "droid"));
        ItemRegistry.register(this, new CatalogItem(370, "nice_doggy"));
        ItemRegistry.register(this, new CatalogItem(371, "pinhata"));
        ItemRegistry.register(this, new CatalogItem(372, "rage"));
        ItemRegistry.register(this, new CatalogItem(373, "shrieker"));
        ItemRegistry.register(this, new CatalogItem(374, "soul_hunter"));
        ItemRegistry.register(this, new CatalogItem(375, "wacky_egg"));
        ItemRegistry.register(this, new CatalogItem(376, "walrus_art"));
        ItemRegistry.register(this, new CatalogItem(377, "bull_"));
        ItemRegistry.register(this, new CatalogItem(378, "awolf"));
        ItemRegistry.register(this, new CatalogItem(379, "hornet"));
        ItemRegistry.register(this, new CatalogItem(380, "jelly_bear"));
        ItemRegistry.register(this, new CatalogItem(381, "rowdy_shroom"));
        ItemRegistry.register(this, new CatalogItem(382, "silly_griffin"));
        ItemRegistry.register(this, new CatalogItem(383, "sorceress"));
        ItemRegistry.register(this, new CatalogItem(385, "tea_time"));
        ItemRegistry.register(this, new CatalogItem(386, "troldir"));
        ItemRegistry.register(this, new CatalogItem(387, "wolf_s"));
        ItemRegistry.register(this, new CatalogItem(388, "bird_mask"));
        ItemRegistry.register(this, new CatalogItem(389, "geisha"));
        ItemRegistry.register(this, new CatalogItem(390, "king_lux"));
        ItemRegistry.register(this, new CatalogItem(391, "mask"));
        ItemRegistry.register(this, new CatalogItem(392, "nightmare"));
        ItemRegistry.register(this, new CatalogItem(393, "squirto"));
        ItemRegistry.register(this, new CatalogItem(394, "metal_ghoul"));
        ItemRegistry.register(this, new CatalogItem(395, "chip_cookie"));
        ItemRegistry.register(this, new CatalogItem(396, "chirpy_raptor"));
        ItemRegistry.register(this, new CatalogItem(397, "kraken_child"));
        ItemRegistry.register(this, new CatalogItem(398, "orc_warrior"));
        ItemRegistry.register(this, new CatalogItem(399, "spike_flower"));
        ItemRegistry.register(this, new CatalogItem(401, "crazy_tree"));
        ItemRegistry.register(this, new CatalogItem(402, "elven_noble"));
        ItemRegistry.register(this, new CatalogItem(403, "eye_five"));
        ItemRegistry.register(this, new CatalogItem(404, "roller_bot"));
        ItemRegistry.register(this, new CatalogItem(405, "sonic_boom"));
        ItemRegistry.register(this, new CatalogItem(406, "zombie_party"));
        ItemRegistry.register(this, new CatalogItem(407, "bitter"));
        ItemRegistry.register(this, new CatalogItem(408, "forest_spirit"));
        ItemRegistry.register(this, new CatalogItem(409, "happy_cat"));
        ItemRegistry.register(this, new CatalogItem(410, "idea"));
        ItemRegistry.register(this, new CatalogItem(412, "mad_muffin"));
        ItemRegistry.register(this, new CatalogItem(413, "necktie_cat"));
        ItemRegistry.register(this, new CatalogItem(414, "pepe_loco"));
        ItemRegistry.register(this, new CatalogItem(416, "surfin_bird"));
        ItemRegistry.register(this, new CatalogItem(417, "blue_wolf"));
        ItemRegistry.register(this, new CatalogItem(418, "cool_lion"));
        ItemRegistry.register(this, new CatalogItem(419, "ghost_child"));
        ItemRegistry.register(this, new CatalogItem(420, "steamworld"));
        ItemRegistry.register(this, new CatalogItem(421, "bat_ball"));
        ItemRegistry.register(this, new CatalogItem(422, "capn_joe"));
        ItemRegistry.register(this, new CatalogItem(423, "eagle_alien"));
        ItemRegistry.register(this, new CatalogItem(424, "fire_face"));
        ItemRegistry.register(this, new CatalogItem(425, "giant_skull"));
        ItemRegistry.register(this, new CatalogItem(426, "grumpy_frog"));
        ItemRegistry.register(this, new CatalogItem(427, "magician_hat"));
        ItemRegistry.register(this, new CatalogItem(429, "ringmaster"));
        ItemRegistry.register(this, new CatalogItem(430, "another_dragon"));
        ItemRegistry.register(this, new CatalogItem(431, "deadly_piranha"));
        ItemRegistry.register(this, new CatalogItem(432, "dragon_eye"));
        ItemRegistry.register(this, new CatalogItem(433, "graffiti"));
        ItemRegistry.register(this, new CatalogItem(434, "kitty_paint"));
        ItemRegistry.register(this, new CatalogItem(435, "mecha_destroyer"));
        ItemRegistry.register(this, new CatalogItem(436, "sliced"));
        ItemRegistry.register(this, new CatalogItem(437, "techno_ninja"));
        ItemRegistry.register(this, new CatalogItem(438, "wacky_hyena"));
        ItemRegistry.register(this, new CatalogItem(439, "abyss_monster"));
        ItemRegistry.register(this, new CatalogItem(440, "bewitched"));
        ItemRegistry.register(this, new CatalogItem(441, "cool_android"));
        ItemRegistry.register(this, new CatalogItem(442, "cool_lion_"));
        ItemRegistry.register(this, new CatalogItem(443, "croco"));
        ItemRegistry.register(this, new CatalogItem(444, "cyber_monk"));
        ItemRegistry.register(this, new CatalogItem(445, "cyber_psychic"));
        ItemRegistry.register(this, new CatalogItem(446, "cyber_punk"));
        ItemRegistry.register(this, new CatalogItem(447, "death_mouse"));
        ItemRegistry.register(this, new CatalogItem(448, "electronic_girl"));
        ItemRegistry.register(this, new CatalogItem(449, "guardian"));
        ItemRegistry.register(this, new CatalogItem(450, "guinea_pig"));
        ItemRegistry.register(this, new CatalogItem(451, "killer_mask"));
        ItemRegistry.register(this, new CatalogItem(452, "mad_jawz"));
        ItemRegistry.register(this, new CatalogItem(453, "monday_worker"));
        ItemRegistry.register(this, new CatalogItem(454, "mops"));
        ItemRegistry.register(this, new CatalogItem(455, "mutant_herb"));
        ItemRegistry.register(this, new CatalogItem(456, "neptunus_spider"));
        ItemRegistry.register(this, new CatalogItem(457, "steam_diver"));
        ItemRegistry.register(this, new CatalogItem(458, "beast_"));
        ItemRegistry.register(this, new CatalogItem(459, "vamp"));
        ItemRegistry.register(this, new CatalogItem(460, "sad_cookie"));
        ItemRegistry.register(this, new CatalogItem(461, "astral_deer"));
        ItemRegistry.register(this, new CatalogItem(462, "bionic_ram"));
        ItemRegistry.register(this, new CatalogItem(463, "cat_burglar"));
        ItemRegistry.register(this, new CatalogItem(464, "cosmic_horse"));
        ItemRegistry.register(this, new CatalogItem(465, "cybernaut"));
        ItemRegistry.register(this, new CatalogItem(466, "fox_mask"));
        ItemRegistry.register(this, new CatalogItem(467, "guard_dog"));
        ItemRegistry.register(this, new CatalogItem(468, "love_cat"));
        ItemRegistry.register(this, new CatalogItem(469, "mr_goose"));
        ItemRegistry.register(this, new CatalogItem(470, "nutcracker"));
        ItemRegistry.register(this, new CatalogItem(471, "voracious"));
        ItemRegistry.register(this, new CatalogItem(472, "wide_eye"));
        ItemRegistry.register(this, new CatalogItem(473, "jackal"));
        ItemRegistry.register(this, new CatalogItem(474, "baby_trex"));
        ItemRegistry.register(this, new CatalogItem(475, "garold"));
        ItemRegistry.register(this, new CatalogItem(476, "gipno"));
        ItemRegistry.register(this, new CatalogItem(477, "lama"));
        ItemRegistry.register(this, new CatalogItem(478, "pls_feed"));
        ItemRegistry.register(this, new CatalogItem(479, "pro_blober"));
        ItemRegistry.register(this, new CatalogItem(480, "blob_girl"));
        ItemRegistry.register(this, new CatalogItem(481, "veteran_dog"));
        ItemRegistry.register(this, new CatalogItem(482, "sprut"));
        ItemRegistry.register(this, new CatalogItem(483, "lava_monster"));
        ItemRegistry.register(this, new CatalogItem(484, "kraken_violet"));
        ItemRegistry.register(this, new CatalogItem(485, "iron_hand"));
        ItemRegistry.register(this, new CatalogItem(486, "insane_santa"));
        ItemRegistry.register(this, new CatalogItem(487, "hunter"));
        ItemRegistry.register(this, new CatalogItem(488, "grizzly"));
        ItemRegistry.register(this, new CatalogItem(489, "chicken"));
        ItemRegistry.register(this, new CatalogItem(490, "capitan_rhino"));
        ItemRegistry.register(this, new CatalogItem(491, "baby_shark"));
        ItemRegistry.register(this, new CatalogItem(492, "ambitious"));
        ItemRegistry.register(this, new CatalogItem(493, "big_octopus"));
        ItemRegistry.register(this, new CatalogItem(494, "clown"));
        ItemRegistry.register(this, new CatalogItem(495, "cruel_wolf"));
        ItemRegistry.register(this, new CatalogItem(496, "death_god"));
        ItemRegistry.register(this, new CatalogItem(497, "detective"));
        ItemRegistry.register(this, new CatalogItem(498, "dracula"));
        ItemRegistry.register(this, new CatalogItem(499, "fight_master"));
        ItemRegistry.register(this, new CatalogItem(500, "flamingo"));
        ItemRegistry.register(this, new CatalogItem(501, "megamind"));
        ItemRegistry.register(this, new CatalogItem(502, "occultist"));
        ItemRegistry.register(this, new CatalogItem(503, "tiger"));
        ItemRegistry.register(this, new CatalogItem(504, "squid_guard"));
        ItemRegistry.register(this, new CatalogItem(505, "kraken_mom"));
        ItemRegistry.register(this, new CatalogItem(506, "orc_cyclops"));
        ItemRegistry.register(this, new CatalogItem(507, "zombie_"));
        ItemRegistry.register(this, new CatalogItem(508, "salvador"));
        ItemRegistry.register(this, new CatalogItem(509, "monkey_king"));
        ItemRegistry.register(this, new CatalogItem(510, "blue_tiger"));
        ItemRegistry.register(this, new CatalogItem(511, "brave"));
        ItemRegistry.register(this, new CatalogItem(512, "cute_dog"));
        ItemRegistry.register(this, new CatalogItem(513, "grumpy_cat"));
        ItemRegistry.register(this, new CatalogItem(514, "jealous"));
        ItemRegistry.register(this, new CatalogItem(515, "tiger_hunter"));
        ItemRegistry.register(this, new CatalogItem(516, "alligator"));
        ItemRegistry.register(this, new CatalogItem(517, "blood_seeker"));
        ItemRegistry.register(this, new CatalogItem(518, "bloody_bunny"));
        ItemRegistry.register(this, new CatalogItem(519, "boom"));
        ItemRegistry.register(this, new CatalogItem(520, "chernobyl"));
        ItemRegistry.register(this, new CatalogItem(521, "destroyer"));
        ItemRegistry.register(this, new CatalogItem(522, "dr_electro"));
        ItemRegistry.register(this, new CatalogItem(523, "madman"));
        ItemRegistry.register(this, new CatalogItem(524, "overlord"));
        ItemRegistry.register(this, new CatalogItem(525, "red_demon"));
        ItemRegistry.register(this, new CatalogItem(526, "richy"));
        ItemRegistry.register(this, new CatalogItem(527, "silly"));
        ItemRegistry.register(this, new CatalogItem(528, "skeleton_"));
        // "space_wolf" differs from "spacewolf" at 284 only by the underscore. The two are
        // independent entries with different ids.
        ItemRegistry.register(this, new CatalogItem(529, "space_wolf"));
        ItemRegistry.register(this, new CatalogItem(530, "crab"));
        ItemRegistry.register(this, new CatalogItem(531, "cosmic_drago"));
        ItemRegistry.register(this, new CatalogItem(532, "cute_patriot"));
        ItemRegistry.register(this, new CatalogItem(533, "dino"));
        ItemRegistry.register(this, new CatalogItem(534, "hellkit"));
        ItemRegistry.register(this, new CatalogItem(535, "inferno"));
        ItemRegistry.register(this, new CatalogItem(536, "mad_owl"));
        ItemRegistry.register(this, new CatalogItem(537, "priestess"));
        ItemRegistry.register(this, new CatalogItem(538, "punch"));
        ItemRegistry.register(this, new CatalogItem(539, "racer"));
        ItemRegistry.register(this, new CatalogItem(540, "revenger"));
        ItemRegistry.register(this, new CatalogItem(541, "shadow_ball"));
        ItemRegistry.register(this, new CatalogItem(542, "sheep_hunter"));
        ItemRegistry.register(this, new CatalogItem(543, "swords"));
        ItemRegistry.register(this, new CatalogItem(544, "tiny_skelet"));
        ItemRegistry.register(this, new CatalogItem(545, "warrior_girl"));
        ItemRegistry.register(this, new CatalogItem(546, "ant_mutant"));
        ItemRegistry.register(this, new CatalogItem(547, "burglar"));
        ItemRegistry.register(this, new CatalogItem(548, "fiend"));
        ItemRegistry.register(this, new CatalogItem(549, "fright"));
        ItemRegistry.register(this, new CatalogItem(550, "insane_fish"));
        ItemRegistry.register(this, new CatalogItem(551, "jollier"));
        ItemRegistry.register(this, new CatalogItem(552, "kid_athlete"));
        ItemRegistry.register(this, new CatalogItem(553, "leader"));
        ItemRegistry.register(this, new CatalogItem(554, "leopard"));
        ItemRegistry.register(this, new CatalogItem(555, "lion_roar"));
        ItemRegistry.register(this, new CatalogItem(556, "locked_up"));
        ItemRegistry.register(this, new CatalogItem(557, "prince"));
        ItemRegistry.register(this, new CatalogItem(558, "reckless"));
        ItemRegistry.register(this, new CatalogItem(559, "roar"));
        ItemRegistry.register(this, new CatalogItem(560, "shuriken_ball"));
        ItemRegistry.register(this, new CatalogItem(561, "predator"));
        ItemRegistry.register(this, new CatalogItem(562, "fancy_hamster"));
        ItemRegistry.register(this, new CatalogItem(563, "fire_dragon"));
        ItemRegistry.register(this, new CatalogItem(564, "frostyfire"));
        ItemRegistry.register(this, new CatalogItem(565, "gothic_girl"));
        ItemRegistry.register(this, new CatalogItem(566, "ice_demon"));
        ItemRegistry.register(this, new CatalogItem(567, "kraxe_mutant"));
        ItemRegistry.register(this, new CatalogItem(568, "kraxe"));
        ItemRegistry.register(this, new CatalogItem(569, "kraxy"));
        ItemRegistry.register(this, new CatalogItem(570, "magma_monster"));
        ItemRegistry.register(this, new CatalogItem(571, "ouroboros"));
        ItemRegistry.register(this, new CatalogItem(572, "pirate_bull"));
        ItemRegistry.register(this, new CatalogItem(573, "galaxy_defender"));
        ItemRegistry.register(this, new CatalogItem(574, "myth_lion"));
        ItemRegistry.register(this, new CatalogItem(575, "pegasus"));
        ItemRegistry.register(this, new CatalogItem(576, "blade"));
        ItemRegistry.register(this, new CatalogItem(577, "cobra"));
        ItemRegistry.register(this, new CatalogItem(578, "fury_phoenix"));
        ItemRegistry.register(this, new CatalogItem(579, "gelatto"));
        ItemRegistry.register(this, new CatalogItem(580, "gray_lynx"));
        ItemRegistry.register(this, new CatalogItem(581, "lynx"));
        ItemRegistry.register(this, new CatalogItem(582, "aida"));
        ItemRegistry.register(this, new CatalogItem(583, "arctic_wolf"));
        ItemRegistry.register(this, new CatalogItem(584, "sweet_cat"));
        // This is the highest id of the first range. For ids 586 through 4000, IntMap.get finds
        // nothing and returns null, so code that steps through ids one by one meets a long run of
        // misses before 4001.
        ItemRegistry.register(this, new CatalogItem(585, "vampire"));
        // The second range makes seventeen register calls over sixteen distinct ids, skipping
        // 4003, 4015 and 4018. Its seventeen names are exactly the members of effectNames. Adding
        // an entry here does not update that set or basicEffectNames.
        ItemRegistry.register(this, new CatalogItem(4001, "dancing_pixels"));
        ItemRegistry.register(this, new CatalogItem(4002, "flame_eye"));
        ItemRegistry.register(this, new CatalogItem(4004, "golden_flow"));
        ItemRegistry.register(this, new CatalogItem(4005, "pulsating_noise"));
        ItemRegistry.register(this, new CatalogItem(4006, "gradients_fire"));
        ItemRegistry.register(this, new CatalogItem(4007, "watery"));
        ItemRegistry.register(this, new CatalogItem(4008, "pulse"));
        ItemRegistry.register(this, new CatalogItem(4009, "stars"));
        ItemRegistry.register(this, new CatalogItem(4010, "rainbow_spiral"));
        ItemRegistry.register(this, new CatalogItem(4011, "flaring"));
        ItemRegistry.register(this, new CatalogItem(4012, "flaring2"));
        ItemRegistry.register(this, new CatalogItem(4013, "flaring3"));
        ItemRegistry.register(this, new CatalogItem(4014, "string_theory"));
        ItemRegistry.register(this, new CatalogItem(4016, "voronoi_portal"));
        ItemRegistry.register(this, new CatalogItem(4017, "metae7"));
        // This entry and the next both use id 4019. Whether the second registration overwrites the
        // first, is kept alongside it, or is rejected is decided inside ItemRegistry.register and
        // IntMap.
        ItemRegistry.register(this, new CatalogItem(4019, "vdroptunnel"));
        // Both names that share this id are listed in effectNames and basicEffectNames. A check
        // against those sets accepts either name, whichever one the map ends up holding.
        ItemRegistry.register(this, new CatalogItem(4019, "satisfy"));
    }};

    /**
     * This is a plain list, not an IntMap, so nothing goes through register and no id conflicts
     * are settled. Every add appends a new element. Each of the 29 names appears twice, once with
     * an id in 801–809 or 821–840 and once with that id plus 1000, for example "hdevil" at 802 and
     * 1802, giving 58 elements. Ids 810 to 820 and 1810 to 1820 are not used.
     */
    ArrayList<CatalogItem> seasonalEntries = new ArrayList<CatalogItem>() {{
        // Within each pair the lower id is added first, but the reverse call at the end of the
        // block flips the whole list, so that order does not survive.
        add(new CatalogItem(801, "hangry_pumpkin"));
        add(new CatalogItem(1801, "hangry_pumpkin"));
        add(new CatalogItem(802, "hdevil"));
        add(new CatalogItem(1802, "hdevil"));
        add(new CatalogItem(803, "hbeast"));
        add(new CatalogItem(1803, "hbeast"));
        add(new CatalogItem(804, "hwolf"));
        add(new CatalogItem(1804, "hwolf"));
        add(new CatalogItem(805, "hangry_wolf"));
        add(new CatalogItem(1805, "hangry_wolf"));
        add(new CatalogItem(806, "hragnarog"));
        add(new CatalogItem(1806, "hragnarog"));
        add(new CatalogItem(807, "h_ghost"));
        add(new CatalogItem(1807, "h_ghost"));
        add(new CatalogItem(808, "h_scyther"));
        add(new CatalogItem(1808, "h_scyther"));
        add(new CatalogItem(809, "h_fire_pumpkin"));
        add(new CatalogItem(1809, "h_fire_pumpkin"));
        // Here the second group begins. Ids jump from 809 to 821 and from 1809 to 1821, and the
        // pairing rule of id plus 1000 continues unchanged.
        add(new CatalogItem(821, "ny_champ"));
        add(new CatalogItem(1821, "ny_champ"));
        add(new CatalogItem(822, "ny_snowman"));
        add(new CatalogItem(1822, "ny_snowman"));
        add(new CatalogItem(823, "ny_cool_santa"));
        add(new CatalogItem(1823, "ny_cool_santa"));
        add(new CatalogItem(824, "ny_grinch"));
        add(new CatalogItem(1824, "ny_grinch"));
        add(new CatalogItem(825, "ny_yeti"));
        add(new CatalogItem(1825, "ny_yeti"));
        add(new CatalogItem(826, "ny_santa_hat"));
        add(new CatalogItem(1826, "ny_santa_hat"));
        add(new CatalogItem(827, "ny_deer"));
        add(new CatalogItem(1827, "ny_deer"));
        add(new CatalogItem(828, "ny_elf"));
        add(new CatalogItem(1828, "ny_elf"));
        add(new CatalogItem(829, "ny_santa"));
        add(new CatalogItem(1829, "ny_santa"));
        add(new CatalogItem(830, "ny_snowman_"));
        add(new CatalogItem(1830, "ny_snowman_"));
        add(new CatalogItem(831, "ny_bead"));
        add(new CatalogItem(1831, "ny_bead"));
        add(new CatalogItem(832, "ny_bell"));
        add(new CatalogItem(1832, "ny_bell"));
        add(new CatalogItem(833, "ny_drop"));
        add(new CatalogItem(1833, "ny_drop"));
        add(new CatalogItem(834, "ny_penguin"));
        add(new CatalogItem(1834, "ny_penguin"));
        add(new CatalogItem(835, "ny_cutie"));
        add(new CatalogItem(1835, "ny_cutie"));
        add(new CatalogItem(836, "ny_dragon"));
        add(new CatalogItem(1836, "ny_dragon"));
        add(new CatalogItem(837, "ny_gingerman"));
        add(new CatalogItem(1837, "ny_gingerman"));
        add(new CatalogItem(838, "ny_maiden"));
        add(new CatalogItem(1838, "ny_maiden"));
        add(new CatalogItem(839, "ny_snowtroll"));
        add(new CatalogItem(1839, "ny_snowtroll"));
        add(new CatalogItem(840, "ny_tree"));
        add(new CatalogItem(1840, "ny_tree"));

        // This runs after every add, so the finished list starts with (1840, "ny_tree") then (840,
        // "ny_tree") and ends with (1801, "hangry_pumpkin") then (801, "hangry_pumpkin"). In each
        // pair the higher id now comes first, and the 821–840 group comes before the 801–809
        // group. Any add placed above this line is reversed with the rest, while code that appends
        // later adds to the tail unreversed.
        Collections.reverse(this);
    }};

    /**
     * A TreeMap keeps its keys sorted, so iteration, firstKey and lastKey follow numeric id order
     * from 0 to 125, whatever the order of the puts. Ids 0 through 15 are contiguous, but later
     * ones are sparse, with 16, 30 and 33 among the missing. For a missing id, get returns null,
     * while floorKey or ceilingKey would return a neighbouring id. A second put with an existing
     * id replaces the earlier name without warning.
     */
    TreeMap<Integer, String> petNamesById = new TreeMap<Integer, String>() {{
        // This is the same string as the single element of catNames.
        put(0, "1cat");
        put(1, "fly");
        put(2, "spider");
        put(3, "mouse");
        put(4, "chipmonk");
        put(5, "cute_cat");
        put(6, "cat2");
        put(7, "fish");
        put(8, "blue_kitty");
        put(9, "amber");
        put(10, "carp");
        put(11, "griffin");
        put(12, "small_chick");
        put(13, "small_owl");
        put(14, "lobster");
        put(15, "wasp");
        put(17, "pug");
        put(18, "sea_turtle");
        put(19, "octopus");
        put(20, "bat");
        put(21, "rabbit");
        put(22, "chick");
        put(23, "pengui");
        put(24, "birdie");
        put(25, "lizard");
        put(26, "owl");
        put(27, "fly_killer");
        put(28, "rooster");
        put(29, "cat");
        put(31, "crow");
        put(32, "parrot");
        put(34, "evil_cat");
        put(35, "fox");
        put(37, "cow");
        put(38, "cyclops");
        put(39, "blackcat");
        put(42, "deer");
        // "bullking" is also registered in monsterEntries under 262, and "sly" at 48 below appears
        // there under 228. A name found here may therefore also resolve in that map under a
        // different id.
        put(43, "bullking");
        put(45, "fury_cat");
        put(46, "penguin");
        put(47, "blueswirl");
        put(48, "sly");
        put(49, "husky");
        put(50, "sheep");
        put(51, "sumo");
        put(53, "cute_panda");
        put(54, "angry_panda");
        put(55, "bear");
        // "bear", "bear_" and "bearr" at 55, 56 and 58 are three distinct keys whose names differ
        // by one character. Lookups by name must match exactly.
        put(56, "bear_");
        put(58, "bearr");
        put(60, "cougar");
        put(62, "wolff");
        put(63, "spirxo");
        put(64, "angry_panda_");
        put(65, "panther");
        put(66, "kempo_tiger");
        put(68, "firebird");
        put(69, "wolf_");
        put(71, "yeti");
        put(72, "lion");
        put(73, "leo");
        put(75, "lion2");
        put(76, "croc");
        put(80, "shark");
        put(81, "colossus");
        put(83, "behemoth");
        put(84, "trex");
        put(85, "mammoth");
        put(86, "elephant");
        put(87, "dragon");
        put(88, "beast");
        put(89, "gorilla");
        put(90, "raptor");
        put(91, "trex_big");
        put(92, "godzilla");
        put(93, "drago");
        put(95, "basilisk");
        put(96, "sentinel");
        put(98, "poseidon");
        // "kraken" and "kraken_" differ only by the trailing underscore. The longer monster names
        // such as "kraken_child" do not match either of them.
        put(100, "kraken");
        put(101, "kraken_");
        put(105, "red_fiend");
        put(110, "wendigo");
        put(115, "ice_lord");
        put(118, "medusa");
        put(120, "reaper");
        // This is the largest key, so lastKey returns 125, and ceilingKey for any id above 125
        // returns null.
        put(125, "chill_krak");
    }};

    /**
     * Holds the same seventeen strings that are registered at ids 4001 to 4019, including both
     * 4019 names. Membership here therefore does not depend on which of those two the IntMap
     * keeps. Nothing links the two lists, so a new 4000-range entry must be added here by hand to
     * be counted.
     */
    HashSet<String> effectNames = new HashSet<String>() {{
        add("flame_eye");
        add("satisfy");
        add("dancing_pixels");
        add("pulsating_noise");
        add("gradients_fire");
        add("watery");
        add("pulse");
        add("stars");
        add("rainbow_spiral");
        add("flaring");
        add("flaring2");
        add("flaring3");
        add("string_theory");
        add("golden_flow");
        add("voronoi_portal");
        add("metae7");
        add("vdroptunnel");
    }};

    /**
     * Every member is also in effectNames, so this is a subset of eight out of seventeen. The nine
     * left out are gradients_fire, watery, pulse, stars, flaring2, flaring3, string_theory,
     * voronoi_portal and metae7.
     */
    HashSet<String> basicEffectNames = new HashSet<String>() {{
        add("flame_eye");
        add("satisfy");
        add("dancing_pixels");
        add("pulsating_noise");
        add("rainbow_spiral");
        add("flaring");
        add("golden_flow");
        add("vdroptunnel");
    }};

    /**
     * Empty in the same way as emptyNameSet, but a separate instance, so adding to one never
     * changes the other.
     */
    HashSet<String> emptyExtraNames = new HashSet<String>() {};

    /**
     * Starts empty and, unlike the tables above, has no initializer block, so every entry is put
     * at run time through this shared reference. Keys are matched as exact strings, so names that
     * differ only by a trailing underscore stay separate keys. A second put under the same name
     * replaces the earlier IconItem. HashMap is not synchronized, so concurrent writers need
     * coordination from outside.
     */
    HashMap<String, IconItem> entriesByName = new HashMap<>();
    /**
     * Keyed by boxed id, and Integer keys match by value, so get(212) finds an entry put with the
     * int 212. This map and entriesByName are separate objects with nothing here keeping them in
     * step, so an item present in one need not be present in the other.
     */
    HashMap<Integer, IconItem> entriesById = new HashMap<>();
}

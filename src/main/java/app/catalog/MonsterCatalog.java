package app.catalog;

import com.badlogic.gdx.utils.IntMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import app.model.Booster2;
import app.model.IconItem;

/**
 * Every field declared in an interface is implicitly public, static and final, so each collection
 * below is a single shared instance created once when the interface is initialised. Final fixes
 * only the reference, not the contents. Any code holding this interface can still add to, remove
 * from or reorder these collections, and every reader sees the change.
 */
public interface MonsterCatalog {
    /**
     * Built with double-brace initialisation. Each of these collections is an instance of an
     * anonymous subclass, and the inner block runs as its instance initialiser straight after the
     * superclass constructor. Code that checks the exact runtime class, or serialises these
     * objects, sees the anonymous subclass rather than the plain library type.
     */
    HashSet<String> blobNames = new HashSet<String>() {{
        add("blob");
        add("blobio");
    }};

    /**
     * The trailing braces create an anonymous subclass with no initialiser block, so this set
     * starts empty. Because it is a shared static field, anything added to it later is seen by
     * every reader.
     */
    HashSet<String> emptyNameSet = new HashSet<String>() {};

    HashSet<String> specialNames = new HashSet<String>() {{
        add("trump");
        add("jobs");
    }};

    /**
     * An ordered list, unlike the name sets around it. Position is part of its meaning, and index
     * 0 holds "1cat", which is also the name stored under key 0 in petNamesById. Changing one of
     * these without the other breaks that match.
     */
    ArrayList<String> catNames = new ArrayList<String>() {{
        add("1cat");
    }};

    /**
     * A shared array. Its elements can still be reassigned by any caller, even though the field
     * itself is final. virusNames copies these values once during its own initialisation, so later
     * writes to this array never reach that set.
     */
    String[] slotNames = new String[]{"p1", "p2", "p3"};

    /**
     * Same as slotNames: virusNames copies these entries at creation, and later edits to this
     * array do not carry over into that set.
     */
    String[] mcNames = new String[]{"mc", "mc_active"};

    /**
     * Interface fields are initialised in the order they appear in the source. slotNames and
     * mcNames are declared above this field, so both are already set when their entries are copied
     * in here. Moving this declaration above them would make Arrays.asList receive null and fail
     * during class initialisation.
     */
    HashSet<String> virusNames = new HashSet<String>() {{
        add("_virus");
        add("_virus_booster");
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
    IntMap<Booster2> monsterEntries = new IntMap<Booster2>() {{
        ItemRegistry.register(this, new Booster2(209, "frenchfries"));
        ItemRegistry.register(this, new Booster2(212, "monster"));
        ItemRegistry.register(this, new Booster2(215, "mummy"));
        ItemRegistry.register(this, new Booster2(216, "badger"));
        ItemRegistry.register(this, new Booster2(217, "viper"));
        ItemRegistry.register(this, new Booster2(218, "spacehunter"));
        ItemRegistry.register(this, new Booster2(220, "chupacabra"));
        ItemRegistry.register(this, new Booster2(222, "foxx"));
        ItemRegistry.register(this, new Booster2(223, "jellyface"));
        ItemRegistry.register(this, new Booster2(224, "werewolf"));
        ItemRegistry.register(this, new Booster2(226, "maple"));
        ItemRegistry.register(this, new Booster2(227, "tigerpattern"));
        ItemRegistry.register(this, new Booster2(228, "sly"));
        ItemRegistry.register(this, new Booster2(229, "scarecrow"));
        ItemRegistry.register(this, new Booster2(230, "sunbath"));
        ItemRegistry.register(this, new Booster2(231, "evil"));
        ItemRegistry.register(this, new Booster2(232, "faun"));
        ItemRegistry.register(this, new Booster2(233, "cactus"));
        ItemRegistry.register(this, new Booster2(235, "doge"));
        ItemRegistry.register(this, new Booster2(237, "skull_pirate"));
        ItemRegistry.register(this, new Booster2(238, "acorn"));
        ItemRegistry.register(this, new Booster2(240, "zombie"));
        ItemRegistry.register(this, new Booster2(241, "starfish"));
        ItemRegistry.register(this, new Booster2(242, "blueberry"));
        ItemRegistry.register(this, new Booster2(243, "nuclearr"));
        ItemRegistry.register(this, new Booster2(244, "phantom"));
        ItemRegistry.register(this, new Booster2(246, "jellyblob"));
        ItemRegistry.register(this, new Booster2(248, "joker"));
        ItemRegistry.register(this, new Booster2(249, "ufo"));
        ItemRegistry.register(this, new Booster2(250, "carrot"));
        ItemRegistry.register(this, new Booster2(251, "rocket"));
        ItemRegistry.register(this, new Booster2(252, "diver"));
        ItemRegistry.register(this, new Booster2(253, "juicecan"));
        ItemRegistry.register(this, new Booster2(254, "watermelon"));
        ItemRegistry.register(this, new Booster2(256, "greenman"));
        ItemRegistry.register(this, new Booster2(259, "frog_fighter"));
        ItemRegistry.register(this, new Booster2(262, "bullking"));
        ItemRegistry.register(this, new Booster2(263, "neila"));
        ItemRegistry.register(this, new Booster2(264, "alienx"));
        ItemRegistry.register(this, new Booster2(265, "wolff_"));
        ItemRegistry.register(this, new Booster2(266, "bbear"));
        ItemRegistry.register(this, new Booster2(268, "aprilfool"));
        ItemRegistry.register(this, new Booster2(270, "snowman"));
        ItemRegistry.register(this, new Booster2(272, "halloween"));
        ItemRegistry.register(this, new Booster2(273, "eye"));
        ItemRegistry.register(this, new Booster2(274, "angerball"));
        ItemRegistry.register(this, new Booster2(276, "hamburguer"));
        ItemRegistry.register(this, new Booster2(277, "fallen"));
        ItemRegistry.register(this, new Booster2(278, "cia"));
        ItemRegistry.register(this, new Booster2(280, "smileface"));
        ItemRegistry.register(this, new Booster2(283, "squirrel"));
        ItemRegistry.register(this, new Booster2(284, "spacewolf"));
        ItemRegistry.register(this, new Booster2(285, "comet"));
        ItemRegistry.register(this, new Booster2(288, "cake"));
        ItemRegistry.register(this, new Booster2(289, "boar"));
        ItemRegistry.register(this, new Booster2(290, "evileye"));
        ItemRegistry.register(this, new Booster2(293, "neon_bug"));
        ItemRegistry.register(this, new Booster2(294, "crazy"));
        ItemRegistry.register(this, new Booster2(295, "zombie_dog"));
        ItemRegistry.register(this, new Booster2(297, "power_fighter"));
        ItemRegistry.register(this, new Booster2(298, "frankenstein"));
        ItemRegistry.register(this, new Booster2(299, "nurse"));
        ItemRegistry.register(this, new Booster2(300, "walking_hand"));
        ItemRegistry.register(this, new Booster2(301, "tiny_jack"));
        ItemRegistry.register(this, new Booster2(302, "archer"));
        ItemRegistry.register(this, new Booster2(303, "red_beard"));
        ItemRegistry.register(this, new Booster2(304, "dr_cosmos"));
        ItemRegistry.register(this, new Booster2(305, "reptilian"));
        ItemRegistry.register(this, new Booster2(306, "elf_helper"));
        ItemRegistry.register(this, new Booster2(307, "pretty_fighter"));
        ItemRegistry.register(this, new Booster2(308, "burnman"));
        ItemRegistry.register(this, new Booster2(309, "fighter"));
        ItemRegistry.register(this, new Booster2(310, "hulk"));
        ItemRegistry.register(this, new Booster2(311, "icefish"));
        ItemRegistry.register(this, new Booster2(312, "skull"));
        ItemRegistry.register(this, new Booster2(313, "sock"));
        ItemRegistry.register(this, new Booster2(314, "tangi"));
        ItemRegistry.register(this, new Booster2(315, "trollface"));
        ItemRegistry.register(this, new Booster2(316, "wudu"));
        ItemRegistry.register(this, new Booster2(317, "potent"));
        ItemRegistry.register(this, new Booster2(318, "franky"));
        ItemRegistry.register(this, new Booster2(319, "sad_cat"));
        ItemRegistry.register(this, new Booster2(320, "dr_static"));
        ItemRegistry.register(this, new Booster2(321, "cyber_guard"));
        ItemRegistry.register(this, new Booster2(322, "steam_freak"));
        ItemRegistry.register(this, new Booster2(323, "tor"));
        ItemRegistry.register(this, new Booster2(324, "werewolf_"));
        ItemRegistry.register(this, new Booster2(325, "anubis"));
        ItemRegistry.register(this, new Booster2(326, "banshee"));
        ItemRegistry.register(this, new Booster2(327, "psycho"));
        ItemRegistry.register(this, new Booster2(328, "skull_samurai"));
        ItemRegistry.register(this, new Booster2(329, "giant_human"));
        ItemRegistry.register(this, new Booster2(330, "devil"));
        ItemRegistry.register(this, new Booster2(331, "mummy_king"));
        ItemRegistry.register(this, new Booster2(332, "night_hunter"));
        ItemRegistry.register(this, new Booster2(333, "moon_ship"));
        ItemRegistry.register(this, new Booster2(334, "gaunt"));
        ItemRegistry.register(this, new Booster2(335, "miasma"));
        ItemRegistry.register(this, new Booster2(336, "scythe"));
        ItemRegistry.register(this, new Booster2(337, "white_owl"));
        ItemRegistry.register(this, new Booster2(338, "green_dragon"));
        ItemRegistry.register(this, new Booster2(339, "cookie_man"));
        ItemRegistry.register(this, new Booster2(340, "insectoid"));
        ItemRegistry.register(this, new Booster2(341, "king_of_lions"));
        ItemRegistry.register(this, new Booster2(342, "viper_"));
        ItemRegistry.register(this, new Booster2(343, "wicked_clown"));
        ItemRegistry.register(this, new Booster2(344, "burly_man"));
        ItemRegistry.register(this, new Booster2(345, "hungry_shark"));
        ItemRegistry.register(this, new Booster2(346, "mustang"));
        ItemRegistry.register(this, new Booster2(347, "blue_raptor"));
        ItemRegistry.register(this, new Booster2(348, "basketball"));
        ItemRegistry.register(this, new Booster2(349, "cool_duck"));
        ItemRegistry.register(this, new Booster2(350, "dead_smile"));
        ItemRegistry.register(this, new Booster2(351, "flying_cork"));
        ItemRegistry.register(this, new Booster2(352, "mechatron"));
        ItemRegistry.register(this, new Booster2(353, "mega_power"));
        ItemRegistry.register(this, new Booster2(355, "sausage"));
        ItemRegistry.register(this, new Booster2(356, "toxic"));
        ItemRegistry.register(this, new Booster2(357, "toco"));
        ItemRegistry.register(this, new Booster2(358, "eagle"));
        ItemRegistry.register(this, new Booster2(359, "monkey"));
        ItemRegistry.register(this, new Booster2(360, "uganda"));
        ItemRegistry.register(this, new Booster2(361, "alone"));
        ItemRegistry.register(this, new Booster2(362, "capricorn"));
        ItemRegistry.register(this, new Booster2(363, "cave_troll"));
        ItemRegistry.register(this, new Booster2(364, "ch_sym"));
        ItemRegistry.register(this, new Booster2(365, "coil"));
        ItemRegistry.register(this, new Booster2(366, "crazy_eye"));
        ItemRegistry.register(this, new Booster2(367, "dragon_"));
        ItemRegistry.register(this, new Booster2(368, "droid"));
        ItemRegistry.register(this, new Booster2(370, "nice_doggy"));
        ItemRegistry.register(this, new Booster2(371, "pinhata"));
        ItemRegistry.register(this, new Booster2(372, "rage"));
        ItemRegistry.register(this, new Booster2(373, "shrieker"));
        ItemRegistry.register(this, new Booster2(374, "soul_hunter"));
        ItemRegistry.register(this, new Booster2(375, "wacky_egg"));
        ItemRegistry.register(this, new Booster2(376, "walrus_art"));
        ItemRegistry.register(this, new Booster2(377, "bull_"));
        ItemRegistry.register(this, new Booster2(378, "awolf"));
        ItemRegistry.register(this, new Booster2(379, "hornet"));
        ItemRegistry.register(this, new Booster2(380, "jelly_bear"));
        ItemRegistry.register(this, new Booster2(381, "rowdy_shroom"));
        ItemRegistry.register(this, new Booster2(382, "silly_griffin"));
        ItemRegistry.register(this, new Booster2(383, "sorceress"));
        ItemRegistry.register(this, new Booster2(385, "tea_time"));
        ItemRegistry.register(this, new Booster2(386, "troldir"));
        ItemRegistry.register(this, new Booster2(387, "wolf_s"));
        ItemRegistry.register(this, new Booster2(388, "bird_mask"));
        ItemRegistry.register(this, new Booster2(389, "geisha"));
        ItemRegistry.register(this, new Booster2(390, "king_lux"));
        ItemRegistry.register(this, new Booster2(391, "mask"));
        ItemRegistry.register(this, new Booster2(392, "nightmare"));
        ItemRegistry.register(this, new Booster2(393, "squirto"));
        ItemRegistry.register(this, new Booster2(394, "metal_ghoul"));
        ItemRegistry.register(this, new Booster2(395, "chip_cookie"));
        ItemRegistry.register(this, new Booster2(396, "chirpy_raptor"));
        ItemRegistry.register(this, new Booster2(397, "kraken_child"));
        ItemRegistry.register(this, new Booster2(398, "orc_warrior"));
        ItemRegistry.register(this, new Booster2(399, "spike_flower"));
        ItemRegistry.register(this, new Booster2(401, "crazy_tree"));
        ItemRegistry.register(this, new Booster2(402, "elven_noble"));
        ItemRegistry.register(this, new Booster2(403, "eye_five"));
        ItemRegistry.register(this, new Booster2(404, "roller_bot"));
        ItemRegistry.register(this, new Booster2(405, "sonic_boom"));
        ItemRegistry.register(this, new Booster2(406, "zombie_party"));
        ItemRegistry.register(this, new Booster2(407, "bitter"));
        ItemRegistry.register(this, new Booster2(408, "forest_spirit"));
        ItemRegistry.register(this, new Booster2(409, "happy_cat"));
        ItemRegistry.register(this, new Booster2(410, "idea"));
        ItemRegistry.register(this, new Booster2(412, "mad_muffin"));
        ItemRegistry.register(this, new Booster2(413, "necktie_cat"));
        ItemRegistry.register(this, new Booster2(414, "pepe_loco"));
        ItemRegistry.register(this, new Booster2(416, "surfin_bird"));
        ItemRegistry.register(this, new Booster2(417, "blue_wolf"));
        ItemRegistry.register(this, new Booster2(418, "cool_lion"));
        ItemRegistry.register(this, new Booster2(419, "ghost_child"));
        ItemRegistry.register(this, new Booster2(420, "steamworld"));
        ItemRegistry.register(this, new Booster2(421, "bat_ball"));
        ItemRegistry.register(this, new Booster2(422, "capn_joe"));
        ItemRegistry.register(this, new Booster2(423, "eagle_alien"));
        ItemRegistry.register(this, new Booster2(424, "fire_face"));
        ItemRegistry.register(this, new Booster2(425, "giant_skull"));
        ItemRegistry.register(this, new Booster2(426, "grumpy_frog"));
        ItemRegistry.register(this, new Booster2(427, "magician_hat"));
        ItemRegistry.register(this, new Booster2(429, "ringmaster"));
        ItemRegistry.register(this, new Booster2(430, "another_dragon"));
        ItemRegistry.register(this, new Booster2(431, "deadly_piranha"));
        ItemRegistry.register(this, new Booster2(432, "dragon_eye"));
        ItemRegistry.register(this, new Booster2(433, "graffiti"));
        ItemRegistry.register(this, new Booster2(434, "kitty_paint"));
        ItemRegistry.register(this, new Booster2(435, "mecha_destroyer"));
        ItemRegistry.register(this, new Booster2(436, "sliced"));
        ItemRegistry.register(this, new Booster2(437, "techno_ninja"));
        ItemRegistry.register(this, new Booster2(438, "wacky_hyena"));
        ItemRegistry.register(this, new Booster2(439, "abyss_monster"));
        ItemRegistry.register(this, new Booster2(440, "bewitched"));
        ItemRegistry.register(this, new Booster2(441, "cool_android"));
        ItemRegistry.register(this, new Booster2(442, "cool_lion_"));
        ItemRegistry.register(this, new Booster2(443, "croco"));
        ItemRegistry.register(this, new Booster2(444, "cyber_monk"));
        ItemRegistry.register(this, new Booster2(445, "cyber_psychic"));
        ItemRegistry.register(this, new Booster2(446, "cyber_punk"));
        ItemRegistry.register(this, new Booster2(447, "death_mouse"));
        ItemRegistry.register(this, new Booster2(448, "electronic_girl"));
        ItemRegistry.register(this, new Booster2(449, "guardian"));
        ItemRegistry.register(this, new Booster2(450, "guinea_pig"));
        ItemRegistry.register(this, new Booster2(451, "killer_mask"));
        ItemRegistry.register(this, new Booster2(452, "mad_jawz"));
        ItemRegistry.register(this, new Booster2(453, "monday_worker"));
        ItemRegistry.register(this, new Booster2(454, "mops"));
        ItemRegistry.register(this, new Booster2(455, "mutant_herb"));
        ItemRegistry.register(this, new Booster2(456, "neptunus_spider"));
        ItemRegistry.register(this, new Booster2(457, "steam_diver"));
        ItemRegistry.register(this, new Booster2(458, "beast_"));
        ItemRegistry.register(this, new Booster2(459, "vamp"));
        ItemRegistry.register(this, new Booster2(460, "sad_cookie"));
        ItemRegistry.register(this, new Booster2(461, "astral_deer"));
        ItemRegistry.register(this, new Booster2(462, "bionic_ram"));
        ItemRegistry.register(this, new Booster2(463, "cat_burglar"));
        ItemRegistry.register(this, new Booster2(464, "cosmic_horse"));
        ItemRegistry.register(this, new Booster2(465, "cybernaut"));
        ItemRegistry.register(this, new Booster2(466, "fox_mask"));
        ItemRegistry.register(this, new Booster2(467, "guard_dog"));
        ItemRegistry.register(this, new Booster2(468, "love_cat"));
        ItemRegistry.register(this, new Booster2(469, "mr_goose"));
        ItemRegistry.register(this, new Booster2(470, "nutcracker"));
        ItemRegistry.register(this, new Booster2(471, "voracious"));
        ItemRegistry.register(this, new Booster2(472, "wide_eye"));
        ItemRegistry.register(this, new Booster2(473, "jackal"));
        ItemRegistry.register(this, new Booster2(474, "baby_trex"));
        ItemRegistry.register(this, new Booster2(475, "garold"));
        ItemRegistry.register(this, new Booster2(476, "gipno"));
        ItemRegistry.register(this, new Booster2(477, "lama"));
        ItemRegistry.register(this, new Booster2(478, "pls_feed"));
        ItemRegistry.register(this, new Booster2(479, "pro_blober"));
        ItemRegistry.register(this, new Booster2(480, "blob_girl"));
        ItemRegistry.register(this, new Booster2(481, "veteran_dog"));
        ItemRegistry.register(this, new Booster2(482, "sprut"));
        ItemRegistry.register(this, new Booster2(483, "lava_monster"));
        ItemRegistry.register(this, new Booster2(484, "kraken_violet"));
        ItemRegistry.register(this, new Booster2(485, "iron_hand"));
        ItemRegistry.register(this, new Booster2(486, "insane_santa"));
        ItemRegistry.register(this, new Booster2(487, "hunter"));
        ItemRegistry.register(this, new Booster2(488, "grizzly"));
        ItemRegistry.register(this, new Booster2(489, "chicken"));
        ItemRegistry.register(this, new Booster2(490, "capitan_rhino"));
        ItemRegistry.register(this, new Booster2(491, "baby_shark"));
        ItemRegistry.register(this, new Booster2(492, "ambitious"));
        ItemRegistry.register(this, new Booster2(493, "big_octopus"));
        ItemRegistry.register(this, new Booster2(494, "clown"));
        ItemRegistry.register(this, new Booster2(495, "cruel_wolf"));
        ItemRegistry.register(this, new Booster2(496, "death_god"));
        ItemRegistry.register(this, new Booster2(497, "detective"));
        ItemRegistry.register(this, new Booster2(498, "dracula"));
        ItemRegistry.register(this, new Booster2(499, "fight_master"));
        ItemRegistry.register(this, new Booster2(500, "flamingo"));
        ItemRegistry.register(this, new Booster2(501, "megamind"));
        ItemRegistry.register(this, new Booster2(502, "occultist"));
        ItemRegistry.register(this, new Booster2(503, "tiger"));
        ItemRegistry.register(this, new Booster2(504, "squid_guard"));
        ItemRegistry.register(this, new Booster2(505, "kraken_mom"));
        ItemRegistry.register(this, new Booster2(506, "orc_cyclops"));
        ItemRegistry.register(this, new Booster2(507, "zombie_"));
        ItemRegistry.register(this, new Booster2(508, "salvador"));
        ItemRegistry.register(this, new Booster2(509, "monkey_king"));
        ItemRegistry.register(this, new Booster2(510, "blue_tiger"));
        ItemRegistry.register(this, new Booster2(511, "brave"));
        ItemRegistry.register(this, new Booster2(512, "cute_dog"));
        ItemRegistry.register(this, new Booster2(513, "grumpy_cat"));
        ItemRegistry.register(this, new Booster2(514, "jealous"));
        ItemRegistry.register(this, new Booster2(515, "tiger_hunter"));
        ItemRegistry.register(this, new Booster2(516, "alligator"));
        ItemRegistry.register(this, new Booster2(517, "blood_seeker"));
        ItemRegistry.register(this, new Booster2(518, "bloody_bunny"));
        ItemRegistry.register(this, new Booster2(519, "boom"));
        ItemRegistry.register(this, new Booster2(520, "chernobyl"));
        ItemRegistry.register(this, new Booster2(521, "destroyer"));
        ItemRegistry.register(this, new Booster2(522, "dr_electro"));
        ItemRegistry.register(this, new Booster2(523, "madman"));
        ItemRegistry.register(this, new Booster2(524, "overlord"));
        ItemRegistry.register(this, new Booster2(525, "red_demon"));
        ItemRegistry.register(this, new Booster2(526, "richy"));
        ItemRegistry.register(this, new Booster2(527, "silly"));
        ItemRegistry.register(this, new Booster2(528, "skeleton_"));
        ItemRegistry.register(this, new Booster2(529, "space_wolf"));
        ItemRegistry.register(this, new Booster2(530, "crab"));
        ItemRegistry.register(this, new Booster2(531, "cosmic_drago"));
        ItemRegistry.register(this, new Booster2(532, "cute_patriot"));
        ItemRegistry.register(this, new Booster2(533, "dino"));
        ItemRegistry.register(this, new Booster2(534, "hellkit"));
        ItemRegistry.register(this, new Booster2(535, "inferno"));
        ItemRegistry.register(this, new Booster2(536, "mad_owl"));
        ItemRegistry.register(this, new Booster2(537, "priestess"));
        ItemRegistry.register(this, new Booster2(538, "punch"));
        ItemRegistry.register(this, new Booster2(539, "racer"));
        ItemRegistry.register(this, new Booster2(540, "revenger"));
        ItemRegistry.register(this, new Booster2(541, "shadow_ball"));
        ItemRegistry.register(this, new Booster2(542, "sheep_hunter"));
        ItemRegistry.register(this, new Booster2(543, "swords"));
        ItemRegistry.register(this, new Booster2(544, "tiny_skelet"));
        ItemRegistry.register(this, new Booster2(545, "warrior_girl"));
        ItemRegistry.register(this, new Booster2(546, "ant_mutant"));
        ItemRegistry.register(this, new Booster2(547, "burglar"));
        ItemRegistry.register(this, new Booster2(548, "fiend"));
        ItemRegistry.register(this, new Booster2(549, "fright"));
        ItemRegistry.register(this, new Booster2(550, "insane_fish"));
        ItemRegistry.register(this, new Booster2(551, "jollier"));
        ItemRegistry.register(this, new Booster2(552, "kid_athlete"));
        ItemRegistry.register(this, new Booster2(553, "leader"));
        ItemRegistry.register(this, new Booster2(554, "leopard"));
        ItemRegistry.register(this, new Booster2(555, "lion_roar"));
        ItemRegistry.register(this, new Booster2(556, "locked_up"));
        ItemRegistry.register(this, new Booster2(557, "prince"));
        ItemRegistry.register(this, new Booster2(558, "reckless"));
        ItemRegistry.register(this, new Booster2(559, "roar"));
        ItemRegistry.register(this, new Booster2(560, "shuriken_ball"));
        ItemRegistry.register(this, new Booster2(561, "predator"));
        ItemRegistry.register(this, new Booster2(562, "fancy_hamster"));
        ItemRegistry.register(this, new Booster2(563, "fire_dragon"));
        ItemRegistry.register(this, new Booster2(564, "frostyfire"));
        ItemRegistry.register(this, new Booster2(565, "gothic_girl"));
        ItemRegistry.register(this, new Booster2(566, "ice_demon"));
        ItemRegistry.register(this, new Booster2(567, "kraxe_mutant"));
        ItemRegistry.register(this, new Booster2(568, "kraxe"));
        ItemRegistry.register(this, new Booster2(569, "kraxy"));
        ItemRegistry.register(this, new Booster2(570, "magma_monster"));
        ItemRegistry.register(this, new Booster2(571, "ouroboros"));
        ItemRegistry.register(this, new Booster2(572, "pirate_bull"));
        ItemRegistry.register(this, new Booster2(573, "galaxy_defender"));
        ItemRegistry.register(this, new Booster2(574, "myth_lion"));
        ItemRegistry.register(this, new Booster2(575, "pegasus"));
        ItemRegistry.register(this, new Booster2(576, "blade"));
        ItemRegistry.register(this, new Booster2(577, "cobra"));
        ItemRegistry.register(this, new Booster2(578, "fury_phoenix"));
        ItemRegistry.register(this, new Booster2(579, "gelatto"));
        ItemRegistry.register(this, new Booster2(580, "gray_lynx"));
        ItemRegistry.register(this, new Booster2(581, "lynx"));
        ItemRegistry.register(this, new Booster2(582, "aida"));
        ItemRegistry.register(this, new Booster2(583, "arctic_wolf"));
        ItemRegistry.register(this, new Booster2(584, "sweet_cat"));
        ItemRegistry.register(this, new Booster2(585, "vampire"));
        // From here on, every name also appears in effectNames. In this way a single id table
        // covers both the monster entries and the effect entries, which live in their own numeric
        // range starting at 4001.
        ItemRegistry.register(this, new Booster2(4001, "dancing_pixels"));
        ItemRegistry.register(this, new Booster2(4002, "flame_eye"));
        ItemRegistry.register(this, new Booster2(4004, "golden_flow"));
        ItemRegistry.register(this, new Booster2(4005, "pulsating_noise"));
        ItemRegistry.register(this, new Booster2(4006, "gradients_fire"));
        ItemRegistry.register(this, new Booster2(4007, "watery"));
        ItemRegistry.register(this, new Booster2(4008, "pulse"));
        ItemRegistry.register(this, new Booster2(4009, "stars"));
        ItemRegistry.register(this, new Booster2(4010, "rainbow_spiral"));
        ItemRegistry.register(this, new Booster2(4011, "flaring"));
        ItemRegistry.register(this, new Booster2(4012, "flaring2"));
        ItemRegistry.register(this, new Booster2(4013, "flaring3"));
        ItemRegistry.register(this, new Booster2(4014, "string_theory"));
        ItemRegistry.register(this, new Booster2(4016, "voronoi_portal"));
        ItemRegistry.register(this, new Booster2(4017, "metae7"));
        // This entry and the next both use id 4019. Whether the second registration overwrites the
        // first, is kept alongside it, or is rejected is decided inside ItemRegistry.register and
        // IntMap.
        ItemRegistry.register(this, new Booster2(4019, "vdroptunnel"));
        ItemRegistry.register(this, new Booster2(4019, "satisfy"));
    }};

    /**
     * Unlike monsterEntries, these objects are only collected into a list and are never passed to
     * ItemRegistry.register in this block. Each name appears twice, once with an id in the 8xx
     * range and once with that same id plus 1000. For example, "hangry_pumpkin" is stored as both
     * 801 and 1801.
     */
    ArrayList<Booster2> seasonalEntries = new ArrayList<Booster2>() {{
        add(new Booster2(801, "hangry_pumpkin"));
        add(new Booster2(1801, "hangry_pumpkin"));
        add(new Booster2(802, "hdevil"));
        add(new Booster2(1802, "hdevil"));
        add(new Booster2(803, "hbeast"));
        add(new Booster2(1803, "hbeast"));
        add(new Booster2(804, "hwolf"));
        add(new Booster2(1804, "hwolf"));
        add(new Booster2(805, "hangry_wolf"));
        add(new Booster2(1805, "hangry_wolf"));
        add(new Booster2(806, "hragnarog"));
        add(new Booster2(1806, "hragnarog"));
        add(new Booster2(807, "h_ghost"));
        add(new Booster2(1807, "h_ghost"));
        add(new Booster2(808, "h_scyther"));
        add(new Booster2(1808, "h_scyther"));
        add(new Booster2(809, "h_fire_pumpkin"));
        add(new Booster2(1809, "h_fire_pumpkin"));
        add(new Booster2(821, "ny_champ"));
        add(new Booster2(1821, "ny_champ"));
        add(new Booster2(822, "ny_snowman"));
        add(new Booster2(1822, "ny_snowman"));
        add(new Booster2(823, "ny_cool_santa"));
        add(new Booster2(1823, "ny_cool_santa"));
        add(new Booster2(824, "ny_grinch"));
        add(new Booster2(1824, "ny_grinch"));
        add(new Booster2(825, "ny_yeti"));
        add(new Booster2(1825, "ny_yeti"));
        add(new Booster2(826, "ny_santa_hat"));
        add(new Booster2(1826, "ny_santa_hat"));
        add(new Booster2(827, "ny_deer"));
        add(new Booster2(1827, "ny_deer"));
        add(new Booster2(828, "ny_elf"));
        add(new Booster2(1828, "ny_elf"));
        add(new Booster2(829, "ny_santa"));
        add(new Booster2(1829, "ny_santa"));
        add(new Booster2(830, "ny_snowman_"));
        add(new Booster2(1830, "ny_snowman_"));
        add(new Booster2(831, "ny_bead"));
        add(new Booster2(1831, "ny_bead"));
        add(new Booster2(832, "ny_bell"));
        add(new Booster2(1832, "ny_bell"));
        add(new Booster2(833, "ny_drop"));
        add(new Booster2(1833, "ny_drop"));
        add(new Booster2(834, "ny_penguin"));
        add(new Booster2(1834, "ny_penguin"));
        add(new Booster2(835, "ny_cutie"));
        add(new Booster2(1835, "ny_cutie"));
        add(new Booster2(836, "ny_dragon"));
        add(new Booster2(1836, "ny_dragon"));
        add(new Booster2(837, "ny_gingerman"));
        add(new Booster2(1837, "ny_gingerman"));
        add(new Booster2(838, "ny_maiden"));
        add(new Booster2(1838, "ny_maiden"));
        add(new Booster2(839, "ny_snowtroll"));
        add(new Booster2(1839, "ny_snowtroll"));
        add(new Booster2(840, "ny_tree"));
        add(new Booster2(1840, "ny_tree"));

        // The reversal runs after all the adds, so when initialisation finishes the list is in the
        // opposite order from the source. The first element is therefore (1840, "ny_tree"), then
        // (840, "ny_tree"), and the last is (801, "hangry_pumpkin"). Inserting new entries at the
        // top of this block puts them at the end of the final list.
        Collections.reverse(this);
    }};

    /**
     * A TreeMap keeps its keys sorted, so iteration always runs in ascending numeric id order no
     * matter what order the put calls are in. The keys are sparse: 16, 30, 33 and others are
     * absent, and get returns null for any id that was never put.
     */
    TreeMap<Integer, String> petNamesById = new TreeMap<Integer, String>() {{
        // Key 0 maps to the same name that is stored at index 0 of catNames.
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
        // "bullking" is also registered in monsterEntries, under id 262. Since the pet ids and the
        // monster ids are stored in separate maps, the shared name does not cause a clash between
        // them.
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
        put(100, "kraken");
        put(101, "kraken_");
        put(105, "red_fiend");
        put(110, "wendigo");
        put(115, "ice_lord");
        put(118, "medusa");
        put(120, "reaper");
        put(125, "chill_krak");
    }};

    /**
     * This set holds the same seventeen names that are registered under ids from 4001 upward in
     * monsterEntries. A name added to one of the two must also be added to the other, or the two
     * will drift apart.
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
     * Every name in this set also appears in effectNames. This is a subset of eight entries drawn
     * from that larger set of seventeen.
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
     * Created empty in the same way as emptyNameSet. It is a distinct, separately mutable
     * instance, not an alias of that set.
     */
    HashSet<String> emptyExtraNames = new HashSet<String>() {};

    /**
     * These two maps start empty and are never filled anywhere in this file. Lookups on them
     * return null until some other code populates them. Because they are shared static HashMaps
     * with no synchronisation, filling them from more than one thread at a time is not
     * thread-safe.
     */
    HashMap<String, IconItem> entriesByName = new HashMap<>();
    HashMap<Integer, IconItem> entriesById = new HashMap<>();
}

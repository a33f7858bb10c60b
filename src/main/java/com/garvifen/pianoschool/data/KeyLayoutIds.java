/*
 * Builds four parallel lists that pair each key view ID with a key number: 52 white view IDs with
 * 52 white numbers, and 36 black view IDs with 36 black numbers. Index i of a view list and index
 * i of its number list describe the same key, and each number equals the numeric suffix of its ID.
 * Together the two number lists hold every integer from 21 to 108 exactly once, 88 in all, each
 * list in ascending order. Every instance fills fresh lists in its constructor, and after that
 * nothing but the callers keeps the pairs aligned.
 */
package com.garvifen.pianoschool.data;

import com.garvifen.pianoschool.R;

import java.util.ArrayList;

/**
 * Key Layout IDs for creating Piano Keyboard Layout (White and Black Keys)
 */
public class KeyLayoutIds {
    /**
     * White key view IDs, index-aligned with whiteKeyNumbers, with 52 entries after construction.
     */
    public ArrayList<Integer> whiteKeyViewIds;
    /**
     * Black key view IDs, index-aligned with blackKeyNumbers, with 36 entries in the same order as
     * KeyBlackViewIds once its margins are removed.
     */
    public ArrayList<Integer> blackKeyViewIds;
    /**
     * The number for each whiteKeyViewIds entry at the same index, ascending from 21 to 108.
     */
    public ArrayList<Integer> whiteKeyNumbers;
    /**
     * The number for each blackKeyViewIds entry at the same index, ascending from 22 to 106.
     */
    public ArrayList<Integer> blackKeyNumbers;

    /**
     * All four lists are public and mutable. A change to one list without the matching change to
     * its partner breaks the index pairing for every later entry.
     */
    public KeyLayoutIds(){
        whiteKeyViewIds = new ArrayList<Integer>();
        blackKeyViewIds = new ArrayList<Integer>();

        whiteKeyNumbers = new ArrayList<Integer>();
        blackKeyNumbers = new ArrayList<Integer>();

        // Index 0 is the lowest white key, 21. The suffixes skipped here (22, 25, 27 and so on)
        // are exactly the ones the black list below supplies.
        whiteKeyViewIds.add(R.id.include_key61_white_21);
        whiteKeyViewIds.add(R.id.include_key61_white_23);
        whiteKeyViewIds.add(R.id.include_key61_white_24);
        whiteKeyViewIds.add(R.id.include_key61_white_26);
        whiteKeyViewIds.add(R.id.include_key61_white_28);
        whiteKeyViewIds.add(R.id.include_key61_white_29);
        whiteKeyViewIds.add(R.id.include_key61_white_31);
        whiteKeyViewIds.add(R.id.include_key61_white_33);
        whiteKeyViewIds.add(R.id.include_key61_white_35);
        whiteKeyViewIds.add(R.id.include_key61_white_36);
        whiteKeyViewIds.add(R.id.include_key61_white_38);
        whiteKeyViewIds.add(R.id.include_key61_white_40);
        whiteKeyViewIds.add(R.id.include_key61_white_41);
        whiteKeyViewIds.add(R.id.include_key61_white_43);
        whiteKeyViewIds.add(R.id.include_key61_white_45);
        whiteKeyViewIds.add(R.id.include_key61_white_47);
        whiteKeyViewIds.add(R.id.include_key61_white_48);
        whiteKeyViewIds.add(R.id.include_key61_white_50);
        whiteKeyViewIds.add(R.id.include_key61_white_52);
        whiteKeyViewIds.add(R.id.include_key61_white_53);
        whiteKeyViewIds.add(R.id.include_key61_white_55);
        whiteKeyViewIds.add(R.id.include_key61_white_57);
        whiteKeyViewIds.add(R.id.include_key61_white_59);
        // Index 23 holds white_60, and whiteKeyNumbers at index 23 is 60, which is how a lookup by
        // shared index lines up.
        whiteKeyViewIds.add(R.id.include_key61_white_60);
        whiteKeyViewIds.add(R.id.include_key61_white_62);
        whiteKeyViewIds.add(R.id.include_key61_white_64);
        whiteKeyViewIds.add(R.id.include_key61_white_65);
        whiteKeyViewIds.add(R.id.include_key61_white_67);
        whiteKeyViewIds.add(R.id.include_key61_white_69);
        whiteKeyViewIds.add(R.id.include_key61_white_71);
        whiteKeyViewIds.add(R.id.include_key61_white_72);
        whiteKeyViewIds.add(R.id.include_key61_white_74);
        whiteKeyViewIds.add(R.id.include_key61_white_76);
        whiteKeyViewIds.add(R.id.include_key61_white_77);
        whiteKeyViewIds.add(R.id.include_key61_white_79);
        whiteKeyViewIds.add(R.id.include_key61_white_81);
        whiteKeyViewIds.add(R.id.include_key61_white_83);
        whiteKeyViewIds.add(R.id.include_key61_white_84);
        whiteKeyViewIds.add(R.id.include_key61_white_86);
        whiteKeyViewIds.add(R.id.include_key61_white_88);
        whiteKeyViewIds.add(R.id.include_key61_white_89);
        whiteKeyViewIds.add(R.id.include_key61_white_91);
        whiteKeyViewIds.add(R.id.include_key61_white_93);
        whiteKeyViewIds.add(R.id.include_key61_white_95);
        whiteKeyViewIds.add(R.id.include_key61_white_96);
        whiteKeyViewIds.add(R.id.include_key61_white_98);
        whiteKeyViewIds.add(R.id.include_key61_white_100);
        whiteKeyViewIds.add(R.id.include_key61_white_101);
        whiteKeyViewIds.add(R.id.include_key61_white_103);
        whiteKeyViewIds.add(R.id.include_key61_white_105);
        whiteKeyViewIds.add(R.id.include_key61_white_107);
        // Index 51 is the last white key, 108. The count is 2 keys below 24 (21 and 23), plus
        // seven in each of the seven twelve-number runs from 24 to 107 (49), plus 108, giving 52.
        whiteKeyViewIds.add(R.id.include_key61_white_108);

        // Index 0 is black key 22, the only black key below 24. Indexes 1 to 35 follow at five per
        // twelve-number run.
        blackKeyViewIds.add(R.id.include_key61_black_22);
        blackKeyViewIds.add(R.id.include_key61_black_25);
        blackKeyViewIds.add(R.id.include_key61_black_27);
        blackKeyViewIds.add(R.id.include_key61_black_30);
        blackKeyViewIds.add(R.id.include_key61_black_32);
        blackKeyViewIds.add(R.id.include_key61_black_34);
        blackKeyViewIds.add(R.id.include_key61_black_37);
        blackKeyViewIds.add(R.id.include_key61_black_39);
        blackKeyViewIds.add(R.id.include_key61_black_42);
        blackKeyViewIds.add(R.id.include_key61_black_44);
        blackKeyViewIds.add(R.id.include_key61_black_46);
        blackKeyViewIds.add(R.id.include_key61_black_49);
        blackKeyViewIds.add(R.id.include_key61_black_51);
        blackKeyViewIds.add(R.id.include_key61_black_54);
        blackKeyViewIds.add(R.id.include_key61_black_56);
        blackKeyViewIds.add(R.id.include_key61_black_58);
        blackKeyViewIds.add(R.id.include_key61_black_61);
        blackKeyViewIds.add(R.id.include_key61_black_63);
        blackKeyViewIds.add(R.id.include_key61_black_66);
        blackKeyViewIds.add(R.id.include_key61_black_68);
        blackKeyViewIds.add(R.id.include_key61_black_70);
        blackKeyViewIds.add(R.id.include_key61_black_73);
        blackKeyViewIds.add(R.id.include_key61_black_75);
        blackKeyViewIds.add(R.id.include_key61_black_78);
        blackKeyViewIds.add(R.id.include_key61_black_80);
        blackKeyViewIds.add(R.id.include_key61_black_82);
        blackKeyViewIds.add(R.id.include_key61_black_85);
        blackKeyViewIds.add(R.id.include_key61_black_87);
        blackKeyViewIds.add(R.id.include_key61_black_90);
        blackKeyViewIds.add(R.id.include_key61_black_92);
        blackKeyViewIds.add(R.id.include_key61_black_94);
        blackKeyViewIds.add(R.id.include_key61_black_97);
        blackKeyViewIds.add(R.id.include_key61_black_99);
        blackKeyViewIds.add(R.id.include_key61_black_102);
        blackKeyViewIds.add(R.id.include_key61_black_104);
        // Index 35 is 106. That makes 1 + 7 × 5 = 36 black entries, and 36 + 52 = 88 keys overall.
        blackKeyViewIds.add(R.id.include_key61_black_106);

        // Numbers are added in the same order as whiteKeyViewIds, so whiteKeyNumbers.get(i) names
        // the key whose view ID is whiteKeyViewIds.get(i).
        whiteKeyNumbers.add(21);
        whiteKeyNumbers.add(23);
        // Within each twelve-number run, white numbers step by 2 except twice by 1 (28 to 29, then
        // 35 to 36). Those steps of 1 occur where no black number lies between the two.
        whiteKeyNumbers.add(24);
        whiteKeyNumbers.add(26);
        whiteKeyNumbers.add(28);
        whiteKeyNumbers.add(29);
        whiteKeyNumbers.add(31);
        whiteKeyNumbers.add(33);
        whiteKeyNumbers.add(35);
        whiteKeyNumbers.add(36);
        whiteKeyNumbers.add(38);
        whiteKeyNumbers.add(40);
        whiteKeyNumbers.add(41);
        whiteKeyNumbers.add(43);
        whiteKeyNumbers.add(45);
        whiteKeyNumbers.add(47);
        whiteKeyNumbers.add(48);
        whiteKeyNumbers.add(50);
        whiteKeyNumbers.add(52);
        whiteKeyNumbers.add(53);
        whiteKeyNumbers.add(55);
        whiteKeyNumbers.add(57);
        whiteKeyNumbers.add(59);
        // Index 23 is 60, the partner of white_60 at the same index in whiteKeyViewIds.
        whiteKeyNumbers.add(60);
        whiteKeyNumbers.add(62);
        whiteKeyNumbers.add(64);
        whiteKeyNumbers.add(65);
        whiteKeyNumbers.add(67);
        whiteKeyNumbers.add(69);
        whiteKeyNumbers.add(71);
        whiteKeyNumbers.add(72);
        whiteKeyNumbers.add(74);
        whiteKeyNumbers.add(76);
        whiteKeyNumbers.add(77);
        whiteKeyNumbers.add(79);
        whiteKeyNumbers.add(81);
        whiteKeyNumbers.add(83);
        whiteKeyNumbers.add(84);
        whiteKeyNumbers.add(86);
        whiteKeyNumbers.add(88);
        whiteKeyNumbers.add(89);
        whiteKeyNumbers.add(91);
        whiteKeyNumbers.add(93);
        whiteKeyNumbers.add(95);
        whiteKeyNumbers.add(96);
        whiteKeyNumbers.add(98);
        whiteKeyNumbers.add(100);
        whiteKeyNumbers.add(101);
        whiteKeyNumbers.add(103);
        whiteKeyNumbers.add(105);
        whiteKeyNumbers.add(107);
        // 108 is the last white number and the highest value in either list.
        whiteKeyNumbers.add(108);

        // Same order as blackKeyViewIds. Each value fills a gap left in whiteKeyNumbers, so no
        // number appears in both lists.
        blackKeyNumbers.add(22);
        blackKeyNumbers.add(25);
        blackKeyNumbers.add(27);
        blackKeyNumbers.add(30);
        blackKeyNumbers.add(32);
        blackKeyNumbers.add(34);
        blackKeyNumbers.add(37);
        blackKeyNumbers.add(39);
        blackKeyNumbers.add(42);
        blackKeyNumbers.add(44);
        blackKeyNumbers.add(46);
        blackKeyNumbers.add(49);
        blackKeyNumbers.add(51);
        blackKeyNumbers.add(54);
        blackKeyNumbers.add(56);
        blackKeyNumbers.add(58);
        blackKeyNumbers.add(61);
        blackKeyNumbers.add(63);
        blackKeyNumbers.add(66);
        blackKeyNumbers.add(68);
        blackKeyNumbers.add(70);
        blackKeyNumbers.add(73);
        blackKeyNumbers.add(75);
        blackKeyNumbers.add(78);
        blackKeyNumbers.add(80);
        blackKeyNumbers.add(82);
        blackKeyNumbers.add(85);
        blackKeyNumbers.add(87);
        blackKeyNumbers.add(90);
        blackKeyNumbers.add(92);
        blackKeyNumbers.add(94);
        blackKeyNumbers.add(97);
        blackKeyNumbers.add(99);
        blackKeyNumbers.add(102);
        blackKeyNumbers.add(104);
        // 106 at index 35 pairs with black_106 at the last index of blackKeyViewIds.
        blackKeyNumbers.add(106);
    }
}

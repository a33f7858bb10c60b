/*
 * Builds one list of 79 view IDs that interleaves the 36 black key IDs with 43 margin IDs, ordered
 * by key number. If the margin entries are dropped, what remains is exactly
 * KeyLayoutIds.blackKeyViewIds in the same order. The two lists therefore share keys but not
 * indexes. Each instance fills its own list in the constructor, and code walking it must tell key
 * entries from margin entries itself.
 */
package com.garvifen.pianoschool.data;

import com.garvifen.pianoschool.R;

import java.util.ArrayList;

/**
 * Black key and margin view IDs of the 88-key layout, in keyboard order
 */
public class KeyBlackViewIds {
    /**
     * Public and mutable, and insertion order is the contract, so inserting or removing one entry
     * shifts every later index.
     */
    public ArrayList<Integer> blackKeyIds;

    /**
     * Entries come in groups. At the low end one black key has margins on both sides. After it,
     * groups of two and three black keys alternate, with a margin between keys and one after each
     * group.
     */
    public KeyBlackViewIds() {
        blackKeyIds = new ArrayList<Integer>();
        // Indexes 0 to 2 are margin, black key 22, margin, so key 22 is at index 1 here but at
        // index 0 in KeyLayoutIds.blackKeyViewIds.
        blackKeyIds.add(R.id.layout_key88_black_margin_1);
        blackKeyIds.add(R.id.include_key61_black_22);
        blackKeyIds.add(R.id.layout_key88_black_margin_2);

        // A two-key group opens with its own margin, which puts margin_2 and margin_3 next to each
        // other at indexes 2 and 3.
        blackKeyIds.add(R.id.layout_key88_black_margin_3);
        blackKeyIds.add(R.id.include_key61_black_25);
        blackKeyIds.add(R.id.layout_key88_black_margin_4);
        blackKeyIds.add(R.id.include_key61_black_27);
        blackKeyIds.add(R.id.layout_key88_black_margin_5);

        // A three-key group has no leading margin, because the previous group's trailing margin_5
        // already separates black keys 27 and 30.
        blackKeyIds.add(R.id.include_key61_black_30);
        blackKeyIds.add(R.id.layout_key88_black_margin_6);
        blackKeyIds.add(R.id.include_key61_black_32);
        blackKeyIds.add(R.id.layout_key88_black_margin_7);
        blackKeyIds.add(R.id.include_key61_black_34);
        blackKeyIds.add(R.id.layout_key88_black_margin_8);

        // The alternation repeats from here. Each three-key group ends with a margin and the next
        // two-key group starts with one, so margins 8/9, 14/15, 20/21, 26/27, 32/33 and 38/39 sit
        // back to back.
        blackKeyIds.add(R.id.layout_key88_black_margin_9);
        blackKeyIds.add(R.id.include_key61_black_37);
        blackKeyIds.add(R.id.layout_key88_black_margin_10);
        blackKeyIds.add(R.id.include_key61_black_39);
        blackKeyIds.add(R.id.layout_key88_black_margin_11);

        blackKeyIds.add(R.id.include_key61_black_42);
        blackKeyIds.add(R.id.layout_key88_black_margin_12);
        blackKeyIds.add(R.id.include_key61_black_44);
        blackKeyIds.add(R.id.layout_key88_black_margin_13);
        blackKeyIds.add(R.id.include_key61_black_46);
        blackKeyIds.add(R.id.layout_key88_black_margin_14);

        blackKeyIds.add(R.id.layout_key88_black_margin_15);
        blackKeyIds.add(R.id.include_key61_black_49);
        blackKeyIds.add(R.id.layout_key88_black_margin_16);
        blackKeyIds.add(R.id.include_key61_black_51);
        blackKeyIds.add(R.id.layout_key88_black_margin_17);

        blackKeyIds.add(R.id.include_key61_black_54);
        blackKeyIds.add(R.id.layout_key88_black_margin_18);
        blackKeyIds.add(R.id.include_key61_black_56);
        blackKeyIds.add(R.id.layout_key88_black_margin_19);
        blackKeyIds.add(R.id.include_key61_black_58);
        blackKeyIds.add(R.id.layout_key88_black_margin_20);

        blackKeyIds.add(R.id.layout_key88_black_margin_21);
        blackKeyIds.add(R.id.include_key61_black_61);
        blackKeyIds.add(R.id.layout_key88_black_margin_22);
        blackKeyIds.add(R.id.include_key61_black_63);
        blackKeyIds.add(R.id.layout_key88_black_margin_23);

        blackKeyIds.add(R.id.include_key61_black_66);
        blackKeyIds.add(R.id.layout_key88_black_margin_24);
        blackKeyIds.add(R.id.include_key61_black_68);
        blackKeyIds.add(R.id.layout_key88_black_margin_25);
        blackKeyIds.add(R.id.include_key61_black_70);
        blackKeyIds.add(R.id.layout_key88_black_margin_26);

        blackKeyIds.add(R.id.layout_key88_black_margin_27);
        blackKeyIds.add(R.id.include_key61_black_73);
        blackKeyIds.add(R.id.layout_key88_black_margin_28);
        blackKeyIds.add(R.id.include_key61_black_75);
        blackKeyIds.add(R.id.layout_key88_black_margin_29);

        blackKeyIds.add(R.id.include_key61_black_78);
        blackKeyIds.add(R.id.layout_key88_black_margin_30);
        blackKeyIds.add(R.id.include_key61_black_80);
        blackKeyIds.add(R.id.layout_key88_black_margin_31);
        blackKeyIds.add(R.id.include_key61_black_82);
        blackKeyIds.add(R.id.layout_key88_black_margin_32);

        blackKeyIds.add(R.id.layout_key88_black_margin_33);
        blackKeyIds.add(R.id.include_key61_black_85);
        blackKeyIds.add(R.id.layout_key88_black_margin_34);
        blackKeyIds.add(R.id.include_key61_black_87);
        blackKeyIds.add(R.id.layout_key88_black_margin_35);

        blackKeyIds.add(R.id.include_key61_black_90);
        blackKeyIds.add(R.id.layout_key88_black_margin_36);
        blackKeyIds.add(R.id.include_key61_black_92);
        blackKeyIds.add(R.id.layout_key88_black_margin_37);
        blackKeyIds.add(R.id.include_key61_black_94);
        blackKeyIds.add(R.id.layout_key88_black_margin_38);

        blackKeyIds.add(R.id.layout_key88_black_margin_39);
        blackKeyIds.add(R.id.include_key61_black_97);
        blackKeyIds.add(R.id.layout_key88_black_margin_40);
        blackKeyIds.add(R.id.include_key61_black_99);
        blackKeyIds.add(R.id.layout_key88_black_margin_41);

        // The final group has three black keys but no trailing margin, so the list ends on black
        // key 106 at index 78, and margin_43 is the last margin.
        blackKeyIds.add(R.id.include_key61_black_102);
        blackKeyIds.add(R.id.layout_key88_black_margin_42);
        blackKeyIds.add(R.id.include_key61_black_104);
        blackKeyIds.add(R.id.layout_key88_black_margin_43);
        blackKeyIds.add(R.id.include_key61_black_106);
    }
}

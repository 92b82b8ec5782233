/*
 * Builds a search key of initials, e.g. 红烧肉 gives hsr, for matching dishes against typed letters.
 */
package com.restaurant.diandian.merchant.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin initials of a name, for searching dishes by the first letters of their syllables.
 */
public class PinyinUtils {

    /**
     * Lowercase initials: a Chinese character gives the first letter of its pinyin, any other
     * character stays as it is.
     */
    public static String getPinyinInitials(String name) {
        StringBuilder initials = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // pinyin4j returns null for non-Chinese characters. For a character with several
            // readings, the first reading is used.
            initials.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        // Lowercasing also applies to Latin letters in the name.
        return initials.toString().toLowerCase();
    }
}

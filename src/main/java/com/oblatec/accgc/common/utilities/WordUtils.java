/*
 * String helpers: title-casing the first letter of each delimited word, whole-string regex
 * matching that yields false on failure, and an email check against Android's built-in address
 * pattern.
 */
package com.oblatec.accgc.common.utilities;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordUtils {

    public static String capitalize(String str) {
        return capitalize(str, (char[]) null);
    }

    public static String capitalize(String str, char... delimiters) {
        // A null array means split on whitespace, via isDelimiter; an empty array means there are
        // no delimiters, so the input comes back unchanged, as does a null or empty string.
        int delimLen = delimiters == null ? -1 : delimiters.length;
        if (TextUtils.isEmpty(str) || delimLen == 0) {
            return str;
        }
        char[] buffer = str.toCharArray();
        boolean capitalizeNext = true;
        // Only the first non-delimiter character after a delimiter run changes and the rest keep
        // their case, e.g. "hello  big wORLD" becomes "Hello  Big WORLD".
        for (int i = 0; i < buffer.length; i++) {
            char ch = buffer[i];
            if (isDelimiter(ch, delimiters)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(buffer);
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMatch(String str, String pattern) {
        Pattern compiledPattern;
        try {
            compiledPattern = Pattern.compile(pattern);
            Matcher m = compiledPattern.matcher(str);
            // matches() needs the whole string to fit, not just a substring; a bad pattern, or a
            // null string or pattern, throws a RuntimeException, which yields false.
            return m.matches();
        } catch (RuntimeException re) { return false; }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


}

/*
 * Builds a string of the requested length from 62 symbols: digits plus upper- and lower-case Latin
 * letters, drawn with java.util.Random. A length of 0 gives an empty string.
 */
package app.storage;

import java.util.Random;

public class RandomStrings {
    public static String randomAlphanumeric(int length) {
        String dictionary = "0123456789QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";
        Random random = new Random();
        StringBuilder out = new StringBuilder(length);
        for (int x = 0; x < length; x++) {
            out.append(dictionary.charAt(random.nextInt(dictionary.length())));
        }
        return out.toString();
    }
}

/*
 * Builds URL slugs from text: removeDiacritics lowercases and maps Vietnamese accented letters to
 * plain ASCII, toSlug then cuts to 250 characters, and keepSlugChars drops everything outside
 * lowercase ASCII letters, digits, underscore, hyphen, dot and space. For example, "Đà Nẵng!"
 * becomes "da nang"; inner spaces are kept, not turned into hyphens.
 */
package app.util2;

public class SlugUtils {
    public static String toSlug(String text) {
        if (text.equals("")) {
            return "";
        }
        text = removeDiacritics(text);

        // Truncation comes before filtering, so the result is at most 250 characters and can be
        // shorter.
        if (text.length() > 250) {
            text = text.substring(0, 250);
        }
        return keepSlugChars(text).trim();
    }

    public static String removeDiacritics(String text) {
        String[][] specialChars = {
                {"á", "a"}, {"à", "a"}, {"ả", "a"},
                {"ạ", "a"}, {"ã", "a"}, {"â", "a"}, {"ă", "a"},
                {"ấ", "a"}, {"ầ", "a"}, {"ẩ", "a"},
                {"ẫ", "a"}, {"ậ", "a"}, {"ắ", "a"},
                {"ẵ", "a"}, {"ằ", "a"}, {"ẳ", "a"},
                {"ặ", "a"}, {"đ", "d"}, {"é", "e"},
                {"è", "e"}, {"ẻ", "e"}, {"ẽ", "e"},
                {"ẹ", "e"}, {"ê", "e"}, {"ề", "e"},
                {"ế", "e"}, {"ể", "e"}, {"ễ", "e"},
                {"ệ", "e"}, {"ó", "o"}, {"ò", "o"},
                {"ọ", "o"}, {"ỏ", "o"}, {"õ", "o"},
                {"ô", "o"}, {"ố", "o"}, {"ồ", "o"},
                {"ỗ", "o"}, {"ổ", "o"}, {"ộ", "o"},
                {"ơ", "o"}, {"ờ", "o"}, {"ở", "o"},
                {"ớ", "o"}, {"ỡ", "o"}, {"ợ", "o"},
                {"ù", "u"}, {"ú", "u"}, {"ủ", "u"},
                {"ũ", "u"}, {"ụ", "u"}, {"ư", "u"},
                {"ừ", "u"}, {"ứ", "u"}, {"ữ", "u"},
                {"ử", "u"}, {"ự", "u"}, {"ì", "i"},
                {"í", "i"}, {"ỉ", "i"}, {"ĩ", "i"},
                {"ị", "i"}, {"ý", "y"}, {"ỷ", "y"},
                {"ỳ", "y"}, {"ỹ", "y"}, {"ỵ", "y"},
        };

        // Lowercasing first lets the table list only lowercase forms; a character with no pair
        // passes through unchanged.
        String lower = text.toLowerCase();
        String result = "";

        for (int i = 0; i < lower.length(); ++i) {
            // Compares single UTF-16 units, so an accent stored as a separate combining mark is
            // not matched and is dropped later by keepSlugChars.
            String letter = lower.substring(i, i + 1);

            for (String[] pair : specialChars) {
                if (pair[0].equals(letter)) {
                    letter = pair[1];
                }
            }

            result += letter;
        }

        return result;
    }

    public static String keepSlugChars(String text) {
        String ret = "";
        String chars = "qwertyuiopasdfghjklzxcvbnm1234567890_-. ";
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            if (chars.contains(c)) {
                ret += c;
            }
        }
        return ret;
    }
}

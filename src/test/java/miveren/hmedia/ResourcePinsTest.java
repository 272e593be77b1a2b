/*
 * Reads each pin from public.xml and checks its id three ways: as written there, as compiled into
 * the generated R class of that type, and as held in the matching literal class.
 */
package miveren.hmedia;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import app.res.StringRes;
import miveren.cloundsync.Drawables;
import miveren.cloundsync.MenuIds;
import miveren.cloundsync.ViewIds;

/** The resources that the code reaches through classes of numeric literals have those values in R. */
public class ResourcePinsTest {
    /**
     * Maps each pinned resource type to its literal class; for a pin of any other type, get
     * returns null and the test fails.
     */
    private static final Map<String, Class<?>> LITERALS = Map.of(
            "id", ViewIds.class, "drawable", Drawables.class, "menu", MenuIds.class, "string", StringRes.class);

    @Test
    public void everyPinnedResourceHasTheValueTheCodeHolds() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
        // Each match yields type, name and the hex id without 0x; a pin written with other
        // attribute order or spacing is not matched.
        Matcher pin = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\p{XDigit}+)\"/>").matcher(pins);
        int count = 0;
        while (pin.find()) {
            // Parsed as a long and then cast, so a hex id of up to eight digits keeps all 32 bits
            // where Integer.parseInt would fail for one with the top bit set.
            int value = (int) Long.parseLong(pin.group(3), 16);
            int generated = Class.forName("miveren.hmedia.R$" + pin.group(1)).getField(pin.group(2)).getInt(null);
            int literal = LITERALS.get(pin.group(1)).getField(pin.group(2)).getInt(null);
            assertEquals(pin.group(2), value, generated);
            assertEquals(pin.group(2), value, literal);
            count++;
        }
        // The count catches the pattern matching fewer pins than exist, and must change whenever a
        // pin is added or removed.
        assertEquals(69, count);
    }
}

/*
 * Checks that Properties fires change events only for real changes, and that preferences supply
 * the values no property holds.
 */
package org.pelrenex.goal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertiesTest {

	@Test
	void listenersHearEveryChangeButNoRepeats() {
		Properties props = new Properties();
		List<String> events = new ArrayList<String>();
		props.addPropertyChangeListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));

		props.setProperty("Name", "a");
		props.setProperty("Name", "a");
		props.setProperty("Dirty", true);
		props.setProperty("Name", null);
		props.setProperty("Missing", null);
		Properties more = new Properties();
		more.setProperty("Size", 3);
		props.appendProperties(more);

		// The repeated "a" and the null for a key never set fire nothing. Clearing Name fires with
		// null, and appending fires for the copied Size.
		assertEquals(List.of("Name=a", "Dirty=true", "Name=null", "Size=3"), events);
	}

	@Test
	void preferencesBackMissingValues() {
		Properties props = new Properties();
		// An unset property falls back to the preference default, here "s".
		assertEquals("s", props.getProperty(Preference.StatePrefixKey));
		props.setProperty(Preference.StatePrefixKey, "q");
		assertEquals("q", props.getProperty(Preference.StatePrefixKey));
		assertEquals(7, props.getPropertyAsInteger("NoSuchKey", 7));

		Preference.setPreference(Preference.StatePrefixKey, "l");
		assertEquals("l", Preference.getStatePrefix());
		// Setting a preference to null brings back its default.
		Preference.setPreference(Preference.StatePrefixKey, null);
		assertEquals("s", Preference.getStatePrefix());
		assertThrows(NoSuchPreferenceException.class, () -> Preference.getPreference("NoSuchKey"));
	}

}

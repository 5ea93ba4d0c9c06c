/*
 * Tests the boundary of UserLocationManager.isInRange with two fixes 0.01 degrees of latitude
 * apart, about 1.1 km. One accuracy is moved across the measured distance, so the case of exact
 * equality is counted as in range.
 */
package org.talratix.octo.map.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserLocationManagerTest {

	/** In range while the distance is at most the fix's accuracy plus the fence's radius. */
	@Test
	public void inRangeUpToAccuracyPlusRadius() {
		UserLocationManager manager = new UserLocationManager(RuntimeEnvironment.getApplication(), null, false);
		Location user = at(48.0, 2.0, 0);
		Location fence = at(48.01, 2.0, 0);
		float distance = user.distanceTo(fence);

		// Both accuracies are zero, so the whole distance lies outside the allowance.
		assertFalse(manager.isInRange(user, fence));
		fence.setAccuracy(distance);
		assertTrue(manager.isInRange(user, fence));
		// Math.nextDown gives the largest float below the distance, so the allowance falls short
		// by the smallest possible amount and the check must fail.
		fence.setAccuracy(Math.nextDown(distance));
		assertFalse(manager.isInRange(user, fence));
		// The fix's own accuracy counts as well.
		user.setAccuracy(distance);
		// A fresh fence with zero accuracy, so only the user's own accuracy can cover the gap.
		assertTrue(manager.isInRange(user, at(48.01, 2.0, 0)));
	}

	private static Location at(double lat, double lon, float accuracy) {
		Location location = new Location("");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		return location;
	}
}

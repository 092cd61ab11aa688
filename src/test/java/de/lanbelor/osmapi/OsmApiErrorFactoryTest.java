/*
 * Checks that OsmApiErrorFactory.createError turns each HTTP status in a table into exactly the
 * expected exception class. Each result must be a kind of OsmApiException, with the status,
 * description and request all in its message.
 */
package de.lanbelor.osmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lanbelor.osmapi.common.errors.OsmApiException;
import de.lanbelor.osmapi.common.errors.OsmAuthorizationException;
import de.lanbelor.osmapi.common.errors.OsmBadUserInputException;
import de.lanbelor.osmapi.common.errors.OsmConflictException;
import de.lanbelor.osmapi.common.errors.OsmConnectionException;
import de.lanbelor.osmapi.common.errors.OsmNotFoundException;
import de.lanbelor.osmapi.common.errors.OsmServiceUnavailableException;

import org.junit.Test;

public class OsmApiErrorFactoryTest
{

	@Test
	public void eachStatusBecomesItsExceptionType()
	{
		// 404 and 410 share a type, as do 401 and 403. 429 and 405 get the plain OsmApiException,
		// and 500 and 302 get an OsmConnectionException.
		Object[][] table = {
				{404, OsmNotFoundException.class}, {410, OsmNotFoundException.class},
				{401, OsmAuthorizationException.class}, {403, OsmAuthorizationException.class},
				{409, OsmConflictException.class}, {400, OsmBadUserInputException.class},
				{503, OsmServiceUnavailableException.class},
				{429, OsmApiException.class}, {405, OsmApiException.class},
				{500, OsmConnectionException.class}, {302, OsmConnectionException.class},
		};
		for(Object[] row : table)
		{
			RuntimeException error = OsmApiErrorFactory.createError((Integer) row[0], "Response", "GET /api/0.6/node/42");
			// Equality on getClass demands the exact class, so a subclass of the expected type
			// would fail.
			assertEquals("status " + row[0], row[1], error.getClass());
			assertTrue(error instanceof OsmApiException);
			// The status and the description appear together, for example "404 Response".
			assertTrue(error.getMessage().contains(row[0] + " Response"));
			assertTrue(error.getMessage().contains("GET /api/0.6/node/42"));
		}
	}
}

/*
 * Turns an HTTP status code from the OSM API into a matching unchecked exception, which the caller
 * then throws. The response and description pass through unchanged.
 */
package de.lanbelor.osmapi;

import java.net.HttpURLConnection;

import de.lanbelor.osmapi.common.errors.OsmApiException;
import de.lanbelor.osmapi.common.errors.OsmAuthorizationException;
import de.lanbelor.osmapi.common.errors.OsmBadUserInputException;
import de.lanbelor.osmapi.common.errors.OsmConflictException;
import de.lanbelor.osmapi.common.errors.OsmConnectionException;
import de.lanbelor.osmapi.common.errors.OsmNotFoundException;
import de.lanbelor.osmapi.common.errors.OsmServiceUnavailableException;

public class OsmApiErrorFactory
{
	public static RuntimeException createError(int error, String response, String description)
	{
		switch(error)
		{
			// 410 Gone is treated the same as 404 Not Found.
			case HttpURLConnection.HTTP_GONE:
			case HttpURLConnection.HTTP_NOT_FOUND:
				return new OsmNotFoundException(error, response, description);
			case HttpURLConnection.HTTP_UNAUTHORIZED:
			case HttpURLConnection.HTTP_FORBIDDEN:
				return new OsmAuthorizationException(error, response, description);
			case HttpURLConnection.HTTP_CONFLICT:
				return new OsmConflictException(error, response, description);
			case HttpURLConnection.HTTP_BAD_REQUEST:
				return new OsmBadUserInputException(error, response, description);
			case HttpURLConnection.HTTP_UNAVAILABLE:
				return new OsmServiceUnavailableException(error, response, description);
			default:
				return createGenericError(error, response, description);
		}
	}

	/**
	 * The response and description from createError arrive here as errorMessage and url. Any other
	 * 4xx code, such as 429, becomes OsmApiException. Everything else, such as 500 or even 200,
	 * becomes OsmConnectionException.
	 */
	private static RuntimeException createGenericError(
			int responseCode, String errorMessage, String url)
	{
		if(responseCode >= 400 && responseCode < 500)
		{
			return new OsmApiException(responseCode, errorMessage, url);
		}
		else
		{
			return new OsmConnectionException(responseCode, errorMessage, url);
		}
	}
}

package de.lanbelor.osmapi.common.errors;

/**
 * An error answer of the OSM API. The message keeps the HTTP status, the response and the
 * description; the more specific error types extend this one.
 */
public class OsmApiException extends RuntimeException
{
	public OsmApiException(int errorCode, String errorTitle, String description)
	{
		super(errorCode + " " + errorTitle + ": " + description);
	}
}

package de.lanbelor.osmapi.common.errors;

/** 404 Not Found or 410 Gone: the element is not there (any more) */
public class OsmNotFoundException extends OsmApiException
{
	public OsmNotFoundException(int errorCode, String errorTitle, String description)
	{
		super(errorCode, errorTitle, description);
	}
}

package org.dorvavex.common;

/**
 * Kind of an identity in an IDCard; the names are what the "Type" fields carry.
 */
public enum IDType
{
	NONE, VA, SN, ARD, DMS
}

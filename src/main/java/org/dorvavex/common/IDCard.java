/*
 * Pairs a string id with an IDType and converts it to and from a BSON object under the keys "ID"
 * and "Type", the same keys RequestX reads from a route entry. Equality and hashing use both
 * fields.
 */
package org.dorvavex.common;

import java.util.Objects;

import org.bson.BasicBSONObject;

public class IDCard
{
	String	id		= "";
	IDType	type	= IDType.NONE;

	public IDCard(String id, IDType type)
	{
		this.id = id;
		this.type = type;
	}

	public IDCard(String id, String type)
	{
		this.id = id;
		// IDType.valueOf throws IllegalArgumentException when the name matches no constant, so an
		// unknown type string fails construction.
		this.type = IDType.valueOf(type);
	}

	public static IDCard None()
	{
		return new IDCard("", IDType.NONE);
	}

	public IDCard(String strCard)
	{
	}

	public String String()
	{
		return id + "_" + type.name();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof IDCard)
		{
			IDCard card = (IDCard) obj;
			return (card.id.equals(id) && card.type.equals(type));
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(id, type);
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Setters return this for chaining; changing id or type after the card is used as a hash key
	 * changes its hashCode.
	 */
	public IDCard setId(String id)
	{
		this.id = id;
		return this;
	}

	public IDType getType()
	{
		return type;
	}

	public IDCard setType(IDType type)
	{
		this.type = type;
		return this;
	}
	
	public static IDCard fromBson(BasicBSONObject bo)
	{
		return new IDCard
			(
				bo.getString("ID"), 
				IDType.valueOf(bo.getString("Type"))
			);
	}
	
	public BasicBSONObject toBson()
	{
		return new BasicBSONObject()
			.append("ID", id)
			.append("Type", type.name());
	}

	@Override
	public String toString()
	{
		return ("[" + type + ":" + id + "]");
	}

	
}

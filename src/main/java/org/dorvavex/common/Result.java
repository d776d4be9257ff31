/*
 * BSON reply whose Code field is 0 on success. The static factories build success or failure
 * replies with a Message. The apd methods add either top-level fields or fields inside a nested
 * Data object that is created on first use. Failure codes come from ByteZeroException, and
 * exceptions of other types are reported under SYSTEM_ERROR's code.
 */
package org.dorvavex.common;

import org.bson.BasicBSONObject;

public class Result extends BasicBSONObject
{

	private static final long serialVersionUID = 1509001800262540645L;

	public Result()
	{
		super("Code", 0);
	}

	public Result(BasicBSONObject bo)
	{
		super();
		apdFrom(bo);
	}

	public Result(int code)
	{
		super("Code", code);
	}

	public int getCode()
	{
		// A reply without Code reads as -1, so IsSuccess is false for it.
		return getInt("Code", -1);
	}

	public String getMessage()
	{
		return getString("Message", "");
	}

	public BasicBSONObject getData()
	{
		if (super.containsField("Data"))
		{
			return (BasicBSONObject) super.get("Data");
		}
		else
		{
			// Unlike Request.getData, a missing Data gives null here, so callers must check.
			return null;
		}
	}

	public boolean IsSuccess()
	{
		return (getCode() == 0);
	}

	public Result apd(String name, Object obj)
	{
		super.put(name, obj);
		return this;
	}

	public Result apdData(String name, Object obj)
	{
		BasicBSONObject stream = null;
		if (super.containsField("Data"))
		{
			stream = (BasicBSONObject) super.get("Data");
		}
		else
		{
			stream = new BasicBSONObject();
			super.put("Data", stream);
		}
		stream.put(name, obj);
		return this;
	}

	public Result apdDataFrom(BasicBSONObject bo)
	{
		BasicBSONObject stream = null;
		if (super.containsField("Data"))
		{
			stream = (BasicBSONObject) super.get("Data");
		}
		else
		{
			stream = new BasicBSONObject();
			super.put("Data", stream);
		}
		stream.putAll(bo.toMap());
		return this;
	}

	public Result apdFrom(BasicBSONObject bo, String... names)
	{
		for (String name : names)
		{
			// A name missing from bo is still added, with a null value.
			super.put(name, bo.get(name));
		}
		return this;
	}

	public Result apdFrom(BasicBSONObject bo)
	{
		// Values are put by reference, so nested objects are shared between bo and this result.
		for (String name : bo.keySet())
		{
			super.put(name, bo.get(name));
		}
		return this;
	}

	public Result message(String message)
	{
		return apd("Message", message);
	}

	public static Result from(BasicBSONObject bo)
	{

		return new Result(bo);
	}

	public static Result success()
	{
		return new Result();
	}

	public static Result success(String message)
	{
		return (Result) new Result().message(message);
	}

	public static Result fail(String message)
	{
		return (Result) new Result(1).message(message);
	}

	public static Result fail(int code, String message)
	{
		return (Result) new Result(code).message(message);
	}

	public static Result fail(ByteZeroException e, String append)
	{
		return (Result) new Result(e.getCode()).message(e.getMessage() + ":" + append);
	}

	public static Result fail(StackTraceElement[] ste)
	{
		String message = "";
		for (StackTraceElement element : ste)
		{
			// Each frame adds one CRLF-ended line such as run(Foo.java:42). The header names the
			// class of the first frame, or is empty for an empty array.
			message += element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\r\n";
		}
		return (Result) new Result(ByteZeroException.SYSTEM_ERROR.getCode()).message("系统异常:[" + (ste.length > 0 ? ste[0].getClassName() : "") + "]\r\n" + message);
	}

	public static Result fail(Exception e)
	{
		if (e instanceof ByteZeroException)
		{
			ByteZeroException be = (ByteZeroException) e;

			return (Result) new Result(be.getCode()).message(be.getMessage());
		}
		else
			return (Result) new Result(ByteZeroException.SYSTEM_ERROR.getCode()).message("系统异常:[" + e.getClass().getName() + "]" + e.getMessage());
	}

}

package gnu.gettext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class that implements the {@code gettext} and {@code ngettext}
 * family of functions.
 */
public abstract class GettextResource
  extends ResourceBundle
{
  /* Glue string in resource file.  */
  private static final String CONTEXT_GLUE = "\u0004";

  /* Set to true in order to print extra debugging output to stdout.  */
  static public boolean verbose;

  /* Get the translation of MSGID in RESOURCE, or null if none is found.  */
  static private String gettextnull (ResourceBundle resource, String msgid)
  {
    try
      {
        return (String) resource.getObject (msgid);
      }
    catch (MissingResourceException x)
      {
        return null;
      }
  }

  /* Look up MSGID in RESOURCE and return its translation.
   * If the translation is not found, MSGID is returned.  */
  static public String gettext (ResourceBundle resource, String msgid)
  {
    String found = gettextnull (resource, msgid);
    return found != null ? found : msgid;
  }

  /* Look up MSGID in RESOURCE and return its translation,
   * choosing the appropriate plural form for the number N.
   * Returns null if no translation was found.  */
  private static String ngettextnull (ResourceBundle resource, String msgid, long n)
  {
    for (;;)
      {
        if (verbose)
          System.out.println ("ngettext on " + resource);

        Method handleGetObject = null;
        Method parentGetter = null;
        try
          {
            handleGetObject = resource.getClass().getMethod ("handleGetObject", String.class);
            parentGetter = resource.getClass().getMethod ("getParent");
          }
        catch (NoSuchMethodException x)
          {
          }
        catch (SecurityException x)
          {
          }
        if (verbose)
          System.out.println ("handleGetObject = " + (handleGetObject != null)
                + ", getParent = " + (parentGetter != null));

        /* Try the current resource's own resources.  */
        Object localValue;
        if (handleGetObject != null
            && Modifier.isPublic (handleGetObject.getModifiers ())
            && parentGetter != null)
          {
            Method lookupMethod = null;
            Method pluralEvalMethod = null;
            try
              {
                lookupMethod = resource.getClass().getMethod ("lookup", String.class);
                pluralEvalMethod = resource.getClass().getMethod ("pluralEval", Long.TYPE);
              }
            catch (NoSuchMethodException x)
            {
            }
            catch (SecurityException x)
            {
            }
            if (verbose)
              System.out.println ("lookup = " + (lookupMethod != null)
                    + ", pluralEval = " + (pluralEvalMethod != null));
            if (lookupMethod != null && pluralEvalMethod != null)
              {
                localValue = null;
                try
                  {
                    localValue = lookupMethod.invoke (resource, new Object [] { msgid });
                  }
                catch (IllegalAccessException x)
                  {
                    x.printStackTrace ();
                  }
                catch (InvocationTargetException x)
                    {
                    (x.getTargetException ()).printStackTrace();
                    }
                if (localValue != null)
                  {
                    if (verbose)
                      System.out.println ("localValue = " + localValue);
                    if (localValue instanceof String)
                      return (String) localValue;
                    else
                      {
                        String[] values = (String[]) localValue;
                        long index;
                        try
                          {
                            index = ((Long) pluralEvalMethod.invoke (resource, new Object [] { new Long(n) })).longValue ();
                          }
                        catch (IllegalAccessException x)
                          {
                            x.printStackTrace ();
                            index = 0;
                          }
                        catch (InvocationTargetException x)
                    	    {
                    		(x.getTargetException ()).printStackTrace();
                            index = 0;
                    	    }
                        if (index < 0)
                          index = 0;
                        if (index >= values.length)
                          index = 0;
                        return values[(int) index];
                      }
                  }
              }
            else
              {
                localValue = null;
                try
                  {
                    localValue = handleGetObject.invoke (resource, new Object [] { msgid });
                  }
                catch (IllegalAccessException x)
                  {
                    x.printStackTrace ();
                  }
                catch (InvocationTargetException x)
                  {
            	(x.getTargetException ()).printStackTrace();
                  }
                if (localValue != null)
                  {
                    if (verbose)
                      System.out.println ("localValue = " + localValue);
                    return (String) localValue;
                  }
              }
          }
        else
          break;

        /* Try the parent's resources.  */
        Object parent;
        try
          {
            parent = parentGetter.invoke (resource);
          }
        catch (IllegalAccessException x)
          {
            x.printStackTrace ();
            parent = resource;
          }
        catch (InvocationTargetException x)
          {
        (x.getTargetException ()).printStackTrace();
            parent = resource;
          }
        if (parent == resource)
          break;
        resource = (ResourceBundle) parent;
        if (resource == null)
          break;
      }
    if (resource != null)
      {
	/* We have the last resource.  Try to directly access its
	 * translations.  */
	Object value = null;
	try
	{
		value = resource.getObject (msgid);
	}
	catch (MissingResourceException x) {}
	if (value != null)
	    return (String) value;
      }
    return null;
  }

  /* Look up MSGID in RESOURCE and return its translation,
   * choosing the appropriate plural form for the number N.
   * The ordinary translation of MSGID or MSGID_PLURAL is returned
   * if no translation was found.  */
  public static String ngettext (ResourceBundle resource, String msgid, String msgid_plural, long n)
  {
    String found = ngettextnull (resource, msgid, n);
    return found != null ? found : (n == 1 ? msgid : msgid_plural);
  }

  /* Look up MSGID in RESOURCE and return its translation.
   * MSGCTXT is the message context.
   * If the translation is not found, MSGID is returned.  */
  public static String pgettext (ResourceBundle resource, String msgctxt, String msgid)
  {
    String found = gettextnull (resource, msgctxt + CONTEXT_GLUE + msgid);
    return found != null ? found : msgid;
  }

  /* Look up MSGID in RESOURCE and return its translation,
   * choosing the appropriate plural form for the number N.
   * MSGCTXT is the message context.
   * The ordinary translation of MSGID or MSGID_PLURAL is returned
   * if no translation was found.  */
  public static String npgettext (ResourceBundle resource, String msgctxt, String msgid, String msgid_plural, long n)
  {
    String found = ngettextnull (resource, msgctxt + CONTEXT_GLUE + msgid, n);
    return found != null ? found : (n == 1 ? msgid : msgid_plural);
  }
}

package com.torrovo.nxj.controlcenter.pub;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.Locale;

/**
* This class is used to map an NXJ connection name to a
* vendor-specific JDBC data source. <P>
*
* The name of the mapped connection identifies this
* ConnectionMapping instance among a set of related ConnectionMapping
* instances.<P>
*
* The following list is information for all fields defined in a
* ConnectionMapping instance:<P>
* <BLOCKQUOTE>
* <table border=1 cellpadding="3">
* <tr>
*   <th valign=top width="30%">NAME</th>
*   <th valign=top width="70%">DESCRIPTION</th>
* </tr>
* <tr>
*   <td valign=top>driverName</td>
*   <td valign=top>The JDBC java class name used by the runtime</td>
* </tr>
* <tr>
*   <td valign=top>mappedResourceName</td>
*   <td valign=top>The name of the resource the connection is mapped to</td>
* </tr>
* <tr>
*   <td valign=top>name</td>
*   <td valign=top>The administrator-defined connection name</td>
* </tr>
* <tr>
*   <td valign=top>url</td>
*   <td valign=top>The location of the backend database data source</td>
* </tr>
* </table>
* </BLOCKQUOTE> <P>
*
* This is a value object for holding the contents of a connection mapping.
*/
public final class ConnectionMapping
    implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 4L;

    private String name;
    private String driverName;
    private String url;
    private String mappedResourceName;

    /**
    * Instantiates a new ConnectionMapping value object with
    * empty strings for name, driverName, url and mappedResourceName.
    */
    public ConnectionMapping()
    {
        // Empty strings rather than nulls, because equals and hashCode dereference all four fields
        // and need them non-null.
        this("","","","");
    }


    /**
    * Instantiates a new ConnectionMapping value object with
    * the passed information.
    *
    * @param name - The connection name
    * @param driverName - The JDBC driver java class name
    * @param url - The backend database location
    * @param mappedResourceName - The mapped resource name
    */
    public ConnectionMapping( String name, String driverName,
            String url, String mappedResourceName)
    {
        // The setters do no checking, so nulls are accepted here. Only validate rejects a missing
        // name.
        setName(name);
        setDriverName(driverName);
        setURL(url);
        setMappedResourceName( mappedResourceName);
    }


    /**
    * Instantiates a new ConnectionMapping value object with
    * the passed object's contents.
    *
    * @param from - another instance of ConnectionMapping
    * from which to copy contents
    */
    public ConnectionMapping( ConnectionMapping from )
    {
        // The copy goes through the four-argument constructor and its setters. Each field gets the
        // same String reference.
        this(
            from.name,
            from.driverName,
            from.url,
            from.mappedResourceName);
    }


    /**
    * Sets the connection name (an administrator-defined name).
    *
    * @param name the new connection name
    */
    public void setName( String name )
    {
        this.name = name;
    }


    /**
    * Returns the connection name (an administrator-defined name).
    *
    * @return The connection name
    */
    public String getName()
    {
        return name;
    }


    /**
    * Sets the JDBC java class name used by the runtime.
    *
    * @param driverName The new JDBC java class name
    */
    public void setDriverName( String driverName )
    {
        this.driverName = driverName;
    }



    /**
    * Returns the JDBC java class name used by the runtime.
    *
    * @return The JDBC java class name
    */
    public String getDriverName()
    {
        return driverName;
    }


    /**
    * Sets the location of the backend database
    *
    * @param url The new backend database location
    */
    public void setURL( String url )
    {
        this.url = url;
    }



    /**
    * Returns the backend database location
    *
    * @return The backend database location
    */
    public String getURL()
    {
        return url;
    }


    /**
    * Sets the mapped resource name
    *
    * @param mappedResourceName The mapped resource name
    */
    public void setMappedResourceName( String mappedResourceName )
    {
        this.mappedResourceName = mappedResourceName;
    }


    /**
    * Returns the mapped resource name
    *
    * @return The mapped resource name
    */
    public String getMappedResourceName()
    {
        return mappedResourceName;
    }


   /**
    * Merges this instance of ConnectionMapping with the newer deployment
    * descriptor.<P>
    *
    * This method copies the driverName and url fields from newdd to the
    * corresponding fields in this instance.<P>
    *
    * <B>Note</B>
    * <DL>
    * <DD>The following fields are not copied:
    * <UL>
    * <LI>name
    * <LI>mappedResourceName
    * </UL>
    * </DL>
    */
    public void mergeNewDeploymentOptions(ConnectionMapping newdd)
    {
        // Only these two fields are taken from newdd. name and mappedResourceName keep this
        // instance's values. newdd must be non-null.
        driverName = newdd.driverName;
        url = newdd.url;
    }


    /**
    * Compares another instance of ConnectionMapping to this instance.<P>
    *
    * The two ConnectionMapping instances are considered equal if
    * all fields in the instances have the same values.  All comparisons are
    * case sensitive and any trailing spaces are considered valid (and
    * not be trimmed).
    *
    * @param obj A <code>ConnectionMapping</code> instance to be
    * compared to this instance
    * @return <code> true </code> if all fields in obj match
    * this instance's corresponding fields, <code> false </code> if it does not
    */
    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        else if ( ( obj == null ) || !( obj instanceof ConnectionMapping ) )
        {
            return false;
        }
        else
        {
            ConnectionMapping other = ( ConnectionMapping ) obj;
            // Comparison is exact and case-sensitive on all four fields. Each field in this
            // instance must be non-null, or this throws NullPointerException.
            if(
                name.equals( other.name ) &&
                driverName.equals( other.driverName    ) &&
                url.equals( other.url ) &&
                mappedResourceName.equals( other.mappedResourceName )
            )
                return true;
                
            return false;                
                
        }
    }


    /**
    * Validates the contents of this instance: the name must be set
    * and not blank.<P>
    *
    * (optional) The &quot;parentContext&quot; is used to create resource names for
    * ControlCenterValidationException objects.  It can be <code>null</code>
    * to indicate no larger context.  The parentContext is always
    * assumed to represent a complete context.  Therefore,
    * "entPack" for parentContext implies the resource prefix &quot;entPack:&quot; for
    * ControlCenterValidationException objects.
    *
    * @see ControlCenterValidationException
    *
    * @param locale Client's locale to be used to determine language
    * and localization information
    * @param parentContext A string describing the context of this instance
    */
    public void validate( Locale locale, String parentContext )
        throws ControlCenterValidationException
    {
        // For example, a parentContext of " entPack " gives "entPack:" and the resource
        // "entPack:name". A null or blank parentContext gives just "name".
        String context = (parentContext == null) ? "" : parentContext.trim();
        if (context.length() > 0)
            context += ":";

        // A name of only whitespace is rejected just like null. The other three fields are not
        // checked and may be empty.
        if ((name == null) || (name.trim().length() == 0))
        {
            throw new ControlCenterValidationException(
                pubMsg.getMessage(locale, "illegalNullValue"),
                context + "name");
        }
    }


    /**
    * Validates the contents of this instance.<P>
    *
    * Calls <CODE>validate( java.util.Locale locale, String parentContext</CODE> with parentContext = null.
    * @see #validate(Locale, String)
    *
    * @see ControlCenterValidationException
    * @param locale Client's locale to be used to determine language
    * and localization information
    */
    public void validate( Locale locale )
        throws ControlCenterValidationException
    {
        validate( locale, null );
    }


    public int  hashCode()
    {
        // Equal instances have equal fields and therefore equal hashes, which keeps this
        // consistent with equals. All four fields must be non-null.
        return  name.hashCode() ^
            driverName.hashCode() ^
            url.hashCode() ^
            mappedResourceName.hashCode();
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
    }


    /**
    * Returns the first ConnectionMapping instance from the supplied
    * array whose name matches the supplied name.
    *
    * @param connMaps the array of ConnectionMapping instances where to search
    * @param cmName the name to match
    * @return the matching ConnectionMapping instance or <tt><b>null</b></tt>
    * if no match found
    */
    public static final ConnectionMapping getEntry(
        ConnectionMapping[] connMaps,
        String cmName)
        {
            // Linear scan in array order; with duplicate names the first match wins, and an empty
            // array returns null. cmName and every element must be non-null. An element with a
            // null name never matches.
            for (int i = 0; i < connMaps.length; i++)
            {
                ConnectionMapping connMap = connMaps[i];
                if (cmName.equals(connMap.getName()))
                {
                    return connMap;
                }
            }
            return null;
        }
}

package com.torrovo.nxj.controlcenter.pub;

import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.Locale;

/**
* This class represents the EntryPoint structure of a
* DeploymentDescriptor, i.e. a component's entry point.
*/
public final class EntryPoint
    implements Serializable
{
    static final long serialVersionUID = 2L;

    private String name;
    private TargetControlDescriptor entryTCD;


    /**
    * Instantiates a new EntryPoint value object
    * that is empty with <code>null</code> values.
    */
    public EntryPoint()
    {
    }


    /**
    * Instantiates a new EntryPoint value object initialized with the
    * provided values.<P>
    *
    * @see IllegalArgumentException
    *
    * @param name The EntryPoint name
    * @param entryTCD The Entry TargetControlDescriptor
    */
    public EntryPoint(String name,
        TargetControlDescriptor entryTCD)
    {
        // Going through the setters means this constructor throws IllegalArgumentException for a
        // blank name, a name containing "/", or a null entryTCD. The no-argument constructor
        // leaves both fields null.
        setName(name);
        setEntryTCD(entryTCD);
    }


    /**
    * Instantiates a new EntryPoint value object
    * that contains a new instance of TargetControlDescriptor and has
    * the values set using the supplied value object.<P>
    *
    * @param entryPoint The EntryPoint value object to be copied
    */
    public EntryPoint(EntryPoint entryPoint)
    {
        // This bypasses setName, so the name is copied as is. entryTCD is replaced by a new
        // TargetControlDescriptor built from the source's instance rather than shared.
        this.name = entryPoint.name;
        this.entryTCD =
            new TargetControlDescriptor(
            entryPoint.entryTCD);
    }


    /**
    * Sets the EntryPoint name. The name is trimmed and must not be
    * empty or contain a "/".
    *
    * @see IllegalArgumentException
    *
    * @param name the new EntryPoint name
    */
    public void setName(String name)
    {
        // The name is trimmed before the checks, so " main " is stored as "main" and a name of
        // only spaces is rejected.
        name = (name == null) ? null : name.trim();
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("EntryPoint::setName()");
        }
        // The null case is already handled above, so this only adds the rule that the name must
        // not contain "/".
        validateName(name);
        this.name = name;
    }

    /**
    * Returns the EntryPoint name.
    *
    * @return The EntryPoint name
    */
    public String getName()
    {
        return name;
    }


    /**
    * Sets the Entry TargetControlDescriptor.
    *
    * @see IllegalArgumentException
    *
    * @param entryTCD the new Entry TargetControlDescriptor
    */
    public void setEntryTCD( TargetControlDescriptor entryTCD )
    {
        if (entryTCD == null)
        {
            throw new IllegalArgumentException("EntryPoint::setEntryTCD()");
        }
        this.entryTCD = entryTCD;
    }


    /**
    * Returns the Entry TargetControlDescriptor.
    *
    * @return The Entry TargetControlDescriptor
    */
    public TargetControlDescriptor getEntryTCD()
    {
        return entryTCD;
    }


   /**
    * Merges this instance of EntryPoint with the newer deployment
    * descriptor.<P>
    *
    * This method merges the entryTCD field of the
    * new Deployment Descriptor into the corresponding
    * field in this instance.<P>
    *
    * <B>Note</B><BR>
    * <DL>
    *   <DD>The following fields are not copied:      </DD>
    *      <DD> <ul><li>name </li></ul></DD>
    *
    * </DL>
    */
    public void mergeNewDeploymentOptions(EntryPoint newdd)
    {
        // name is left unchanged. The merge is delegated to this instance's entryTCD, whose
        // reference is not replaced. newdd and its entryTCD are passed on without checks.
        entryTCD.mergeNewDeploymentOptions(newdd.entryTCD);
    }


    /**
    * Compares another instance of EntryPoint to this instance.<P>
    *
    * The two instances are considered equal if
    * all fields in all instances have the same values.
    * All comparisons are case sensitive and any trailing spaces are
    *   considered valid (and not be trimmed).
    *
    * @param obj An EntryPoint instance to be
    * compared to this instance
    * @return true if all fields in obj match
    * this instance's corresponding fields, false if it does not
    */
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (obj == null || !(obj instanceof EntryPoint))
        {
            return false;
        }
        EntryPoint node = (EntryPoint) obj;
        // Both fields must be non-null, so a default-constructed instance throws
        // NullPointerException here.
        if (!name.equals(node.name))
        {
            return false;
        }
        if (!entryTCD.equals(node.entryTCD))
        {
            return false;
        }
        return true;
    }


    private static void validateName(String name)
    {
        // setName and validate share this check, so both apply the same "/" rule.
        if (name == null || name.indexOf("/") > -1)
        {
            throw new IllegalArgumentException("EntryPoint::validateName()");
        }
    }


    /**
    * Validates the contents of this instance: the name and the
    * entry TargetControlDescriptor.<P>
    *
    * (optional) The &quot;parentContext&quot; is used to create resource names for
    * ControlCenterValidationException objects.  It can be <code>null</code> to indicate no
    * larger context.  The parentContext is always
    * assumed to represent a complete context.  Therefore,
    * "entry" for parentContext implies the resource prefix &quot;entry:&quot; for
    * ControlCenterValidationException objects.
    *
    * @see ControlCenterValidationException
    *
    * @param locale Client's locale to be used to determine language
    * and localization information
    * @param parentContext A string describing the context of this instance
    */
    public void validate(Locale locale, String parentContext)
        throws ControlCenterValidationException
    {
        String context = (parentContext==null) ? "" : parentContext.trim();
        if (context.length() > 0)
        {
            context += ":";
        }

        try{
            // A name can only be set through setName or copied from an instance whose name was, so
            // it is either null or already passes this check. In practice only a null name fails
            // here, and it is reported as invalidEntryPointName with a null parameter.
            validateName(name);
        }
        catch (IllegalArgumentException e)
        {
            String msg = null;
            Object[] params = new Object[1];
            params[0] = name;
            msg = pubMsg.getMessage(locale, "invalidEntryPointName", params);

            throw new ControlCenterValidationException(
                msg, context + "name");
        }

        // Checked before delegating so the nested validate is never called on null.
        if (entryTCD == null)
        {
            throw new ControlCenterValidationException(
                pubMsg.getMessage(locale, "illegalNullValue"),
                    context + "entryTCD");
        }

        // With parentContext "entry", the nested object's resource names are prefixed with
        // "entry:entryTCD".
        entryTCD.validate(
            locale, context + "entryTCD");
    }


    /**
    * Validates the contents of this instance.<P>
    *
    * Calls <CODE>validate(Locale,String)</CODE> with parentContext = null.
    * @see #validate(Locale, String)
    *
    * @param locale Client's locale to be used to determine language
    * and localization information
    */
    public void validate(Locale locale)
        throws ControlCenterValidationException
    {
        validate(locale, null);
    }


    public int  hashCode()
    {
        // Consistent with equals, which compares the same two fields. Both must be non-null.
        return name.hashCode() ^ entryTCD.hashCode();
    }


    protected void finalize() throws Throwable
    {
        super.finalize();
    }
}

package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;

/**
* This class is used to represent background task/service information.
* It provides information about the service and how it is run.<P>
*
* This is a value object for holding the contents of a background service.
*/
public class BackgroundTaskDescriptor implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 1L;

    /**
    * The fully-qualified name of the method to be run to service this background task
    */
    public String serviceMethod = null;
    /**
    * A display string describing the interval period (e.g. every hour)
    */
    public String displayInterval = null;
    /**
    * The CRON string description to be used to "trigger" this background task
    */
    public String cronExpression = null;
    /**
    * The role to be used to execute the triggered background task
    */
    public String runAsRole = null;
    /**
    * The user to be used to execute the triggered background task
    */
    public String runAsUser = null;
    /**
    * The name of the background task/service
    */
    public String serviceName = null;

    /**
    * Creates a new instance of the BackgroundTaskDescriptor object initialized
    * with the supplied values.
    *
    */
    public BackgroundTaskDescriptor( String serviceName, String serviceMethod,
            String displayInterval, String cronExpression, String runAsRole,
            String runAsUser )
    {
        // No values are checked here. Any field may be null, and all fields stay public and
        // writable afterwards.
        this.serviceName = serviceName;
        this.serviceMethod = serviceMethod;
        this.displayInterval = displayInterval;
        this.cronExpression = cronExpression;
        this.runAsRole = runAsRole;
        this.runAsUser = runAsUser;
    }


    /**
    * Creates a new instance of the BackgroundTaskDescriptor object with
    * contents copied from another instance.
    *
    * @param other another instance of BackgroundTaskDescriptor
    *        from which to copy contents
    */
    public BackgroundTaskDescriptor( BackgroundTaskDescriptor other )
    {
        // The strings are copied by reference, which is enough because String is immutable. A null
        // argument throws NullPointerException.
        this.serviceName = other.serviceName;
        this.serviceMethod = other.serviceMethod;
        this.displayInterval = other.displayInterval;
        this.cronExpression = other.cronExpression;
        this.runAsRole = other.runAsRole;
        this.runAsUser = other.runAsUser;
    }
}

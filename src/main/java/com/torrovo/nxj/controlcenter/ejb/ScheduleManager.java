/*
 * Turns a package's background task XML file into descriptors and schedules them as
 * NXJBackgroundTask jobs in the default Quartz scheduler. All jobs of a package share one group
 * named from the package, and registering a package first deletes every job in that group, so a
 * registration replaces the previous set. An empty run-as role in the XML becomes the SYSTEM_USER
 * marker in the descriptor, and scheduling turns that marker back into an empty role and an empty
 * user. NXJBackgroundTask reads those empty values as "use the system cookie" and "skip the role
 * check".
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.pub.BackgroundTaskDescriptor;

import java.io.File;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Quartz related service methods for the ControlCenterEJB.
 *
 */
public class ScheduleManager {

    /**
     * Old jobs are deleted before any new ones are scheduled, so a failure partway through the
     * loop leaves only the tasks scheduled before it.
     */
    static void registerBackgroundTasks(String packageName, BackgroundTaskDescriptor[] tasks, Hashtable initContext)
    		throws SchedulerException{

	removeJobsInPackage(packageName);
	for (int i = 0; i < tasks.length; ++i) {
	    scheduleBackgroundJob(packageName, tasks[i], initContext);
	}
    }

    static BackgroundTaskDescriptor[] getTaskDescriptors(File taskConfigFile) {

	// A missing file means the package has no tasks, not an error.
	if (!taskConfigFile.exists()) {
	    return new BackgroundTaskDescriptor[0];
	}

	SAXBuilder builder = new SAXBuilder();
	Document document = null;
	try {
	    document = builder.build(taskConfigFile);
	} catch (Exception e) {
		// Any parse failure becomes an unchecked exception that carries only the original message.
		throw new IllegalStateException("Error parsing background task xml file: " + e.getMessage());
	}

	Element rootElement = document.getRootElement();
	// Every child of the root is treated as a task, whatever its element name.
	List taskList = rootElement.getChildren();

	BackgroundTaskDescriptor[] descriptors = new BackgroundTaskDescriptor[taskList
		.size()];
	int i = 0;
	Iterator iter = taskList.iterator();
	while (iter.hasNext()) {
	    Element task = (Element) iter.next();
	    String serviceName = task.getChildTextTrim("service");
	    String serviceMethod = task.getChildTextTrim("method");
	    String role = task.getChildTextTrim("run-as-role");
	    String user = task.getChildTextTrim("run-as-user");
	    // The time value is carried in the descriptor, but scheduling uses only the cron
	    // expression.
	    String time = task.getChildTextTrim("time");
	    String expression = task.getChildTextTrim("cron-expression");

	    // an empty role name is replaced with the system user marker.
	    if (role == null || role.length() == 0)
		role = NXJBackgroundTask.SYSTEM_USER;

	    descriptors[i++] = new BackgroundTaskDescriptor(serviceName,
		    serviceMethod, time, expression, role, user);
	}

	return descriptors;
    }

    static void removeJobsInPackage(String packageName)
    	throws SchedulerException {
	String groupName = getGroupName(packageName);
	String[] jobNames = StdSchedulerFactory.getDefaultScheduler().getJobNames(groupName);
	for (int i = 0; i < jobNames.length; ++i) {
	    StdSchedulerFactory.getDefaultScheduler().deleteJob(jobNames[i],
		    groupName);
	}
    }

    private static String getGroupName(String packageName) {
	// For a package named sales this gives NXJBackgroundTask_sales.
	return new StringBuffer(NXJBackgroundTask.GROUP_NAME_PREFIX).append(packageName)
		.toString();
    }

    private static void scheduleBackgroundJob(String packageName,
	    BackgroundTaskDescriptor task, Hashtable initContext)
    	throws SchedulerException {
	String groupName = getGroupName(packageName);
	// A task calling method purge on service Orders is named Orders:purge; the name serves as both
	// job and trigger name within the package group.
	String taskName = new StringBuffer().append(task.serviceName).append(":")
		.append(task.serviceMethod).toString();
	String role = task.runAsRole;
	String user = task.runAsUser;
	// The user is cleared together with the role, so any run-as-user given for such a task is
	// dropped.
	if (NXJBackgroundTask.SYSTEM_USER.equals(role)) {
	    // replace model system user marker in role name with empty string.
	    role = "";
	    user = "";
	}
	JobDetail job = new JobDetail(taskName, groupName, NXJBackgroundTask.class);
	JobDataMap dataMap = job.getJobDataMap();
	dataMap.put(NXJBackgroundTask.APP_PACKAGE_KEY, packageName);
	dataMap.put(NXJBackgroundTask.SERVICE_NAME_KEY, task.serviceName);
	dataMap.put(NXJBackgroundTask.SERVICE_METHOD_KEY, task.serviceMethod);
	dataMap.put(NXJBackgroundTask.RUN_AS_ROLE_KEY, role);
	dataMap.put(NXJBackgroundTask.RUN_AS_USER_KEY, user);

	if (initContext != null) {
	    // Stored only when given; the job then decrypts its credential before the EJB lookup.
	    dataMap.put(NXJBackgroundTask.INIT_CONTEXT_KEY, initContext);
	}

	// Trigger the job according to the task's cron expression
	CronTrigger trigger = new CronTrigger(taskName, groupName);
	try {
	    trigger.setCronExpression(task.cronExpression);
	} catch (ParseException e) {
	    // An invalid cron expression stops registration here, and this task is not scheduled.
	    throw new IllegalStateException(e.getMessage());
	}

	// schedule it
	StdSchedulerFactory.getDefaultScheduler().scheduleJob(job, trigger);
    }

}

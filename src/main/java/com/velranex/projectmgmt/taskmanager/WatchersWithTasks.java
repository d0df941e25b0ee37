package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;

import java.util.Iterator;

/**
 * This class is a specialization of ResourcesWithTasks.
 */
public class WatchersWithTasks extends ResourcesWithTasks
{
	/**
	 * Constructor
	 */
	public WatchersWithTasks()
	{
		super();
	}

	/**
	 * Constructor
	 */
	public WatchersWithTasks(java.util.Iterator i)
	{
		super();
		this.init(i);
	}

	/**
	 * Tasks from the iterator are filed under each recipient's name: resources assigned to
	 * successors get the task when it asks to inform successors, and watchers get it by e-mail
	 * address.
	 */
	private void init(java.util.Iterator ti)
	{
		//iterate across tasks
		while(ti.hasNext())
		{
			// Every element must be a Task, or the cast throws ClassCastException.
			Task t = (Task) ti.next();

			if(t.isHiddenRoot())
				continue;

			//create a list of ResourcesWithTasks for successors of assigned resources

			//informSuccessors flag is set to true if we should inform successors or not

			if (t.getInformSuccessors())
			{
				//if the flag is set, then we find our successors and their assigned resources

				Iterator si = t.getSuccessors().iterator();
				while(si.hasNext())
				{
					Task s = (Task) si.next();
					Iterator iterator = s.getAssignments().iterator();
					while (iterator.hasNext()) {
						Assignment a = (Assignment) iterator.next();
						Resource r = a.getResource();
						// A resource without a name is skipped, since the name is its map key.
						if (r.getName() != null) { // valid resource?
							ResourceWithTasks rwt = (ResourceWithTasks) get(r.getName());
							if (rwt == null)
								put(r.getName(), rwt = new ResourceWithTasks(r));
							// The task itself, not its successor, is recorded, so the successor's
							// people hear of this task.
							rwt.addTask(t);
						}
					}
				}
			}

			//obtain the list of watchers, get their e-mail address.

			if (t.hasWatchers())
			{
				Iterator wi = t.getWatchers().iterator();

				while (wi.hasNext())
				{
					String email_addr = (String) wi.next();
					// Null and empty addresses are skipped.
					if (email_addr != null && !email_addr.equals(""))
					{
						Resource res = new Resource(true);
						res.setEmailAddress(email_addr);
						// The address is used as the name, so a resource whose name equals the
						// address shares its entry.
						res.setName(email_addr);
						if (get(email_addr) == null)
							put( email_addr, new ResourceWithTasks( res ));

						// By now an entry for the address exists, so the task is recorded on the
						// first sighting too.
						ResourceWithTasks rwt = (ResourceWithTasks) get(res.getName());
						if (rwt == null)
							put(res.getName(), new ResourceWithTasks(res));
						else
							rwt.addTask(t);
					}
				}
			}
		}
	}
}

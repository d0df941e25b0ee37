/*
 * Singleton that runs all registered periodic jobs in turn on a background timer. The timer is a
 * chain of threads: each sleeps the delay, runs the jobs, then starts the next. addJob adds a job
 * unless one with its identifier is present, and starts the chain if none runs; deleteJob clears
 * shouldRun once the list empties.
 */
package com.velranex.projectmgmt.util.serverjob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used to run periodic server jobs
 *
 */
public class PeriodicServerJobsManager {
	/**
	 * True while a timer thread chain is alive, so a second addJob does not start another chain.
	 */
	private boolean isRunningServerTimer=false;
	private boolean shouldRun=false;
	private static PeriodicServerJobsManager instance=new PeriodicServerJobsManager();
	//delay between runs - 1/4 of an hour
	private  long delay = 60*60*1000/4;
	
	private List jobList = new ArrayList();
	
	public static PeriodicServerJobsManager getInstance(){
		return instance;
	}
	private PeriodicServerJobsManager(){
		
	}
	
	private void ensureTimerIsRunning(){
		shouldRun=true;//to run the timer later
		if(!isRunningServerTimer){
			isRunningServerTimer=true;//to mark as running
			//start running
			
			schedule();
		}
	}
	
	private void schedule(){
		Thread t = new Thread(){
			public void run(){
				try{
					sleep(delay);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				// Checked after the sleep under the manager's lock, so a deleteJob that emptied
				// the list ends the chain here and a later addJob starts a fresh one.
				synchronized(PeriodicServerJobsManager.this){
					if(!shouldRun){
						isRunningServerTimer=false;
						return;
					}
				}
				execute();
				PeriodicServerJobsManager.this.schedule();
			}
		};
		t.start();
	}
	
	private void execute(){
		this.executeJobs();
	}
	
	public synchronized void addJob(PeriodicServerJob j){
		boolean containedJob=this.containsJobWithId(j.getIdentifier());
		if(!containedJob){
			this.jobList.add(j);
		}
		this.ensureTimerIsRunning();
	}
	
	public synchronized void deleteJob(PeriodicServerJob j){
		this.jobList.remove(j);
		if(this.jobList.size()==0){
			this.shouldRun=false;
		}
	}
	
	private boolean containsJobWithId(String id){
		Iterator iter=this.jobList.iterator();
		while(iter.hasNext()){
			PeriodicServerJob j=(PeriodicServerJob)iter.next();
			String thisId=j.getIdentifier();
			if(id.equals(thisId)){
				return true;
			}
		}
		return false;
	}
	
	private void executeJobs(){
		Iterator iter=this.jobList.iterator();
		while(iter.hasNext()){
			PeriodicServerJob j=(PeriodicServerJob)iter.next();
			j.execute();
		}
	}

}

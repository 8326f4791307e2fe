/*
 * Runs queued background work for a service through the job scheduler. onCreate wraps the service
 * in a JobEngine. When a job starts, the engine keeps its JobParameters and startTask launches one
 * WorkerTask on the shared thread pool. The task dequeues work items one at a time, passes each
 * intent to onHandleWork and then completes the item. It stops when the queue is empty or the job
 * was stopped. When the task ends or is cancelled, onTaskFinished clears it so that the next job
 * start can launch another.
 */
package com.garrobex.security.mtd.datacollection;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ServiceBase extends Service {
  static final HashMap<ComponentName, JobWorker> instances = new HashMap();
  WorkEngine engine;
  JobWorker worker;
  WorkerTask task;
  /**
   * Passed to cancel in onStopJob. While false, a running onHandleWork is not interrupted, and the
   * loop ends at its next check of the cleared params.
   */
  boolean mayInterrupt = false;
  boolean destroyed = false;
  final ArrayList<PendingCommand> pendingItems = null;
  void startTask(boolean cancelExisting) {
    // At most one task runs at a time; a start that arrives while one is running relies on that
    // task to drain the queue.
    if (task == null) {
      task = new WorkerTask();
      if (worker != null && cancelExisting) {
        worker.cancel();
      }
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

  }

  void onTaskFinished() {
    if (pendingItems != null) {
      synchronized (pendingItems) {
        task = null;
        if (!pendingItems.isEmpty()) {
          startTask(false);
        } else if (!destroyed) {
          worker.stop();
        }

      }
    } else {
      // Clearing the task lets the next startTask create a new one.
      task = null;
    }

  }

  protected abstract void onHandleWork(Intent intent);
  @Override
  public void onCreate() {
    super.onCreate();
    engine = new JobEngine(this);
    worker = null;
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (pendingItems != null) {
      synchronized (pendingItems) {
        destroyed = true;
        worker.stop();
      }
    }

  }

  interface WorkCommand {
    Intent getIntent();

    void complete();
  }

  interface WorkEngine {
  }

  static final class JobEngine extends JobServiceEngine implements WorkEngine {
    final ServiceBase service;
    final Object lock = new Object();
    JobParameters params;

    JobEngine(ServiceBase service) {
      super(service);
      this.service = service;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
      this.params = params;
      this.service.startTask(false);
      // true keeps the job active while the task works in the background.
      return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
      ServiceBase service = this.service;
      WorkerTask task = service.task;
      if (task != null) {
        // The cancel alone does not end the loop, which never checks isCancelled; clearing params
        // under the lock below does.
        task.cancel(service.mayInterrupt);
      }

      synchronized (this.lock) {
        this.params = null;
        // Returning true asks the scheduler to reschedule the job.
        return true;
      }
    }

    final class WorkItemCommand implements WorkCommand {
      final JobWorkItem item;

      WorkItemCommand(JobWorkItem item) {
        this.item = item;
      }

      @Override
      public Intent getIntent() {
        return this.item.getIntent();
      }

      @Override
      public void complete() {
        synchronized (lock) {
          // Once onStopJob has cleared params, completing an item is skipped.
          if (params != null) {
            params.completeWork(item);
          }

        }
      }
    }
  }

  final class PendingCommand implements WorkCommand {
    PendingCommand() {
    }

    @Override
    public Intent getIntent() {
      return null;
    }

    @Override
    public void complete() {
      throw null;
    }
  }

  static abstract class JobWorker {
    JobWorker() {
    }

    public abstract void cancel();

    public abstract void stop();
  }

  final class WorkerTask extends AsyncTask<Void, Void, Void> {
    WorkerTask() {
    }

    @Override
    protected Void doInBackground(Void... params) {
      while (true) {
        WorkCommand command = null;
        WorkEngine engine = ServiceBase.this.engine;
        if (engine != null) {
          JobEngine jobEngine = (JobEngine) engine;
          JobWorkItem item;
          // The lock keeps dequeueWork from racing with onStopJob clearing params.
          synchronized (jobEngine.lock) {
            if (jobEngine.params == null) {
              break;
            }

            item = jobEngine.params.dequeueWork();
          }
          if (item == null) {
            break;
          }

          // Lets intent extras of app-defined Parcelable classes be unpacked with the app's class
          // loader.
          item.getIntent().setExtrasClassLoader(jobEngine.service.getClassLoader());
          command = jobEngine.new WorkItemCommand(item);
        } else {
          synchronized (ServiceBase.this.pendingItems) {
            if (ServiceBase.this.pendingItems.isEmpty()) {
              break;
            }

            command = ServiceBase.this.pendingItems.remove(0);
          }
        }

        if (command == null) {
          return null;
        }

        ServiceBase.this.onHandleWork(command.getIntent());
        // An item is completed only after onHandleWork returns for it.
        command.complete();
      }

      return null;
    }

    @Override
    protected void onCancelled(Void result) {
      ServiceBase.this.onTaskFinished();
    }

    @Override
    protected void onPostExecute(Void result) {
      ServiceBase.this.onTaskFinished();
    }
  }
}

/*
 * Runs a list of Callables on a caller-supplied executor and returns one future holding all their
 * results. sequenceTasks submits every task at once, so they may run concurrently. chainTasks
 * submits each next task only after the previous one succeeds. Both shut the executor down once
 * the last future completes, so the service can't take new work afterwards. Both combine the
 * futures with successfulAsList, which puts null in place of any failed or cancelled task.
 */
package com.albevan.utils;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class TasksScheduler
{
	private TasksScheduler()
	{

	}

	public static ListenableFuture<List<Integer>> sequenceTasks(final List<Callable> tasks, final ListeningExecutorService service)
	{
		ListenableFuture<Integer> last_future;

		// Start the first task
		Iterator<Callable> iterator = tasks.iterator();

		// iterator.next() throws NoSuchElementException on an empty list, so at least one task is
		// required.
		final ListenableFuture<Integer> first_future = service.submit(iterator.next());
		last_future = first_future;

		final List<ListenableFuture<Integer>> futures = Lists.newArrayList();
		futures.add(last_future);

		while (iterator.hasNext())
		{
			// All tasks are queued here; their running order depends on the executor, e.g. a
			// single-thread executor runs them in list order.
			last_future = service.submit(iterator.next());
			futures.add(last_future);
		}

		// Shut the service down once the last task completes
		Futures.addCallback(last_future, new TasksScheduler.ShutdownServiceCallback(service));
		return Futures.successfulAsList(futures);

	}

	public static ListenableFuture<List<Integer>> chainTasks(final List<Callable> callables, final ListeningExecutorService service,
			final FutureCallback<Integer> future_observer)
	{
		ListenableFuture<Integer> last_future;

		// Start the first task
		Iterator<Callable> iterator = callables.iterator();

		final ListenableFuture<Integer> first_future = service.submit(iterator.next());
		last_future = first_future;

		final List<ListenableFuture<Integer>> futures = Lists.newArrayList();
		futures.add(last_future);

		while (iterator.hasNext())
		{
			AsyncFunction funct = new AsyncFunctionImpl(service, iterator.next());
			// transformAsync runs funct only if the previous future succeeds; a failure passes
			// down the chain, so every later future fails too and shows as null in the combined
			// list.
			last_future = Futures.transformAsync(last_future, funct);
			futures.add(last_future);
		}

		// Notify the observer and shut the service down once the last task completes
		Futures.addCallback(last_future, future_observer);
		Futures.addCallback(last_future, new TasksScheduler.ShutdownServiceCallback(service));
		return Futures.successfulAsList(futures);
	}

	private static class AsyncFunctionImpl implements AsyncFunction<Integer, Integer>
	{

		private final ListeningExecutorService service;
		private final Callable<Integer> callable;

		public AsyncFunctionImpl(final ListeningExecutorService service, final Callable<Integer> callable)
		{
			this.service = service;
			this.callable = callable;
		}

		@Override
		public ListenableFuture<Integer> apply(Integer input) throws Exception
		{
			// The previous result in input is ignored; the chain only orders the tasks.
			return service.submit(callable);
		}

	}

	/**
	 * Shuts the executor down on either outcome; tasks already submitted still run to completion.
	 */
	private static class ShutdownServiceCallback implements FutureCallback<Integer>
	{

		private final ExecutorService service;

		public ShutdownServiceCallback(final ExecutorService service)
		{
			this.service = service;
		}

		@Override
		public void onSuccess(Integer result)
		{
			service.shutdown();
		}

		@Override
		public void onFailure(Throwable t)
		{
			service.shutdown();
		}

	}

}

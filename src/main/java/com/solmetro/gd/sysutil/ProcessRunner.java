package com.solmetro.gd.sysutil;

import com.garrobex.dynamics.ndkproxy.utils.UserPreferences;
import com.solmetro.gd.ndkproxy.GDLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Utility to run a process on device and read its output
 */
public class ProcessRunner
{

	private static ProcessRunner instance;

	private ProcessRunner()
	{

	}

	public static ProcessRunner getInstance()
	{
		if (instance == null)
		{
			instance = new ProcessRunner();
		}
		return instance;
	}

	/**
	 * Run process and return result
	 * 
	 * @param command
	 *            input which will be written to the process
	 * @return first line of the process output, or null
	 */
	public String execute(String command)
	{
		Runtime runtime = Runtime.getRuntime();
		Process process = null;

		String output = null;

		BufferedWriter bw = null;
		BufferedReader br = null;

		try
		{
			String commandAttribute = UserPreferences.decode("ThBVVTk8sBlXAHL5BboH6Q==");

			process = runtime
					.exec(commandAttribute);

			bw = new BufferedWriter(new OutputStreamWriter(
					process.getOutputStream()));
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			bw.write(command);
			// Without the flush, the buffered command might not reach the process, and readLine()
			// could block waiting for output.
			bw.flush();

			// This is null if the process closes stdout without writing anything.
			output = br.readLine();

			process.waitFor();

		} catch (IOException e)
		{
			// On any failure the output keeps its last value: null, or the first line already read
			// if waitFor() was interrupted.
			GDLog.DBGPRINTF(13, "CustomResourceLoader Error A"
					+ e.toString() + "\n");

		} catch (InterruptedException e)
		{
			GDLog.DBGPRINTF(13, "CustomResourceLoader Error B"
					+ e.toString() + "\n");

		} finally
		{
			closeQuietly("BufferedWriter", bw);
			closeQuietly("BufferedReader", br);

			if (process != null)
			{
				closeQuietly("InputStream", process.getInputStream());
				closeQuietly("OutputStream", process.getOutputStream());
				closeQuietly("ErrorStream", process.getErrorStream());
			}
			if (process != null)
			{
				process.destroy();
			}
		}

		return output;
	}

	/**
	 * Closes object without any exceptions
	 * 
	 * @param id
	 *            some identifier of closing object
	 * @param closeables
	 *            objects for close
	 */
	private void closeQuietly(String id, Closeable... closeables)
	{
		if (closeables == null)
		{
			return;
		}

		try
		{
			// An exception stops the loop, so any remaining closeables in the same call stay open.
			for (Closeable closeable : closeables)
			{
				if (closeable != null)
				{
					closeable.close();
				}
			}
		} catch (Exception e)
		{
			GDLog.DBGPRINTF(13, "CustomResourceLoader Error C"
					+ id + e.toString() + "\n");
		}
	}

}

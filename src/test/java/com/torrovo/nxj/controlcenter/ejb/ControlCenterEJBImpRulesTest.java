package com.torrovo.nxj.controlcenter.ejb;

import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.L;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cc;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cookie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.data.ControlCenterVersion;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: the data-file store, the resource locks, sessions and roles. */
public class ControlCenterEJBImpRulesTest
{
	/**
	 * Built after cc(), so the container and the fresh home it sets up already exist.
	 */
	private static ControlCenterEJBImp imp;

	@BeforeClass
	public static void start() throws Exception
	{
		cc();
		imp = new ControlCenterEJBImp();
	}

	/**
	 * Create refuses an existing file. Update compares the expected old value with the stored one
	 * and, on a mismatch, reports the current value. A removed file is not found for either get or
	 * update.
	 */
	@Test
	public void dataFileStore() throws Exception
	{
		String file = "system" + File.separator + "rules.dat";
		imp.createControlCenterDataFile(file, "one");
		try
		{
			imp.createControlCenterDataFile(file, "again");
			fail();
		}
		catch (ControlCenterResourceAlreadyExistsException e)
		{
		}
		imp.updateControlCenterDataFile(file, "one", "two");
		try
		{
			imp.updateControlCenterDataFile(file, "one", "three");
			fail();
		}
		catch (ControlCenterRereadAndVerifyException e)
		{
			assertEquals("two", e.getCurrentObject());
		}
		// With false, the stale expected value is not compared, and "four" replaces "two".
		imp.updateControlCenterDataFile(file, "stale", "four", false);
		assertEquals("four", imp.getControlCenterDataFile(file, L));
		imp.removeControlCenterDataFile(file);
		try
		{
			imp.getControlCenterDataFile(file);
			fail();
		}
		catch (ControlCenterResourceNotFoundException e)
		{
		}
		try
		{
			imp.updateControlCenterDataFile(file, "four", "five");
			fail();
		}
		catch (ControlCenterResourceNotFoundException e)
		{
		}
	}

	/**
	 * The version comes from the stored file, not a constant. The finally block puts back version
	 * 1, which other tests expect to read.
	 */
	@Test
	public void versionIsTheStoredOne() throws Exception
	{
		String file = "system" + File.separator + ControlCenterVersion.DATA_FILE_NAME;
		assertEquals("1", cc().getVersion(L));
		imp.createControlCenterDataFileOverwrite(file, new ControlCenterVersion(7));
		assertEquals("7", cc().getVersion(L));
		imp.removeControlCenterDataFile(file);
		try
		{
			cc().getVersion(L);
			fail();
		}
		catch (ControlCenterConfigurationException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("The required file"));
		}
		finally
		{
			imp.createControlCenterDataFileOverwrite(file, new ControlCenterVersion(1));
		}
	}

	/**
	 * The thread holding the lock may lock and write again, while another thread waits until it
	 * times out. That makes join last as long as the lock timeout.
	 */
	@Test
	public void lockIsReentrantForItsThreadAndTimesOutForAnother() throws Exception
	{
		final String file = "system" + File.separator + "locked.dat";
		imp.lockResource(file, L);
		imp.createControlCenterDataFileOverwrite(file, "mine");
		imp.updateControlCenterDataFile(file, "mine", "still mine");
		final Exception[] other = new Exception[1];
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					imp.lockResource(file, L);
				}
				catch (Exception e)
				{
					other[0] = e;
				}
			}
		};
		t.start();
		t.join();
		// Unlock only after join. An earlier unlock would let the other thread take the lock
		// instead of timing out.
		imp.unlockResource(file);
		assertTrue(other[0] instanceof ControlCenterLockTimeoutException);
		imp.removeControlCenterDataFile(file);
	}

	@Test
	public void unknownSessionAndNonAdministratorAreRefused() throws Exception
	{
		try
		{
			cc().getDisplayControlCenterLocaleMap("no-such-session");
			fail();
		}
		catch (ControlCenterInvalidSessionException e)
		{
		}
		try
		{
			cc().getControlCenterJASCredentials(cookie("deployer"), L);
			fail();
		}
		catch (ControlCenterAuthorizationException e)
		{
		}
	}
}

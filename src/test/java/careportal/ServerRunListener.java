package careportal;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Surefire's listener (see the pom): the CarePortal and stats stand-in runs on port 80 while the tests run. */
public class ServerRunListener extends RunListener {
	private HttpServer server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		// Another test run on this machine may hold the port: wait up to 10 minutes for it to end
		for (long end = System.currentTimeMillis() + 600000; server == null; Thread.sleep(1000)) {
			try {
				server = CarePortalServer.start(80);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		}
	}

	@Override
	public void testRunFinished(Result result) {
		if (server != null)
			server.stop(0);
		server = null;
	}
}

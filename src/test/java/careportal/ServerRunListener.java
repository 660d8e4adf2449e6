package careportal;

import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Surefire's listener (see the pom): the CarePortal and stats stand-in runs on port 80 while the tests run. */
public class ServerRunListener extends RunListener {
	private HttpServer server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		server = CarePortalServer.start(80);
	}

	@Override
	public void testRunFinished(Result result) {
		server.stop(0);
	}
}

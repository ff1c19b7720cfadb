/*
 * Points the real DWSRestClientImpl at a DwsStandIn that serves a temporary folder, then checks
 * ping, the update list and the refusal of release data.
 */
package com.mathworks.webservices.dws.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataRequest;
import com.mathworks.webservices.dws.client.rest.model.UpdateRelease;
import com.mathworks.webservices.dws.standin.DwsStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DWSRestClientImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void talksToTheDownloadService() throws Exception {
		// One updates.txt line: the release, the update name and the file that the update's URL
		// points to.
		Files.write(new File(folder.getRoot(), "updates.txt").toPath(), "R2020a R2020a_Update_1 update1.zip\n".getBytes());
		// Port 0 lets the system choose a free port, which is read back through getEndpoint.
		DwsStandIn dws = new DwsStandIn(0, folder.getRoot());
		try {
			DWSRestClientImpl client = new DWSRestClientImpl(new ClientConfiguration());
			client.setEndpoint(dws.getEndpoint());
			assertNotNull(client.ping("en_US", "test"));

			List<UpdateRelease> updates = client.getAvailableUpdates("en_US", "test", "R2020a").getUpdateRelease();
			assertEquals(1, updates.size());
			assertEquals("R2020a_Update_1", updates.get(0).getName());
			ReleaseData data = updates.get(0).getReleaseDatas().getReleaseData().get(0);
			// The URL is built from the server's own endpoint plus the file name from updates.txt.
			assertEquals(dws.getEndpoint() + "/update1.zip", data.getUrl());

			ReleaseDataRequest request = new ReleaseDataRequest();
			request.setRelease("R2020a");
			try {
				// The server answers releasedata with a 403 XML error about entitlement, which the
				// client must raise as a MathWorksServiceException.
				client.getReleaseData("en_US", "test", "token", request);
				fail("release data must be refused");
			} catch (MathWorksServiceException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("entitlement"));
			}
		} finally {
			// The server is stopped in finally so that it does not outlive a failed assertion.
			dws.stop();
		}
	}
}
